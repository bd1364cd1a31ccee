/*
 * A TextView for page messages, drawn in black at XApp.fontSizes[fontNo], with style bits for
 * bold, underline, one-line ellipsis and clickability. A clickable message draws a rounded orange
 * gradient ring under its text while focused or pressed, unless the highlight is disabled.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public final class MessageField extends TextView {
	private int[] highlightColors;
	private float[] highlightStops;
	private boolean disableHighlight;
	private boolean highlighted;
	
	public MessageField(String msg, int fontNo, XPage page, int style, int cols, int rows) {
		super(page);
		setText(msg);
		setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -2, 0, 0));
		setTextColor(Color.BLACK);
		setTextSize(XApp.fontSizes[fontNo]);
		if ((style & 0x4) != 0)
			setTypeface(Typeface.DEFAULT_BOLD);
		if ((style & 0x20) != 0)
			setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		//	Clickable message: highlight ring when focused or pressed
		if ((style & 0x8000) != 0) {
			// The colours run from top to bottom, and the stops at 0, .75 and 1 place the middle
			// shade three quarters of the way down.
			highlightColors = new int[] {0xffff8e00, 0xffff7900, 0xffff6900};
			highlightStops = new float[] {0, .75f, 1};
			// The 4 pixel padding is wider than the 2.5 pixel ring, so the text sits inside it.
			setPadding(4, 4, 4, 4);
			setFocusable(true);
			setClickable(true);
			if ((style & 0x40000) != 0)
				setFocusableInTouchMode(true);
		}
		//	Restriction to one line with ...
		if ((style & 0x40) != 0) {
			setMaxLines(1);
			setEllipsize(TextUtils.TruncateAt.END);
		}
	}
	
	public void xForeground(int argb) {
		setTextColor(argb);
	}
	
	public void setHighlightDisabled(boolean dis) {
		disableHighlight = dis;
	}
	
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The flag last set by onDraw is compared here, so a repaint only happens when the
		// highlight actually has to appear or go away.
		boolean shouldHighlight = !disableHighlight && (isFocused() || isPressed());
		if (highlighted != shouldHighlight)
			invalidate();
	}
	
	public void onDraw(Canvas canvas) {
		highlighted = !disableHighlight && (isFocused() || isPressed());
		// Only the clickable style sets highlightColors, so other messages never show the ring
		// even when they are focused.
		if (highlighted && highlightColors != null) {
			Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
			Path ringPath = new Path();
			RectF bounds = new RectF(getScrollX(), getScrollY(), getWidth(), getHeight());
			Shader gradient = new LinearGradient(bounds.left, bounds.top,
												bounds.left, bounds.bottom,
												highlightColors, highlightStops,
												Shader.TileMode.CLAMP);
			highlight.setShader(gradient);
			// The outer rectangle is wound clockwise and the inset one counterclockwise, so the
			// two cancel inside the default fill. A 100 by 40 view leaves a band 2.5 pixels wide.
			ringPath.addRoundRect(bounds, 5, 5, Path.Direction.CW);
			bounds.inset(2.5f, 2.5f);
			ringPath.addRoundRect(bounds, 5, 5, Path.Direction.CCW);
			canvas.drawPath(ringPath, highlight);
		}
		// The ring is drawn first so the text paints on top of it.
		super.onDraw(canvas);
	}
}
