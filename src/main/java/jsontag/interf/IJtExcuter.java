/*
 * Extension hook called before and after an action runs, receiving that action's annotation bean.
 */
package jsontag.interf;

import jsontag.bean.annotation.VosTypeAnnotationBean;

/**
 * <p>Title:IJtExcuter </p>
 * <p>Description: </p>
 */
public interface IJtExcuter {//扩展点：执行前、执行后
	
	public abstract void preExcute(VosTypeAnnotationBean jsonTagAction);
	
	public abstract void afterExcute(VosTypeAnnotationBean jsonTagAction);

}
