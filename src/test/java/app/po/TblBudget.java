package app.po;

import javax.persistence.Column;

/** A PO whose getter holds "get" after its prefix, for the code generator. */
public class TblBudget {
	private Long budget;

	@Column
	public Long getBudget() {
		return budget;
	}

	public void setBudget(Long budget) {
		this.budget = budget;
	}
}
