/*
 * Handler given each open-platform event as a key and platform map.
 */
package jsontag.module.weixin.publicplatform.interf;

import java.util.Map;

/**
 * 实现此接口，处理所有开放平台事件，包括授权事件、取消授权、更新授权等
 */
public interface IDealAllOpenPlatForm {
	Object dealPlatForm(String key, Map<String, Object> platForm) throws Exception;
}
