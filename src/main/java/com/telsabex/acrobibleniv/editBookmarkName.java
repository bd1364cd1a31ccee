/*
 * Renames the current bookmark. load reads the record at currentBookmark from app.bookmarks and
 * fills an input field with its name, and leave copies the edited text back into name. Done writes
 * that name into element 0 of the record, stores the record back at the same index, saves the
 * bookmarks and goes to bookmarksEtc. Cancel and the "clr" signal go there without saving.
 */
package com.telsabex.acrobibleniv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;

import java.util.Vector;

/**
 * Page for renaming the current bookmark. The record is the entry of app.bookmarks at
 * currentBookmark, and its element 0 holds the name.
 */
public final class editBookmarkName extends XPage {

	public editBookmarkName() {
		xpagename = "edit-bookmark-name";
	}

	acrobibleniv app;
	XExt _ext;

	/**
	 * Record read in load; Done changes its element 0 and stores it back at the currentBookmark
	 * index.
	 */
	XListMixed bookmark;
	/**
	 * After load this changes only in leave, so Done saves the text last captured from field 3.
	 */
	XMixed name;

	@Override
	public BaseManager load() {
		app = (acrobibleniv) getApplication();
		_ext = app._ext;
		// Stack of layout managers: insertElementAt(..., 0) pushes and firstElement is the top, so
		// each add goes into the most recently opened container. The three pushes here are matched
		// by three removals at the end.
		Vector iStack = new Vector();
		BaseManager topLevel;
		BaseManager parent;
		BaseManager next;
		xBackground(0xff000000);
		topLevel = parent = new PageManager(this, 0);
		// This needs currentBookmark to index an existing entry of app.bookmarks that converts to a
		// list.
		bookmark = app.bookmarks.element(app.currentBookmark.asInt())
				.asListMixed();
		name = bookmark.element(0);
		trace("name");
		bindInput(X.chain("clr", new XListString(1)));
		iStack.insertElementAt(parent, 0);
		next = new ColumnManager(this, 65600, 0, 0);
		next.makeBackground(0xffffecbf, 10, 15);
		((BaseManager) (iStack.firstElement())).add(this, next, 68611, 1);
		iStack.insertElementAt(next, 0);
		View subNext;
		subNext = new XLabelField("Bookmark name:", 0, this, 68);
		((BaseManager) (iStack.firstElement())).add(this, subNext, 4224, 2);
		subNext = new InputField(name.asString(), this, 65600, 0, 1);
		((BaseManager) (iStack.firstElement())).add(this, subNext, 71681, 3);
		tag(3, "words");
		next = new RowManager(this, 64, 0, 0);
		((BaseManager) (iStack.firstElement())).add(this, next, 4224, 4);
		iStack.insertElementAt(next, 0);
		subNext = new XButtonField("Done", this, 0x40);
		((BaseManager) (iStack.firstElement())).add(this, subNext, 6144, 5);
		subNext = new XButtonField("Cancel", this, 0x40);
		((BaseManager) (iStack.firstElement())).add(this, subNext, 6144, 6);
		iStack.removeElementAt(0);
		iStack.removeElementAt(0);
		parent = (BaseManager) (iStack.firstElement());
		iStack.removeElementAt(0);
		return (topLevel);
	}

	@Override
	public void trace(String varname) {
		if (!loaded)
			return;
		if (varname == "name")
			((EditText) searchField(3)).setText(name.asString());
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
		// Pops this page's context from a resumed continuation; the switch has no cases, so no
		// step is resumed.
		XContinuation.Context _c = (_ct == null) ? null : _ct.popContext();
		if (_c != null) {
			switch (_c.state) {
			}
		}
		switch (_id) {
		default:
			break;
		case 5:
			_handled = true;
			// Replaces element 0 with the edited name, then the whole record is written back at
			// the currentBookmark index before saving, so the saved list holds the new name.
			bookmark.modify(0, 0, X.chain(name,
					new XListMixed(1)));
			app.bookmarks
					.modify(app.currentBookmark.asInt(),
							app.currentBookmark.asString(), X
									.chain(XMixed.New(bookmark),
											new XListMixed(1)));
			app.saveBookmarks();
			app.go_to("bookmarksEtc");
			break;
		case 6:
			_handled = true;
			app.go_to("bookmarksEtc");
			break;
		}
		return _handled;
	}

	@Override
	public void leave(View _f, int _id) {
		switch (_id) {
		case 3:
			// Copies the text of field 3 into name when it is left; Done uses only this value, not
			// the live field.
			name = XMixed.New(((EditText) _f).getText().toString());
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
		// The raw key value goes through remapKey before the "clr" test, so a key remapped to
		// "clr" also leaves the page without saving.
		app.osSignalValue = app.remapKey(app.osSignalValue).asString();
		if (app.osSignalValue.compareTo("clr") == 0) {
			app.go_to("bookmarksEtc");
		}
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
		// Releases the same one-element "clr" list that load binds.
		releaseInput(X.chain("clr", new XListString(1)));
	}
}
