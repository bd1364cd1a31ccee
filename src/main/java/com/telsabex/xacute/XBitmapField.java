/*
 * View that draws one Drawable at its intrinsic size. Style bit 0x8000 makes it focusable and
 * reserves a 1-pixel margin: layoutBitmap offsets the bounds by 1 and onMeasure adds 2 to each
 * side, and when focused onDraw fills the view with translucent blue before drawing the bitmap.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsoluteLayout;

public final class XBitmapField extends View {

	private Drawable bitmap;

	private Rect frect;

	private Paint paint;

	private void layoutBitmap() {
		if (paint != null) {
			frect.left = 1;
			frect.top = 1;
			// E.g. a focusable 32x32 bitmap gets bounds 1,1 to 33,33 inside a 34x34 view.
			frect.right = bitmap.getIntrinsicWidth() + 1;
			frect.bottom = bitmap.getIntrinsicHeight() + 1;
		} else {
			frect.left = 0;
			frect.top = 0;
			frect.right = bitmap.getIntrinsicWidth();
			frect.bottom = bitmap.getIntrinsicHeight();
		}
		bitmap.setBounds(frect);
	}

	private void setup(int style) {
		setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
		frect = new Rect();
		if ((style & 0x8000) != 0) {
			setFocusable(true);
			paint = new Paint();
			paint.setColor(0x880000ff);
		}
		layoutBitmap();
	}

	public XBitmapField(Drawable dr, XPage page, int style) {
		super(page);
		bitmap = dr;
		setup(style);
	}

	public XBitmapField(int rid, XPage page, int style) {
		super(page);
		bitmap = getResources().getDrawable(rid);
		setup(style);
	}

	@Override
	protected void onMeasure(int w, int h) {
		int ww = bitmap.getIntrinsicWidth(), hh = bitmap.getIntrinsicHeight();
		if (paint != null) {
			ww += 2;
			hh += 2;
		}
		setMeasuredDimension(ww, hh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hasFocus()) {
			// The fill covers the whole view; the bitmap drawn next sits inside the 1-pixel
			// margin.
			getDrawingRect(frect);
			canvas.drawRect(frect, paint);
		}
		bitmap.draw(canvas);
	}

	public void reload(Drawable dr) {
		bitmap = dr;
		// Bounds and layout are redone because the new Drawable's size may differ.
		layoutBitmap();
		requestLayout();
	}
}
