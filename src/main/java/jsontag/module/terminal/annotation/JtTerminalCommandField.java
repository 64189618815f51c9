/*
 * On an entity field, the aliases are header column names, matched ignoring case, whose values
 * fill that field.
 */
package jsontag.module.terminal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一行会被分成多个字段，用这些别名来对应实体的字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JtTerminalCommandField {
	public String[] fieldAliases();
}
