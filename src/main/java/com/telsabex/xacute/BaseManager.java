package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import java.util.Vector;

/*
 *	BaseManager is the common part of the layout classes (ColumnManager, RowManager).
 *	It keeps the extended style of each child, wires each added child to its page,
 *	paints the rounded background, and with style 0x2000 scrolls its content vertically.
 *	The subclasses supply pack, onMeasure and onLayout.
 */
public abstract class BaseManager extends AbsoluteLayout {
	protected Vector<Integer> exStyles;	//	exStyle of each child, same index as the child
	protected int packedWidth, packedHeight;	//	natural size found by pack
	protected int nFills;	//	children that share out the spare space
	protected int hmargin, vmargin;	//	total inner margins
	protected int offx, offy;	//	origin of the first child inside the padding
	protected int argbBackground;
	private float[] radii;	//	corner radii of the background shape
	private int loopSize;
	private int loopHeaders;
	boolean scrolling;
	private int touchSlop;
	private float touchY;
	private boolean dragging;

	public BaseManager(XPage page, int style) {
		super(page);
		exStyles = new Vector<Integer>(8);
		loopSize = -1;
		// Style 0x2000 lets the content scroll vertically; the page sends unused
		// up/down keys to the first such manager.
		if ((style & 0x2000) != 0) {
			scrolling = true;
			touchSlop = ViewConfiguration.get(page).getScaledTouchSlop();
			page.setScrolled(this);
		}
	}

	public void add(XPage page, View v, int exStyle, int id) {
		addView(v);
		exStyles.add(Integer.valueOf(exStyle));
		v.setTag(Integer.valueOf(id));
		page.mapField(v, id);
		// Managers keep clear of clicks so that taps reach the page manager,
		// except a row that captures the clicks of its children.
		// A DropboxField reports its choices to the page itself.
		if (v instanceof BaseManager) {
			if (v instanceof RowManager && ((RowManager)v).captureClicks)
				v.setOnClickListener(page);
		}
		else if (!(v instanceof AdapterView))
			v.setOnClickListener(page);
	}

	protected abstract void pack(int w, int h);

	//	Place a view of size w, h within its slot at x, y
	protected void align(View v, int style, int x, int y, int w, int h, int slotW, int slotH) {
		if ((style & 0x800) != 0)
			x += (slotW - w) >> 1;
		else if ((style & 0x100) != 0)
			x += slotW - w;
		if ((style & 0x1000) != 0)
			y += (slotH - h) >> 1;
		else if ((style & 0x400) != 0)
			y += slotH - h;
		v.layout(x, y, x + w, y + h);
	}

	//	Corners: 0x1 top left, 0x2 top right, 0x4 bottom left, 0x8 bottom right
	public void makeBackground(int argb, int radius, int corners) {
		argbBackground = argb;
		float tl = ((corners & 0x1) != 0) ? radius : 0;
		float tr = ((corners & 0x2) != 0) ? radius : 0;
		float br = ((corners & 0x8) != 0) ? radius : 0;
		float bl = ((corners & 0x4) != 0) ? radius : 0;
		radii = new float[] {tl, tl, tr, tr, br, br, bl, bl};
		ShapeDrawable d = new ShapeDrawable(new RoundRectShape(radii, null, null));
		d.getPaint().setColor(argb);
		setBackgroundDrawable(d);
	}

	//	Same shape as the background, filled c1 to c2 in the top half and c3 to c4 in the bottom half
	public void makeGradient(int c1, int c2, int c3, int c4) {
		final int[] colors = new int[] {c1, c2, c3, c4};
		final float[] stops = new float[] {0, .5f, .5f, 1};
		ShapeDrawable d = new ShapeDrawable(new RoundRectShape(radii, null, null));
		d.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			public Shader resize(int width, int height) {
				return new LinearGradient(0, 0, 0, height, colors, stops, Shader.TileMode.CLAMP);
			}
		});
		setBackgroundDrawable(d);
	}

	public void deleteAll() {
		removeAllViews();
		exStyles.clear();
	}

	//	Views already present when the loop size is set count as headers
	public void setLoopSize(int n) {
		loopSize = n;
		loopHeaders = getChildCount();
	}

	public int getLoopSize() {
		return loopSize;
	}

	public int getLoopHeaders() {
		return loopHeaders;
	}

	public int getExStyle(View v) {
		return exStyles.get(indexOfChild(v)).intValue();
	}

	//	A newly focused view is scrolled into sight by the nearest scrolling manager above it
	protected void onChildFocusChange(View child, boolean hasFocus) {
		if (!hasFocus)
			return;
		ViewParent p = this;
		while (p instanceof BaseManager && !((BaseManager)p).scrolling)
			p = p.getParent();
		if (p instanceof BaseManager) {
			BaseManager m = (BaseManager)p;
			Rect rt = new Rect(0, 0, child.getWidth(), child.getHeight());
			m.offsetDescendantRectToMyCoords(child, rt);
			int y = m.getScrollY();
			if (rt.bottom > y + m.getHeight())
				y = rt.bottom - m.getHeight();
			if (rt.top < y)
				y = rt.top;
			m.scrollToY(y);
		}
	}

	//	Up and down keys not used by focus movement scroll by half a screen of this view
	public boolean onKeyScroll(int keyCode) {
		int step = getHeight() >> 1;
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
			step = -step;
		else if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN)
			return false;
		scrollToY(getScrollY() + step);
		return true;
	}

	public View findFirstNavigatable() {
		return findFirstNavigatable(this);
	}

	private static View findFirstNavigatable(ViewGroup g) {
		int total = g.getChildCount();
		for (int i = 0; i < total; i++) {
			View v = g.getChildAt(i);
			if (v.getVisibility() != View.VISIBLE)
				continue;
			if (v.isFocusable())
				return v;
			if (v instanceof ViewGroup) {
				View f = findFirstNavigatable((ViewGroup)v);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	public void reloadAll(int id) {
		XPage page = (XPage)getContext();
		int total = getChildCount();
		for (int i = 0; i < total; i++) {
			View v = getChildAt(i);
			Integer tag = (Integer)v.getTag();
			if (tag.intValue() == id)
				page.reload(v, id);
			if (v instanceof BaseManager)
				((BaseManager)v).reloadAll(id);
		}
	}

	public void unloadAll() {
		int total = getChildCount();
		for (int i = 0; i < total; i++) {
			View v = getChildAt(i);
			if (v instanceof XCanvas)
				((XCanvas)v).unload();
			else if (v instanceof BaseManager)
				((BaseManager)v).unloadAll();
		}
	}

	//	Scrolling (style 0x2000)

	//	How far the content reaches below the bottom edge when not scrolled
	private int maxScroll() {
		return packedHeight + vmargin + getPaddingTop() + getPaddingBottom() - getHeight();
	}

	protected final void scrollToY(int y) {
		int max = maxScroll();
		if (y > max)
			y = max;
		if (y < 0)
			y = 0;
		scrollTo(0, y);
	}

	//	A drag past the touch slop is taken from the children and scrolls the content
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrolling)
			return false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && maxScroll() > 0 && Math.abs(ev.getY() - touchY) > touchSlop) {
					dragging = true;
					touchY = ev.getY();
				}
				break;
		}
		return dragging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrolling)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchY = ev.getY();
				dragging = false;
				// Only content that overflows keeps the touch; otherwise the page sees it.
				return maxScroll() > 0;
			case MotionEvent.ACTION_MOVE:
				scrollToY(getScrollY() + (int)(touchY - ev.getY()));
				touchY = ev.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				return true;
		}
		return true;
	}

	//	Marks at the right of the top and bottom edges show there is more above or below
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (scrolling) {
			int y = getScrollY();
			if (y > 0)
				drawMark(canvas, XApp.scrollUpImage, false);
			if (y < maxScroll())
				drawMark(canvas, XApp.scrollDnImage, true);
		}
	}

	private void drawMark(Canvas canvas, Drawable d, boolean bottom) {
		if (d == null)
			return;
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		int x = getScrollX() + getWidth() - getPaddingRight() - w;
		int y = getScrollY() + (bottom ? getHeight() - h : 0);
		d.setBounds(x, y, x + w, y + h);
		d.draw(canvas);
	}
}
