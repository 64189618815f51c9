package jsontag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the webapp (src/main/webapp, its web.xml, Spring XML and jsontag config) once per JVM in
 * embedded Jetty on a free loopback port, laid out as the war, and sends it HTTP requests. The shipped
 * jsontag_config.xml gets the sections of src/test/resources/jsontag_test_extra.xml added (hooks, test
 * servers), where ${port.NAME} stands for {@link #port(String)}.
 */
public class JettyHarness {
	private static Server server;
	private static String base;
	private static File webappFolder;
	private static final Map<String, Integer> ports = new java.util.HashMap<String, Integer>();

	/** A free loopback port reserved under this name for a server that a test starts. */
	public static synchronized int port(String name) {
		Integer p = ports.get(name);
		if (p == null) {
			try {
				java.net.ServerSocket ss = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
				p = ss.getLocalPort();
				ss.close();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			ports.put(name, p);
		}
		return p;
	}

	/**
	 * Lays the webapp out as the war does: src/main/webapp with the tests' own pages (src/test/webapp), and in
	 * WEB-INF/classes the config files, the shipped jsontag_config.xml with the sections of jsontag_test_extra.xml
	 * added. The classes themselves come from the test class path.
	 */
	private static File testWebapp() throws Exception {
		String config = new String(java.nio.file.Files.readAllBytes(new File("src/main/resources/jsontag_config.xml").toPath()), "UTF-8");
		String extra = new String(java.nio.file.Files.readAllBytes(new File("src/test/resources/jsontag_test_extra.xml").toPath()), "UTF-8");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\{port\\.([a-z0-9]+)\\}").matcher(extra);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, String.valueOf(port(m.group(1))));
		}
		m.appendTail(sb);
		int end = config.lastIndexOf("</");
		File folder = java.nio.file.Files.createTempDirectory("jsontag-webapp").toFile();
		FileUtils.copyDirectory(new File("src/main/webapp"), folder);
		FileUtils.copyDirectory(new File("src/test/webapp"), folder);
		File classes = new File(folder, "WEB-INF/classes");
		for (String resources : new String[] { "src/main/resources", "src/test/resources" }) {
			for (File module : new File(resources).listFiles()) {
				if (module.getName().matches("jsontag_config_.*\\.xml")) {
					FileUtils.copyFileToDirectory(module, classes);
				}
			}
		}
		java.nio.file.Files.write(new File(classes, "jsontag_config.xml").toPath(),
				(config.substring(0, end) + sb + config.substring(end)).getBytes("UTF-8"));
		return folder;
	}

	/** The folder the webapp is deployed from. */
	public static File webappFolder() {
		baseUrl();
		return webappFolder;
	}

	/** One response. */
	public static class Res {
		public int status;
		public String body;
		public byte[] bytes;
		public Map<String, List<String>> headers;
	}

	public static synchronized String baseUrl() {
		if (server == null) {
			try {
				server = new Server();
				ServerConnector connector = new ServerConnector(server);
				connector.setHost("127.0.0.1");
				connector.setPort(0);
				server.addConnector(connector);
				WebAppContext webapp = new WebAppContext();
				webapp.setContextPath("/");
				webappFolder = testWebapp();
				webapp.setResourceBase(webappFolder.getAbsolutePath());
				// The webapp's own loader holds only WEB-INF/classes, whose config so comes before the shipped one.
				webapp.setParentLoaderPriority(false);
				webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$|.*/taglibs-standard-impl-[^/]*\\.jar$");
				Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
						AnnotationConfiguration.class.getName());
				webapp.setThrowUnavailableOnStartupException(true);
				server.setHandler(webapp);
				server.start();
				base = "http://127.0.0.1:" + connector.getLocalPort();
				Runtime.getRuntime().addShutdownHook(new Thread() {
					public void run() {
						try {
							server.stop();
						} catch (Exception e) {
							// stopping at exit
						}
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException("webapp did not start", e);
			}
		}
		return base;
	}

	/** Stops the webapp: the filter's destroy runs. */
	public static synchronized void stop() throws Exception {
		server.stop();
	}

	public static Res get(String pathAndQuery) throws Exception {
		return send("GET", pathAndQuery, null, null);
	}

	public static Res post(String path, Map<String, String> form) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return send("POST", path, "application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes("UTF-8"));
	}

	public static Res postBody(String path, String contentType, byte[] body) throws Exception {
		return send("POST", path, contentType, body);
	}

	public static Res multipart(String path, Map<String, String> fields, String fileField, String fileName, byte[] content) throws Exception {
		String boundary = UUID.randomUUID().toString();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (fields != null) {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(content);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return send("POST", path, "multipart/form-data; boundary=" + boundary, out.toByteArray());
	}

	private static Res send(String method, String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
		con.setRequestMethod(method);
		con.setInstanceFollowRedirects(false);
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contentType);
			OutputStream os = con.getOutputStream();
			os.write(body);
			os.close();
		}
		Res res = new Res();
		res.status = con.getResponseCode();
		res.headers = con.getHeaderFields();
		InputStream in = res.status >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
		}
		res.bytes = buf.toByteArray();
		res.body = new String(res.bytes, "UTF-8");
		return res;
	}
}
