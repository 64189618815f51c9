// Stand-in for the Baidu Cloud Push REST server (api.tuisong.baidu.com, /rest/3.0/...) and the Tencent Xinge
// REST server (openapi.xg.qq.com, /v2/...), which cannot be reached from here. The push SDKs call them over
// plain http, so a JVM started with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> sends their requests
// here and the host names in the code stay. It answers the calls the push module makes: Baidu push to a single
// device, to a tag or smart tag, batch push and create tag; Xinge push to a single device. It checks each
// request's required fields and answers with a newly generated message id; nothing is delivered to a device.
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class PushServer implements HttpHandler {
	private static final Map<String, String[]> REQUIRED = new HashMap<String, String[]>();
	static {
		REQUIRED.put("/rest/3.0/push/single_device", new String[] { "apikey", "timestamp", "sign", "channel_id", "msg" });
		REQUIRED.put("/rest/3.0/push/tags", new String[] { "apikey", "timestamp", "sign", "type", "msg" });
		REQUIRED.put("/rest/3.0/push/batch_device", new String[] { "apikey", "timestamp", "sign", "channel_ids", "msg" });
		REQUIRED.put("/rest/3.0/app/create_tag", new String[] { "apikey", "timestamp", "sign", "tag" });
		REQUIRED.put("/v2/push/single_device", new String[] { "access_id", "timestamp", "sign", "device_token", "message_type", "message" });
	}

	private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	/** Starts the server on the loopback address. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new PushServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : StringUtils.split(IOUtils.toString(ex.getRequestBody(), "UTF-8"), '&')) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		String[] required = REQUIRED.get(path);
		if (required == null) {
			reply(ex, 404, "{\"error_msg\":\"unknown method " + path + "\"}");
			return;
		}
		String missing = null;
		for (String key : required) {
			if (StringUtils.isEmpty(form.get(key)) && missing == null) {
				missing = key;
			}
		}
		// a tag push names its tag (type 1), a smart tag push its selector (type 2)
		if (missing == null && path.endsWith("/push/tags")) {
			String key = "1".equals(form.get("type")) ? "tag" : "selector";
			missing = StringUtils.isEmpty(form.get(key)) ? key : null;
		}
		long id = ids.incrementAndGet();
		boolean xinge = path.startsWith("/v2/");
		if (missing != null) {
			if (xinge) {
				reply(ex, 200, "{\"ret_code\":2,\"err_msg\":\"param " + missing + " missing\"}");
			} else {
				reply(ex, 400, "{\"request_id\":" + id + ",\"error_code\":30602,\"error_msg\":\"Request Params Not Valid, " + missing + " missing\"}");
			}
		} else if (xinge) {
			reply(ex, 200, "{\"ret_code\":0,\"result\":{\"push_id\":\"" + id + "\"}}");
		} else if (path.endsWith("/create_tag")) {
			reply(ex, 200, "{\"request_id\":" + id + ",\"response_params\":{\"tag\":\"" + form.get("tag") + "\",\"result\":0}}");
		} else {
			reply(ex, 200, "{\"request_id\":" + id + ",\"response_params\":{\"msg_id\":\"" + id + "\",\"send_time\":" + System.currentTimeMillis() / 1000 + "}}");
		}
	}

	private void reply(HttpExchange ex, int status, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
