/*
 * Full-width black TextView label whose size comes from XApp.fontSizes by font number, e.g. fontNo
 * 2 gives 18. Style bits: 0x4 bold, 0x20 underline, 0x8000 focusable; xForeground later replaces
 * the colour.
 */
package com.telsabex.xacute;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public final class XLabelField extends TextView {

	public XLabelField(String msg, int fontNo, XPage page, int style) {
		super(page);
		setText(msg);
		setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
		setTextColor(Color.BLACK);
		setTextSize(XApp.fontSizes[fontNo]);
		if ((style & 0x4) != 0) {
			setTypeface(Typeface.DEFAULT_BOLD);
		}
		if ((style & 0x20) != 0) {
			setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		if ((style & 0x8000) != 0) {
			setFocusable(true);
		}
	}

	public void xForeground(int argb) {
		setTextColor(argb);
	}
}
