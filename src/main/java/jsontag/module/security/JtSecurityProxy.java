/*
 * Runs JtSecurityFactory initialization, letting any exception it throws reach the caller.
 */
package jsontag.module.security;

import org.jtsecurity.factory.JtSecurityFactory;

/**
 * 安全代理
 * 
 */
public class JtSecurityProxy {

	/**
	 * 初始化
	 */
	public static void init() throws Exception {
		JtSecurityFactory.init();
	}

}
