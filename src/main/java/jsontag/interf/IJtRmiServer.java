package jsontag.interf;

/**
 * <p>Title:IJtRmiServer </p>
 * <p>Description: </p>
 */
public interface IJtRmiServer {

}
