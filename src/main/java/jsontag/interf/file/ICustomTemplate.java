/*
 * Supplies a template path and the data object used to fill it.
 */
package jsontag.interf.file;

/**
 * <p>Title:ICustomTemplate </p>
 * <p>Description: </p>
 */
public interface ICustomTemplate {
	
	String getCustomTemplatePath() throws Exception;
	
	Object getCustomTemplateData() throws Exception; 

}
