/*
 * Reports the message queue as in use whenever a "message" entry exists in the configuration,
 * whatever its value.
 */
package jsontag.module.message;

import jsontag.factory.JsonTagConfigFactory;

public class JtMessageFactory
{
	/** 判断是否使用消息队列，默认不使用 */
	public static boolean isUseMessage()
	{
		Object useMessage = JsonTagConfigFactory.getConfigXmlMap().get("message");

		if (useMessage == null) { return false; }

		return true;
	}
}
