/*
 * Exercises the push-service wrappers against a local HTTP server started in this JVM. The
 * http.proxyHost and http.proxyPort properties route the clients' plain-HTTP calls to that server.
 * The first test sends single-device, tag, smart-tag and batch pushes and creates a tag, then
 * expects a request without a channel id to be refused. The second sends an Android notification
 * that succeeds and an iOS push with an empty token that comes back with a non-zero ret_code. Each
 * wrapper is built with the channel name "ch1" from the push config.
 */
package jsontag.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import jsontag.JettyHarness;
import jsontag.module.push.baidu.api.JtCreateTag;
import jsontag.module.push.baidu.api.JtPushBatchUniMsg;
import jsontag.module.push.baidu.api.JtPushMsgToSingleDevice;
import jsontag.module.push.baidu.api.JtPushMsgToSmartTag;
import jsontag.module.push.baidu.api.JtPushMsgToTag;
import jsontag.module.push.xinge.api.simple.JtXingePushSingleDevice;
import jsontag.module.push.xinge.bean.request.JtXingePushRequestBean;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pushserver.PushServer;

import com.baidu.yun.push.exception.PushClientException;
import com.baidu.yun.push.exception.PushServerException;
import com.baidu.yun.push.model.CreateTagRequest;
import com.baidu.yun.push.model.CreateTagResponse;
import com.baidu.yun.push.model.PushBatchUniMsgRequest;
import com.baidu.yun.push.model.PushBatchUniMsgResponse;
import com.baidu.yun.push.model.PushMsgToSingleDeviceRequest;
import com.baidu.yun.push.model.PushMsgToSingleDeviceResponse;
import com.baidu.yun.push.model.PushMsgToSmartTagRequest;
import com.baidu.yun.push.model.PushMsgToSmartTagResponse;
import com.baidu.yun.push.model.PushMsgToTagRequest;
import com.baidu.yun.push.model.PushMsgToTagResponse;
import com.sun.net.httpserver.HttpServer;
import com.tencent.xinge.Message;
import com.tencent.xinge.MessageIOS;

/** Push clients made at start from the push config, calling the stand-in push server through the JVM's http proxy. */
public class JtPushTest {
	/**
	 * Shared by start and stop: the server whose port the proxy properties point to.
	 */
	private static HttpServer server;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the operating system pick a free port, which is read back from getAddress()
		// on the next lines.
		server = PushServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Both proxy properties are set before baseUrl() starts the webapp, which builds its push
		// clients at start.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		JettyHarness.baseUrl();
	}

	@AfterClass
	public static void stop() {
		// Cleared so that later test classes in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void baidu() throws Exception {
		String msg = "{\"title\":\"t\",\"description\":\"d\"}";
		PushMsgToSingleDeviceResponse single = new JtPushMsgToSingleDevice("ch1")
				.push(new PushMsgToSingleDeviceRequest().addChannelId("3814223412").addMessageType(1).addMessage(msg).addDeviceType(3));
		PushMsgToTagResponse tag = new JtPushMsgToTag("ch1").push(new PushMsgToTagRequest().addTagName("news").addMessage(msg).addDeviceType(3));
		PushMsgToSmartTagResponse smart = new JtPushMsgToSmartTag("ch1").push(new PushMsgToSmartTagRequest().addPushTagType(2)
				.addSelector("{\"OR\":{\"tag\":[\"news\"]}}").addMessage(msg).addDeviceType(3));
		PushBatchUniMsgResponse batch = new JtPushBatchUniMsg("ch1").push(new PushBatchUniMsgRequest()
				.addChannelIds(new String[] { "3814223412", "3814223413" }).addMessage(msg).addDeviceType(3));
		assertNotNull(single.getMsgId());
		// Two separate pushes must get different message ids.
		assertNotEquals(single.getMsgId(), tag.getMsgId());
		assertNotNull(smart.getMsgId());
		assertNotNull(batch.getMsgId());
		CreateTagResponse created = new JtCreateTag("ch1").push(new CreateTagRequest().addTagName("news").addDeviceType(3));
		assertEquals("news", created.getTagName());
		try {
			// This is the same single-device request as above, but without addChannelId.
			new JtPushMsgToSingleDevice("ch1").push(new PushMsgToSingleDeviceRequest().addMessage(msg).addDeviceType(3));
			fail("no channel id");
		} catch (PushClientException | PushServerException e) {
			// refused for its missing channel_id
		}
	}

	@Test
	public void xinge() throws Exception {
		JtXingePushRequestBean android = new JtXingePushRequestBean();
		android.setDeviceType(JtPushFactory.DEVICE_TYPE_ANDROID_3);
		android.setDeviceToken("token-android");
		Message message = new Message();
		message.setType(Message.TYPE_NOTIFICATION);
		message.setTitle("t");
		message.setContent("c");
		android.setMessage(message);
		JSONObject ok = new JtXingePushSingleDevice("ch1").push(android);
		// A ret_code of 0 means success, and a push_id is then present under result.
		assertEquals(0, ok.getInt("ret_code"));
		assertNotNull(ok.getJSONObject("result").getString("push_id"));

		JtXingePushRequestBean ios = new JtXingePushRequestBean();
		ios.setDeviceType(JtPushFactory.DEVICE_TYPE_IOS_4);
		// The empty device token is expected to make the call fail, which shows as a non-zero
		// ret_code rather than an exception.
		ios.setDeviceToken("");
		MessageIOS messageIOS = new MessageIOS();
		messageIOS.setAlert("a");
		ios.setMessageIOS(messageIOS);
		JSONObject refused = new JtXingePushSingleDevice("ch1").push(ios);
		assertNotEquals(0, refused.getInt("ret_code"));
	}
}
