/*
 * Hook for custom handling of a received message, given the message bean and a template DAO.
 */
package jsontag.module.weixin.publicplatform.interf;

import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.module.weixin.publicplatform.vos.receivemsg.ReceiveMsgBean;

public interface IReceiveMsg {
	//用户自定义接收消息的方式 ，返回非null直接发送
	Object receiveMsg(ReceiveMsgBean receiveMsgBean, JsonTagTemplateDaoImpl jsonTagTemplateDaoImpl);
}
