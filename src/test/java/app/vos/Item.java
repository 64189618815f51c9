/*
 * Plain test javabean with four nullable properties, filled from item.xxx request parameters or
 * from JSON.
 */
package app.vos;

import java.util.Date;

/** A javabean bound from "item.xxx" parameters or JSON. */
public class Item {
	private String name;
	/**
	 * Integer rather than int, so an absent amount stays null instead of becoming 0.
	 */
	private Integer amount;
	private Date day;
	private String secret;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
