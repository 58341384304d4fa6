/*
 * Reuses MaleClickListener's submit path with the label and sex code swapped.
 */
package com.priravan.usercenter.sdk;

/** 性别 女: shows it and submits sex "2" (type 1). */
class FemaleClickListener extends MaleClickListener {

	FemaleClickListener(UserDetailActivity activity) {
		super(activity, "女", "2");
	}
}
