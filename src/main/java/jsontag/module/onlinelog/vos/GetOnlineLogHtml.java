/*
 * Action that serves the online log viewer page, read as text from the online_log.html resource
 * and returned as HTML without JSON wrapping.
 */
package jsontag.module.onlinelog.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;
import jsontag.util.JarResourceUtil;

/**
 * 获取展示执行日志列表的html页面
 *
 */
@JsonTagAnnotation(actionValue="/get.action",namespace="/onlinelog",isJsonReturn=false,responseContentType="text/html")
public class GetOnlineLogHtml implements IDoAction<Object> {

	@Override
	public Object doAction() throws Exception {
		return JarResourceUtil.readTextFromResource("jsontagsupport/http/html/onlinelog/online_log.html");
	}

}
