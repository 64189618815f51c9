/*
 * Takes a key and a platform map and may throw any exception to its caller.
 */
package jsontag.module.weixin.publicplatform.interf;

import java.util.Map;

/**
 * 实现此接口，可以将所有的微信服务移交工程方处理。
 */
public interface IDealAllPublicPlatForm {
	Object dealPlatForm(String key, Map<String, Object> platForm) throws Exception;
}
