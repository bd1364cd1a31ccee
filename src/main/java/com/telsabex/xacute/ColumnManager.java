package com.telsabex.xacute;

import android.view.View;
import android.widget.AbsoluteLayout;

/*
 *	ColumnManager is a layout class that stacks its child elements from top to bottom.
 *	Each child sits in a slot as tall as the child; the extended style given to add()
 *	controls the slot and the child's place in it:
 *		0x2		FILL_Y: the slot shares out the spare height of the column
 *		0x20000	GROW_Y: the child takes the full height of its FILL_Y slot
 *		0x10000	GROW_X: the child takes the full inner width of the column
 *		0x80, 0x100, 0x800		left, right, centre within the slot (default left)
 *		0x200, 0x400, 0x1000	top, bottom, centre within the slot (default top)
 *	When the children are taller than the column, the FILL_Y slots give up the excess,
 *	so that the children after them (a toolbar under a page body) stay in view.
 *	A column made with style 0x2000 scrolls instead (see BaseManager).
 *	hmargin and vmargin are the total inner margins, and offx, offy the position of
 *	the first child inside the padding.
 */
public class ColumnManager extends BaseManager {

	public ColumnManager(XPage page, int style, int cols, int rows) {
		super(page, style);
		setLayoutParams(new AbsoluteLayout.LayoutParams(-2, -2, 0, 0));
	}

	public ColumnManager(XPage page)
	{
		// This form leaves layout params unset.
		super(page, 0);
	}

	//	Measure all children against the available size, summing the heights
	//	and keeping the widest width
	protected void pack(int w, int h) {
		int total = getChildCount();
		int i;
		nFills = 0;
		packedWidth = 0;
		packedHeight = 0;
		for(i = 0; i < total; i++) {
			View v = getChildAt(i);
			if (v.getVisibility() == View.GONE)
				continue;	//	Treat as hidden now and always
			measureChild(v, View.MeasureSpec.AT_MOST | w, View.MeasureSpec.AT_MOST | h);
			int subW = v.getMeasuredWidth();
			int subH = v.getMeasuredHeight();
			if (subW > packedWidth)
				packedWidth = subW;
			packedHeight += subH;
			// exStyles is indexed by child position and needs an entry for every child.
			Integer xStyle = exStyles.get(i);
			if ((xStyle.intValue() & 0x2) != 0)
				++nFills;
		}
	}

	protected void onMeasure(int w, int h) {
		// Margins are removed before packing and added back to the measured size.
		int size = View.MeasureSpec.getSize(h);
		pack(View.MeasureSpec.getSize(w) - hmargin, size - vmargin);
		int height = packedHeight + vmargin;
		// A scrolling column shows as much as there is room for.
		if (scrolling && height > size)
			height = size;
		setMeasuredDimension(packedWidth + hmargin, height);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l - getPaddingLeft() - getPaddingRight() - hmargin;
		int total = getChildCount();
		//	Share out any spare height among the stretching elements
		int fill = (b - t) - getPaddingTop() - getPaddingBottom() - vmargin - packedHeight;
		//	or take back the height they have too much
		int cut = 0;
		if (fill < 0) {
			if (!scrolling)
				cut = -fill;
			fill = 0;
		}
		else if (nFills > 0)
			fill /= nFills;
		int fillsLeft = nFills;
		int x = getPaddingLeft() + offx;
		int y = getPaddingTop() + offy;
		for(int i = 0; i < total; i++) {
			Integer xStyle = exStyles.get(i);
			int style = xStyle.intValue();
			View v = getChildAt(i);
			if (v.getVisibility() == View.GONE)
				continue;
			int h = v.getMeasuredHeight();
			int yh = h;
			if ((style & 0x2) != 0) {
				if (cut > 0) {
					// Each remaining stretching element gives up an equal part, at most its
					// own height; the view is cut down to the slot.
					int part = cut / fillsLeft;
					if (part > h)
						part = h;
					cut -= part;
					h -= part;
					yh = h;
				}
				else
					h += fill;
				--fillsLeft;
				// The slot takes the share (or gives up its part); only with 0x20000 is the view
				// itself given the slot's height.
				if ((style & 0x20000) != 0)
					yh = h;	//	This element takes all the slack
			}
			int xw;
			// 0x10000 gives the child the full inner width instead of its measured one.
			if ((style & 0x10000) != 0) {
				xw = w;
			}
			else {
				xw = v.getMeasuredWidth();
			}
			align(v, style, x, y, xw, yh, w, h);
			y += h;
		}
		// Content that has shrunk must not stay scrolled past its end.
		if (scrolling)
			scrollToY(getScrollY());
	}
}
