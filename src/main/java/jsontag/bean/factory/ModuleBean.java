/*
 * Carries the key and the display name of one module, where the key picks that module's config
 * file; only the key can be read back.
 */
package jsontag.bean.factory;

/**
 * 分散模块信息
 */
public class ModuleBean {
	/**
	 * 模块key，对应jsontag_config_&lt;key&gt;.xml
	 */
	private String moduleKey;
	/**
	 * 模块名称
	 */
	private String moduleName;

	public String getModuleKey() {
		return moduleKey;
	}

	public void setModuleKey(String moduleKey) {
		this.moduleKey = moduleKey;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

}
