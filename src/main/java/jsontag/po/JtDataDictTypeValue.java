/*
 * JPA entity for one value of a data-dictionary type, mapped through annotations on its getters.
 * Values nest through parentId, which holds another row's id as a plain Integer column rather than
 * a mapped relation, so no join or cascade follows it.
 */
package jsontag.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 数据字典类型的值，id由调用方赋值，parentId指向上级值
 */
@Entity
public class JtDataDictTypeValue {

	private Integer id;
	/**
	 * Holds the same kind of code that JtDataDictType uses as its primary key, linked by value
	 * only.
	 */
	private String dataDictType;
	private String dataDictKey;
	private String dataDictValue;
	private Integer parentId;
	private Date createTime;

	@Id
	@Column
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column
	public String getDataDictType() {
		return dataDictType;
	}

	public void setDataDictType(String dataDictType) {
		this.dataDictType = dataDictType;
	}

	@Column
	public String getDataDictKey() {
		return dataDictKey;
	}

	public void setDataDictKey(String dataDictKey) {
		this.dataDictKey = dataDictKey;
	}

	@Column
	public String getDataDictValue() {
		return dataDictValue;
	}

	public void setDataDictValue(String dataDictValue) {
		this.dataDictValue = dataDictValue;
	}

	@Column
	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	@Column
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
