/*
 * Lists the verse references in app.theLinks and opens the one the user taps. load builds a
 * heading row, an outer column and an inner column with id 4, which foreach4 fills with one entry
 * per reference. All entries share click id 5, so context4 recovers the tapped index and sets the
 * shared address field before gotoVerse uses it. trace rebuilds the list when told theLinks
 * changed, and the "clr" key, after remapping, returns to the previous page.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class viewLinks extends XPage {

XExt _ext;
acrobibleniv app;
/**
 * The [book, chapter, verse] entry most recently selected, written by foreach4 while building and
 * by context4 before a click is handled.
 */
XListMixed address;
	
	public viewLinks() {
		xpagename = "view-links";
}

/**
 * When a notebook file is open, it is closed and nbFile is reset to 0 so later checks see none
 * open. The page then pops only itself, sets theBook and records and reads the verse.
 */
void gotoVerse(XListMixed address) {
	if (!app.nbFile.equals(0)) { 
		Xpdb.close(app.nbFile ); 
		app.nbFile = XMixed.New(0); 
	}
	
	app.page_pop();
	app.theBook = address.element(0);
	XMixed c = address.element(1);
	XMixed v = address.element(2);
	
	app.addHistory(app.theBook,c, v);
	app.readChapterVerse(app.theBook,c, v);
}

    @Override
    public BaseManager load() {
        app = (acrobibleniv) getApplication();
        _ext = app._ext;
	Vector stack = new Vector();
        xBackground(0xff000000);
		View cv;
		BaseManager mgr;
		
		mgr = new PageManager( this, 0 );
		// Binds the "clr" key for xsignal. leave releases it.
		bindInput(X.chain("clr", new XListString(1)) );
		stack.insertElementAt(mgr, 0);
		mgr = new RowManager(this, 0x10040, 0, 0);
		mgr.makeBackground(0xffffffff, 10, 3);
		// display heading
		((BaseManager)stack.firstElement()).add(this,mgr, 0x11801, 1);
		mgr.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
                cv = new XLabelField("Note Links" , 2, this, 68);
		mgr.add(this,cv, 0x1080, 2);
		((XLabelField)cv).xForeground(0xffffffff);
		// Puts mgr back on the page manager so the outer column is added to it, not to the heading
		// row.
		mgr = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(mgr, 0);
		mgr = new ColumnManager(this, 0x30040, 0, 0);
		mgr.makeBackground(0xffffecbf, 10, 12);
		// end heading
		((BaseManager)stack.firstElement()).add(this,mgr, 0x31803, 3);
		// Pushing the outer column makes it the parent of the list column with id 4, which trace
		// later looks up by that id.
		stack.insertElementAt(mgr, 0);
		mgr = new ColumnManager(this, 0x32000, 0, 0);
		((BaseManager)stack.firstElement()).add(this,mgr, 0x31803, 4);
		foreach4(mgr);
		// Two pops: the first discards the outer column, and the second leaves mgr on the page
		// manager, which becomes the returned root.
		mgr = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		mgr = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
        return mgr;
    }

/**
 * Builds one entry per element of theLinks into mcv. An empty list yields no entries. On a rebuild
 * after loading, old entries are deleted first and newContent is called afterwards. On the first
 * build neither happens, because load returns the whole layout.
 */
private void foreach4(BaseManager mcv) {
	View cv;
	String xv;
        int i;
	XListListMixed thelist;
       thelist = app.theLinks;
	int loopcount = thelist.size();
	if ( loaded ) mcv.deleteAll();
	mcv.setLoopSize(loopcount);
        for (i = 0; i < loopcount; i++) {
            // Makes i the current index while its entry is created, which is what findContextIndex
            // later gives back in context4.
            Xgui.setContext(i);
		address = (thelist.element(i));
		// Example: entry [2, 5, 7] with displayName element 2 equal to "N" gives "N 5:7". Element
		// 0 must be a valid index into displayName.
		xv = (app.displayName.element(address.element(0).asInt())) + " " + address.element(1).asString() + ":" + address.element(2).asString();
            cv = new MessageField(xv , 2, this, 98368, 0, 0);
		mcv.add( this, cv, 0x11801, 5);
	}
	if ( loaded ) newContent(mcv);
}

/**
 * Finds which entry of container 4 the tapped view belongs to, and loads the matching element of
 * theLinks into address.
 */
private void context4(View xt)  {
                int xf = findContextIndex(4,xt);
                XListListMixed thelist = app.theLinks;
                Xgui.setContext(xf);
			address = (thelist.element(xf));
}

    @Override
    public void trace(String v) {
        if (!loaded) return ;
        // Only a "::theLinks" notice rebuilds the list, reusing the container with id 4 created in
        // load.
        if (v == "::theLinks") {
            foreach4((BaseManager)searchField(4));
        }

    }

    @Override
    public void reload(View cv, int h) {
        if (!loaded) return ;
    }

    @Override
    protected boolean click(View cv, int id, XContinuation c)throws XContinuation {
        boolean handled = false;
        XContinuation.Context ctx;
        if (c == null) {
            ctx = null;
        } else {
            ctx = c.popContext();
        }
        if (ctx != null) {
            int state = ctx.state;
        }
        switch (id) {
            
            // Every list entry carries id 5, so the tapped view is resolved to its entry before
            // navigating.
            case 5:/* list entry */
				context4(cv);
				gotoVerse(address);
                handled = true;
                break;
            
			default : 
                break;
		}
        return handled;
    }

    @Override
    public void leave(View cv, int id) {
    }

    @Override
    protected void xsignal(String name, String value, XContinuation c)throws XContinuation {
        XContinuation.Context ctx;
        if (c == null) {
            ctx = null;
        } else {
            ctx = c.popContext();
        }
        if (ctx != null) {
            int state = ctx.state;
        }
        app.osSignalName = name;
        app.osSignalValue = value;
	// The value is passed through remapKey before the "clr" test, so a key mapped to "clr" also
	// leaves the page.
	app.osSignalValue = app.remapKey(app.osSignalValue).asString();
	if (app.osSignalValue.compareTo("clr") == 0) {
		app.page_return();
	}
    }

    @Override
    public void xidle() {
    }

    @Override
    protected void xenter(XContinuation c)throws XContinuation {
        XContinuation.Context ctx;
        if (c == null) {
            ctx = null;
        } else {
            ctx = c.popContext();
        }
        if (ctx != null) {
            int state = ctx.state;
        }
    }

    /**
     * Releases the "clr" binding made in load.
     */
    @Override
    public void leave() {
        /* the page has left the top of the stack */
	releaseInput(X.chain("clr", new XListString(1)));
    }

    @Override
    public void click() {
    }

}
