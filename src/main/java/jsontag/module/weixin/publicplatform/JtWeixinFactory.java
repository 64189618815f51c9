/*
 * Builds and holds the WeChat platform objects described by the "weixin" section of the JsonTag
 * config. isUseWeixin must run first, because it stores that section in the static weixinMap that
 * the constructor and every config accessor read. The constructor turns each "public-platform"
 * entry into a PublicPlatformBean, which fetches an access token and, outside test mode, creates
 * the menu. It turns each "open-platform" entry into an OpenPlatformBean, and both kinds are kept
 * in static maps keyed by entry name. The dealAll methods apply a callback to every configured
 * entry of one kind and collect its results.
 */
package jsontag.module.weixin.publicplatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsontag.JsonTagContext;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.module.weixin.publicplatform.bean.OpenPlatformBean;
import jsontag.module.weixin.publicplatform.bean.PublicPlatformBean;
import jsontag.module.weixin.publicplatform.interf.IDealAllOpenPlatForm;
import jsontag.module.weixin.publicplatform.interf.IDealAllPublicPlatForm;
import jsontag.po.JtWeixinPublicPlatformUser;
import jsontag.util.MyLogUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JtWeixinFactory {

	public static Log jtWeixinLog = LogFactory.getLog(JtWeixinFactory.class);
	/**
	 * 加载微信配置xml后的map
	 */
	private static Map<String,Object> weixinMap;
	
	/**
	 * Stays null unless the constructor finds at least one public platform entry; the same holds
	 * for the open platform map.
	 */
	private static Map<String, PublicPlatformBean> publicPlatformBeanMap;

	private static Map<String, OpenPlatformBean> openPlatformBeanMap;
	
	
	public JtWeixinFactory(){
		jtWeixinLog.info("========begin init jt weixin");
		
		if(getAllPublicPlatformMap()!=null&&getAllPublicPlatformMap().size()>0){
			publicPlatformBeanMap = new HashMap<String, PublicPlatformBean>();
			
			// An exception from any platform ends the loop and is only logged: beans built before
			// it stay in the map, and later entries get none.
			try {
				dealAllPublicPlatForm(new IDealAllPublicPlatForm() {
					
					@Override
					public Object dealPlatForm(String key, Map<String, Object> platForm)
							throws Exception {
						PublicPlatformBean ppfb = new PublicPlatformBean(platForm);
						ppfb.createAccessToken();
						// In test mode, only the access token is created and no menu is sent.
						if(!JtWeixinFactory.isTestMode()){
							ppfb.createMenu();
						}
						publicPlatformBeanMap.put(key, ppfb);
						return null;
					}
				});
			} catch (Exception e) {
				MyLogUtil.printlnException(jtWeixinLog,e,"create public platform bean error");
			}
				
		}
		
		if(getAllOpenPlatformMap()!=null&&getAllOpenPlatformMap().size()>0){
			openPlatformBeanMap = new HashMap<String, OpenPlatformBean>();
			try {
				dealAllOpenPlatForm(new IDealAllOpenPlatForm() {
					
					@Override
					public Object dealPlatForm(String key, Map<String, Object> platForm)
							throws Exception {
						OpenPlatformBean opfb = new OpenPlatformBean(platForm);
						openPlatformBeanMap.put(key, opfb);
						return null;
					}
				});
			} catch (Exception e) {
				MyLogUtil.printlnException(jtWeixinLog,e,"create open platform bean error");
			}
			
		}
		jtWeixinLog.info("========init jt weixin success ");
	}
	
	/**
	 * 判断是否需要使用微信功能
	 * @return
	 */
	public static boolean isUseWeixin(){
		Object weixinConfigObj = JsonTagConfigFactory.getObjectFromConfigXmlMap("weixin");
		if(weixinConfigObj==null){
			return false;
		}
		
		// A "weixin" value that is not a Map makes this cast throw ClassCastException.
		weixinMap = (Map<String,Object>) weixinConfigObj;
		
		return true;
		
	}
	
	public static Map<String, Map<String, Object>> getAllPublicPlatformMap(){
		// Throws NullPointerException if isUseWeixin has not stored a map first.
		Object obj = weixinMap.get("public-platform");
		if(obj==null){
			return null;
		}
		
		return (Map<String, Map<String, Object>>) obj;
	}

	public static Map<String, Map<String, Object>> getAllOpenPlatformMap(){
		Object obj = weixinMap.get("open-platform");
		if(obj==null){
			return null;
		}
		
		return (Map<String, Map<String, Object>>) obj;
	}
	
	public static Map<String,Object> getPublicPlatformMapByName(String name){
		// Returns null for an unknown name, and throws if no "public-platform" section exists.
		return getAllPublicPlatformMap().get(name);
	}
	
	/**
	 * @return the weixinMap
	 */
	public static Map<String,Object> getWeixinMap() {
		return weixinMap;
	}
	
	public static boolean isTestMode(){
		// Reads the "test-mode" flag from the weixin section.
		return JsonTagConfigFactory.getBooleanConfigByKey("test-mode", weixinMap);
	}
	
	
	/**
	 * Results follow the map's key iteration order; a callback exception propagates and stops the
	 * loop.
	 */
	public static List<Object> dealAllPublicPlatForm(IDealAllPublicPlatForm ida) throws Exception{
		List<Object> objList = new ArrayList<Object>();
		Map<String, Map<String, Object>> allPublicPlatformMap = getAllPublicPlatformMap();
		for (String key : allPublicPlatformMap.keySet()) {
			Map<String, Object> platForm = allPublicPlatformMap.get(key);
			objList.add(ida.dealPlatForm(key, platForm));
		}
		return objList;
		
	}
	
	public static List<Object> dealAllOpenPlatForm(IDealAllOpenPlatForm ida) throws Exception{
		List<Object> objList = new ArrayList<Object>();
		Map<String, Map<String, Object>> allOpenPlatformMap = getAllOpenPlatformMap();
		for (String key : allOpenPlatformMap.keySet()) {
			Map<String, Object> platForm = allOpenPlatformMap.get(key);
			objList.add(ida.dealPlatForm(key, platForm));
		}
		return objList;
		
	}
	
	
	public static JtWeixinPublicPlatformUser getWeixinPublicPlatformUserFromSession(){
		// Returns null when no user is stored in the current session under the shared key.
		Object userObj = JsonTagContext.getSession().getAttribute(JtWeixinConstant.JTWEIXIN_PUBLICPLATFORM_USER_KEY);
		
		if(userObj!=null){
			return (JtWeixinPublicPlatformUser) userObj;
		}
		
		return null;
	}

	/**
	 * @return the publicPlatformBeanMap
	 */
	public static Map<String, PublicPlatformBean> getPublicPlatformBeanMap() {
		// Null before the constructor runs or when no public platform is configured.
		return publicPlatformBeanMap;
	}

	/**
	 * @return the openPlatformBeanMap
	 */
	public static Map<String, OpenPlatformBean> getOpenPlatformBeanMap() {
		return openPlatformBeanMap;
	}
	
	
	
}
