package com.telsabex.xacute;

public final class XLayer extends ColumnManager {

	public int exStyle;

	public XLayer(int argb, int radius, int opts, XPage page, int style,
			int cols, int rows) {
		super(page, style, cols, rows);
		// a background is only needed when rounded or not fully transparent
		if (radius > 0 || (argb & 0xff000000) != 0) {
			// Only the low four bits of opts reach makeBackground.
			makeBackground(argb, radius, opts & 0xf);
		}
	}
}
