/*
 * Holds the open-platform configuration map given to the constructor and exposes it through a
 * getter and setter; the map reference is stored as given, with no copy or checks.
 */
package jsontag.module.weixin.publicplatform.bean;

import java.util.Map;

public class OpenPlatformBean {
	private Map<String, Object> openPlatformConfigMap;

	public OpenPlatformBean(Map<String, Object> openPlatformConfigMap) {
		super();
		this.openPlatformConfigMap = openPlatformConfigMap;
	}

	public Map<String, Object> getOpenPlatformConfigMap() {
		return openPlatformConfigMap;
	}

	public void setOpenPlatformConfigMap(Map<String, Object> openPlatformConfigMap) {
		this.openPlatformConfigMap = openPlatformConfigMap;
	}
}
