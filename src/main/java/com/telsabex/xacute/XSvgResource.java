/*
 * Draws a lazily built vector group scaled by view height and centered.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;

public abstract class XSvgResource
{
    private Object svgGroup;
    protected int height;
    protected int width;
    
    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        if (svgGroup == null) {
            svgGroup = Xsvg.group();
            realize();
        }
        // viewHeight 64 gives zoom 16384; width 512 then spans 128, so viewWidth 200 leaves 72,
        // offset 36.
        int zoom = ((int)viewHeight) << 8;
        int dHwidth = (viewWidth) - ((width * zoom) >> 16);
        // centered horizontally.
        Xsvg.drawGroup(canvas, this.svgGroup, dHwidth >> 1, 0, zoom, zoom);
    }
    protected abstract void realize();
}
