package jsontag.annotation.rmi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记在Service接口上
 * 
 * @Description: 用于区分注册那个服务到rmi中
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonTagRmiServer {
	/**
	 * 服务接口
	 * 
	 * @return
	 */
	public Class<?> service();

	/**
	 * 服务名称
	 * 
	 * @return
	 */
	public String serviceName();

	/**
	 * 服务端口
	 * 
	 * @return
	 */
	public int registryPort();
}
