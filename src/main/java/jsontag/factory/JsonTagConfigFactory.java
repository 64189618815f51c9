/*
 * Loads the jsontag XML configuration once into a static map and serves typed lookups on it to the
 * rest of the program. initJsonTagConfigFactory must run first. It takes the path from the
 * argument, or from a servlet context init parameter or a default under WEB-INF, fills
 * configXmlMap and records configPath. It also decides whether later module files are read as
 * class-loader resources or from the file system. Each typed getter reads one key and converts its
 * value, and the overloads taking a Map apply the same conversion to a nested map. Module XML
 * files are found beside the main file by a naming rule, and detected modules go into a shared
 * list.
 */
package jsontag.factory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jsontag.bean.factory.ModuleBean;
import jsontag.util.CreateConfigMapUtil;
import jsontag.util.JarResourceUtil;
import jsontag.util.MyLogUtil;
import jsontag.util.XmlUtil;
import jsontag.util.file.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;

/**
 * 获得配置的类 JsonTagConfigFactory.
 *
 */
public class JsonTagConfigFactory {

	/** JsonTagConfigFactory private. */
	private JsonTagConfigFactory() {

	}

	/** JSONTAG_CONFIG_KEY. */
	private static final String JSONTAG_CONFIG_KEY = "jsonTagContextConfigLocation";
	/** CLASSPATH. */
	private static final String CLASSPATH = "classpath";
	/** isContextParamUseClasspathBegin. */
	private static boolean isContextParamUseClasspathBegin = false;
	/** filterSuffix. */
	static private String filterSuffix;
	/** configXmlMap. */
	static private Map<String, Object> configXmlMap;
	/**
	 * modules.
	 */
	private static List<ModuleBean> modules;

	/** configPath. */
	private static String configPath;


	/**
	 * 读取配置文件 初始化JsonTagFactory.
	 * @param config
	 *            配置文件路径
	 * @throws DocumentException
	 *             document
	 */
	static public void initJsonTagConfigFactory(String config)
			throws DocumentException, IOException {
		// A non-null map means a load already succeeded, so a second call throws instead of
		// replacing settings that other classes have already read.
		if (configXmlMap != null) {
			throw new RuntimeException("pls not init config again");
		}
		MyLogUtil
				.printlnInfo("****************************begin init jsontag_config.xml****************************");
		MyLogUtil.printlnInfo("*************input configPath:" + config);
		String relativePath = null;
		// The path is looked up in web.xml only when none is passed and a servlet context exists.
		// relativePath keeps the web-relative form, so if getRealPath returns null, config becomes
		// empty and the else branch loads relativePath as a resource instead.
		if (StringUtils.isEmpty(config)
				&& JsonTagFactory.getServletContext() != null) {
			config = JsonTagFactory.getServletContext().getInitParameter(
					JSONTAG_CONFIG_KEY);
			MyLogUtil.printlnInfo("*************from web.xml configPath:"
					+ config);
			if (StringUtils.isEmpty(config)) {
				config = "/WEB-INF/classes/jsontag_config.xml";
			}
			MyLogUtil.printlnInfo("*************default configPath:" + config);
			relativePath = config;
			if (StringUtils.isNotEmpty(config)) {
				config = JsonTagFactory.getServletContext()
						.getRealPath(config);
			}
			MyLogUtil.printlnInfo("*************realPath configPath:" + config);
		}
		// classpathIndex stays -1 when no relative path was set, so a non-empty path passed by the caller
		// always takes the file branch. For example, classpath:jsontag_config.xml gives classpathIndex 0.
		int classpathIndex = relativePath == null ? -1 : relativePath.indexOf(CLASSPATH + ":");
		if (!StringUtils.isEmpty(config) && classpathIndex <= -1) {
			MyLogUtil.printlnInfo("*************final config path:" + config);
			configXmlMap = CreateConfigMapUtil.createConfigMap(config);
			configPath = config;
		} else {
			MyLogUtil.printlnInfo("*************relative config path:"
					+ relativePath);
			// For classpath:jsontag_config.xml the prefix is stripped, leaving jsontag_config.xml
			// as the resource name.
			if(classpathIndex>-1){

			   relativePath=relativePath.replace(CLASSPATH + ":", "");
			}
			MyLogUtil.printlnInfo("*************final relative config path:"
					+ relativePath);

			// The thread's context class loader is tried first. The servlet context is asked only
			// when the class loader finds nothing, and that stream is read into a string before it
			// is parsed.
			InputStream in = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream(relativePath);
			if (in == null) {
				in = JsonTagFactory.getServletContext().getResourceAsStream(
						relativePath);
				configXmlMap = CreateConfigMapUtil.createConfigMapByXmlString(JarResourceUtil.read(in));
			} else {
				configXmlMap = CreateConfigMapUtil.createConfigMap(in);
			}
			configPath = relativePath;
			// This flag makes getModuleConfigXmlFromSeparate look up module files as resources
			// rather than as files.
			isContextParamUseClasspathBegin = true;
		}
		// The module list is created only here, so addModule must not be called before
		// initialisation.
		if (modules == null) {
			modules = new ArrayList<ModuleBean>();
		}
		MyLogUtil.printlnInfo("****************************encoding:"
				+ getConfigXmlMap().get("request-param-encoding")
				+ "****************************");
		MyLogUtil
				.printlnInfo("****************************init jsontag_config.xml ok****************************");
	}

	/**
	 * configXmlMap
	 *
	 * @return the configXmlMap
	 */
	static public Map<String, Object> getConfigXmlMap() {
		return configXmlMap;
	}

	/**
	 * 取得带配置的 XML形成的Map.
	 * @param key key
	 * @return Object
	 */
	static public Object getObjectFromConfigXmlMap(String key) {
		// A null key returns null. Other keys are lowercased first, so Net-Transport finds the
		// entry stored under net-transport; the other getters match the key exactly.
		if (key == null) {
			return key;
		}
		return configXmlMap.get(key.toLowerCase());
	}

	/**
	 * 获得配置 Map.
	 * @param key key
	 * @return Map
	 */
	@SuppressWarnings("rawtypes")
	static public Map getMapConfigByKey(String key) {
		// The value is cast without a check, so a non-map value under the key throws
		// ClassCastException.
		Object obj = configXmlMap.get(key);
		if (obj != null) {
			return (Map) obj;
		} else {
			return null;
		}
	}

	/**
	 * getBooleanConfigByKey.
	 * @param key key
	 * @return Boolean
	 */
	static public Boolean getBooleanConfigByKey(String key) {
		Object obj = configXmlMap.get(key);
		// Only the exact text true counts. TRUE, yes, 1 and a missing key all give false, so the
		// result is never null.
		if (obj != null && "true".equals(obj.toString())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getBooleanConfigByKey.
	 * @param key key
	 * @param configMap configMap
	 * @return Boolean
	 */
	@SuppressWarnings("rawtypes")
	static public Boolean getBooleanConfigByKey(String key, Map configMap) {
		Object obj = configMap.get(key);
		if (obj != null && "true".equals(obj.toString())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getStringConfigByKey.
	 * @param key key
	 * @return String
	 */
	static public String getStringConfigByKey(String key) {
		Object obj = configXmlMap.get(key);
		if (obj != null) {
			return obj.toString();
		} else {
			return null;
		}
	}


	/**
	 * getStringConfigByKey.
	 * @param key key
	 * @param configMap configMap
	 * @return String
	 */
	@SuppressWarnings("rawtypes")
	static public String getStringConfigByKey(String key, Map configMap) {
		Object obj = configMap.get(key);
		if (obj != null) {
			return obj.toString();
		} else {
			return null;
		}
	}

	/**
	 * getIntegerConfigByKey.
	 * @param key key
	 * @return Integer
	 */
	static public Integer getIntegerConfigByKey(String key) {
		Object obj = configXmlMap.get(key);
		if (obj != null) {
			// A non-numeric value such as 10s makes parseInt throw NumberFormatException, while a
			// missing key returns null rather than zero.
			return Integer.parseInt(obj.toString());
		} else {
			return null;
		}
	}

	/**
	 * getIntegerConfigByKey.
	 * @param key key
	 * @param configMap configMap
	 * @return Integer
	 */
	@SuppressWarnings("rawtypes")
	static public Integer getIntegerConfigByKey(String key, Map configMap) {
		Object obj = configMap.get(key);
		if (obj != null) {
			return Integer.parseInt(obj.toString());
		} else {
			return null;
		}
	}

	/**
	 * getLongConfigByKey.
	 * @param key key
	 * @return Long
	 */
	static public Long getLongConfigByKey(String key) {
		Object obj = configXmlMap.get(key);
		if (obj != null) {
			return Long.parseLong(obj.toString());
		} else {
			return null;
		}
	}

	/**
	 * getLongConfigByKey.
	 * @param key key
	 * @param configMap configMap
	 * @return Long
	 */
	@SuppressWarnings("rawtypes")
	static public Long getLongConfigByKey(String key, Map configMap) {
		Object obj = configMap.get(key);
		if (obj != null) {
			return Long.parseLong(obj.toString());
		} else {
			return null;
		}
	}

	/**
	 * getListMapConfigByKey.
	 * @param key key
	 * @return Map
	 */
	@SuppressWarnings("rawtypes")
	static public Map getListMapConfigByKey(String key) {
		// The key must hold a map whose list entry is itself a map; if either level is missing,
		// the result is null.
		Object obj = configXmlMap.get(key);
		if (obj == null) {
			return null;
		}
		obj = ((Map) obj).get("list");
		if (obj == null) {
			return null;
		}
		return ((Map) obj);
	}

	/**
	 * getGlobalResultUrlByKey.
	 * @param key key
	 * @return url
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static public String getGlobalResultUrlByKey(String key) {
		// global-results maps each URL to its attribute map. The first URL, in the map's iteration
		// order, whose name attribute equals key is returned. An empty string is returned when
		// nothing matches or the section is absent.
		Map<String, Map> exUrl = getListMapConfigByKey("global-results");
		if (exUrl != null) {
			Iterator<String> iterator = exUrl.keySet().iterator();
			while (iterator.hasNext()) {
				String url = iterator.next();
				Map attr = exUrl.get(url);
				if (key.equals(attr.get("name"))) {
					return url;
				}
			}
		}
		return "";
	}

	/**
	 * getNetTransportConfigMap.
	 * @param netTransportServerName netTransportServerName
	 * @return net-transport config Map
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static public Map getNetTransportConfigMap(String netTransportServerName) {
		Object netTransportConfigObj = JsonTagConfigFactory
				.getObjectFromConfigXmlMap("net-transport");
		// Throws when the whole net-transport section is missing.
		if (netTransportConfigObj == null) {
			throw new RuntimeException("net-transport is null,can not transport");
		}
		Map netTransportConfigMap = (Map) netTransportConfigObj;
		// With a server name, the named sub-map is used. With an empty name, the net-transport map
		// itself must carry the settings.
		if (StringUtils.isNotEmpty(netTransportServerName)) {
			netTransportConfigMap = (Map) netTransportConfigMap
					.get(netTransportServerName);
		}
		if (!netTransportConfigMap.containsKey("protocol")) {
			throw new RuntimeException("protocol is null,can not transport");
		}
		String protocol = (String)netTransportConfigMap.get("protocol");
		// http needs nothing beyond protocol. Any other protocol needs host, port, user-name and
		// password, and the same exception is thrown if one is absent.
		if("http".equals(protocol)){

		}
		else if(!netTransportConfigMap.containsKey("host")
				||!netTransportConfigMap.containsKey("port")
				||!netTransportConfigMap.containsKey("user-name")
				||!netTransportConfigMap.containsKey("password")){
			throw new RuntimeException("protocol is null,can not transport");
		}

		return netTransportConfigMap;
	}

	/**
	 * getHttpBeginUrlByNetTransportConfig.
	 * @param netTransportServerName netTransportServerName
	 * @return httpbegin url
	 */
	@SuppressWarnings({ "rawtypes" })
	public static String getHttpBeginUrlByNetTransportConfig(
			String netTransportServerName) {
		Map configMap = JsonTagConfigFactory.getNetTransportConfigMap(netTransportServerName);
		return "http://" + configMap.get("host") + ":" + configMap.get("port");
	}

	/**
	 * getRequestCharacterEncoding.
	 * @return RequestCharacterEncoding.
	 */
	static public String getRequestCharacterEncoding() {
		Object encodeObj = configXmlMap.get("request-param-encoding");
		// Falls back to utf-8 when request-param-encoding is not configured.
		if (encodeObj == null) {
			return "utf-8";
		}
		return encodeObj.toString();
	}

	/**
	 * 是否调式模式.
	 * @return isDebugMode
	 */
	static public Boolean isDebugMode() {
		return getBooleanConfigByKey("debug-mode");
	}

	/**
	 * 是否跟踪核心参数.
	 * @return isCoreParametersTracke
	 */
	static public Boolean getTrackeCoreParameters() {
		return getBooleanConfigByKey("core-parameters-tracke");
	}

	/**
	 * 是否跟踪核心参数(调式模式或开启跟踪).
	 * @return isTrackeCoreParameters
	 */
	static public Boolean isTrackeCoreParameters() {
		// True when either debug-mode or core-parameters-tracke holds the text true.
		if (getBooleanConfigByKey("debug-mode")
				|| getBooleanConfigByKey("core-parameters-tracke")) {
			return true;
		}
		return false;
	}



	/**
	 * 是否启用赠品.
	 * @return isUseGift
	 */
	public static boolean isUseGift() {
		String giftMode = JsonTagConfigFactory.getStringConfigByKey("gift-mode");
		// An unset or empty gift-mode means gifts are on. A set value is true only if it equals
		// true ignoring case, so FALSE or no turns gifts off.
		if (StringUtils.isNotEmpty(giftMode)) {
			return new Boolean(giftMode);
		}
		return true;
	}

	/**
	 * getFilterSuffix.
	 * @return String
	 */
	static public String getFilterSuffix() {
		return filterSuffix;
	}

	/**
	 * setFilterSuffix.
	 * @param filterSuffix filterSuffix
	 */
	static public void setFilterSuffix(String filterSuffix) {
		JsonTagConfigFactory.filterSuffix = filterSuffix;
	}

	/**
	 * 返回 configPath.
	 * @return the configPath
	 */
	public static String getConfigPath() {
		return configPath;
	}

	/**
	 * add module.
	 * @param module
	 */
	public static void addModule(ModuleBean module) {
		if (module != null) {
			modules.add(module);
		}
	}

	/**
	 * addModule.
	 * @param module module
	 * @param moduleName moduleName
	 * @param moduleKey moduleKey
	 */
	public static void addModule(ModuleBean module, String moduleKey,
			String moduleName) {
		if (module != null) {
			// Key and name are written onto the bean before it is added, so the same instance
			// passed twice appears twice in the list.
			module.setModuleKey(moduleKey);
			module.setModuleName(moduleName);
			addModule(module);
		}
	}

	/**
	 * 得到分散模块模块ABSOLUTE路径
	 * @param moduleKey moduleKey
	 * @return moduleConfigXmlFilePath
	 */
	static public String getModuleConfigXmlAbsolutePath(String moduleKey){
		// Cuts configPath at its first .xml and appends an underscore, the key and .xml, so
		// conf/jsontag_config.xml with key workflow gives conf/jsontag_config_workflow.xml. A
		// configPath without .xml makes substring throw.
		return JsonTagConfigFactory.getConfigPath().substring(0,JsonTagConfigFactory.getConfigPath().indexOf(".xml"))+"_"+moduleKey+".xml";
	}

	/**
	 * 得到分散模块模块的XML字符串
	 * @param moduleKey moduleKey
	 * @return moduleConfigXmlString
	 * @throws IOException
	 */
	static public String getModuleConfigXmlFromSeparate(String moduleKey)
			throws IOException{
		String filePath = getModuleConfigXmlAbsolutePath(moduleKey);
		// In classpath mode the name is a resource path, tried on the context class loader and
		// then on the servlet context. If neither finds the resource, the result is null.
		if(isContextParamUseClasspathBegin){
			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(filePath);
			if (is == null) {
				is = JsonTagFactory.getServletContext().getResourceAsStream(filePath);
			}
			if(is==null){
				return null;
			}
			return JarResourceUtil.read(is);
		}
		String xml = null;
		File file = new File(filePath);
		// Outside classpath mode, an absolute path is read from disk and a relative one as a
		// resource. Empty text is reported as null.
		if (file.isAbsolute()) {
			xml = FileUtil.read(file);
		} else {
			xml = JarResourceUtil.readTextFromResource(filePath);
		}
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		return xml;
	}

	/**
	 * 得到分散模块的bean配置
	 * @param newType newType
	 * @param moduleName moduleName
	 * @return 分散模块的bean配置
	 * @throws IOException
	 */
	static public <T> T getModuleConfigFromSeparate(Class<T> newType,String moduleName)
			throws IOException {
		try {
			return XmlUtil.getBeanFromXml(newType, getModuleConfigXmlFromSeparate(moduleName),moduleName);
		} catch (Exception e) {
			MyLogUtil.printlnException(e,"getModuleConfigFromSeparate exception");
		}
		return null;
	}

	/**
	 * 是否引用某个模块
	 * @param moduleName moduleName
	 * @return 是否引用某个模块
	 * @throws IOException
	 */
	static public boolean isUseModule(String moduleName)
			throws IOException{
		// A module counts as used exactly when its separate XML file exists and has non-empty
		// text.
		if(StringUtils.isEmpty(moduleName)){
			return false;
		}
		if(StringUtils.isNotEmpty(JsonTagConfigFactory.getModuleConfigXmlFromSeparate(moduleName))){
		 return true;
		}
		return false;
	}
	/**
	 * 返回 modules.
	 * @return the modules
	 */
	public static List<ModuleBean> getModules() {
		// Returns the shared list itself, so changes made by one caller are seen by every other
		// reader.
		return modules;
	}

}
