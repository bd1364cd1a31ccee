package com.telsabex.xacute;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Scroll container for one RtfView; ScrollFlickView reports horizontal flicks through the page.
 */
public final class RtfField extends ScrollFlickView {

    RtfView rtfView;

    /**
     * Create new rich field
     *
     * @param rtf   String containing the RTF
     * @param fontNo  index of font in fonts table
     * @param page    page object this screen is part of
     * @param style   flag bits from screen definition
     * @param maxCols maximum number of columns on screen
     * @param maxRows maximum number of rows on screen
     */
    public RtfField(String rtf, int fontNo, XPage page, int style, int maxCols, int maxRows) {
        super(page);
        setLayoutParams(new AbsoluteLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
        setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

        rtfView = new RtfView(rtf, fontNo, page, style, maxCols, maxRows);
        addView(rtfView);
    }

    public void xBackground(int argb) {
        rtfView.xBackground(argb);
    }

    /**
     * Set the text on this field
     *
     * @param s     String containing the RTF
     */
    public void setText(String s) {
        rtfView.setText(s);
    }

    /**
     * A tap, not a scroll or flick, on a link raises the page's "rtfurl" signal with the link's
     * target.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            String url = rtfView.urlAt((int)ev.getX() + getScrollX() - rtfView.getLeft(),
                (int)ev.getY() + getScrollY() - rtfView.getTop());
            if (url != null && Math.abs(ev.getRawX() - touchX) < slop && Math.abs(ev.getRawY() - touchY) < slop) {
                page.xsignal("rtfurl", url);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Scroll to the given tag, if any, on this field
     * @param tag   Tag to scroll to
     */
    public void view(String tag) {
        // A pixel offset from the current layout. -1 means the tag was not found, and the scroll
        // position stays put.
        int y = rtfView.findTagY(tag);
        if (y >= 0)
            scrollTo(0, y);
    }
}
