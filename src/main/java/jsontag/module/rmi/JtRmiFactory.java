package jsontag.module.rmi;

/**
 * rmi服务工厂
 * 
 */
public class JtRmiFactory {
}
