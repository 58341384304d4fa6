/*
 * Immutable pair set once by the constructor: both fields are final and there are no setters, so a
 * changed reminder needs a new object.
 */
package com.priravan.usercenter.sdk.item;

/**
 * A reminder for the float menu: which item ("message" or "gift") and whether its red dot shows.
 */
public class RemindMrg {

	private final String st;
	private final boolean check;

	public RemindMrg(String st, boolean check) {
		this.st = st;
		this.check = check;
	}

	public String getSt() {
		return st;
	}

	public boolean isCheck() {
		return check;
	}
}
