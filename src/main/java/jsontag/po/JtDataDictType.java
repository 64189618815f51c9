/*
 * JPA entity for a data-dictionary type. The mapping annotations sit on the getters, so JPA uses
 * property access. The String key has no generator and must be set before persisting, and
 * createTime is likewise left to the caller.
 */
package jsontag.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 数据字典类型，主键为类型编码
 */
@Entity
public class JtDataDictType {

	private String dataDictType;
	private String dataDictName;
	private Date createTime;

	@Id
	@Column
	public String getDataDictType() {
		return dataDictType;
	}

	public void setDataDictType(String dataDictType) {
		this.dataDictType = dataDictType;
	}

	@Column
	public String getDataDictName() {
		return dataDictName;
	}

	public void setDataDictName(String dataDictName) {
		this.dataDictName = dataDictName;
	}

	@Column
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
