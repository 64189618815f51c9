/*
 * Action that returns the cache entry for cacheKey, upper-cased to match stored keys.
 */
package jsontag.module.cache.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.interf.IDoAction;
import jsontag.module.cache.JtCacheFactory;

@JsonTagAnnotation(actionValue = "/get_cache.action",namespace="/jtcache")
public class GetCache implements IDoAction<Object>{
	@MyValidation(exceptionDesc = "缓存key格式异常",required=true)
	private String cacheKey;
	
	@Override
	public Object doAction() throws Exception {
		// Any key containing "[INSIDE]" in any case, such as "dict[inside]", gets null instead of
		// an entry.
		if (cacheKey.toUpperCase().indexOf("[INSIDE]") == -1) {
			return JtCacheFactory.getCacheMap().get(cacheKey.toUpperCase());
		} else {
			//为了安全，这里内部缓存查询一律不对外
			return null;
		}
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
}
