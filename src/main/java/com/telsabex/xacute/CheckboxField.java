package com.telsabex.xacute;

import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

/*
 *	A check box with a label
 *	A click does not change it: the page's click handler sets the new state
 */
public final class CheckboxField extends CheckBox {

	public CheckboxField(String label, boolean checked, XPage page, int style) {
		super(page);
		setText(label);
		setChecked(checked);
		setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
	}

	public boolean getChecked() {
		return isChecked();
	}

	public void toggle() {
	}
}
