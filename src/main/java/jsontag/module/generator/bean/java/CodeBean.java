/*
 * Holds the values one Mustache template needs to render one generated file for one entity class:
 * package, class name, action path, namespace, entity class, primary key and field list. Most
 * members are plain accessors with no checks. Two getters add defaults: the admin namespace adds
 * an "admin/" prefix, and the primary key falls back to "id".
 */
package jsontag.module.generator.bean.java;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CodeBean {

    private String packageClass;
    private String poBeanPackageClass;
    private String className;
    private String actionValue;

    private String namespace;

    /**
     * Field descriptions in the order they were collected; the getter hands back this same list
     * object.
     */
    private List<FieldBean> fields;
    private String poBeanClass;

    private String primaryKey;





    public String getPackageClass() {
        return packageClass;
    }

    public void setPackageClass(String packageClass) {
        this.packageClass = packageClass;
    }

    public String getPoBeanPackageClass() {
        return poBeanPackageClass;
    }

    public void setPoBeanPackageClass(String poBeanPackageClass) {
        this.poBeanPackageClass = poBeanPackageClass;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * Prefixes only a non-empty namespace, so "user" gives "admin/user", while null or "" is
     * returned unchanged.
     */
    public String getAdminNamespace() {
        if (StringUtils.isNotEmpty(namespace)) {
            return "admin/" + namespace;
        }
        return namespace;
    }

    /**
     * @param namespace the namespace to set
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getPoBeanClass() {
        return poBeanClass;
    }

    public void setPoBeanClass(String poBeanClass) {
        this.poBeanClass = poBeanClass;
    }

    public List<FieldBean> getFields() {
        return fields;
    }

    public void setFields(List<FieldBean> fields) {
        this.fields = fields;
    }

    public String getPrimaryKey() {
        if (StringUtils.isEmpty(primaryKey)) {
            return "id";
        }
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
