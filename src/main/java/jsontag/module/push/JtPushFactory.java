/*
 * Keeps every supplier's push clients in one static map, keyed by supplier and then by channel.
 * isUsePush reads the "push" configuration and caches it, so getPushConfigMap returns null until
 * that call finds it. createPushClientMap registers the channel map of each configured supplier,
 * Baidu or Xinge. Push templates later look up their client in this map by supplier and channel.
 */
package jsontag.module.push;

import java.util.HashMap;
import java.util.Map;

import jsontag.factory.JsonTagConfigFactory;
import jsontag.module.push.baidu.factory.JtBaiduYunPushFactory;
import jsontag.module.push.xinge.factory.JtXingePushFactory;

/**
 * @desc 推送的工厂类
 */
public class JtPushFactory {
	
	//推送的客户端key
	public static final String PUSHCLIENT_KEY_XINGE = "xinge";//信鸽推送
	public static final String PUSHCLIENT_KEY_BAIDU = "baidu";//百度云推送
	
	public static final int DEVICE_TYPE_ANDROID_3 = 3;//安卓设备
	public static final int DEVICE_TYPE_IOS_4 = 4;//IOS设备
	
	/**
	 * A repeated createPushClientMap replaces each supplier's entry rather than merging it.
	 */
	private static final Map<String, Map<String, IJtPushClient>> pushClientMap = new HashMap<String, Map<String, IJtPushClient>>();
	private static Map<String, Object> pushConfigMap;
	
	private JtPushFactory(){}
	
	/**
	 * 是否使用推送
	 * @return
	 */
	public static boolean isUsePush(){
		Object pushObj = JsonTagConfigFactory.getObjectFromConfigXmlMap("push");
		if(pushObj == null){
			return false;
		}
		// Cached even when empty, so getPushConfigMap can then return an empty map.
		pushConfigMap = (Map<String, Object>) pushObj;
		if(pushConfigMap.size() == 0){
			return false;
		}
		return true;
	}
	
	/**
	 * 构造推送客户端Map
	 */
	public static void createPushClientMap(){
		if(JtBaiduYunPushFactory.isUseBaiduPush()){
			JtBaiduYunPushFactory.createBaiduPushClientMap();
			pushClientMap.put(PUSHCLIENT_KEY_BAIDU, JtBaiduYunPushFactory.getBaiduPushClientMap());
		}
		if(JtXingePushFactory.isUseXingePush()){
			JtXingePushFactory.createXingePushClientMap();
			pushClientMap.put(PUSHCLIENT_KEY_XINGE, JtXingePushFactory.getXingePushClientMap());
		}
	}
	
	
	public static Map<String, Object> getPushConfigMap() {
		return pushConfigMap;
	}

	public static Map<String, Map<String, IJtPushClient>> getPushClientMap() {
		return pushClientMap;
	}
	
}
