/*
 * Exercises the webapp's built-in modules. Most checks post form fields to ".action" URLs through
 * call and look for text in the reply. The thread pool, the buffered JtLog and the
 * terminal-command mapper are called directly. All tests share the started webapp, its database,
 * its config files and its cache file. The cache test puts back the cache file and the database
 * row it changed. Row, Df and Proc are the beans that JtTerminalUtil fills, one per line of a
 * command's output.
 */
package jsontag.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jsontag.JettyHarness;
import jsontag.JsonTagContext;
import jsontag.module.cache.JtCacheFactory;
import jsontag.module.log.JtLog;
import jsontag.module.terminal.JtTerminalUtil;
import jsontag.module.terminal.annotation.JtTerminalCommand;
import jsontag.module.terminal.annotation.JtTerminalCommandField;
import jsontag.module.threadpool.JtThreadPoolFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.junit.BeforeClass;
import org.junit.Test;

/** B2-B8, B11, B12 and A18: the built-in modules through the started webapp or their public call. */
public class BuiltInModulesTest {

	@BeforeClass
	public static void start() {
		// The returned URL is not used; the call runs once before any test so the harness is in
		// place.
		JettyHarness.baseUrl();
	}

	/**
	 * Reads nameValues in pairs, name then value, so call("/a", "k", "1") posts k=1 to /a.action;
	 * an odd count throws at nameValues[i + 1].
	 */
	private static String call(String path, String... nameValues) throws Exception {
		// LinkedHashMap keeps the fields in the order they were passed.
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			form.put(nameValues[i], nameValues[i + 1]);
		}
		return JettyHarness.post(path + ".action", form).body;
	}

	@Test
	public void config() throws Exception {
		// Config ids are file names wrapped in slashes, and the search lists them in that form.
		assertTrue(call("/config/search").contains("\"/jsontag_config.xml/\""));
		String xml = call("/security/config/get", "id", "/jsontag_config.xml/");
		assertTrue(xml, xml.contains("<online-log>"));
		// An update answers {"root":"null"} on success; writing back the text just read must leave
		// the get result unchanged.
		assertEquals("{\"root\":\"null\"}", call("/security/config/update", "id", "/jsontag_config.xml/", "configXml", xml));
		assertEquals(xml, call("/security/config/get", "id", "/jsontag_config.xml/"));
		// Ids that climb out with ".." are refused with a message rather than read or written, and
		// so is a request with no id at all.
		assertTrue(call("/security/config/get", "id", "/../../etc/hostname/").contains("id格式异常"));
		assertTrue(call("/security/config/update", "id", "/../x.xml/", "configXml", "x").contains("id格式异常"));
		assertTrue(call("/security/config/get").contains("id格式异常"));
		// web.xml is addressed by its bare name, not wrapped in slashes like the other config ids.
		String web = call("/security/config/get", "id", "web.xml");
		assertTrue(web, web.contains("jsonTagContextConfigLocation"));
		File[] before = new File(JettyHarness.webappFolder(), "WEB-INF").listFiles();
		assertEquals("{\"root\":\"null\"}", call("/security/config/update", "id", "web.xml", "configXml", web));
		// Saving web.xml must leave exactly one more entry in WEB-INF than before.
		assertEquals(before.length + 1, new File(JettyHarness.webappFolder(), "WEB-INF").listFiles().length);
		assertEquals(web, call("/security/config/get", "id", "web.xml"));
		String old = call("/config/search_old");
		// The old search returns both configs as XML text inside JSON string values.
		assertTrue(old, old.contains("\"jtConfig\":\"<?xml") && old.contains("\"webConfig\":\"<?xml"));
	}

	@Test
	public void cache() throws Exception {
		File file = new File(JettyHarness.webappFolder(), "WEB-INF/jtcache.cache");
		// Saved so that the finally block can restore the cache file byte for byte.
		byte[] original = Files.readAllBytes(file.toPath());
		String type = "c" + System.nanoTime();
		JsonTagContext.getJdbcTemplate().update("insert into JtDataDictType(dataDictType,dataDictName) values(?,?)", type, "cached");
		try {
			assertTrue(call("/jtcache/get_cache", "cacheKey", "sex").contains("\"value\":\"男\""));
			// The row was inserted straight into the database, so the served cache must not show
			// it until refresh_cache reloads.
			assertFalse(call("/jtcache/get_cache", "cacheKey", "data_dict_type").contains(type));
			call("/jtcache/refresh_cache");
			assertTrue(call("/jtcache/get_cache", "cacheKey", "data_dict_type").contains(type));
			String add = "[{\"key\":\"3\",\"value\":\"未知\"}]";
			assertTrue(call("/jtcache/add_cache", "cacheKey", "sex", "addCacheMapList", add).contains("修改成功"));
			// Looked up as "SEX" after being added under "sex", so cache keys are matched without
			// regard to case.
			assertTrue(call("/jtcache/get_cache", "cacheKey", "SEX").contains("未知"));
			// Adding the same key a second time is refused.
			assertTrue(call("/jtcache/add_cache", "cacheKey", "sex", "addCacheMapList", add).contains("已经存在相同的key"));
			assertTrue(call("/jtcache/get_cache").contains("缓存key格式异常"));
			// a refresh publishes the new map only when it is whole
			final AtomicBoolean refreshing = new AtomicBoolean(true);
			final AtomicInteger partial = new AtomicInteger();
			// Polls the shared cache map while 20 refreshes run; any moment where the map is null
			// or lacks DATA_DICT_TYPE is counted in partial.
			Thread reader = new Thread() {
				public void run() {
					while (refreshing.get()) {
						Map<String, Object> m = JtCacheFactory.getCacheMap();
						if (m == null || m.get("DATA_DICT_TYPE") == null) {
							partial.incrementAndGet();
						}
					}
				}
			};
			reader.start();
			for (int i = 0; i < 20; i++) {
				call("/jtcache/refresh_cache");
			}
			refreshing.set(false);
			// Joined before partial is read so that the count is final.
			reader.join();
			assertEquals(0, partial.get());
		} finally {
			// Restores the row, the file and the loaded cache so that later tests see the starting
			// state.
			JsonTagContext.getJdbcTemplate().update("delete from JtDataDictType where dataDictType=?", type);
			Files.write(file.toPath(), original);
			call("/jtcache/refresh_cache");
		}
	}

	@Test
	public void onlineLog() throws Exception {
		// The log tree reads this folder, so a file written here shows up next to jsontag.log.
		File folder = new File("/tmp/jsontag/log");
		folder.mkdirs();
		File log = new File(folder, "t" + System.nanoTime() + ".log");
		String lines = "{\"serviceCode\":\"s1\",\"requestExcuteKey\":\"k1\",\"servletPath\":\"/a\",\"finishBusinessConsumeTime\":5},\n{\"serviceCode\":\"s2\",\"requestExcuteKey\":\"k2\",\"servletPath\":\"/b\"},\n";
		Files.write(log.toPath(), lines.getBytes("UTF-8"));
		String id = "/" + log.getName() + "/";
		assertTrue(JettyHarness.get("/onlinelog/get.action").body.contains("search_online_log_tree"));
		String tree = call("/onlinelog/search_online_log_tree");
		assertTrue(tree, tree.contains("\"" + id + "\"") && tree.contains("\"/jsontag.log/\""));
		assertTrue(call("/onlinelog/search_file_json_content", "filePath", "/jsontag.log/").contains("\"servletPath\":\"/onlinelog/"));
		assertTrue(call("/onlinelog/get_file_content", "filePath", id).contains("\"s2\""));
		String page = call("/onlinelog/search_file_json_content", "filePath", id, "serviceCode", "s2");
		// Filtered to s2, total still counts both lines of the file while only the /b row is
		// returned.
		assertTrue(page, page.contains("\"total\":2") && page.contains("\"/b\"") && !page.contains("\"/a\""));
		// read newest first; sorted by consume time, the failed request (no time) comes last
		page = call("/onlinelog/search_file_json_content", "filePath", id, "sortByConsumeTime", "1");
		assertTrue(page, page.indexOf("\"/a\"") > 0 && page.indexOf("\"/a\"") < page.indexOf("\"/b\""));
		// The download returns the file exactly as written, ",\n" endings included.
		assertEquals(lines, JettyHarness.get("/onlinelog/download_file.action?filePath=" + id).body);
		assertTrue(call("/onlinelog/remove_file", "filePath", id).contains("文件删除成功"));
		assertFalse(log.exists());
		// longer than log-max-line (1000): the newest 1000 lines, each ended as in a short file
		StringBuilder longLines = new StringBuilder();
		for (int i = 1; i <= 1200; i++) {
			longLines.append("{\"servletPath\":\"/line/").append(i).append("\"},\n");
		}
		Files.write(log.toPath(), longLines.toString().getBytes("UTF-8"));
		String content = call("/onlinelog/get_file_content", "filePath", id);
		log.delete();
		assertTrue(content, content.startsWith("{\"servletPath\":\"/line/1200\"},\r{\"servletPath\":\"/line/1199\"},\r")
				&& content.endsWith("{\"servletPath\":\"/line/201\"},\r"));
		// A path that climbs out with ".." yields the text "null" instead of file content.
		assertEquals("null", call("/onlinelog/get_file_content", "filePath", "../../../etc/hostname"));
		assertTrue(call("/onlinelog/remove_file", "filePath", "../../../etc/hostname").contains("文件不存在"));
		assertTrue(call("/onlinelog/get_file_content").contains("日志文件路径不能为空"));
	}

	@Test
	public void onlineApi() throws Exception {
		assertTrue(JettyHarness.get("/onlineapi/get.action").body.contains("search_online_api"));
		// excludePackages drops every class whose name starts with a listed prefix, here app.
		String apis = call("/onlineapi/search_online_api", "excludePackages", "[\"app.\"]");
		assertTrue(apis, apis.contains("jsontag.module.cache.vos.AddCache") && apis.contains("addCacheMapList") && !apis.contains("app.vos"));
		JettyHarness.Res word = JettyHarness.get("/onlineapi/word/get.action");
		assertEquals(200, word.status);
		// A zip-based document starts with the bytes "PK"; ISO-8859-1 maps each byte to one char.
		assertEquals("PK", new String(word.bytes, 0, 2, "ISO-8859-1"));
	}

	@Test
	public void onlineManual() throws Exception {
		assertTrue(JettyHarness.get("/onlinemanual/online_manual.action").body.contains("search_online_manual_tree"));
		assertTrue(call("/onlinemanual/search_online_manual_tree").contains("/module-cache.txt"));
		assertTrue(call("/onlinemanual/get_online_manual_content", "filePath", "/module-cache.txt").contains("jtcache-file-path"));
		// A manual path made of ".." parts yields "null".
		assertEquals("null", call("/onlinemanual/get_online_manual_content", "filePath", "/..-..-jsontag_config.xml"));
	}

	@Test
	public void generator() throws Exception {
		assertTrue(call("/generator/code/create", "poBeanPackageClasses", "[\"jsontag.po\"]").contains("\"root\":\"null\""));
		// The generator writes one folder per PO class under /tmp/jsontag/generated, and the test
		// reads the files back from there.
		String get = new String(Files.readAllBytes(new File("/tmp/jsontag/generated/datadicttypevalue/GetDataDictTypeValue.java").toPath()), "UTF-8");
		assertTrue(get, get.contains("package app.generated.datadicttypevalue;") && get.contains("namespace = \"/datadicttypevalue\", actionValue = \"/get.action\"")
				&& get.contains("get(JtDataDictTypeValue.class, (Serializable) PropertyUtils.getProperty(po, \"id\"))"));
		String jsp = new String(Files.readAllBytes(new File("/tmp/jsontag/generated/datadicttype/search.jsp").toPath()), "UTF-8");
		assertTrue(jsp, jsp.contains("<th>dataDictName</th>"));
		// Without poBeanPackageClasses the generator answers with an error message.
		assertTrue(call("/generator/code/create").contains("poBeanPackageClasses格式异常"));
		// only the leading "get" of a getter is dropped
		assertTrue(call("/generator/code/create", "poBeanPackageClasses", "[\"app.po.TblBudget\"]").contains("\"root\":\"null\""));
		jsp = new String(Files.readAllBytes(new File("/tmp/jsontag/generated/budget/search.jsp").toPath()), "UTF-8");
		assertTrue(jsp, jsp.contains("<th>budget</th>"));
	}

	@Test
	public void giftResources() throws Exception {
		assertTrue(JettyHarness.get("/gift/support/get.action").body.contains("onlinemanual/online_manual.action"));
		// A resourcePath that climbs out with ".." is refused.
		assertTrue(call("/gift/support/get", "resourcePath", "../../../jsontag_config.xml").contains("resourcePath异常"));
	}

	@Test
	public void httpResources() throws Exception {
		assertTrue(JettyHarness.get("/jsontag/http/resource/get_common_js.action").body.contains("jQuery"));
		assertTrue(JettyHarness.get("/jsontag/http/resource/get_common_css.action").body.contains("FontAwesome"));
		assertTrue(JettyHarness.get("/jsontag/http/resource/get_http_resource.action?resourcePath=js/respond.min.js").body.contains("respond"));
	}

	@Test
	public void threadPoolAndBufferedLog() throws Exception {
		assertEquals("ran", JtThreadPoolFactory.getExecutor().submit(new Callable<String>() {
			public String call() {
				return "ran";
			}
		}).get());
		final List<Object> written = new ArrayList<Object>();
		// A Log proxy that reports every level as enabled and records the first argument of each
		// write.
		Log log = (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class[] { Log.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().startsWith("is")) {
					return true;
				}
				written.add(args[0]);
				return null;
			}
		});
		JtLog jtLog = new JtLog(log);
		jtLog.info("a");
		jtLog.info("b");
		// Nothing reaches the Log until print, which writes the buffered lines as one message
		// joined by "\r\n".
		assertTrue(written.isEmpty());
		jtLog.print();
		assertEquals(1, written.size());
		assertTrue(written.get(0).toString().contains("a\r\nb"));
	}

	@Test
	public void terminalCommand() throws Exception {
		// Proc has no field annotations, yet its pid is filled from the ps header and the row for
		// process 1.
		List<Proc> list = JtTerminalUtil.getListFromTerminalCommand(Proc.class);
		assertEquals(1, list.size());
		assertEquals("1", list.get(0).getPid());
		// df's last header column is two words, "Mounted on".
		List<Df> dfList = JtTerminalUtil.getListFromTerminalCommand(Df.class);
		assertEquals(1, dfList.size());
		assertEquals("/", dfList.get(0).mounted);
	}

	/** More output than a pipe holds; three of five columns mapped, by aliases that are part of another or hold brackets. */
	@Test(timeout = 60000)
	public void terminalCommandLongOutputAndAliases() throws Exception {
		// The header PID is contained in PPID, and MEM(KB) holds brackets, so aliases must be
		// matched as whole columns.
		StringBuilder text = new StringBuilder("PID PPID MEM(KB) NAME STATE\n");
		for (int i = 1; i <= 5000; i++) {
			text.append(i + " " + (i - 1) + " " + i * 4 + " proc-" + i + " S\n");
		}
		// A closing short row of two columns must not be returned, which leaves exactly 5000 rows.
		text.append("5001 5000\n");
		FileUtils.write(new File("target/jt-terminal-rows.txt"), text, "UTF-8");
		List<Row> list = JtTerminalUtil.getListFromTerminalCommand(Row.class);
		assertEquals(5000, list.size());
		Row last = list.get(4999);
		// Row 5000 has PPID 5000 - 1 = 4999 and MEM 5000 * 4 = 20000; NAME and STATE are unmapped.
		assertEquals("5000 4999 20000", last.pid + " " + last.parent + " " + last.memory);
	}

	/**
	 * Maps the rows of the file written by the long-output test, one bean per data line.
	 */
	@JtTerminalCommand(command = "cat target/jt-terminal-rows.txt")
	public static class Row {
		@JtTerminalCommandField(fieldAliases = "PID")
		private String pid;
		@JtTerminalCommandField(fieldAliases = "PPID")
		private String parent;
		@JtTerminalCommandField(fieldAliases = "MEM(KB)")
		private String memory;

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}

		public void setMemory(String memory) {
			this.memory = memory;
		}
	}

	@JtTerminalCommand(command = "df -P -k /")
	public static class Df {
		@JtTerminalCommandField(fieldAliases = "Mounted")
		private String mounted;

		public void setMounted(String mounted) {
			this.mounted = mounted;
		}
	}

	/** The columns of "ps -o pid,ppid -p 1". */
	@JtTerminalCommand(command = "ps -o pid,ppid -p 1")
	public static class Proc {
		private String pid;
		private String ppid;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getPpid() {
			return ppid;
		}

		public void setPpid(String ppid) {
			this.ppid = ppid;
		}
	}
}
