package com.telsabex.xacute;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/*
 *	The basic input field (EditText)
 *	Includes support for virtual keyboard hiding
 *	Sets up listener for leave event
 */
public final class InputField extends EditText {
	private int userHeight;
	
	public InputField(String initial, XPage page, int style, int cols, int rows) {
		super(page);
		// Rows of 0 or less keep the default line settings.
		if (rows == 1) {
			setSingleLine(true);
		}
		else if (rows > 1) {
			setMinLines(rows);
		}
		if (rows > 1) {
			// Height is the full line height per row plus vertical padding; e.g. line height 20 with 4 rows gives 80 plus padding.
			userHeight = getLineHeight() * rows + getCompoundPaddingTop() + getCompoundPaddingBottom();
		}
		else
			userHeight = 0;
		setText(initial);
		setLayoutParams(Xgui.makeLayout(style));
		setOnFocusChangeListener(page);
	}
	
	protected void onMeasure(int w, int h) {
		ViewGroup.LayoutParams layout = getLayoutParams();
		// -1 is MATCH_PARENT: take the offered width exactly.
		if (layout.width == -1)
			w = View.MeasureSpec.EXACTLY | View.MeasureSpec.getSize(w);
		// A row-based height overrides both the offered height and MATCH_PARENT.
		if (userHeight > 0)
			h = View.MeasureSpec.EXACTLY | userHeight;
		else if (layout.height == -1)
			h = View.MeasureSpec.EXACTLY | View.MeasureSpec.getSize(h);
		super.onMeasure(w, h);
		
	}
	
	//	Hide the keyboard on Done
	public void onEditorAction(int actionCode) {
		if (actionCode == EditorInfo.IME_ACTION_DONE) {
			XApp.self.hideKeyboard(getWindowToken());
		}
	}
}
