/*
 * Drives startup of the framework. It stores the servlet context, loads the configuration and
 * collects the packages that hold value-object classes. It then registers the default DAO beans,
 * runs initial SQL, starts optional modules and finally builds the annotation maps for those
 * packages. The package list and servlet context are static and shared with the other factories,
 * which read them through the getters. Each step relies on the configuration map loaded first, and
 * modules append their own packages to the same list before the scan runs.
 */
package jsontag.factory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import jsontag.bean.factory.ModuleBean;
import jsontag.json.JtJSONArray;
import jsontag.module.cache.JtCacheFactory;
import jsontag.module.datadict.JtDataDictFactory;
import jsontag.module.init.JtInitSqlFactory;
import jsontag.module.monitor.JtMonitorProxy;
import jsontag.module.onlinelog.factory.JtOnlineLogFactory;
import jsontag.module.openoffice.JtOpenOfficeFactory;
import jsontag.module.openoffice.JtOpenOfficeProxy;
import jsontag.module.push.JtPushFactory;
import jsontag.module.security.JtSecurityProxy;
import jsontag.module.sequence.JtSequenceFactory;
import jsontag.module.threadpool.JtThreadPoolFactory;
import jsontag.module.weixin.JtWeixinProxy;
import jsontag.module.workflow.JtWorkflowProxy;
import jsontag.util.JarResourceUtil;
import jsontag.util.MyLogUtil;
import jsontag.util.XmlUtil;
import jsontag.util.file.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工厂类 JsonTagFactory.
 */
public class JsonTagFactory {

	/** log. */
	private static final Log log = LogFactory.getLog(JsonTagFactory.class);

	/**
	 * private JsonTagFactory().
	 */
	private JsonTagFactory() {

	}

	/**
	 * ServletContext.
	 */
	private static ServletContext sc;
	/**
	 * vos package list.
	 */
	private static List<String> vosPathList;

	/**
	 * 初始化JsonTagFactory.
	 * @param jsonTagConfigPath
	 *            配置文件路径
	 * @throws Exception
	 *             出错的异常
	 */
	static public void initJsonTagFactory(String jsonTagConfigPath)
			throws Exception {
		// vosPathList doubles as the initialised flag. It is set before the config is read, so
		// even a failed load makes a second call throw.
		if (vosPathList != null) {
			throw new RuntimeException("pls not init factory again");
		}
		vosPathList = new ArrayList<String>();
		JsonTagConfigFactory.initJsonTagConfigFactory(jsonTagConfigPath);
		initVosPackage();
		new JsonTagDaoFactory().createJsonTagDao();
		initSql();
		initModule();
		// The annotation scan and Spring registration run only when vos-package is configured;
		// packages added by modules or the gift setting alone do not trigger them.
		if (JsonTagConfigFactory.getMapConfigByKey("vos-package") != null
				&& vosPathList.size() > 0) {
			VosAnnotationFactory.createVosTypeAnnotationBeanMap();
			new VosInSpringFactory().createVosInSpring();
		}
	}

	/**
	 * 初始化JsonTagFactory.
	 * @param servletContext
	 *            ServletContext
	 * @throws Exception
	 *             出错的异常
	 */
	static public void initJsonTagFactory(ServletContext servletContext)
			throws Exception {
		// Only the first context is kept, and later calls still reach the string overload, which
		// then throws. The empty path makes the config location come from web.xml or the default.
		if (sc == null) {
			sc = servletContext;
		}
		initJsonTagFactory("");
	}

	/**
	 * 初始化vos包.
	 */
	private static void initVosPackage() {
		@SuppressWarnings("rawtypes")
		Map vosPaths = JsonTagConfigFactory
				.getListMapConfigByKey("vos-package");
		log.info("vos-package:" + vosPaths);
		// Each configured package name is trimmed and lowercased, so Com.Shop.Vos becomes
		// com.shop.vos. jsontag.vos is added only when at least one package is configured.
		if (vosPaths != null && vosPaths.size() > 0) {
			log.info("****************************begin init vos package****************************");
			for(Object vosPath:vosPaths.keySet()){
				vosPathList.add(vosPath.toString().trim().toLowerCase());
			}
			vosPathList.add("jsontag.vos");
			log.debug(JtJSONArray.toJSONString(vosPathList));
			log.info("****************************init vos package ok****************************");
		}
	}

	/**
	 * init sql.
	 */
	private static void initSql() {
		// SQL failures are logged and swallowed, so startup goes on even if the initial SQL fails.
		try {
			JtInitSqlFactory initSqlFactory = new JtInitSqlFactory();
			if (initSqlFactory.isUseInitSql()) {
				initSqlFactory.initSql();
			}
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "init sql error");
		}
	}

	/**
	 * 初始化模块.
	 * @throws Exception
	 *             异常
	 */
	private static void initModule() throws Exception {
		log.info("****************************begin init module****************************");
		if(JtSequenceFactory.isUseSequence()){
			JtSequenceFactory.createSequence();
		}
		if(JtOpenOfficeProxy.isUseOpenOffice()){
			JtOpenOfficeFactory.startService();
		}
		if (JtCacheFactory.isUseCache()) {
			JtCacheFactory.create();
		}
		// The result is kept in a local so the gift block below can add the data-dictionary
		// package without asking again.
		boolean isUseDataDict = JtDataDictFactory.isUseDataDict();
		if (isUseDataDict) {
			JtDataDictFactory.create();
		}
		JtOnlineLogFactory.isUseOnlineLog();
		if (JtThreadPoolFactory.isUseThreadPool()) {
			JtThreadPoolFactory.createThreadPool();
		}
		if (JtPushFactory.isUsePush()) {
			JtPushFactory.createPushClientMap();
		}
		//检测到jtworkflow
		if (JsonTagConfigFactory.isUseModule("workflow")) {
			vosPathList.add("org.jtworkflow.vos");
			JsonTagConfigFactory.addModule(new ModuleBean(), "workflow", "jtworkflow");
			JtWorkflowProxy.init();
			try{
				JtInitSqlFactory.excuteSql(JtInitSqlFactory.getSqlListFromSqlFile("org/jtworkflow/support/init_sql.sql"));
			}
			catch(Exception e){
				MyLogUtil.printlnException(log, e, "init jtworkflow sql error");
			}
		}
		if (JsonTagConfigFactory.isUseModule("security")) {
			JtSecurityProxy.init();
			vosPathList.add("org.jtsecurity.vos");
			JsonTagConfigFactory.addModule(new ModuleBean(), "security", "jtsecurity");
			try{
				JtInitSqlFactory.excuteSql(JtInitSqlFactory.getSqlListFromSqlFile("org/jtsecurity/support/init_sql.sql"));
			}
			catch(Exception e){
				MyLogUtil.printlnException(log, e, "init jtsecurity sql error");
			}
		}
		if (JsonTagConfigFactory.isUseModule("monitor")) {
			JtMonitorProxy.init();
			vosPathList.add("org.jtmonitor.vos");
			JsonTagConfigFactory.addModule(new ModuleBean(), "monitor", "jtmonitor");
		}
		if (JsonTagConfigFactory.isUseModule("weixin")) {
			JtWeixinProxy.init();
			vosPathList.add("jsontag.module.weixin.publicplatform.vos");
			JsonTagConfigFactory.addModule(new ModuleBean(), "weixin", "jtweixin");
			try{
				JtInitSqlFactory.excuteSql(JtInitSqlFactory.getSqlListFromSqlFile("org/jtweixin/support/init_sql.sql"));
			}
			catch(Exception e){
				MyLogUtil.printlnException(log, e, "init jtweixin sql error");
			}
		}
		//使用赠品
		if (JsonTagConfigFactory.isUseGift()) {
			if (isUseDataDict) {
				vosPathList.add("jsontag.module.datadict.vos");
			}
			vosPathList.add("jsontag.module.gift.vos");
			vosPathList.add("jsontag.module.config.vos");
			vosPathList.add("jsontag.module.onlinemanual.vos");
			vosPathList.add("jsontag.module.onlineapi.vos");
			vosPathList.add("jsontag.module.generator.vos");
		}
		log.info("****************************init module ok****************************");
	}

	/**
	 * 得到模块Xml的bean配置
	 * @param newType newType
	 * @param moduleName moduleName
	 * @return 模块Xml的的bean配置
	 * @throws IOException
	 */
	static public <T> T getModuleConfigFromConfigXmlMap(Class<T> newType,String moduleName)
			throws IOException {
		try {
			// The module key must appear in the main config map; otherwise null is returned
			// without reading any file.
			Object configObj = JsonTagConfigFactory.getConfigXmlMap().get(moduleName);
			if(configObj==null){
				return null;
			}
			// The whole main config file is re-read as text, from disk for an absolute configPath
			// and as a resource otherwise, then passed with moduleName to XmlUtil for binding.
			File file = new File(JsonTagConfigFactory.getConfigPath());
			String xml = null;
			if (file.isAbsolute()) {
				xml = FileUtil.read(file);
			} else {
				xml = JarResourceUtil.readTextFromResource(JsonTagConfigFactory.getConfigPath());
			}
			if (StringUtils.isEmpty(xml)) {
				return null;
			}
			return XmlUtil.getBeanFromXml(newType, xml,moduleName);
		} catch (Exception e) {
			MyLogUtil.printlnException(e,"getModuleConfig exception");
		}
		return null;
	}

	/**
	 * refreshVosAnnotationFactory.
	 * @throws Exception
	 *             exception
	 */
	static public void refreshVosAnnotationFactory() throws Exception {
		// Runs the same annotation-map build as startup, but skips the vos-package check.
		VosAnnotationFactory.createVosTypeAnnotationBeanMap();
	}

	/**
	 * getVosPathList.
	 * @return vosPathList
	 */
	static public List<String> getVosPathList() {
		// Returns the live shared list, not a copy.
		return vosPathList;
	}

	/**
	 * getServletContext.
	 * @return sc
	 */
	static public ServletContext getServletContext() {
		return sc;
	}

	/**
	 * 得到分散模块模块ABSOLUTE路径[不用]
	 * @param moduleKey moduleKey
	 * @return moduleConfigXmlFilePath
	 */
	@Deprecated
	static public String getModuleConfigXmlAbsolutePath(String moduleKey){
		// Uses the same naming rule as JsonTagConfigFactory, so jsontag_config.xml with key
		// security gives jsontag_config_security.xml.
		return JsonTagConfigFactory.getConfigPath().substring(0,JsonTagConfigFactory.getConfigPath().indexOf(".xml"))+"_"+moduleKey+".xml";
	}

	/**
	 * 得到分散模块模块的XML字符串[不用]
	 * @param moduleKey moduleKey
	 * @return moduleConfigXmlString
	 * @throws IOException
	 */
	@Deprecated
	static public String getModuleConfigXmlFromSeparate(String moduleKey)
			throws IOException{
		// Unlike the JsonTagConfigFactory version, this ignores classpath mode and always treats
		// the path as a file or a resource.
		String filePath = getModuleConfigXmlAbsolutePath(moduleKey);
		String xml = null;
		File file = new File(filePath);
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
	 * 得到分散模块的bean配置[不用]
	 * @param newType newType
	 * @param moduleName moduleName
	 * @return 分散模块的bean配置
	 * @throws IOException
	 */
	@Deprecated
	static public <T> T getModuleConfigFromSeparate(Class<T> newType,String moduleName)
			throws IOException {
		try {
			return XmlUtil.getBeanFromXml(newType, getModuleConfigXmlFromSeparate(moduleName),moduleName);
		} catch (Exception e) {
			MyLogUtil.printlnException(e,"getModuleConfigFromSeparate exception");
		}
		return null;
	}

}
