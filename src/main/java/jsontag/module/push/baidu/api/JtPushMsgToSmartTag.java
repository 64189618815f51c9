/*
 * Pushes a message to a smart tag. The request is cast to PushMsgToSmartTagRequest, given the
 * inherited deploy status, and sent through the Baidu client.
 */
package jsontag.module.push.baidu.api;

import com.baidu.yun.push.model.PushMsgToSmartTagRequest;

import jsontag.module.push.baidu.JtBaiduPushApiTemplate;

public class JtPushMsgToSmartTag extends JtBaiduPushApiTemplate {

	public JtPushMsgToSmartTag(String channel) {
		super(channel);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T push(Object request) throws Exception {
		final PushMsgToSmartTagRequest req = (PushMsgToSmartTagRequest) request;
		req.setDeployStatus(deployStatus);
		return (T) baiduPushClient.pushMsgToSmartTag(req);
	}

}
