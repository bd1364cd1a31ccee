/*
 * A blank spacer sized from the screen grid: half a W's width per column and half a line height
 * per row, at least one pixel each, and onMeasure reports that size whatever the parent offers.
 */
package com.telsabex.xacute;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public final class SpaceField extends TextView {

   public int width;
   public int height;

   public SpaceField(XPage page, int style, int maxCols, int maxRows) {
      super(page);

      // Example: a 12-pixel W and 10 columns give 6 * 10 = 60.
      width = (int)getPaint().measureText("W")>>1;
      width *= maxCols;
      if (width == 0) width = 1;

      height = getLineHeight()>>1;
      height *= maxRows;
      if (height == 0) height = 1;

      setLayoutParams(new AbsoluteLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
      setWidth(width);
      setHeight(height);
   }

   @Override
   protected void onMeasure(int w, int h) {
      setMeasuredDimension(width, height);
   }
}
