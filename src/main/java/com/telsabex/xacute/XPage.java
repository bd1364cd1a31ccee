package com.telsabex.xacute;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** Base class for all application code.
 * 
 * Pages should subclass this to provide for construction, load
 * and display of their UI components, and provide for communication
 * between activities.  Each XPage is associated with a particular
 * <titlepage> element in the application meta-code.
 */
public abstract class XPage extends Activity
	implements View.OnClickListener, View.OnFocusChangeListener
{
	/** Generate a trace output string.
	 * @param msg The message to write. It should be output on a single
	 * line of standard error.
	 */
	public abstract void trace(String msg);
	/** Load the display components of the page.
	 * @return The topmost view, which should be a type derived from BaseManager.
	 * Whatever views will require runtime data binding should be accessible
	 * fromm that view through the viewById() or findViewWithTag() methods.
	 * The caller will set the content view to that returned view.
	 */
	public abstract BaseManager load();
	/** Invoked when the page's user interaction ceases on the page
	 * as a result of the user choosing another page or exiting.
	 * The page is still active, onStop() and onDestroy() have not yet
	 * been called.  The intent is that the Xpdb database can be used here
	 * to record the state of the page, for later restoration.
	 */
	public abstract void leave();
	/** Invoked when the page's user interaction ceases on the page
	 * as a result of the user selecting a particular View.
	 * The page is still active, onStop() and onDestroy() have not yet
	 * been called.  The intent is that the Xpdb database can be used here
	 * to record the state of the page, for later restoration.
     * @param fieldid The Id of the View, as determined by the resource compiler.
	 */
	public abstract void leave(View field, int fieldid);
	/** Invoked to re-load data in a particular page field.
     * @param fieldid The Id of the View, as determined by the resource compiler.
	 */
	public abstract void reload(View field, int fieldid);
	public abstract void xidle();
	public abstract void click();

    protected String xpagename;
	/// provide non-interrupt startup code.
	/**
	 * Some actions must not be invoked from within an interrupt service call
	 * (like onCreate()).
	 * @param xc set non-null if the handler needs to provide a continuation
	 */
    protected abstract void xenter(XContinuation xc) throws XContinuation;
	/**
	 * <strong>xsignal(), click() and xenter() above should be declared with
	 * <tt>throws XContinuation</tt> if they call any Xacute functions that
	 * might invoke an XStatus callback.</strong>
	 * In these cases the thrown XContinuation is caught below, the call's
	 * context is pushed on it, and a callback is installed that re-enters
	 * the handler with the continuation when it resumes.
	 */
	private final static class SignalContext extends XContinuation.Context {
		String name;
		String value;
	}
	/**
	 * Runs the signal handler with _ran cleared. If it throws an XContinuation, the signal name
	 * and value are saved on it so the callback can replay the same signal with that continuation.
	 */
	private void doXSignal(String name, String val, XContinuation xc) {
		_ran = 0;
		try {
			xsignal(name, val, xc);
		} catch (XContinuation x) {
			final SignalContext sc = new SignalContext();
			sc.name = name;
			sc.value = val;
			// Stores one more than the _ran value the handler left when it threw.
			x.pushContext(sc, _ran + 1);
			x.callback = new XContinuationCallback() {
				public void run(XContinuation xc) {
					// The callback expects the top context to be the SignalContext pushed above.
					final SignalContext ssc = (SignalContext)xc.topContext();
					doXSignal(ssc.name, ssc.value, xc);
				}
			};
		}
	}
	private final static class ClickContext extends XContinuation.Context {
		public View v;
		public int id;
	}
	protected int _ran;
	/**
	 * Same pattern as doXSignal, for clicks. A suspended click still returns true, so the event
	 * counts as handled.
	 */
	protected boolean doClick(View v, int objectid, XContinuation c) {
		_ran = 0;
		try {
			return click(v, objectid, c);
		} catch (XContinuation x) {
			final ClickContext ctx = new ClickContext();
			ctx.v = v;
			ctx.id = objectid;
			x.pushContext(ctx, _ran + 1);
			x.callback = new XContinuationCallback() {
				public void run(XContinuation c) {
					final ClickContext ctx = (ClickContext)c.topContext();
					doClick(ctx.v, ctx.id, c);
				}
			};
		}
		// Reached only when the handler threw an XContinuation.
		return true;
	}
	public boolean click(View v, int objId) {
		return doClick(v, objId, null);
	}
	protected abstract boolean click(View v, int objid, XContinuation xc) throws XContinuation;
    public void xsignal(String name, String pack) {
		doXSignal(name, pack, null);
	}
    protected abstract void xsignal(String name, String pack, XContinuation xc) throws XContinuation;
	private void doXEnter(XContinuation c) {
		_ran = 0;
		try {
			xenter(c);
		} catch (XContinuation x) {
			// xenter takes no arguments, so an empty Context is enough to resume it.
			final XContinuation.Context ctx = new XContinuation.Context();
			x.pushContext(ctx, _ran + 1);
			x.callback = new XContinuationCallback() {
				public void run(XContinuation c) {
					doXEnter(c);
				}
			};
		}
	}
	public void xenter() {
		doXEnter(null);
	}

	/** Determine the parent application object. */
	public final XApp getApp() { return app; }
    
    
    private XApp app;
    private View keyFocus;

    protected boolean loaded = false;
    protected boolean _finished = false;

    
	private Vector<View> fieldMap;
	protected PageManager pageManager;
	private PageView root;
	protected LayerManager _layers;
	private Map<String, Integer> tags;
    private BaseManager scrollable;

	/** Associate a tag name with a field's context Id. */
	protected final void tag(int id, String name) {
		// Created on first use. Until then getTagged returns null and reload does nothing.
		if (tags == null) tags = new HashMap<String, Integer>();
		// A repeated name replaces the earlier id.
		tags.put(name, new Integer(id));
	}

	/** Obtain the visible rectangle of the page's content.
	 * @param rt Receives the calculated rectangle.
	 */
	public final void getGlobalVisibleRect(Rect rt) {
		pageManager.getGlobalVisibleRect(rt);
	}

    
    private Drawable bgGraphic;
	private int bgColor;
	/** Sets a solid color for the complete background.
	 * Do this after load() to enforce.
	 * @param argb The color, as constructed by the Color.argb() method.  A transparent pixel
	 * allows the actual window background, the logo, to show.
	 */
	public final void xBackground(int argb) {
        // onCreate sets bgColor from the app default before load(), so only calls made during or
        // after load() take effect.
        bgColor = argb;
        // Before onCreate builds pageManager the color is only stored, and onCreate applies it
        // unless a drawable was set.
        if (pageManager != null) {
            pageManager.setBackgroundColor(argb);
        }
	}
	/** Allows a Drawable to be set on the pagemanager.
	 * This will override the coloring set above.
	 */ 
	public final void xBackground(android.graphics.drawable.Drawable dr) {
		// Read only in onCreate, after load(), so a drawable set later is never applied. When set,
		// it wins over bgColor.
		bgGraphic = dr;
	}

	public final void invalidateAll() {
		pageManager.invalidate();
	}

	public final void setScrolled(BaseManager view) {
		// Only the first view registered is kept; later calls are ignored.
		if (scrollable == null) scrollable = view;
	}

	public final View getTagged(String tag) {
		if (tags != null) {
			final Integer i = tags.get(tag);
			// Returns null for a padded gap. Throws ArrayIndexOutOfBoundsException if the id lies
			// past the end of fieldMap.
			if (i != null) return fieldMap.elementAt(i);
		}
		return null;
	}
	/**
	 * Ids may arrive in any order: the vector is padded with nulls up to contextId, then the slot
	 * is appended or overwritten. With size 2 and contextId 5, slots 2 to 4 become null and v
	 * lands at 5.
	 */
	public final void mapField(View v, int contextId) {
		while (fieldMap.size() < contextId) fieldMap.addElement(null);
		if (contextId == fieldMap.size()) fieldMap.addElement(v);
		else fieldMap.setElementAt(v, contextId);
	}
	public final void reload(String tag) {
		if (tags != null) {
			final Integer i = tags.get(tag);
            if (i != null) {
                pageManager.reloadAll(i);
            }
		}
	}
	/** Create a view and set its location.
	 * @param v The View to be placed.  If null, a new basic
	 * ImageView will be created with the specified drawable.
	 * @param d specifies a Drawable to be used for the view (null if existing)
	 * @param x The X window coordinate to place the view.
	 * @param y The Y window coordinate to place the view.
	 * @param w The window width of this view.
	 * @param h The window height of this view.
	 * @return The placed view.
	 */
	public final View placeView(View v, android.graphics.drawable.Drawable d, int x, int y, int w, int h) {
		if (v == null) {
			final ImageView iv = new ImageView(this);
			iv.setImageDrawable(d);
			iv.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.FILL_PARENT, 
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    0, 0));
			// Passes true only for the ImageView created here.
			root.placeView(true, iv, x, y, w, h);
			v = iv;
		} else
			root.placeView(false, v, x, y, w, h);
		return v;
	}
	public final void unplaceView(View v) {
		root.unplaceView(v);
	}
	/** Look up a mapped view.
	 * @param contextId The resource-assigned ID of the view.
	 * @return The existing view.
	 */
	public final View searchField(int contextId) {
		// Same bounds rule as getTagged: an id past the end throws.
		return fieldMap.elementAt(contextId);
	}

	/// Page startup operations.
	/**
	 * Load the page's views, install them on the window,
	 * and make the page active.
	 */

    final protected void onCreate(Bundle b) {
    	super.onCreate(b);
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
        // initialize data-driven binding to nav keys
        binding = 0;
        
        // form field vector is populated as fields are loaded.
        fieldMap = new Vector<View>();
        
        // access the application object.
        app = (XApp)getApplication();
		
		app.setWindow(getWindow()); // for dialog construction, etc

        // Load top PageManager, which will load and return
        // whatever subpages are needed.
        root = new PageView(this);
        
        app.setLoading(this);
        // The app default is taken before load(), so an xBackground call inside load() overrides
        // it.
        bgColor = app.winBG;
        pageManager = (PageManager)load();
        // install the background color or image
		if (bgGraphic == null)
            pageManager.setBackgroundColor( bgColor );
        else
            pageManager.setBackgroundDrawable( bgGraphic );
        // postLoad runs after the background is set and before the manager is attached to root.
        pageManager.postLoad();
		root.addView( pageManager );
		
        // Apply compositing functions to group at page level.
        if (_layers != null) {
            root.setLayers(_layers.layers);
        }
		setContentView( root );
		
        // Set last, so onStop calls leave() only for a page that finished loading.
        loaded = true;
        
        // Announce arrival of the new page.
        app.setActive(this);
    }
    
    
    /**
     * If doLeave already ran, _finished prevents a second leave().
     */
    final protected void onStop() {
		// flush any user-indicated data (like form controls)
		if (loaded && !_finished) leave();
		super.onStop();
        // Views unload after super.onStop, and open Xpdb files are flushed last.
        pageManager.unloadAll();
		Xpdb.flushOpenFiles();
    }

    public boolean onCreateOptionsMenu(Menu m) {
        super.onCreateOptionsMenu(m);
        // menu1 items come first, then menu2, with one running order so the two lists never share
        // a position.
        int order = 0;
        if (menu1 != null) {
        	for (int i = 0; i < menu1.size(); ++i) {
        		XMenu xm = (XMenu)menu1.elementAt(i);
        		m.add(0, xm.xid, order++, xm.label);
        	}
        }
        if (menu2 != null) {
        	for (int i = 0; i < menu2.size(); ++i) {
        		XMenu xm = (XMenu)menu2.elementAt(i);
        		m.add(0, xm.xid, order++, xm.label);
        	}
        }
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Menu items reach the click handler with a null View and the XMenu xid as the object id.
    	return doClick(null, item.getItemId(), null);
    }
    protected Vector<XMenu> menu1;
    protected Vector<XMenu> menu2;
    
    protected final ViewGroup findParentGroup(View v) {
    	// Returns the nearest ancestor that is a ViewGroup, or null once the parents run out.
    	ViewParent gr = v.getParent();
    	while (gr != null) {
    		if (gr instanceof ViewGroup) return (ViewGroup)gr;
    		gr = gr.getParent();
    	}
    	return null;
    }
    public final void newContent(BaseManager d) {
    	View v = getCurrentFocus();
    	if (v == null) {
    		// The first navigatable view gets focus only when nothing holds focus.
    		v = pageManager.findFirstNavigatable();
    		if (v != null) v.requestFocus();
    	}
    	d.requestLayout();
    }
    
    protected final int getExStyle(View v) {
    	ViewGroup vp = findParentGroup(v);
    	// The parent must be a BaseManager, or the cast throws.
    	return ((BaseManager)vp).getExStyle(v);
    }
    /**
     * Gives the row of v within a looping BaseManager. Example: 10 children, 2 headers and loop
     * size 4 give a stride of 2. Child 7 has offset 5, so it is in row 2.
     */
    protected final int loopIndex(View m, View v) {
    	final BaseManager b = (BaseManager)m;
    	final int k = b.getLoopSize();
    	// A negative loop size marks a manager that does not loop.
    	if (k < 0) return -1;
    	final int h = b.getLoopHeaders();
    	if (k > 0) {
    		int iStride = (b.getChildCount() - h) / k;
    		if (iStride > 0) {
    			int iSelOffset = b.indexOfChild( v ) - h;
    			return (iSelOffset / iStride);
    		}
    	}
    	// With a loop size of 0 or a stride of 0, the offset after the headers is returned
    	// directly, so a header child gives a negative value.
    	return b.indexOfChild( v ) - h;
    }
    /**
     * Walks up through groups tagged with Integer context Ids until one matches contextId. An
     * untagged group ends the walk with -1.
     */
    protected final int findContextIndex(int contextId, View v) {
    	ViewGroup m = findParentGroup(v);
    	Integer T = (Integer)m.getTag();
    	while (T != null) {
    		if (T.intValue() == contextId) {
    			return loopIndex(m, v);
    		}
    		v = m;
    		m = findParentGroup(v);
        	T = (Integer)m.getTag();
    	}
    	return -1;
    }
    /**
     * Returns the row of the focused view in its innermost looping ancestor. Returns -1 if nothing
     * has focus or no ancestor loops. Ancestors that are not BaseManagers are skipped.
     */
    protected final int selectedIndex() {
    	ViewGroup m = null;
    	View v = getCurrentFocus();
    	if (v != null) m = findParentGroup(v);
    	while (m != null) {
    		int i = (m instanceof BaseManager) ? loopIndex(m, v) : -1;
    		if (i >= 0) return i;
    		v = m;
        	m = findParentGroup(v);
    	}
    	return -1;
    	
    }

    /**
     * Each BIND_ bit stands for one key group from bindMask. A value of 0 means nothing is bound
     * and all keys keep their default handling.
     */
    private int binding; /// can only handle 32 keys.
    static final int BIND_SELECT = 1;
    static final int BIND_LEFT = 2;
    static final int BIND_RIGHT = 4;
    static final int BIND_UP = 8;
    static final int BIND_DOWN = 16;
    static final int BIND_ALNUM = 32;
    static final int BIND_CLR = 64;
    static final int BIND_STAR = 128;
    static final int BIND_POUND = 256;
    static final int BIND_MENU = 512;
    /**
     * Unrecognised names add no bit.
     */
    private final int bindMask(XListString listKeys) {
        final int len = listKeys.size();
        int ret = 0;
        for (int x=0; x<len; ++x) {
            final String s = listKeys.element(x);
            if ("sel".equals(s)) ret |= BIND_SELECT;
            else
            if ("left".equals(s)) ret |= BIND_LEFT;
            else
            if ("right".equals(s)) ret |= BIND_RIGHT;
            else
            if ("up".equals(s)) ret |= BIND_UP;
            else
            if ("down".equals(s)) ret |= BIND_DOWN;
            else
            if ("alnum".equals(s)) ret |= BIND_ALNUM;
            else
            if ("clr".equals(s)) ret |= BIND_CLR;
            else
            if ("star".equals(s)) ret |= BIND_STAR;
            else
            if ("pound".equals(s)) ret |= BIND_POUND;
            else
            if ("menu".equals(s)) ret |= BIND_MENU;
        }
        return ret;
    }
    
    public final void go_to(Class cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
        app.set_idler(-1);
        // finish() removes this page, so Back from the new page does not return here.
        finish();
    }
    /**
     * Binding never clears other bits, and releaseInput clears only the listed ones. Binding left
     * and down gives 18; releasing left then leaves 16.
     */
    public final void bindInput(XListString listKeys) {
        binding |= bindMask(listKeys);
    }
    public final void releaseInput(XListString listKeys) {
        binding &= ~bindMask(listKeys);
    }
    protected void draw(android.graphics.Canvas g) {
        // draw a standard image over all views for this page (the current activity).
    }
    public final void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null) {
			Integer i = (Integer)tag;
			View oldFocus = getCurrentFocus();
			if (oldFocus != null) {
				// Before a click, a different tagged view that held focus gets leave(), so its
				// data is recorded first.
				if (oldFocus != v) // sanity check for spurious interrupts
					if ((tag = oldFocus.getTag()) != null) {
						leave(oldFocus, ((Integer)tag).intValue());
					}
			}
			doClick( v, i, null );	// called via tag.
		}
	}
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// Every view using this listener must carry an Integer tag; a null tag throws on
			// unboxing.
			Integer id = (Integer)v.getTag();
			leave(v, id.intValue());
		}
	}
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// When the menu key is bound and no status is open, a nav/menu signal replaces the menu.
		// Returning false keeps Android from showing it.
		if ((binding == 0) || app.isStatusOpen() || (binding & BIND_MENU) == 0) {
			return super.onPrepareOptionsMenu(menu);
		}
		xsignal("nav", "menu");
		return false;
	}

    public final boolean onKeyDown(int keyCode, android.view.KeyEvent evt) {
    	// keyFocus, for the benefit of on_keyUp, will be set only when
		// the default widget behavior takes effect.
		if ((binding == 0) || app.isStatusOpen()) {
			// keyFocus is recorded only when default handling runs.
			keyFocus = getCurrentFocus();
			return super.onKeyDown(keyCode, evt);
		} else if (keyCode != KeyEvent.KEYCODE_BACK 
                    || (binding & BIND_CLR) == 0)
        {
            keyFocus = getCurrentFocus();
			return super.onKeyDown(keyCode, evt);
        }
        // Back is swallowed when BIND_CLR is set, so the default back action never runs. onKeyUp
        // sends the clr signal instead.
        return true; // EAT KEEEEETYS!
	}
    public final boolean onKeyUp(int keyCode, android.view.KeyEvent evt) {
		// If the key down was eaten, keyFocus is null, so any focused view counts as new focus.
		boolean bNewFocus = (getCurrentFocus() != keyFocus);
		keyFocus = null;
		if ((binding != 0) && !app.isStatusOpen()) {
	        boolean _ret_ = false;
	        // At most one nav signal is sent per key, always between beginDrawCanvas and
	        // endDrawCanvas.
	        pageManager.beginDrawCanvas(app);
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if ((binding & BIND_LEFT) != 0) {
	                xsignal("nav", "left");
					_ret_ = true;
				}
			} else
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if ((binding & BIND_RIGHT) != 0) {
	                xsignal("nav", "right");
					_ret_ = true;
				}
			} else
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if ((binding & BIND_UP) != 0) {
	                xsignal("nav", "up");
					_ret_ = true;
				}
			} else
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if ((binding & BIND_DOWN) != 0) {
	                xsignal("nav", "down");
					_ret_ = true;
				}
			} else
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if ((binding & BIND_SELECT) != 0) {
	                xsignal("nav", "sel");
					_ret_ = true;
				}
			} else
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if ((binding & BIND_CLR) != 0) {
	                xsignal("nav", "clr");
					_ret_ = true;
				}
	        }
	        pageManager.endDrawCanvas(app);
	        // Bound keys stop here; unbound keys fall through to default handling.
	        if (_ret_) return true;
		}

		// Super goes first.  It might get shot down in the
		// case of a NavigatableLinear which is otherwise by
		// no means ready for interaction.
		boolean bRet = super.onKeyUp(keyCode, evt);
		// If an edit box had the focus before and still does,
		// then give it preference.
		if ((!bNewFocus) && (!bRet)) {
			// Scrolling is tried only when focus did not move and the default handling declined
			// the key.
			if (scrollable != null) {
				bRet = scrollable.onKeyScroll(keyCode);
			}
		}
		return bRet;
   }

   /**
    * Records the focused field first, then sets _finished before leave() so onStop does not call
    * leave() again.
    */
   public void doLeave() {
        View v = getCurrentFocus();
        if (v != null) {
            Object tag = v.getTag();
            if (tag != null) {
                leave(v, ((Integer)tag).intValue());
            }
        }
        _finished = true;
        leave();
    }
}
