package com.telsabex.xacute;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Vector;

/**
 * Multi-layer and free placement support for page layouts
 * The first child is the main layout, followed by any layers,
 * followed by any freely placed views
 */
public final class PageView extends AbsoluteLayout {
    private boolean entered;
    private Vector<Rect> placed;
    private Vector<XLayer> layers;
    /**
     * Child index of the first free-placed view: 1 for the main layout plus one per layer.
     */
    private int firstPlaced;

    PageView(XPage owner) {
        super(owner);
        entered = false;
        placed = null;
        layers = null;
        firstPlaced = 1;
    }

    protected void onMeasure(int uw, int uh) {
        //	The mode fields are ignored
        int w = View.MeasureSpec.getSize(uw);
        int h = View.MeasureSpec.getSize(uh);
        //	Main layout measured at full screen
        View v = getChildAt(0);
        // OR-ing the mode into the size builds the same spec as MeasureSpec.makeMeasureSpec.
        measureChild(v, View.MeasureSpec.AT_MOST | w, View.MeasureSpec.AT_MOST | h);
        //	Now measure all layers
        if (layers != null) {
            for (int i = 0; i < layers.size(); i++) {
                XLayer l = layers.elementAt(i);
                //	Undefined = AT_MOST because layers never scroll
                measureChild(l, View.MeasureSpec.AT_MOST | w, View.MeasureSpec.AT_MOST | h);
            }
        }
        setMeasuredDimension(w, h);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //	Always lay out the main layout first, at full screen
        View v = getChildAt(0);
        v.layout(l, t, r, b);
        //	Layout all layers
        int i;
        if (layers != null) {
            int ww = r - l;
            int hh = b - t;
            for (i = 0; i < layers.size(); i++) {
                XLayer ly = layers.elementAt(i);
                int x, y;
                int w, h;
                //	We can trivially handle corner alignment and stretch without re-measuring
                if ((ly.exStyle & 0x10000) != 0) {
                    x = l;
                    w = ww;
                } else {
                    w = ly.getMeasuredWidth();
                    // Layers never exceed the page, so alignment offsets are never negative.
                    if (w > ww)
                        w = ww;
                    if ((ly.exStyle & 0x800) != 0)
                        x = (ww - w) >> 1;
                    else if ((ly.exStyle & 0x100) != 0)
                        x = ww - w;
                    else
                        x = 0;
                }
                // 0x20000 stretches the full height; otherwise 0x1000 centres, 0x400
                // bottom-aligns, and the default is top.
                if ((ly.exStyle & 0x20000) != 0) {
                    y = 0;
                    h = hh;
                } else {
                    h = ly.getMeasuredHeight();
                    if (h > hh)
                        h = hh;
                    if ((ly.exStyle & 0x1000) != 0)
                        y = (hh - h) >> 1;
                    else if ((ly.exStyle & 0x400) != 0)
                        y = hh - h;
                    else
                        y = 0;
                }
                //	Locate it
                ly.layout(x, y, x + w, y + h);
            }
        }
        //	Position all free placement views
        if (placed != null) {
            for (i = 0; i < placed.size(); i++) {
                Rect rt = placed.elementAt(i);
                // Rect i belongs to child firstPlaced + i, so layers must be set before any view
                // is placed.
                v = getChildAt(firstPlaced + i);
                v.layout(rt.left, rt.top, rt.right, rt.bottom);
            }
        }
        // do_enter fires once, on the first layout pass.
        if (!entered) {
            XPage page = (XPage) getContext();
            entered = true;
            XApp.self.do_enter(page);
        }
    }

    //	The XPage code sets up all applicable layer views
    public void setLayers(Vector<XLayer> layers) {
        this.layers = layers;
        for (int i = 0; i < layers.size(); i++) {
            XLayer l = layers.elementAt(i);
            addView(l);
            // Each layer sits ahead of the free-placed views, pushing their start index up.
            firstPlaced++;
        }
    }

    //	Free-placed views are placed at page level using this method
    //	Note that onMeasure does nothing for them
    //	isNew flag suppresses addView attempts on repositioning
    public void placeView(boolean isNew, View v, int x, int y, int w, int h) {
        if (isNew) {
            Rect rt = new Rect(x, y, x + w, y + h);
            if (placed == null)
                placed = new Vector<Rect>(8);
            placed.add(rt);
            addView(v);
            // Laid out at once so the view has bounds before the next layout pass.
            v.layout(rt.left, rt.top, rt.right, rt.bottom);
            // The view was just appended, so its index still matches its rect.
            bringChildToFront(v);
        } else {
            // v must already be a placed child; its child index locates its rect.
            int i = indexOfChild(v) - firstPlaced;
            placed.elementAt(i).set(x, y, x + w, y + h);
            v.requestLayout();
        }
    }

    public void unplaceView(View v) {
        int i = indexOfChild(v) - firstPlaced;
        // The rect and the view are removed together so later indexes stay aligned.
        placed.remove(i);
        removeView(v);
    }
}
