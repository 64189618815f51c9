/*
 * Action that reloads the cache from its file through JtCacheFactory.refresh() and returns null.
 */
package jsontag.module.cache.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;
import jsontag.module.cache.JtCacheFactory;

@JsonTagAnnotation(actionValue = "/refresh_cache.action",namespace="/jtcache")
public class RefreshCache implements IDoAction<Object>{

	@Override
	public Object doAction() throws Exception {
		JtCacheFactory.refresh();
		return null;
	}
}
