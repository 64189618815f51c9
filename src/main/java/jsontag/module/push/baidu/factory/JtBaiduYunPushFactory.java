/*
 * Keeps one Baidu push client per configured channel in static maps. isUseBaiduPush reads the
 * "baidu" section of the shared push config and stores it. createBaiduPushClientMap then builds a
 * client for each channel key from that stored section, so isUseBaiduPush must have returned true
 * first. Otherwise baiduConfigMap is still null. The client map can be built only once per
 * process, and the getters return null before that.
 */
package jsontag.module.push.baidu.factory;

import com.baidu.yun.push.auth.PushKeyPair;

import java.util.HashMap;
import java.util.Map;

import jsontag.module.push.IJtPushClient;
import jsontag.module.push.JtPushFactory;
import jsontag.module.push.baidu.JtBaiduPushClient;
import jsontag.util.MyLogUtil;

/**
 * 百度云推送工厂
 * 
 */
public class JtBaiduYunPushFactory {

	/**
	 * Channel key to client; null until createBaiduPushClientMap runs.
	 */
	private static Map<String, IJtPushClient> baiduPushClientMap;
	/**
	 * Channel key to that channel's settings map, set as a side effect of isUseBaiduPush.
	 */
	private static Map<String, Object> baiduConfigMap;

	/**
	 * 是否使用百度推送，根据配置文件是否有百度推送相关配置来判断
	 */
	@SuppressWarnings("unchecked")
	public static boolean isUseBaiduPush() {
		Object configObj = JtPushFactory.getPushConfigMap().get("baidu");
		if (configObj == null) {
			return false;
		}
		// Stored before the size check, so an empty section is still kept even though false is
		// returned.
		baiduConfigMap = (Map<String, Object>) configObj;
		if (baiduConfigMap.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 创建百度云推送客户端
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static void createBaiduPushClientMap() {
		if (baiduPushClientMap == null) {
			MyLogUtil.printlnInfo("****************************begin init baidu push****************************");
			baiduPushClientMap = new HashMap<String, IJtPushClient>();
			// The same keys are later used by the API templates to look up both the client and the
			// channel settings.
			for (String key : baiduConfigMap.keySet()) {
				Map<String, Object> subConfig = (Map<String, Object>) baiduConfigMap.get(key);
				// Each channel's settings must hold "api-key" and "secret-key"; a missing entry
				// makes toString throw NullPointerException.
				PushKeyPair pair = new PushKeyPair(subConfig.get("api-key").toString(), subConfig.get("secret-key")
						.toString());
				JtBaiduPushClient pushClient = new JtBaiduPushClient(pair, "api.tuisong.baidu.com");
				baiduPushClientMap.put(key, pushClient);
			}
			MyLogUtil.printlnInfo("****************************init baidu push ok****************************");
		} else {
			// A second call fails instead of replacing clients already handed out.
			throw new RuntimeException("pls not init baidu push again");
		}
	}

	public static Map<String, IJtPushClient> getBaiduPushClientMap() {
		return baiduPushClientMap;
	}

	public static Map<String, Object> getBaiduConfigMap() {
		return baiduConfigMap;
	}

}
