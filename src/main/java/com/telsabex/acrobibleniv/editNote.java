/*
 * Creates or edits a note in the current notebook. load either unpacks the record at currentNote
 * or, when currentNote is empty, starts a new note whose defaults come from record 1. Menu items
 * paste clipboard text or markup at the cursor, and Reference leaves for wikiRef after storing
 * body and title on the app; when load runs again it puts the chosen reference into the body. Done
 * passes the title, tags and body captured by leave to submit, which rewrites the record, or
 * inserts a new one plus a matching record in the .syd file.
 */
package com.telsabex.acrobibleniv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

/**
 * Page that creates or edits one note in app.nbFile. A note record is packed "vvv" as title, tags
 * and body, at elements 0, 1 and 2 as read in load.
 */
public final class editNote extends XPage {

	public editNote() {
		xpagename = "edit-note";
	}

	acrobibleniv app;
	XExt _ext;

	XMixed title, body;
	XListString tags;
	/**
	 * Nonzero when load found no currentNote; submit then inserts instead of rewriting.
	 */
	int isNew;
	XListMixed note;
	XListMixed rec;
	/**
	 * Set only on the new-note path from record 1, and submit reads insertTop only when isNew is
	 * set.
	 */
	XMixed autoDate, insertTop;

	/**
	 * Pastes the "[[~~]]" marker at the editor cursor and keeps body in currentBody and title in
	 * currentTitle, then opens wikiRef. On return, load runs subLinkPlaceholder on currentBody with the chosen
	 * reference or with an empty string, and takes the title back from currentTitle.
	 */
	void gotoWikiRef() {
		// Focuses the body field, which load tagged "editor", so the marker is pasted into the
		// note text.
		Xgui.set_focus(app, "editor");
		X.clipboard_paste("[[~~]]");
		app.currentBody = body;
		app.currentTitle = title;
		app.page_bookmark();
		app.go_to("wikiRef");
	}

	/**
	 * Returns "" on every path; an empty title shows an error dialog and returns before anything
	 * is written, leaving the page open.
	 */
	String submit(XMixed title2, XListString tags2, XMixed body2)
			throws XContinuation {
		XMixed t;
		XListMixed a;
		a = new XListMixed();
		// The title is trimmed first, so "  " counts as empty and " Psalm 23 " is saved as "Psalm
		// 23".
		t = XMixed.New(title2.asString().trim());
		if ((Xstring.length(t.asString())) == 0) {
			Xdialog.std(app, "Error", "Please enter a title.", "o", "o");
			return ("");
		}
		// Builds the record as title, tags, body, the element order load reads back.
		a = X.chain(t, new XListMixed(3));
		a = X.chain(XMixed.New(tags2), a);
		a = X.chain(body2, a);
		if (isNew != 0) {
			int position;
			// With insertTop set the record goes to index 5; otherwise Integer.MAX_VALUE is passed
			// as the position.
			if (insertTop.asBool())
				position = 5;
			else
				position = Integer.MAX_VALUE;
			// t is reused to hold the index Xpdb.insert returns, and the .syd record below is
			// inserted at that same index.
			t = XMixed.New(Xpdb.insert(app.nbFile, position, Xpdb.pack(a, "vvv")));
			{
				// add a matching record to the notebook's .syd file
				XMixed Nodes;
				XListMixed i;
				Nodes = Xpdb
						.open(X.file_rootname(app.currentNotebook)
								+ ".syd", "rw");
				i = X.chain(XMixed.New(-1), new XListMixed(1));
				Xpdb.insert(Nodes, t.asInt(), Xpdb.pack(i, "i"));
				Xpdb.close(Nodes);
			}
		} else
			Xpdb.write(app.nbFile, app.currentNote.asInt(), Xpdb.pack(a, "vvv"));
		app.page_return();
		return ("");
	}

	@Override
	public void trace(String varname) {
		if (!loaded)
			return;
		if (varname == "title")
			((EditText) searchField(15)).setText(title.asString());
		if (varname == "body")
			((EditText) searchField(17)).setText(body.asString());
	}

	@Override
	public void reload(View _f, int _id) {
		if (!loaded)
			return;
	}

	@Override
	public void click() {
	}

	@Override
	protected boolean click(View _f, int _id, XContinuation _ct)
			throws XContinuation {
		boolean _handled = false;
		XContinuation.Context _c = (_ct == null) ? null : _ct.popContext();
		if (_c != null) {
			switch (_c.state) {
			}
		}
		switch (_id) {
		default:
			break;
		case 1:
			_handled = true;
			X.clipboard_copy();
			break;
		case 2:
			_handled = true;
			X.clipboard_cut();
			break;
		case 3:
			_handled = true;
			X.clipboard_paste();
			break;
		case 4:
			_handled = true;
			// The format string "%x " puts a space after the date, the same format load uses for
			// an auto-dated title.
			X.clipboard_paste(X.clock_format(
					X.clock_seconds(), "-format", "%x "));
			break;
		case 5:
			_handled = true;
			gotoWikiRef();
			break;
		case 6:
			_handled = true;
			X.clipboard_paste("\r\n");
			break;
		case 7:
			_handled = true;
			X.clipboard_paste("+");
			break;
		case 8:
			_handled = true;
			X.clipboard_paste("/");
			break;
		case 9:
			_handled = true;
			// Heading markers start on a new line, and the number of plus signs follows the menu
			// label: Header 2 gets "---++ ", Header 4 gets "---++++ ".
			X.clipboard_paste("\r\n---++ ");
			break;
		case 10:
			_handled = true;
			X.clipboard_paste("\r\n---+++ ");
			break;
		case 11:
			_handled = true;
			X.clipboard_paste("\r\n---++++ ");
			break;
		case 12:
			_handled = true;
			X.clipboard_paste("*");
			break;
		case 13:
			_handled = true;
			X.clipboard_paste("#");
			break;
		case 19:
			_handled = true;
			try {
				// Any XContinuation thrown by submit stops here and is not passed on, so this
				// click still reports handled.
				submit(title, tags, body);
			} catch (XContinuation continuation) {
			}
			break;
		case 20:
			_handled = true;
			app.page_return();
			break;
		}
		return _handled;
	}

	@Override
	public void leave(View _f, int _id) {
		switch (_id) {
		case 15:
			// title and body change only here, so Done saves what fields 15 and 17 held when they
			// were last left.
			title = XMixed.New(((EditText) _f).getText().toString());
			break;
		case 17:
			body = XMixed.New(((EditText) _f).getText().toString());
			break;
		}
	}

	@Override
	protected void xsignal(String _n, String _v, XContinuation _ct)
			throws XContinuation {
		XContinuation.Context _c = (_ct == null) ? null : _ct.popContext();
		if (_c != null) {
			switch (_c.state) {
			}
		}
		app.osSignalName = _n;
		app.osSignalValue = _v;
		if (app.osSignalValue.compareTo("clr") == 0)
			app.page_return();
	}

	@Override
	public void xidle() {
	}

	@Override
	protected void xenter(XContinuation _ct) throws XContinuation {
		XContinuation.Context _c = (_ct == null) ? null : _ct.popContext();
		if (_c != null) {
			switch (_c.state) {
			}
		}
	}

	@Override
	public void leave() {
		releaseInput(X.chain("clr", new XListString(1)));
	}

	@Override
	public BaseManager load() {
		app = (acrobibleniv) getApplication();
		_ext = app._ext;
		Vector iStack = new Vector();
		BaseManager topLevel;
		BaseManager parent;
		BaseManager next;
		topLevel = parent = new PageManager(this, 0);
		menu1 = new Vector();
		menu1.addElement(new XMenu(this, "Copy", 1));
		menu1.addElement(new XMenu(this, "Cut", 2));
		menu1.addElement(new XMenu(this, "Paste", 3));
		menu2 = new Vector();
		menu2.addElement(new XMenu(this, "Date", 4));
		menu2.addElement(new XMenu(this, "Reference", 5));
		menu2.addElement(new XMenu(this, "New line", 6));
		menu2.addElement(new XMenu(this, "Bold", 7));
		menu2.addElement(new XMenu(this, "Italic", 8));
		menu2.addElement(new XMenu(this, "Header 2", 9));
		menu2.addElement(new XMenu(this, "Header 3", 10));
		menu2.addElement(new XMenu(this, "Header 4", 11));
		menu2.addElement(new XMenu(this, "Bullet", 12));
		menu2.addElement(new XMenu(this, "Numbered", 13));
		// An empty currentNote means a new note; otherwise the record at that index must unpack as
		// "vvv".
		if (!app.currentNote.equals("")) {
			note = Xpdb
					.unpack(app.nbFile, app.currentNote.asInt(), "vvv");
			title = note.element(0);
			trace("title");
			tags = note.element(1).asListString();
			body = note.element(2);
			trace("body");
			isNew = 0;
		} else {
			// For a new note, element 1 of record 1 gives the auto-date flag and element 2 the
			// insert-at-top flag.
			rec = Xpdb.unpack(app.nbFile, 1, "vvv");
			autoDate = rec.element(1);
			insertTop = rec.element(2);
			if (autoDate.asBool()) {
				title = XMixed.New(X.clock_format(
						X.clock_seconds(), "-format", "%x "));
				trace("title");
			} else {
				title = XMixed.New("");
				trace("title");
			}
			tags = new XListString(0);
			body = XMixed.New("");
			trace("body");
			isNew = 1;
		}
		// Runs after the record or defaults are loaded, because it replaces title with the one
		// stored before wikiRef, and before the fields below are built from title and body. A
		// chosen reference such as "John 3:16" becomes "[[John 3:16]]"; a cancel uses "" instead.
		// Each flag is cleared so a later load does not apply it again.
		if (app.wikiRefReturn.compareTo("") != 0) {
			{
				String replacement = "[[" + app.wikiRefReturn + "]]";
				XAcuteRegExp.subLinkPlaceholder(app.currentBody.asString(), replacement, body);
			}
			title = app.currentTitle;
			app.wikiRefReturn = "";
		} else if (app.wikiRefCancel != 0) {
			String replacement = "";
			XAcuteRegExp.subLinkPlaceholder(app.currentBody.asString(), replacement, body);
			title = app.currentTitle;
			app.wikiRefCancel = 0;
		}
		bindInput(X.chain("clr", new XListString(1)));
		View subNext;
		subNext = new MessageField("Title", 0, this, 4, 0, 0);
		parent.add(this, subNext, 4224, 14);
		subNext = new InputField(title.asString(), this, 65600, 0, 1);
		parent.add(this, subNext, 71681, 15);
		subNext = new MessageField("Note", 0, this, 4, 0, 0);
		parent.add(this, subNext, 4224, 16);
		subNext = new InputField(body.asString(), this, 196672, 0, 2);
		parent.add(this, subNext, 202755, 17);
		// gotoWikiRef focuses the field by this name before pasting its marker.
		tag(17, "editor");
		iStack.insertElementAt(parent, 0);
		next = new RowManager(this, 64, 0, 0);
		((BaseManager) (iStack.firstElement())).add(this, next, 4224,
				18);
		iStack.insertElementAt(next, 0);
		subNext = new XButtonField("Done", this, 0x40);
		((BaseManager) (iStack.firstElement())).add(this, subNext, 6144,
				19);
		subNext = new XButtonField("Cancel", this, 0x40);
		((BaseManager) (iStack.firstElement())).add(this, subNext, 6144,
				20);
		iStack.removeElementAt(0);
		parent = (BaseManager) (iStack.firstElement());
		iStack.removeElementAt(0);
		return (topLevel);
	}
}
