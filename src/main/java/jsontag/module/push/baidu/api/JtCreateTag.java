/*
 * Implements the generic push entry point as a tag creation call. The request is cast to
 * CreateTagRequest and sent unchanged through the inherited Baidu client.
 */
package jsontag.module.push.baidu.api;

import com.baidu.yun.push.model.CreateTagRequest;

import jsontag.module.push.baidu.JtBaiduPushApiTemplate;

public class JtCreateTag extends JtBaiduPushApiTemplate {

	public JtCreateTag(String channel) {
		super(channel);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T push(Object request) throws Exception {
		final CreateTagRequest req = (CreateTagRequest) request;
		return (T) baiduPushClient.createTag(req);
	}

}
