/*
 * Sets up an asynchronous TCP listener that runs on a channel group backed by a fixed pool of 20
 * threads. The constructor binds the port, so run only posts the first accept, and
 * JtAioAcceptHandler posts every later one.
 */
package jsontag.module.net.socket.server;

import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousChannelGroup;
import java.nio.channels.AsynchronousServerSocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JtAioTcpServer implements Runnable {
	private AsynchronousChannelGroup asyncChannelGroup;// 通道组
	private AsynchronousServerSocketChannel listener;// 服务器监听通道

	public JtAioTcpServer(int port) throws Exception {
		// 创建一个线程池
		ExecutorService executor = Executors.newFixedThreadPool(20);
		// 创建通道组
		asyncChannelGroup = AsynchronousChannelGroup.withThreadPool(executor);
		// 创建服务器通道
		listener = AsynchronousServerSocketChannel.open(asyncChannelGroup);
		// 绑定监听端口
		listener.bind(new InetSocketAddress(port));
	}

	@Override
	public void run() {
		// The listener is passed as its own attachment because the handler casts it back to accept
		// again. The 500000 ms sleep (about 8.3 minutes) only keeps this thread alive, since
		// accepts run on the group's pool threads.
		try{
			//监听连接，监听到连接后 响应完成端口
			listener.accept(listener, new JtAioAcceptHandler());
			//主线程继续自己的行为，这里让主线程休眠
			Thread.sleep(500000);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			System.out.println("finished server");
		}
	}

	/**
	 * 启动服务器
	 */
	public static void main(String... args) throws Exception{
		JtAioTcpServer server = new JtAioTcpServer(9008);
		new Thread(server).start();
	}
}
