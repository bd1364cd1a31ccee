/*
 * Displays an XSvgResource at a fixed size taken from the default paint's text metrics, and lays a
 * translucent white rounded rectangle over it while a touch is held. The size is set once in the
 * constructor and reported by onMeasure whatever the specs; onDraw passes it to the resource, and
 * onTouchEvent toggles the flag that onDraw checks.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public final class XSvgField extends View
{
    private XSvgResource svgRsc;
    public XSvgField(XSvgResource group,
        XPage owner, int style, int cols, int rows)
    {
        super(owner);
        svgRsc = group;
        // Shouldn't need a repaint to recalc dims. 
        viewWidth = (((int)(XApp.defaultPaint.measureText("W")) >> 1) * cols);
        viewHeight = ((int)(XApp.defaultPaint.getFontSpacing()) >> 1) * rows;
		// Drawing functions expect this to be part of Absolute Layouts.
		setLayoutParams( new AbsoluteLayout.LayoutParams(-2, -2, 0, 0) );
        showPressed = false;
    }
                 
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
            // Ignores the parent's specs and always reports the constructor's size.
            setMeasuredDimension(viewWidth, viewHeight);
            
    }

    private int viewHeight;
    private int viewWidth;
    private boolean showPressed;
    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The pressed overlay shows from touch down until touch up or cancel.
            showPressed = true;
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            showPressed = false;
            invalidate();
            break;
        }
        // Passing the event on keeps the base View's press and click handling.
        return super.onTouchEvent(ev);
    }
    private RectF pressedRect;
    private Paint pressedPaint;
    @Override
    public void onDraw(Canvas canvas)
    {
        svgRsc.draw(canvas, viewWidth, viewHeight);
        if (showPressed) {
            // The paint and rectangle are made on the first pressed draw and reused afterwards.
            if (pressedPaint == null) {
                pressedPaint = new Paint();
                pressedPaint.setARGB(128, 255, 255, 255);
            }
            if (pressedRect == null) {
                pressedRect = new RectF();
            }
            // Draw white over existing
            pressedRect.top = pressedRect.left = 0;
            pressedRect.bottom = getHeight();
            pressedRect.right = getWidth();
            canvas.drawRoundRect(pressedRect, 4.0f, 4.0f, pressedPaint);
        }
    }
}
