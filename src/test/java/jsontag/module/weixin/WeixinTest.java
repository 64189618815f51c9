/*
 * Drives the WeChat endpoints of the running webapp for the platform named "test" in the shipped
 * config, whose token is test-token and app id test-app-id. It covers the signed server handshake
 * and an incoming subscribe event, which stores the user and returns the reply of a configurable
 * receiver class. It also covers the entrance, test-authorize and authorize-user redirects, and
 * the JS-API signature over the configured ticket. Tests that change the shared platform maps
 * restore them in finally so that the other tests see the shipped state.
 */
package jsontag.module.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jsontag.JettyHarness;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.module.weixin.publicplatform.JtWeixinFactory;
import jsontag.module.weixin.publicplatform.bean.PublicPlatformBean;
import jsontag.module.weixin.publicplatform.interf.IReceiveMsg;
import jsontag.module.weixin.publicplatform.vos.receivemsg.ReceiveMsgBean;
import jsontag.po.JtWeixinPublicPlatformUser;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** C1: the WeChat jobs of the shipped config's platform "test", in the module's test-mode. */
public class WeixinTest {
	/**
	 * Timestamp 1 and nonce 2 are fixed, so only the signature differs between calls; callers
	 * append it to this path.
	 */
	private static final String SERVER = "/weixin/receive_msg_server.action?timestamp=1&nonce=2&signature=";

	@BeforeClass
	public static void start() {
		JettyHarness.baseUrl();
	}

	/**
	 * Sorts the three values in place and returns the SHA-1 hex of their concatenation; for
	 * example, sign("test-token","1","2") sorts to 1, 2, test-token and hashes "12test-token".
	 */
	private static String sign(String... s) {
		Arrays.sort(s);
		return DigestUtils.sha1Hex(s[0] + s[1] + s[2]);
	}

	/**
	 * Asserts a 302, showing the body if it fails, and returns the Location header.
	 */
	private static String location(JettyHarness.Res r) {
		assertEquals(r.body, 302, r.status);
		return r.headers.get("Location").get(0);
	}

	private static String path(String url) {
		// Removes the scheme and host so that a redirect can be compared whatever host the server
		// put in it.
		return url.replaceFirst("^https?://[^/]+", "");
	}

	@Test
	public void handshakeEchoesOnlyForTheTokenSignature() throws Exception {
		assertEquals("hi", JettyHarness.get(SERVER + sign("test-token", "1", "2") + "&echostr=hi").body);
		// A signature made with any other token must not get echostr echoed back.
		String refused = JettyHarness.get(SERVER + sign("other", "1", "2") + "&echostr=hi").body;
		assertTrue(refused, refused.contains("not weixin request"));
	}

	@Test
	public void messageSavesTheUserAndSendsTheReceiverReply() throws Exception {
		Map<String, Object> platform = JtWeixinFactory.getPublicPlatformMapByName("test");
		platform.put("after-receive-msg", Reply.class.getName());
		// a second account, not in associate-user-mode, met first in the loop
		Map<String, Object> other = new HashMap<String, Object>(platform);
		other.put("original-id", "gh_other");
		other.remove("associate-user-mode");
		JtWeixinFactory.getAllPublicPlatformMap().put("other", other);
		JtWeixinFactory.getPublicPlatformBeanMap().put("other", new PublicPlatformBean(other));
		// Checks the premise of the test: the account that does not match the message is visited
		// before "test".
		assertEquals("other", JtWeixinFactory.getAllPublicPlatformMap().keySet().iterator().next());
		try {
			String xml = "<xml><ToUserName><![CDATA[gh_test]]></ToUserName><FromUserName><![CDATA[o_user_1]]></FromUserName>"
					+ "<CreateTime>1</CreateTime><MsgType><![CDATA[event]]></MsgType><Event><![CDATA[subscribe]]></Event></xml>";
			JettyHarness.Res r = JettyHarness.postBody(SERVER + sign("test-token", "1", "2"), "text/xml", xml.getBytes("UTF-8"));
			// Reply reads the user back from the database, so this text shows that the row was
			// stored with openid o_user_1 and subscribe 1 before the receiver ran.
			assertEquals("welcome o_user_1 1", r.body);
		} finally {
			platform.remove("after-receive-msg");
			JtWeixinFactory.getAllPublicPlatformMap().remove("other");
			JtWeixinFactory.getPublicPlatformBeanMap().remove("other");
		}
	}

	/**
	 * Receiver named in after-receive-msg; it loads the user just stored for this sender and
	 * account and answers with its openid and subscribe value.
	 */
	public static class Reply implements IReceiveMsg {
		public Object receiveMsg(ReceiveMsgBean rmb, JsonTagTemplateDaoImpl dao) {
			JtWeixinPublicPlatformUser u = dao.findObjectFromListByHql(JtWeixinPublicPlatformUser.class,
					"from JtWeixinPublicPlatformUser where openid=? and originalId=?", rmb.getFromUserName(), rmb.getToUserName());
			return "welcome " + u.getOpenid() + " " + u.getSubscribe();
		}
	}

	@Test
	public void webPageEntranceRedirectsToTestAuthorize() throws Exception {
		String loc = location(JettyHarness.get("/weixin/web_page_entrance.action?entranceName=index&publicPlatformName=test"));
		// The redirect_uri is the URL-encoded authorize-user action, which carries entranceName
		// and publicPlatformName.
		assertTrue(loc, loc.contains("/weixin/test_authorize.action?appid=test-app-id&redirect_uri="
				+ "http%3A%2F%2F127.0.0.1%2Fweixin%2Fweb_page_authorize_user.action%3FentranceName%3Dindex%26publicPlatformName%3Dtest&"));
	}

	@Test
	public void testAuthorizeAddsTheCodeToTheRedirectUri() throws Exception {
		String loc = location(JettyHarness.get("/weixin/test_authorize.action?redirect_uri="
				+ "http%3A%2F%2F127.0.0.1%2Fweixin%2Fweb_page_authorize_user.action%3FentranceName%3Dindex%26publicPlatformName%3Dtest"));
		// The fixed code ttt and state test are appended to the decoded redirect_uri.
		assertEquals("http://127.0.0.1/weixin/web_page_authorize_user.action?entranceName=index&publicPlatformName=test&code=ttt&state=test", loc);
		// only back to this site or a configured entrance's host
		JettyHarness.Res r = JettyHarness.get("/weixin/test_authorize.action?redirect_uri=http%3A%2F%2Fexample.org%2Fp");
		// example.org is neither this site nor an entrance's host, so the answer is an error body
		// rather than a 302.
		assertTrue(r.body, r.status != 302 && r.body.contains("redirect_uri异常"));
	}

	@Test
	public void webPageAuthorizeUserRedirectsToTheEntrance() throws Exception {
		String loc = location(JettyHarness.get("/weixin/web_page_authorize_user.action?entranceName=index&publicPlatformName=test&code=ttt"));
		// With a code, the index entrance sends the browser to the site root.
		assertEquals("/", path(loc));
		// Without a code, the response body mentions the code.
		assertTrue(JettyHarness.get("/weixin/web_page_authorize_user.action?entranceName=index&publicPlatformName=test").body.contains("code"));
	}

	@Test
	public void jsApiSignatureSignsTheTicket() throws Exception {
		// The entrance is visited before the signature is asked for; only its redirect is checked
		// here.
		location(JettyHarness.get("/weixin/web_page_entrance.action?entranceName=index&publicPlatformName=test"));
		String body = JettyHarness.get("/weixin/get_js_api_signature.action?publicPlatformName=test&url=http%3A%2F%2Fa.b%2Fp").body;
		JSONObject j = JSON.parseObject(body);
		// The JSON may be wrapped in a root object, and either shape is read.
		j = j.containsKey("root") ? j.getJSONObject("root") : j;
		// The expected signature is the SHA-1 of jsapi_ticket, noncestr, timestamp and url, joined
		// with & in that order, using the returned nonce and timestamp and the decoded url.
		assertEquals(DigestUtils.sha1Hex("jsapi_ticket=test_jsapi_ticket&noncestr=" + j.getString("nonceStr") + "&timestamp="
				+ j.getString("timestamp") + "&url=http://a.b/p"), j.getString("signature"));
	}
}
