/*
 * Unwraps a Spring AOP proxy to the bean behind it, recursing through the Advised target source
 * until the object is no longer an Advised AOP proxy.
 */
package jsontag.util.reflect;

import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;

/**
 * 得到spring代理(jdk动态代理或cglib)的目标对象
 */
public class AopTargetUtil {

	/**
	 * 得到代理的目标对象，不是代理则原样返回
	 * @param proxy
	 * @return
	 * @throws Exception
	 */
	public static Object getTarget(Object proxy) throws Exception {
		// Anything else is returned unchanged, which also ends the recursion.
		if (!AopUtils.isAopProxy(proxy) || !(proxy instanceof Advised)) {
			return proxy;
		}
		// 代理可能嵌套，一直剥到目标对象
		return getTarget(((Advised) proxy).getTargetSource().getTarget());
	}
}
