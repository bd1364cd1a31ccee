/*
 * Static bridge between script-level UI calls and Android views plus a shared drawing canvas.
 * makeLayout turns layout flag bits into AbsoluteLayout parameters, and the view helpers look up
 * tagged views on the page returned by app.getActive(). Drawing calls render into app.drawCanvas
 * with the shared Paint objects held by XApp, and each sets drawFlag. setContext and setCaller
 * must be called before a callback runs, so that index(), show() and the caller-relative
 * client-rect getters refer to the right view. menu() splits one call into two runs by throwing an
 * XContinuation and keeping the chosen item in menuPick.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;

import java.util.Vector;

// This class supports the device-specific graphics and
// resource manipulation

public final class Xgui
{
	// Types reciognised by layout ("add" helpers)

	public static final int LEFT			= 0x80;			// exclusive
	public static final int RIGHT			= 0x100;
	public static final int TOP			= 0x200;
	public static final int BOTTOM			= 0x400;
	public static final int HCENTER		= 0x800;
	public static final int VCENTER		= 0x1000;
	/**
	 * FILL_X and GROW_X are separate bits, and makeLayout reads only GROW_X and GROW_Y.
	 */
	public static final int FILL_X			= 0x1;
	public static final int GROW_X			= 0x10000;
	public static final int FILL_Y			= 0x2;
	public static final int GROW_Y			= 0x20000;
	public static final int CLIP_OVERFLOW	= 0x40;
	public static final int HORIZONTAL_SCROLL = 0x4000;
	public static final int VERTICAL_SCROLL = 0x2000;
	public static final int NAVIGATE		= 0x8000;
	public static final int SELECTABLE		= 0x40000;

	// Fonts and font attributes

	public static final int SCROLL_F		= 0x10;
	/**
	 * These font attribute bits share a bit space with the layout flags, so both can be combined
	 * in one style value.
	 */
	public static final int UNDERLINE_F	= 0x20;
	public static final int ITALIC_F		= 0x8;		// not implemented
	public static final int BOLD_F			= 0x4;

	// Public variables

	public static int penX, penY;					// last pixel/text position
	public static boolean drawFlag;					// screen drawing done
	public static int richFontNo;					// current rich font

	// Private variables

	private static int contextIndex;				// current callback index
	private static android.view.View theCaller;		// view of current callback

	/**
	 * Only GROW_X and GROW_Y change the size: each sets its axis to FILL_PARENT, otherwise
	 * WRAP_CONTENT, and the position is always 0,0. For example, GROW_X|TOP gives (FILL_PARENT,
	 * WRAP_CONTENT, 0, 0).
	 */
	public static AbsoluteLayout.LayoutParams makeLayout(int style)
	{
		int width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
	
		if ((style & GROW_X) != 0)
			width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		if ((style & GROW_Y) != 0)
			height = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		return new AbsoluteLayout.LayoutParams(width, height, 0, 0);
	}
	
	public static void setContext(int index)
		{ contextIndex = index; }
	/**
	 * The app argument is not read; this returns whatever setContext last stored.
	 */
	public static int index(XApp app)
		{ return contextIndex; }

	public static void setCaller(android.view.View v)
		{ theCaller = v; }

	public static int selected_index(XApp app)
		{ return app.getActive().selectedIndex(); }

	public static void set_focus(XApp app, String tag)
	{
		android.view.View v = app.getActive().getTagged(tag);

		if (v != null)
			v.requestFocus();
	}
	
	/**
	 * Returns 0 when no view has the tag or the tagged view is not an RtfField.
	 */
	public static int get_yscroll(XApp app, String tag)
	{
		int y = 0;
		android.view.View v = app.getActive().getTagged(tag);

		if (v != null && v instanceof RtfField)
			y = ((RtfField)v).getScrollY();
		return y;
	}
	
	/**
	 * Horizontal scroll is always reset to 0.
	 */
	public static void set_yscroll(XApp app, String tag, int y)
	{
		android.view.View v = app.getActive().getTagged(tag);

		if (v != null && v instanceof RtfField)
			((RtfField)v).scrollTo(0, y);
	}
	
	public static void view(XApp app, String tag, String name)
	{
		android.view.View v = app.getActive().getTagged(tag);

		if (v != null && v instanceof RtfField)
			((RtfField)v).view(name);
	}
	
	/**
	 * Nonzero shows theCaller, and zero uses GONE, so the view also gives up its layout space.
	 * theCaller must have been set by setCaller.
	 */
	public static void show(XApp app, XMixed value)
		{ theCaller.setVisibility(value.asInt() != 0 ? android.view.View.VISIBLE : android.view.View.GONE); }

	// Determine the bounds of a view on the current page

	public static android.graphics.Rect
		get_client_rect(XApp app, android.view.View v)
	{
		// The result is the shared XApp.tmpRect, so each call overwrites the previous result; the
		// getters below read one field immediately.
		XPage page = app.getActive();
		android.graphics.Rect rt = XApp.tmpRect;

		// With a null view, the result is the page's own rectangle in screen coordinates.
		page.getGlobalVisibleRect(rt);
		if (v != null)
		{
			int pagex = rt.left, pagey = rt.top;
			
			// Subtracting the page origin makes the rectangle page-relative: a view at (50,130) on
			// a page at (0,80) yields left 50, top 50.
			v.getGlobalVisibleRect(rt);
			rt.offset(-pagex, -pagey);
		}
		return rt;
	}

	public static android.graphics.Rect
		get_client_rect(XApp app, String tag)
	{
		XPage page = app.getActive();
		// An unknown tag gives a null view, so the page's own rectangle is returned.
		android.view.View v = page.getTagged(tag);
		
		return get_client_rect(app, v);
	}

	public static int get_clientx(XApp app, String tag)
		{ return get_client_rect(app, tag).left; }
	public static int get_clienty(XApp app, String tag)
		{ return get_client_rect(app, tag).top; }
	public static int get_clientwidth(XApp app, String tag)
		{ return get_client_rect(app, tag).width(); }
	public static int get_clientheight(XApp app, String tag)
		{ return get_client_rect(app, tag).height(); }

	/**
	 * These variants measure theCaller instead of a tagged view.
	 */
	public static int get_clientx(XApp app)
		{ return get_client_rect(app, theCaller).left; }
	public static int get_clienty(XApp app)
		{ return get_client_rect(app, theCaller).top; }
	public static int get_clientwidth(XApp app)
		{ return get_client_rect(app, theCaller).width(); }
	public static int get_clientheight(XApp app)
		{ return get_client_rect(app, theCaller).height(); }

	/**
	 * Carries the chosen index from the dialog click to the re-run of the handler; -1 means no
	 * pick is pending.
	 */
	private static int menuPick = -1;				// item picked in the last menu

	/**
	 * Shows the items as a list dialog (x and y are not used) and suspends the caller. Picking an
	 * item runs the suspended handler again, and this call then returns the item's index; a
	 * cancelled list picks nothing.
	 */
	public static int menu(XApp app, int x, int y, XListString items) throws XContinuation
	{
		// On the re-run, the pick is consumed and reset, so the next menu call shows a fresh
		// dialog.
		if (menuPick >= 0) {
			int pick = menuPick;
			menuPick = -1;
			return pick;
		}
		final XContinuation c = new XContinuation();
		new android.app.AlertDialog.Builder(app.getActive()).setItems(XListString.makeArray(items),
			new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface d, int which) {
					// c.callback is read when the item is clicked, long after the throw below. A
					// continuation whose callback was never set ignores the click.
					if (c.callback != null) {
						menuPick = which;
						c.callback.run(c);
					}
				}
			}).show();
		// Throwing unwinds the script call immediately; the index reaches the script only through
		// the re-run.
		throw c;
	}

	// UI functions called from Xacute
		
	public static int pen_x(XApp app)
		{ return penX; }

	public static int pen_y(XApp app)
		{ return penY; }

	public static int xres(XApp app)
		{ return app.dispWidth; }

	public static int yres(XApp app)
		{ return app.dispHeight; }

	/**
	 * The window origin is reported as 0,0; only its size comes from the app.
	 */
	public static int winx(XApp app)
		{ return 0; }

	public static int winy(XApp app)
		{ return 0; }

	public static int winw(XApp app)
		{ return app.winWidth; }

	public static int winh(XApp app)
		{ return app.winHeight; }

	/**
	 * str is not read; the height is the line spacing of font fontno, truncated to int.
	 */
	public static int get_textheight(XApp app, String str, int fontno)
	{
		Paint p = XApp.normalFonts.elementAt(fontno);

		return (int)p.getFontSpacing();
	}

	public static int get_textwidth(XApp app, String str, int fontno)
	{
		Paint p = XApp.normalFonts.elementAt(fontno);

		return (int)p.measureText(str);
	}

	public static int get_textheight(XApp app, String str)
		{ return (int)XApp.defaultPaint.getFontSpacing(); }
	public static int get_textwidth(XApp app, String str)
		{ return (int)XApp.defaultPaint.measureText(str); }

	/**
	 * Parses the hex digits after '#' as ARGB, keeping the low 32 bits. Strings shorter than 9
	 * characters get an opaque alpha: "#FF0000" gives 0xFFFF0000, while "#80FF0000" keeps alpha
	 * 0x80. A string without '#' gives 0.
	 */
	public static int mkColor(String color)
	{
		int ret = 0;

		if (color.charAt(0) == '#')
		{
			ret = (int)Long.parseLong(color.substring(1), 16);
			if (color.length() < 9)
				ret |= 0xFF000000;
		}
		return ret;
	}

	public static void set_winbg(XApp app, String color)
		{ app.setDefaultBackground(mkColor(color)); }

	public static void reload(XApp app, String tag)
		{ app.getActive().reload(tag); }

	public static void refresh(XApp app)
		{ app.invalidateAll(); }

	/**
	 * busy > 0 shows the indeterminate progress indicator, and anything else hides it; a missing
	 * page is skipped.
	 */
	public static void status(XApp app, int busy)
	{
		XPage page = app.getActive();

		if (page != null)
			page.setProgressBarIndeterminateVisibility(busy > 0);
	}

	// XCR UI functions
		
	public static void color(XApp app, String name)
	{
		set_background(app, 0xffffb600);
		set_foreground(app, 0xff000000);
	}
	
	/**
	 * Only fillPaint changes, and it is the paint used by erase_rectangle and erase_line.
	 */
	public static void set_background(XApp app, int bg)
		{ XApp.fillPaint.setColor(bg); }

	public static void set_background(XApp app, String color)
		{ XApp.fillPaint.setColor(mkColor(color)); }

	/**
	 * Recolors every paint in normalFonts. defaultPaint, used for lines and rectangles, is not
	 * touched.
	 */
	public static void set_foreground(XApp app, int fg)
	{
		Vector<Paint> fontList = XApp.normalFonts;
		
		for (int i = 0; i < fontList.size(); i++)
		{
			Paint p = fontList.elementAt(i);
		
			p.setColor(fg);
		}
	}

	public static int draw_text(XApp app, String str, int x, int y, int fontno)
	{
		Paint p = XApp.normalFonts.elementAt(fontno);
		Paint.FontMetrics fm = p.getFontMetrics();
		// y is treated as the top of the text line. Android reports ascent as negative, so for
		// ascent -28, descent 7 and bottom 8 the baseline lands 27 pixels below y.
		float baseline = fm.descent - fm.ascent - fm.bottom;
		app.drawCanvas.drawText(str, x, y+baseline, p);
		drawFlag = true;
		// Returns the advance width, so a caller can place the next piece of text at x plus this
		// value.
		return (int)p.measureText(str);
	}

	public static int draw_text(XApp app, String str, int x, int y)
		{ return draw_text(app, str, x, y, 0); }

	public static void draw_rectangle(XApp app, int left, int top, int width, int height)
	{
		// Width and height are turned into right and bottom edges: (10,20,30,5) covers x 10..40
		// and y 20..25.
		app.drawCanvas.drawRect(left, top, left+width, top+height, XApp.defaultPaint);
		drawFlag = true;
	}

	public static void erase_rectangle(XApp app, int left, int top, int width, int height)
	{
		app.drawCanvas.drawRect(left, top, left+width, top+height, XApp.fillPaint);
		drawFlag = true;
	}
	
	public static void draw_line(XApp app, int x1, int y1, int x2, int y2)
	{
		app.drawCanvas.drawLine(x1, y1, x2, y2, XApp.defaultPaint);
		drawFlag = true;
	}

	public static void erase_line(XApp app, int x1, int y1, int x2, int y2)
	{
		app.drawCanvas.drawLine(x1, y1, x2, y2, XApp.fillPaint);
		drawFlag = true;
	}

	public static void draw_bitmap(XApp app, String rsc, int x, int y)
	{
		Canvas canvas = app.drawCanvas;
		Drawable d = app.bitmapResource(rsc);

		// save and restore keep the translation from leaking into later drawing; the drawable's
		// bounds are taken relative to (x,y).
		canvas.save();
		canvas.translate(x, y);
		d.draw(canvas);
		canvas.restore();
		drawFlag = true;
	}

	// Rich attribute support (not used yet)

	public static int font_count(XApp app)
		{ return XApp.fontSizes.length; }
	
	/**
	 * no is used directly as an index into XApp.fontSizes, whose length font_count reports.
	 */
	public static String font_info(XApp app, int no)
		{ return "Android " + String.valueOf(XApp.fontSizes[no]) + " pt"; }
		
	public static int font_get(XApp app)
		{ return richFontNo; }

	/**
	 * The number is stored without checking it against font_count.
	 */
	public static void font_set(XApp app, int no)
		{ richFontNo = no; }
}
