/*
 * Handles completed asynchronous reads on one client socket. Each read's bytes are decoded as
 * UTF-8 and printed, then the next read is issued with this same handler and buffer. One read is
 * therefore outstanding at a time, until the client closes or a read fails and the socket is
 * closed.
 */
package jsontag.module.net.socket.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class JtAioReadHandler implements CompletionHandler<Integer, ByteBuffer> {
	private AsynchronousSocketChannel socket;
	/** 每个连接一个解码器: 跨两次读取的字符留到下次读取再解码 */
	private CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
			.onUnmappableCharacter(CodingErrorAction.REPLACE);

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
		// UTF-8 never yields more chars than bytes, so remaining() is enough room. Passing
		// endOfInput as false keeps a split character, such as two of its three bytes, for the
		// next read.
		CharBuffer chars = CharBuffer.allocate(buf.remaining());
		decoder.decode(buf, chars, false);
		chars.flip();
		// 输出客户端信息
		System.out.println("收到客户端信息:" + chars);
		// 未解码的字节留在缓冲区开头
		buf.compact();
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
