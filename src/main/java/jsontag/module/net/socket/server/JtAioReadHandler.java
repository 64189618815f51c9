package jsontag.module.net.socket.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;
import java.nio.charset.Charset;

public class JtAioReadHandler implements CompletionHandler<Integer, ByteBuffer> {
	private AsynchronousSocketChannel socket;

	public JtAioReadHandler(AsynchronousSocketChannel socket) {
		this.socket = socket;
	}

	@Override
	public void completed(Integer result, ByteBuffer buf) {
		// -1表示客户端已关闭连接
		if (result < 0) {
			close();
			return;
		}
		buf.flip();
		// 输出客户端信息
		System.out.println("收到客户端信息:" + Charset.forName("UTF-8").decode(buf));
		buf.clear();
		// 继续读取
		socket.read(buf, buf, this);
	}

	@Override
	public void failed(Throwable exc, ByteBuffer buf) {
		exc.printStackTrace();
		close();
	}

	private void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
