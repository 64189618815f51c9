/*
 * Holds one generated field for the templates. Its type and name are fixed at construction, while
 * a primary-key flag and an optional data-dictionary type are set afterwards.
 */
package jsontag.module.generator.bean.java;

/**
 * A field of the PO class, passed to the Mustache templates inside CodeBean.
 */
public class FieldBean {

    private String type;
    private String name;
    private boolean isPrimaryKey;
    private String dataDictType;

    public FieldBean(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Because the getter is named getIsPrimaryKey, bean-property lookup exposes the flag as
     * isPrimaryKey. It stays false until it is set.
     */
    public boolean getIsPrimaryKey() {
        return isPrimaryKey;
    }

    public void setIsPrimaryKey(boolean isPrimaryKey) {
        this.isPrimaryKey = isPrimaryKey;
    }

    public String getDataDictType() {
        return dataDictType;
    }

    public void setDataDictType(String dataDictType) {
        this.dataDictType = dataDictType;
    }

}
