/*
 * Action that returns the configured log folder as a list of ElementTreeBean tree nodes, built
 * through JtOnlineLogFactory.getFileTree.
 */
package jsontag.module.onlinelog.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;
import jsontag.module.onlinelog.factory.JtOnlineLogFactory;

/**
 * 获取树形的在线日志文件
 *
 */
@JsonTagAnnotation(actionValue="/search_online_log_tree.action",namespace="/onlinelog")
public class SearchOnlineLogTree implements IDoAction<Object> {

	@Override
	public Object doAction() throws Exception {
		return JtOnlineLogFactory.getFileTree();
	}
	
}
