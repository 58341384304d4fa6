/*
 * Serializable so it can travel as an Intent extra. The fixed serialVersionUID of 1 keeps
 * serialized forms compatible only while the field set stays the same.
 */
package com.priravan.usercenter.sdk.item;

import java.io.Serializable;

/**
 * One payment asked for by the game, passed to the pay screen as the extra EXTRA_PAYITEM.
 * money 0 lets the player choose the amount; callBackInfo is the game's order id.
 */
public class PaymentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int which;
	/**
	 * A float, so an amount such as 0.1 is held only approximately; exact comparisons against
	 * other amounts can miss.
	 */
	private float money;
	private String desc;
	private String callBackInfo;

	public int getWhich() {
		return which;
	}

	public void setWhich(int which) {
		this.which = which;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}
}
