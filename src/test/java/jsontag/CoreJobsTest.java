/*
 * Drives the running webapp over HTTP through JettyHarness and checks each core job by its JSON or
 * page reply. Setup starts the shared server and prepares app_item, which several tests write to,
 * so counts are compared against a value read first rather than fixed numbers. Static counters in
 * AppCallback are read before and after requests to see the init and hook calls. Two tests reach
 * into framework state directly: the config path by reflection, and the jsontagLog logger through
 * an added appender.
 */
package jsontag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import app.vos.AppCallback;
import jsontag.factory.JsonTagConfigFactory;

/** The core jobs through the started webapp: handlers, binding, validation, results, hooks. */
public class CoreJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		// baseUrl starts the shared webapp on its first call only, so each test class can call it
		// in setup.
		JettyHarness.baseUrl();
		// if not exists lets a run against a database that kept the table reuse it; the delete
		// then starts it empty.
		JsonTagContext.getJdbcTemplate().execute("create table if not exists app_item(id int auto_increment primary key, name varchar(20))");
		JsonTagContext.getJdbcTemplate().execute("delete from app_item");
	}

	/**
	 * Turns alternating key, value arguments into an ordered form map:
	 * form("name","abc","fail","0") gives name=abc, fail=0. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key.
	 */
	private static Map<String, String> form(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void startRegistersVosAndRunsInitCallback() throws Exception {
		JettyHarness.Res res = JettyHarness.get("/get_jt_config.action");
		assertEquals(200, res.status);
		// The config reply carries each config file's XML as a string value, the weixin module
		// file among them.
		assertTrue(res.body, res.body.contains("applicationContext.xml") && res.body.contains("\"jsontag_config_weixin.xml\":\"<?xml"));
		assertTrue(res.body, res.body.contains("\"webConfig\":\"<?xml") && res.body.contains("\"jtConfig\":\"<?xml"));
		// One init call means the startup callback ran once, although every test class shares the
		// server.
		assertEquals(1, AppCallback.inits.get());
	}

	@Test
	public void moduleXmlIsReadBesideARelativeConfigPath() throws Exception {
		// configPath is a private static field, so reflection reads it, swaps in a relative name
		// and restores the started value in finally for later tests.
		Field configPath = JsonTagConfigFactory.class.getDeclaredField("configPath");
		configPath.setAccessible(true);
		Object started = configPath.get(null);
		// a config named by a relative path: its module files are looked up as resources beside it
		configPath.set(null, "jsontag_config.xml");
		try {
			assertTrue(JsonTagConfigFactory.isUseModule("weixin"));
			assertFalse(JsonTagConfigFactory.isUseModule("nosuchmodule"));
		} finally {
			configPath.set(null, started);
		}
	}

	@Test
	public void doServiceCommitsAndRollsBackOnBusinessException() throws Exception {
		// The count reply is JSON such as {"root":"5"}; stripping every non-digit leaves 5, the
		// starting count.
		int before = Integer.parseInt(JettyHarness.get("/app/count_items.action").body.replaceAll("\\D", ""));
		JettyHarness.Res ok = JettyHarness.post("/app/save_item.action", form("name", "abc", "fail", "0"));
		// With fail=0 the insert is committed, so the reply is the count after it: 5 becomes 6.
		assertEquals("{\"root\":\"" + (before + 1) + "\"}", ok.body);
		JettyHarness.Res failed = JettyHarness.post("/app/save_item.action", form("name", "abd", "fail", "1"));
		// fail=1 makes the action fail with a business exception whose message and code 7 reach
		// the reply.
		assertTrue(failed.body, failed.body.contains("\"exception\":\"rolled back\"") && failed.body.contains("\"exceptionCode\":7"));
		// doNewService sees the committed row only
		assertEquals("{\"root\":\"" + (before + 1) + "\"}", JettyHarness.get("/app/count_items.action").body);
	}

	@Test
	public void validationRefusesBadValues() throws Exception {
		// Each case breaks one rule: name missing, upper case, eleven letters, and fail outside 0
		// and 1; the reply names the field and its rule.
		assertTrue(JettyHarness.post("/app/save_item.action", form("fail", "0")).body.contains("name: 1 to 10 small letters"));
		assertTrue(JettyHarness.post("/app/save_item.action", form("name", "ABC")).body.contains("name: 1 to 10 small letters"));
		assertTrue(JettyHarness.post("/app/save_item.action", form("name", "abcdefghijk")).body.contains("name: 1 to 10 small letters"));
		assertTrue(JettyHarness.post("/app/save_item.action", form("name", "abc", "fail", "2")).body.contains("fail: 0 or 1"));
	}

	@Test
	public void validationOfARequiredBean() throws Exception {
		// An empty form leaves the box bean unset, which its required rule refuses; a box.label
		// parameter creates it, and its own label rule then applies.
		assertTrue(JettyHarness.post("/app/check_box.action", form()).body.contains("box: required"));
		assertEquals("{\"root\":\"checked lid\"}", JettyHarness.post("/app/check_box.action", form("box.label", "lid")).body);
		assertTrue(JettyHarness.post("/app/check_box.action", form("box.label", "LID")).body.contains("label: small letters"));
	}

	@Test
	public void doActionBindsBeanFieldsArraysAndJsonLists() throws Exception {
		// tags comes twice in the query string and binds as an array of two; item.* fill the
		// nested bean, and items is a JSON string for the list.
		JettyHarness.Res res = JettyHarness.post("/app/show_item.action?tags=a&tags=b", form("item.name", "pen", "item.amount", "3",
				"item.secret", "s3", "items", "[{\"name\":\"ink\",\"amount\":2,\"secret\":\"x\"}]"));
		assertTrue(res.body, res.body.contains("\"name\":\"pen\"") && res.body.contains("\"amount\":3"));
		assertTrue(res.body, res.body.contains("\"tags\":[\"a\",\"b\"]") && res.body.contains("\"name\":\"ink\""));
		// secret is in responseHideFieldArray, so it is dropped from the nested item and from each
		// list entry.
		assertTrue(res.body, !res.body.contains("secret"));
	}

	@Test
	public void aJsonBodyWithoutParametersIsBound() throws Exception {
		JettyHarness.Res res = JettyHarness.postBody("/app/show_item.action", "application/json", "[{\"name\":\"ink\",\"amount\":2}]".getBytes("UTF-8"));
		assertTrue(res.body, res.body.contains("\"items\":[{\"amount\":2,\"name\":\"ink\"}]"));
	}

	@Test
	public void jtAnyBindsMethodParametersByName() throws Exception {
		// name=bob and times=2 map to method parameters of the same name; the greeting appears
		// twice, each ending in a semicolon.
		assertEquals("{\"root\":\"hello bob;hello bob;\"}", JettyHarness.get("/app/greet.action?name=bob&times=2").body);
	}

	@Test
	public void primitiveParametersAndFieldsAreConverted() throws Exception {
		// The reply 24 equals scale x width x height, 2 x 3 x 4, from values sent as query text.
		assertEquals("{\"root\":\"24\"}", JettyHarness.get("/app/measure.action?scale=2&width=3&height=4").body);
	}

	@Test
	public void scalarRepliesAndErrorsAreValidJson() throws Exception {
		// The name holds a quote and a newline; parsing the reply with fastjson shows both were
		// escaped and the JSON stays valid.
		String reply = JettyHarness.get("/app/greet.action?times=1&name=" + URLEncoder.encode("a\"b\nc", "UTF-8")).body;
		assertEquals("hello a\"b\nc;", JSON.parseObject(reply).getString("root"));
		// A quote plus nanoTime gives a new key each run; the second save of the same key fails,
		// and its error must still parse and begin with the key in brackets.
		String type = "q\"" + System.nanoTime();
		JettyHarness.post("/datadict/save_data_dict_type.action", form("dataDictType", type, "dataDictName", "n"));
		String error = JettyHarness.post("/datadict/save_data_dict_type.action", form("dataDictType", type, "dataDictName", "n")).body;
		assertTrue(error, JSON.parseObject(error).getString("exception").startsWith("[" + type + "]"));
	}

	@Test
	public void resultsForwardRedirectAndMapExceptions() throws Exception {
		// to=page forwards to a page printing to and exception; to=away redirects, and because
		// send does not follow redirects the 302 and Location stay visible.
		assertEquals("to=page;exception=null", JettyHarness.get("/app/route.action?to=page").body.trim());
		JettyHarness.Res away = JettyHarness.get("/app/route.action?to=away");
		assertEquals(302, away.status);
		assertTrue(away.headers.get("Location").get(0).endsWith("/route_page.jsp"));
		// to=denied maps a known exception to the page with its message and no to value.
		assertEquals("to=null;exception=no entry", JettyHarness.get("/app/route.action?to=denied").body.trim());
		// an unknown exception goes to the global result page
		JettyHarness.Res boom = JettyHarness.get("/app/route.action?to=boom");
		assertTrue(boom.body, boom.body.contains("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void unknownPathIsPassedDownTheChain() throws Exception {
		// An unmatched .action path is handed on, so the container answers 404.
		assertEquals(404, JettyHarness.get("/app/no_such_action.action").status);
	}

	@Test
	public void captchaGuardsTheActionAndTheImageIsServed() throws Exception {
		// A wrong j_captcha value is refused with code 98.
		JettyHarness.Res res = JettyHarness.get("/app/guarded.action?j_captcha=nope");
		assertTrue(res.body, res.body.contains("\"exceptionCode\":98"));
		// The image action answers 200, and its first two bytes are checked as the image header.
		JettyHarness.Res img = JettyHarness.get("/refresh_captcha.action");
		assertEquals(200, img.status);
		assertEquals((byte) 0xFF, img.bytes[0]);
		assertEquals((byte) 0xD8, img.bytes[1]);
	}

	@Test
	public void dataSourceKeyRoutesToTheSecondDatabase() throws Exception {
		// db_version is expected to answer from the PostgreSQL database, while count_items still
		// answers normally.
		assertTrue(JettyHarness.get("/app/db_version.action").body.contains("PostgreSQL"));
		assertTrue(JettyHarness.get("/app/count_items.action").body.startsWith("{\"root\""));
	}

	@Test
	public void excuterHooksRunAroundEachAction() throws Exception {
		// The hook counters are static and shared by all tests, so they are read first and
		// compared by difference.
		int pre = AppCallback.pre.get();
		int after = AppCallback.after.get();
		JettyHarness.get("/app/greet.action?name=a&times=1");
		assertEquals(pre + 1, AppCallback.pre.get());
		assertEquals(after + 1, AppCallback.after.get());
		// A save refused by validation leaves the after count unchanged.
		JettyHarness.post("/app/save_item.action", form("name", "ABC"));
		assertEquals(after + 1, AppCallback.after.get());
	}

	@Test
	public void requestsAreTracedAndGetCorsHeaders() throws Exception {
		final StringBuilder traced = new StringBuilder();
		// An appender on jsontagLog collects each rendered message so the trace line can be
		// checked.
		AppenderSkeleton h = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				traced.append(event.getRenderedMessage());
			}

			public boolean requiresLayout() {
				return false;
			}

			public void close() {
			}
		};
		Logger.getLogger("jsontagLog").addAppender(h);
		try {
			JettyHarness.Res res = JettyHarness.get("/app/greet.action?name=trace&times=1");
			assertEquals("http://app.test", res.headers.get("Access-Control-Allow-Origin").get(0));
			// the trace is written after the reply
			for (int i = 0; i < 50 && traced.indexOf("/app/greet") < 0; i++) {
				Thread.sleep(100);
			}
		} finally {
			// Removed in finally so the appender stops collecting for later tests.
			Logger.getLogger("jsontagLog").removeAppender(h);
		}
		// The trace text must name the path and end with a comma.
		assertTrue(traced.toString(), traced.toString().contains("/app/greet") && traced.toString().endsWith(","));
	}

	@Test
	public void jspTagsPrintTokenAndQueryRows() throws Exception {
		// Saves a row named tagged, a dict type and one k=v value, then renders tags.jsp, which
		// must print a 36-character token, that row, cached rows with key 1 and the dict as
		// {"k":"v"}.
		JettyHarness.post("/app/save_item.action", form("name", "tagged"));
		String type = "tag" + System.nanoTime();
		JettyHarness.post("/datadict/save_data_dict_type.action", form("dataDictType", type, "dataDictName", "tags"));
		JettyHarness.post("/datadict/save_data_dict_type_value.action", form("dataDictType", type, "dataDictKey", "k", "dataDictValue", "v"));
		String body = JettyHarness.get("/tags.jsp?name=tagged&type=" + type).body;
		assertTrue(body, body.matches("(?s)token=[0-9a-f-]{36}\\s*rows=\\[\\{\"name\":\"tagged\"\\}\\]\\s*cache=\\[.*\"key\":\"1\".*\\]\\s*dict=\\{\"k\":\"v\"\\}\\s*"));
	}

	@Test
	public void vosInheritTheDaoFacade() throws Exception {
		// Each field of the reply is expected from a call on the inherited DAO facade for the type
		// daodemo.
		String body = JettyHarness.get("/app/dao_demo.action?type=daodemo").body;
		assertTrue(body, body.contains("\"found\":\"name of daodemo\"") && body.contains("\"rows\":1"));
		assertTrue(body, body.contains("\"left\":0") && body.contains("\"dbTime\":true"));
	}
}
