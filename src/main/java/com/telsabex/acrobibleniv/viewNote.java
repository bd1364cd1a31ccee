/*
 * Shows one note from the open notebook file app.nbFile at record app.currentNote. The page has
 * its title, a rich-text body, its tags and a Done button. The body is rendered by noteRtf either
 * expanded or collapsed, following app.expandNotes, and the Expanded and Collapsed menu items
 * change that flag and reload this page. Edit Note and Edit Tags bookmark the page before opening
 * their editors. Delete asks for confirmation, removes the note and updates the matching ".syd"
 * sync file. Done, the "clr" key and a finished delete all go to the page named in
 * app.notebookBack.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class viewNote extends XPage {

XExt _ext;
acrobibleniv app;
XListMixed note;
	XMixed title;
	XMixed tags;
	String body;
	XMixed syncrec;
	XMixed db;
	
	public viewNote() {
		xpagename = "view-note";
}

    @Override
    public BaseManager load() {
        app = (acrobibleniv) getApplication();
        _ext = app._ext;
        BaseManager page;
        xBackground(0xffffffff);
		View cv;
		page = new PageManager( this, 0 );
	/*PopupMenu*/
		menu1 = new Vector();
		menu1.addElement( new XMenu( this, "Expanded" , 1));
		menu1.addElement( new XMenu( this, "Collapsed" , 2));
		menu1.addElement( new XMenu( this, "Edit Note" , 3));
		menu1.addElement( new XMenu( this, "Edit Tags" , 4));
		menu1.addElement( new XMenu( this, "Delete" , 5));
		// note record: title, tags, content
		note = Xpdb.unpack(app.nbFile, app.currentNote.asInt(), "vvv");
		title = note.element(0);
		tags = note.element(1);
		// expandNotes is read here, so changing it and going to "viewNote" again redraws the body
		// in the other mode.
		body = app.noteRtf(note.element(2),app.expandNotes);
		bindInput(X.chain("clr", new XListString(1)) );
		cv = new MessageField(title.asString() , 0, this, 4, 0, 0);
		page.add(this,cv, 0x1080, 6);
		cv = new RtfField(body , 0, this, 204800, 0, 0);
		page.add(this,cv, 0x31083, 7);
		cv = new MessageField(tags.asString() , 0, this, 0, 0, 0);
		page.add(this,cv, 0x1080, 8);
		// Button id 9 is handled in click like Done.
		cv = new XButtonField("Done" , this, 64);
		page.add(this,cv, 0x1080, 9);
        return page;
    }

    @Override
    public void trace(String v) {
        if (!loaded) return ;
    }

    @Override
    public void reload(View cv, int id) {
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
        // state > 0 means we are resuming after the confirmation dialog
        int st;
        if (ctx == null) {
            st = 0;
        } else {
            st = ctx.state;
        }
        switch (id) {
            
            case 1:/* menu */
				app.expandNotes = 1;
				app.go_to("viewNote");
                handled = true;
                break;
            
            case 2:/* menu */
				app.expandNotes = 0;
				app.go_to("viewNote");
                handled = true;
                break;
            
            case 3:/* menu */
				// Bookmarking before going to the editor lets it come back to this page.
				app.page_bookmark();
				app.go_to("editNote");
                handled = true;
                break;
            
            case 4:/* menu */
		app.page_bookmark();
		app.go_to("editNoteTags");
                handled = true;
                break;
            
            case 5:/* menu */
				// On the first pass st is 0, so the dialog is shown with "n" as the default. On
				// resumption the dialog's result comes from c.retcode. Only a result of 0 goes on
				// to delete.
				if ((st < 1 ? Xdialog.std(app, "Warning", "Do you really want to delete this note?", "yn", "n") : c.retcode) == 0) {
		_ran = 1; 
		// The note record is removed first. The sync file is opened by the notebook name's root
		// with ".syd" appended.
		Xpdb.delete(app.nbFile, app.currentNote.asInt());
		db = Xpdb.open(X.file_rootname(app.currentNotebook) + ".syd", "rw" );
		/* Synchronize note deletion */

		syncrec = Xpdb.unpack(db, app.currentNote.asInt(), "i").element(0);
		
		Xpdb.delete(db,app.currentNote.asInt());
		// A value of 0 or more is written back as a new one-int record at position 0x7fffffff. A
		// negative value is simply dropped with its record.
		if (syncrec.asInt() >= 0) {
		        Xpdb.insert(db,0x7fffffff,
                              Xpdb.pack(
                                X.chain(syncrec,new XListMixed(1)),"i"
                              ));
		}
		// The sync file is closed before leaving, since db is not used afterwards.
		Xpdb.close(db);
		
		app.go_to(X.makeJavaId(app.notebookBack));
				}
                handled = true;
                break;
            
            case 9:/* button */
				app.go_to(X.makeJavaId(app.notebookBack));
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
	// "clr" is tested before "rtfurl" here. A tapped reference is opened with "view-note" as its
	// page, and no pages are popped first.
	if (app.osSignalValue.compareTo("clr") == 0) {
		app.go_to(X.makeJavaId(app.notebookBack));
	}
	else if( app.osSignalName.compareTo( "rtfurl") == 0 ) {
		app.parseAndReadRef(app.osSignalValue,"view-note");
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
