package com.telsabex.xacute;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

/*
 *	RowManager is a layout class that stacks its child elements from left to right
 *	rather than from top to bottom.
 *	It is essentially a rotated version of ColumnManager.
 *	See further comments there.
 */
public class RowManager extends BaseManager {
	boolean captureClicks;
    
    public RowManager(XPage page, int style, int cols, int rows) {
    	super(page, style);
		setLayoutParams(new AbsoluteLayout.LayoutParams(-2, -2, 0, 0));
		// Style 0x8000 makes this row take touches away from its children.
		captureClicks = ((style & 0x8000) != 0);
    }
    
    public RowManager(XPage page)
    {
    	// This form leaves layout params unset and click capture off.
    	super(page, 0);
    }
    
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
			if (subH > packedHeight)
				packedHeight = subH;
			packedWidth += subW;
			// exStyles is indexed by child position and needs an entry for every child.
			Integer xStyle = exStyles.get(i);
			if ((xStyle.intValue() & 0x1) != 0)
				++nFills;
		}
    }
       
    protected void onMeasure(int w, int h) {
		// Margins are removed before packing and added back to the measured size.
		pack(View.MeasureSpec.getSize(w) - hmargin, View.MeasureSpec.getSize(h) - vmargin);
    	setMeasuredDimension(packedWidth + hmargin, packedHeight + vmargin);
    }
    
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t - getPaddingTop() - getPaddingBottom() - vmargin;
		int total = getChildCount();
		//	Share out any spare width among the stretching elements
		int fill = ((r - l) - hmargin - packedWidth);
		if (fill < 0)
			fill = 0;
		else if (nFills > 0)
			fill /= nFills;
		int x = getPaddingLeft() + offx;
		int y = getPaddingTop() + offy;
		for(int i = 0; i < total; i++) {
			Integer xStyle = exStyles.get(i);
			int style = xStyle.intValue();
			View v = getChildAt(i);
			if (v.getVisibility() == View.GONE)
				continue;
			int w = v.getMeasuredWidth();
			int xw = w;
			if ((style & 0x1) != 0) {
				// The slot always grows by the share; only with 0x10000 is the view itself given
				// the wider size.
				w += fill;
				if ((style & 0x10000) != 0)
					xw = w;	//	This element takes all the slack
			}
			int h2;
		    // 0x20000 gives the child the full inner height instead of its measured one.
		    if ((style & 0x20000) != 0) {
		    	h2 = h;
		    }
		    else {
		    	h2 = v.getMeasuredHeight();
		    }
			align(v, style, x, y, xw, h2, w, h);
			x += w;
		}
    }
    
    //	Track touches on our own background according to style
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true routes every touch on this row to itself rather than to its children.
		return captureClicks;
	}
}
