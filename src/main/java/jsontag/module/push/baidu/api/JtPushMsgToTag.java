/*
 * Pushes a message to a tag. The request is cast to PushMsgToTagRequest, given the inherited
 * deploy status, then sent through the Baidu client.
 */
package jsontag.module.push.baidu.api;

import com.baidu.yun.push.model.PushMsgToTagRequest;

import jsontag.module.push.baidu.JtBaiduPushApiTemplate;

public class JtPushMsgToTag extends JtBaiduPushApiTemplate {

	public JtPushMsgToTag(String channel) {
		super(channel);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T push(Object request) throws Exception {
		final PushMsgToTagRequest req = (PushMsgToTagRequest) request;
		req.setDeployStatus(deployStatus);
		return (T) baiduPushClient.pushMsgToTag(req);
	}

}
