/*
 * Holds one key's local-mode state: the next number to return and how many remain in the block
 * reserved in the database. JtSequenceFactory reads and updates both inside a lock on this
 * instance.
 */
package jsontag.module.sequence;

/**
 * 流水号
 * 
 */
public class Sequence {

	private Long nextSeqNumber;
	private Integer counter;

	public Long getNextSeqNumber() {
		return nextSeqNumber;
	}

	public void setNextSeqNumber(Long nextSeqNumber) {
		this.nextSeqNumber = nextSeqNumber;
	}

	public Integer getCounter() {
		return counter;
	}

	public void setCounter(Integer counter) {
		this.counter = counter;
	}

}
