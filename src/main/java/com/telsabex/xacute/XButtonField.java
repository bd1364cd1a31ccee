/*
 * Button showing the given label, sized to its content, placed at 0,0 of an AbsoluteLayout parent.
 */
package com.telsabex.xacute;

import android.widget.AbsoluteLayout;
import android.widget.Button;

public final class XButtonField extends Button {

	public XButtonField(String label, XPage page, int style) {
		super(page);
		setText(label);
		setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
	}
}
