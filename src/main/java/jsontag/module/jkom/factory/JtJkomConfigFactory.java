/*
 * Resolves the location of a jkom XML config file and keeps it in static state. isUseJkom reads
 * the "jkom" entry of JsonTagConfigFactory's config map and, when it exists, stores its
 * "config-path" value. The constructor then turns that value into a real path through the
 * ServletContext, or uses a default under WEB-INF/classes when it is empty. isUseJkom must
 * therefore run before construction for a configured path to take effect.
 */
package jsontag.module.jkom.factory;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import jsontag.factory.JsonTagConfigFactory;

import org.apache.commons.lang.StringUtils;

public class JtJkomConfigFactory {
	private static String configXmlPath;

	private static Map<String,Object> configXmlMap;
	
	/**
	 * 构造方法
	 * 
	 * @param sc
	 *            ServletContext
	 */
	public JtJkomConfigFactory(ServletContext sc) {
		// An empty or null path falls back to the default resource location.
		if(StringUtils.isEmpty(configXmlPath)){
			configXmlPath = sc.getRealPath("/WEB-INF/classes/jkom_config.xml");
		}else{
			configXmlPath = sc.getRealPath(configXmlPath);
		}
		if(configXmlMap==null){
			configXmlMap = new HashMap<String, Object>();
		}
		
	}

	public static boolean isUseJkom() {
		Object configObj = JsonTagConfigFactory.getConfigXmlMap().get(
				"jkom");

		if (configObj == null) {
			return false;
		}
		
		Map configMap = (Map) configObj;
		// Overwrites the static path even after a constructor has already resolved it.
		configXmlPath =  JsonTagConfigFactory.getStringConfigByKey("config-path", configMap);
		
		return true;
	}

}
