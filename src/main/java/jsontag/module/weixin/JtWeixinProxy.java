/*
 * Creates a JtWeixinFactory on init, only when JtWeixinFactory.isUseWeixin returns true.
 */
package jsontag.module.weixin;

import jsontag.module.weixin.publicplatform.JtWeixinFactory;

public class JtWeixinProxy {

	public static void init() throws Exception{
		if (JtWeixinFactory.isUseWeixin()) new JtWeixinFactory();
	}
}
