package jsontag.module.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;

import jsontag.module.net.socket.server.JtAioTcpServer;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

/** JtAioTcpServer.main accepts clients and reads what each sends until it closes. */
public class JtAioTcpServerTest {
	@Test
	public void readsUntilClientCloses() throws Exception {
		String message = StringUtils.repeat("中", 400);
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			JtAioTcpServer.main();
			Socket client = new Socket("127.0.0.1", 9008);
			client.getOutputStream().write("hello".getBytes("UTF-8"));
			client.getOutputStream().flush();
			Thread.sleep(300);
			// a second client; its 1,200 bytes take two reads that split a character
			Socket second = new Socket("127.0.0.1", 9008);
			second.getOutputStream().write(message.getBytes("UTF-8"));
			second.close();
			Thread.sleep(300);
			client.getOutputStream().write("world".getBytes("UTF-8"));
			client.shutdownOutput();
			// the server closes its side once the client has closed
			client.setSoTimeout(5000);
			assertEquals(-1, client.getInputStream().read());
			client.close();
		} finally {
			System.setOut(out);
		}
		String log = buf.toString("UTF-8");
		assertTrue(log, log.contains("hello") && log.contains("world"));
		assertTrue(log, log.replace(System.lineSeparator() + "收到客户端信息:", "").contains(message));
	}
}
