/*
 * Abstract View that draws through an offscreen RGB_565 bitmap. Subclass hooks (xpaint, enter,
 * touch, drag, click) draw via XApp's drawCanvas, which is set to this bitmap's Canvas only while
 * a hook runs. onDraw repaints through xpaint only when dirty and otherwise just copies the cached
 * bitmap. Touch events set Xgui.penX and penY relative to the view, and a hook asks for a redraw
 * by setting Xgui.drawFlag.
 */
package com.telsabex.xacute;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public abstract class XCanvas extends View {

	private int minwidth;

	private int minheight;

	private Bitmap bits;

	private Canvas drawCanvas;

	private boolean dirty;

	private boolean entered;

	protected boolean clicky;

	protected boolean touchy;

	public XCanvas(XPage page, int style, int cols, int rows) {
		super(page);
		// Minimum size is half the width of "W" per column and half the font spacing per row, e.g.
		// a 14-pixel "W" and 10 columns give 70; a zero result becomes 1.
		minwidth = ((int)XApp.defaultPaint.measureText("W") >> 1) * cols;
		if (minwidth == 0)
			minwidth = 1;
		minheight = ((int)XApp.defaultPaint.getFontSpacing() >> 1) * rows;
		if (minheight == 0)
			minheight = 1;
		setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
		dirty = true;
		entered = false;
		clicky = touchy = false;
	}

	private void createCanvas(int w, int h) {
		bits = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		drawCanvas = new Canvas(bits);
	}

	public void unload() {
		if (bits != null) {
			drawCanvas = null;
			bits.recycle();
			bits = null;
		}
	}

	public Canvas getDrawCanvas() {
		return drawCanvas;
	}

	public void reload() {
		dirty = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int w, int h) {
		setMeasuredDimension(minwidth, minheight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// The bitmap only grows, e.g. a 100x50 bitmap is kept for an 80x40 layout.
		if (bits == null || bits.getWidth() < w || bits.getHeight() < h) {
			createCanvas(w, h);
			dirty = true;
		}
	}

	protected abstract void xpaint();

	protected void enter() {
	}

	protected void touch() {
	}

	protected void drag() {
	}

	protected void click() {
	}

	@Override
	public void onDraw(Canvas canvas) {
		XApp app = XApp.self;
		if (!entered) {
			app.setCanvas(drawCanvas);
			enter();
			app.setCanvas(null);
			entered = true;
		}
		// Recreated after unload freed the bitmap.
		if (bits == null) {
			createCanvas(getWidth(), getHeight());
			dirty = true;
		}
		if (dirty) {
			BaseManager bm = (BaseManager) getParent();
			Rect rt = Xgui.get_client_rect(app, this);
			// Cleared to the parent's background with alpha dropped, e.g. 0x80336699 gives r 0x33,
			// g 0x66, b 0x99.
			int rgb = bm.argbBackground & 0xffffff;
			int r = (rgb >> 16) & 0xff;
			int g = (rgb >> 8) & 0xff;
			int b = rgb & 0xff;
			drawCanvas.drawRGB(r, g, b);
			// Shifts drawing into client-rect coordinates for xpaint; the reverse shift after
			// keeps the canvas origin stable for the next paint.
			drawCanvas.translate(-rt.left, -rt.top);
			app.setCanvas(drawCanvas);
			xpaint();
			app.setCanvas(null);
			drawCanvas.translate(rt.left, rt.top);
			dirty = false;
		}
		canvas.drawBitmap(bits, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean z;
		// A cancel is left unhandled; every other action is consumed.
		if (event.getAction() != MotionEvent.ACTION_CANCEL) {
			XApp app = XApp.self;
			Rect rt = XApp.tmpRect; // get screen origin
			getGlobalVisibleRect(rt);
			// Pen position relative to the view's visible top-left corner.
			Xgui.penX = (int) event.getRawX() - rt.left;
			Xgui.penY = (int) event.getRawY() - rt.top;
			rt = Xgui.get_client_rect(app, this);
			drawCanvas.translate(-rt.left, -rt.top);
			Xgui.drawFlag = false;
			app.setCanvas(drawCanvas);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touch();
					break;
				case MotionEvent.ACTION_UP:
					click();
					break;
				case MotionEvent.ACTION_MOVE:
					drag();
					break;
			}
			app.setCanvas(null);
			drawCanvas.translate(rt.left, rt.top);
			// Only hooks that set drawFlag trigger a redraw; dirty stays false, so onDraw just
			// shows what the hook drew into the bitmap.
			if (Xgui.drawFlag) {
				invalidate();
			}
			z = true;
		} else {
			z = false;
		}

		return (z);
	}
}
