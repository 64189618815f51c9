/*
 * JPA entity holding one counter per string key. sequenceKey is the caller-assigned primary key,
 * and sequenceNumber is the Long value stored for it.
 */
package jsontag.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 流水号，local模式下每个sequenceKey一行
 */
@Entity
public class JtSequence {

	private String sequenceKey;
	private Long sequenceNumber;

	@Id
	@Column
	public String getSequenceKey() {
		return sequenceKey;
	}

	public void setSequenceKey(String sequenceKey) {
		this.sequenceKey = sequenceKey;
	}

	@Column
	public Long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(Long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
