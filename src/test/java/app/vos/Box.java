package app.vos;

import jsontag.annotation.validation.MyValidation;

/** A javabean with a validated field and a boolean read through an is-getter. */
public class Box {
	@MyValidation(required = true, regular = "[a-z]+", exceptionDesc = "label: small letters")
	private String label;
	private boolean open;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
