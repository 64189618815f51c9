/*
 * Accepts clients on an asynchronous server channel and starts an asynchronous read on each one.
 * The listener must be the attachment, because completed casts it back to post the next accept.
 */
package jsontag.module.net.socket.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousServerSocketChannel;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;

public class JtAioAcceptHandler implements CompletionHandler {
	/** 开始读取信息
	 */
	public void startRead(AsynchronousSocketChannel socket) {
		// 设置缓冲区
		ByteBuffer clientBuffer = ByteBuffer.allocate(1024);
		// 使用异步方式读信息
		socket.read(clientBuffer, clientBuffer, new JtAioReadHandler(socket));
	}

	@Override
	public void completed(Object result, Object attachment) {
		AsynchronousSocketChannel socket = (AsynchronousSocketChannel) result;
		AsynchronousServerSocketChannel channel = (AsynchronousServerSocketChannel) attachment;
		// 继续接受下一个客户端
		channel.accept(channel, this);
		try {
			// 输出客户端信息
			System.out.println("有客户端连接:" + socket.getRemoteAddress().toString());
			this.startRead(socket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void failed(Throwable exc, Object attachment) {
		exc.printStackTrace();
	}
}
