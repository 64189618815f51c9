/*
 * Reports OpenOffice as in use only when the "open-office" configuration map exists and has at
 * least one entry.
 */
package jsontag.module.openoffice;

import java.util.Map;

import jsontag.factory.JsonTagConfigFactory;

/**
 * @desc OpenOffice代理类
 */
public class JtOpenOfficeProxy {
	
	/**
	 * 是否使用OpenOffice
	 * @return
	 */
	public static boolean isUseOpenOffice(){
		Map openOfficeConfigMap = JsonTagConfigFactory.getMapConfigByKey("open-office");
		if(openOfficeConfigMap == null || openOfficeConfigMap.size() == 0){
			return false;
		}
		return true;
	}

}
