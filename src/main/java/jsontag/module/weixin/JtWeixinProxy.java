package jsontag.module.weixin;

import org.jtweixin.factory.JtWeixinFactory;

public class JtWeixinProxy {

	/**
	 * Startup is delegated to the factory; its exceptions reach the caller.
	 */
	public static void init() throws Exception{
		JtWeixinFactory.init();
	}
}
