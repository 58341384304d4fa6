/*
 * Subclasses EditText only so that a layout can inflate it; inflation calls this two-argument
 * constructor with the XML attributes.
 */
package com.unionpay.upomp.tbow.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Card-number field of the auth page; the layout declares it under this class name. */
public class EditText_CardNumber extends EditText {

	public EditText_CardNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
