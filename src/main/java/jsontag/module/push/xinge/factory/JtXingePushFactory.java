/*
 * Keeps one Xinge client per configured channel in static maps. isUseXingePush reads the "xinge"
 * section of the shared push config and stores it. createXingePushClientMap then builds a client
 * from each channel entry, so it depends on that earlier call. The client map is built only once,
 * and the getters return null before initialization.
 */
package jsontag.module.push.xinge.factory;

import java.util.HashMap;
import java.util.Map;

import jsontag.module.push.IJtPushClient;
import jsontag.module.push.JtPushFactory;
import jsontag.module.push.xinge.JtXingePushClient;
import jsontag.util.MyLogUtil;

/***
 * 腾讯信鸽推送工厂
 */
@SuppressWarnings("unchecked")
public class JtXingePushFactory {

	/**
	 * Channel key to client; null until createXingePushClientMap runs.
	 */
	private static Map<String, IJtPushClient> xingePushClientMap;
	private static Map<String, Object> xingeConfigMap;

	/***
	 * 是否使用信鸽推送，根据配置文件是否有信鸽推送相关配置来判断。
	 */
	public static boolean isUseXingePush() {
		Object configObj = JtPushFactory.getPushConfigMap().get("xinge");
		if (configObj == null) {
			return false;
		}
		// Kept even when empty, although false is then returned.
		xingeConfigMap = (Map<String, Object>) configObj;
		if (xingeConfigMap.size() == 0) {
			return false;
		}
		return true;
	}

	/***
	 * 创建信鸽推送客户端
	 */
	public static void createXingePushClientMap() {
		if (xingePushClientMap == null) {
			MyLogUtil.printlnInfo("****************************begin init xinge push****************************");
			xingePushClientMap = new HashMap<String, IJtPushClient>();
			for (String key : xingeConfigMap.keySet()) {
				Map<String, Object> subConfig = (Map<String, Object>) xingeConfigMap.get(key);
				// "access-id" must parse as a long and "secret-key" must be present. Otherwise
				// NumberFormatException or NullPointerException stops initialization partway.
				JtXingePushClient pushClient = new JtXingePushClient(Long.parseLong(subConfig.get("access-id")
						.toString()), subConfig.get("secret-key").toString());
				xingePushClientMap.put(key, pushClient);
			}
			MyLogUtil.printlnInfo("****************************init baidu push ok****************************");
		} else {
			// Guards against rebuilding clients that callers may already hold.
			throw new RuntimeException("pls not init baidu push again");
		}
	}

	public static Map<String, IJtPushClient> getXingePushClientMap() {
		return xingePushClientMap;
	}

	public static Map<String, Object> getXingeConfigMap() {
		return xingeConfigMap;
	}

}
