/*
 * Marks an entity class with the command whose output is parsed into that class, and with whether
 * error-stream text is tolerated.
 */
package jsontag.module.terminal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface JtTerminalCommand {
	/**
	 * 执行命令
	 */
	public abstract String command();
	/**
	 * 错误流有输出时不作异常处理
	 */
	public abstract boolean isIgnoreError() default false;
}
