/*
 * A vertical scroll view that also turns a mostly horizontal swipe into a page signal. Every touch
 * is intercepted so onTouchEvent records the raw start point on press; on release a horizontal
 * move of at least 50 pixels with a vertical-to-horizontal ratio of at most 0.2 raises flick left
 * or right and consumes the event, and other touches scroll normally. touchX and touchY stay
 * readable by subclasses.
 */
package com.telsabex.xacute;

import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollFlickView extends ScrollView {

    static final float FLICK_MAX_SLOPE = 0.2f;
    static final int FLICK_MIN_DISPLACMENT = 50;

    XPage page;
    float touchX;
    float touchY;

    public ScrollFlickView(XPage xpage) {
        super(xpage);
        page = xpage;
    }

    /**
     * Check for and dispatch horizontal flicks.
     * All touch events are intercepted so that onTouchEvent
     * sees both the ACTION_DOWN and the matching ACTION_UP.
     */
     @Override
     public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The super call keeps the scroll view tracking the gesture, and returning true routes
        // events over children here too.
        super.onInterceptTouchEvent(ev);
        return true;
     }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = ev.getRawX();
                touchY = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                float dx = Math.abs(touchX - ev.getRawX());
                // Example: dx 100 with dy 15 gives 0.15, a flick; dy 30 gives 0.3, left to
                // scrolling.
                if (dx >= FLICK_MIN_DISPLACMENT
                 && Math.abs(touchY - ev.getRawY()) / dx <= FLICK_MAX_SLOPE) {
                    if (ev.getRawX() < touchX)
                        page.xsignal("flick", "left");
                    else
                        page.xsignal("flick", "right");
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
