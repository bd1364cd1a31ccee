/*
 * Shows an Rtf document as an Android view: it wraps the text to the width the parent offers,
 * reports the wrapped height as its measured height and paints it with the caller's background.
 * layoutWidth caches the width last wrapped for, so onMeasure and onLayout re-wrap only when it
 * changes; setText replaces the document and clears the cache before asking for a new layout pass.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

public final class RtfView extends View {

   private Rtf     content;
   private int     layoutWidth;
   private boolean solid;
   private int     bg;

   public RtfView(String rtf, int fontNo, XPage page, int style, int maxCols, int maxRows) {
      super(page);
      layoutWidth = -1;

      content = new Rtf(rtf);
      setLayoutParams(new AbsoluteLayout.LayoutParams(
         ViewGroup.LayoutParams.WRAP_CONTENT,
         ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
      setVerticalScrollBarEnabled(true);
      solid = false;

      // The style bits only decide focus and click behavior.
      if ((style & 0x8000) != 0) {
         setFocusable(true);
         setClickable(true);
         if ((style & 0x40000) != 0) {
            setFocusableInTouchMode(true);
         }
      }
   }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        if (w != layoutWidth) {
            // Wraps to one less than the offered width and reports width + 1, so the measured
            // width normally stays within the offered size.
            content.layout(w - 1, false);
            layoutWidth = w;
        }
        setMeasuredDimension(content.width + 1, content.height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        // Re-wraps when the final width is too narrow for the content or wider than the width last
        // wrapped for.
        if ((w - 1) < content.width || w > layoutWidth) {
            content.layout(w - 1, false);
            layoutWidth = w;
        }
    }

    public void xBackground(int argb) {
        bg    = argb;
        solid = true;
    }

    public void setText(String s) {
        content = new Rtf(s);
        layoutWidth = -1;
        requestLayout();
    }

    public int findTagY(String tag) {
        return content.findTagY(tag);
    }

    public String urlAt(int x, int y) {
        return content.urlAt(x - getPaddingLeft(), y - getPaddingTop());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth() - 1 matches the width given to layout, so draw does not re-wrap; black is the
        // default text color, and the background is filled only after xBackground.
        content.draw(canvas, getPaddingLeft(), getPaddingTop(),
            getWidth() - 1, getHeight(), true, 0xff000000, bg, solid);
    }
}
