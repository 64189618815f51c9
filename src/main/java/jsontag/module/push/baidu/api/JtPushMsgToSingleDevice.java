/*
 * Pushes a message to one device. The request is cast to PushMsgToSingleDeviceRequest, stamped
 * with the template's deploy status and sent through the inherited Baidu client.
 */
package jsontag.module.push.baidu.api;

import com.baidu.yun.push.model.PushMsgToSingleDeviceRequest;

import jsontag.module.push.baidu.JtBaiduPushApiTemplate;

public class JtPushMsgToSingleDevice extends JtBaiduPushApiTemplate {

	public JtPushMsgToSingleDevice(String channel) {
		super(channel);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T push(final Object request) throws Exception {
		final PushMsgToSingleDeviceRequest req = (PushMsgToSingleDeviceRequest) request;
		// The inherited deployStatus overwrites any value the caller set on the request.
		req.setDeployStatus(deployStatus);
		return (T) baiduPushClient.pushMsgToSingleDevice(req);
	}

}
