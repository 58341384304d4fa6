/*
 * Forwards each text change in the screen's fields to BaseActivity.changeButtonStatusByInput,
 * together with the changed field's id. One watcher serves many fields, so afterTextChanged finds
 * the field by searching the window's view tree for the TextView whose editable text is s.
 */
package com.priravan.usercenter.sdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 输入框内容变化监听，一个实例可挂在多个输入框上
 */
class InputWatcher implements TextWatcher {

	final BaseActivity activity;

	InputWatcher(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The changed field is the one whose text is s, so the id is right even for text set by code
	 * into a field without focus.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		View field = findField(activity.getWindow().getDecorView(), s);
		// No match means that the text does not belong to a field in this window, and the change
		// is ignored.
		if (field != null) {
			activity.changeButtonStatusByInput(field.getId(), s);
		}
	}

	private View findField(View view, Editable s) {
		// Compared by identity, so only the field that owns this exact Editable matches.
		if (view instanceof TextView && ((TextView) view).getEditableText() == s) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth-first search that returns the first match found.
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findField(group.getChildAt(i), s);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
