/*
 * Shows one stored annotation, read from app.commFile at record app.annotationRecNo, as a page
 * with a title, a rich-text body and a "Read" link to the verse it belongs to. load unpacks the
 * record, works out the title from the body and the tags, and formats the body and link text into
 * fields. It then builds a heading row and a body column on a page manager. The menu offers Edit,
 * Delete and Links, and tapping the link calls gotoAnnotation. The "clr" key is bound in load and
 * released in leave, and xsignal handles it along with "rtfurl" taps inside the rich text.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class viewAnnotation extends XPage {

XExt _ext;
/**
 * Set in load, so every other method depends on load having run first.
 */
acrobibleniv app;
XListMixed rec;
XMixed tags;
XMixed body;
/**
 * Kept as a field because the colour loop leaves it at colors.size() when no colour matched, and
 * the check after the loop reads that value.
 */
int i;
XListString colors;
String title;
String link;
/**
 * Book index, chapter and verse of the annotated verse, shared by the link text and
 * gotoAnnotation.
 */
XListInt loc;
String rich;
	
	public viewAnnotation() {
		xpagename = "view-annotation";
}

/**
 * Clears the page stack and switches the book page to "main". It then records loc in history
 * before reading it, so the jump can be revisited.
 */
void gotoAnnotation() {
		XListInt ref = new XListInt();
		app.popAllPages();
		ref = loc;
		app.bookPage= "main";
		app.addHistory(XMixed.New(ref.element(0)),XMixed.New(ref.element(1)), XMixed.New(ref.element(2)));
		app.readChapterVerse(XMixed.New(ref.element(0)),XMixed.New(ref.element(1)), XMixed.New(ref.element(2)));
}

    @Override
    public BaseManager load() {
        app = (acrobibleniv) getApplication();
        BaseManager rc;
        _ext = app._ext;
	// Used as a stack of layout managers whose first element is the top, so firstElement() is
	// always the manager that new children go into.
	Vector stack = new Vector();
        xBackground(0xff000000);
		View cv;
		BaseManager mgr;
		mgr = new PageManager(this, 0);
		menu1 = new Vector();
		// Menu ids 1, 2 and 3 are the case labels handled in click.
		menu1.addElement( new XMenu( this, "Edit" , 1));
		menu1.addElement( new XMenu( this, "Delete" , 2));
		menu1.addElement( new XMenu( this, "Links" , 3));
		
		// retrieve annotation data
		rec = Xpdb.unpack(app.commFile, app.annotationRecNo.asInt(), "iiuuvvv");
		
		// Element 4 of the record holds the tags, element 5 the note text, and element 2 the
		// packed verse location.
		tags = rec.element(4);
		body = rec.element(5);
		// Example: with an empty body and tags "gold study", indexOf finds "gold", the loop breaks
		// early and the title is "Highlight". Tags "study" alone let i reach 6, giving "Tagged".
		// The match is a substring search, so a colour name anywhere in the tag text counts.
		if (Xstring.length(body.asString()) == 0) {
			// no note text: a color tag makes it a highlight
			colors = X.chain("yellow",X.chain("gray",X.chain("pink",X.chain("blue",X.chain("green",X.chain("gold",new XListString(6)))))));
			for (i=0; i < colors.size(); i++) {
				if (tags.asString().indexOf(colors.element(i)) >= 0) {
					break;
				}
			}
			if (i < colors.size()) {
				title = "Highlight";
			}
			else {
				title = "Tagged";
			}
		}
		else {
			title = "Margin Note";
		}

		// extractRef turns the packed int into the three-element location. Example: if booklist's
		// entry at loc[0] is B and loc is chapter 3, verse 16, the link reads "Read B 3:16".
		loc = app.extractRef(rec.element(2).asInt());
		link = ("Read " + app.booklist.element(loc.element(0)) + " " + X.rep(loc.element(1)) + ":" + X.rep(loc.element(2)));
		// Kept in a field so reload can put the same text back into the body field.
		rich = app.formatAnnotationDetailed(rec);
		bindInput(X.chain("clr", new XListString(1)) );
		stack.insertElementAt(mgr, 0);
		// The heading row goes into the page manager, which is at the top of the stack.
		mgr = new RowManager(this, 0x10040, 0, 0);
		mgr.makeBackground(0xffffffff, 10, 3);
		// display heading
		((BaseManager)stack.firstElement()).add(this,mgr, 0x11801, 4);
		mgr.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
                cv = new MessageField(title , 2, this, 4, 0, 0);
		mgr.add(this,cv, 0x1080, 5);
		((MessageField)cv).xForeground(0xffffffff);
		// Pops and re-pushes the page manager, so mgr points back at it before the body column is
		// added. The stack stays one deep.
		mgr = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(mgr, 0);
		mgr = new ColumnManager(this, 0x30040, 0, 0);
		mgr.makeBackground(0xffffffff, 10, 12);
		// end heading
		((BaseManager)stack.firstElement()).add(this,mgr, 0x31803, 6);
		// show body
		cv = new RtfField(rich , 0, this, 204800, 0, 0);
		mgr.add(this,cv, 0x31083, 7);
		tag(7,"richctl");
		cv = new MessageField(link , 1, this, 32772, 0, 0);
		mgr.add(this,cv, 0x1080, 8);
        // Popping the page manager empties the stack and hands back the root of the layout.
        rc = (BaseManager)stack.firstElement();
        stack.removeElementAt(0);
        return rc;
    }

    @Override
    public void trace(String v) {
        if (!loaded) return ;
    }

    @Override
    public void reload(View cv, int h) {
        if (!loaded) return ;
        switch (h) {
            // Only the rich-text body, id 7, is refreshed. Every other id is ignored.
            case 7:
			((RtfField)(cv)).setText(rich);
                break;
            default:
                break;
        }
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
            
            case 1:/* menu */
				// Records this page as the place to return to and passes a record built from an
				// empty string before opening the editor.
				app.editReturnPage = "view-annotation";
				app.annotationEditRec = XListMixed.New("");
			app.go_to("editAnnotation");
                handled = true;
                break;
            
            case 2:/* menu */
				// Receives the continuation so the call can resume here. Only a nonzero result
				// leaves for the browse page, which then counts the notes again.
				if (app.userDeleteAnnotation(app.annotationRecNo, c) != 0) {
				_ran = 1;
				app.annotationTerms = null;
				app.annotationLabels = null;
				app.go_to("browseAnnotations");
			}
                handled = true;
				break;
            
            case 3:/* menu */
				// The body text is passed to gotoLinks. Any continuation thrown by it is caught
				// here, so the menu click still counts as handled.
				try { app.gotoLinks(rec.element(5)); } catch (XContinuation x) {}
                handled = true;
                break;
            
            case 8:/* link */
				gotoAnnotation();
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
        // The signal is stored on the app before being tested, so code reached from here can read
        // it there.
        app.osSignalName = name;
        app.osSignalValue = value;
		// A tapped reference in the rich text clears every page and opens that reference on
		// "main". Otherwise a "clr" value returns to the previous page.
		if( app.osSignalName.compareTo( "rtfurl") == 0 ) {
				app.popAllPages();
				app.parseAndReadRef(app.osSignalValue,"main");
		}
		else if (app.osSignalValue.compareTo("clr") == 0) {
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
     * Undoes the "clr" binding made in load, so the key stops reaching this page once it is
     * covered.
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
