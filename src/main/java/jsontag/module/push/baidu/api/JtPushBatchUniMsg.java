/*
 * Sends a batch unicast message. The untyped request is cast to PushBatchUniMsgRequest and passed
 * as is to the inherited Baidu client, with no deploy status applied.
 */
package jsontag.module.push.baidu.api;

import com.baidu.yun.push.model.PushBatchUniMsgRequest;

import jsontag.module.push.baidu.JtBaiduPushApiTemplate;

public class JtPushBatchUniMsg extends JtBaiduPushApiTemplate {

	public JtPushBatchUniMsg(String channel) {
		super(channel);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T push(Object request) throws Exception {
		final PushBatchUniMsgRequest req = (PushBatchUniMsgRequest) request;
		return (T) baiduPushClient.pushBatchUniMsg(req);
	}

}
