/*
 * Edits the tag list of an existing note. load unpacks the record at currentNote from app.nbFile
 * and shows its tags as text in field 2, and leave copies the field text back into tags. Done
 * lowercases the text, splits it when it holds a comma, puts it into element 1 of the record and
 * rewrites the record at the same index. Cancel and the "clr" signal return without writing.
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
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class editNoteTags extends XPage {

	public editNoteTags() {
		xpagename = "edit-note-tags";
	}

	acrobibleniv app;
	XExt _ext;

	XListString tags;
	/**
	 * Whole record read in load; Done keeps its title and body and replaces only element 1.
	 */
	XListMixed note;

	@Override
	public BaseManager load() {
		app = (acrobibleniv) getApplication();
		_ext = app._ext;
		Vector iStack = new Vector();
		BaseManager topLevel;
		BaseManager parent;
		BaseManager next;
		xBackground(0xffffffff);
		topLevel = parent = new PageManager(this, 0);
		// This needs currentNote to index an existing record of app.nbFile.
		note = Xpdb
				.unpack(app.nbFile, app.currentNote.asInt(), "vvv");
		tags = note.element(1).asListString();
		trace("tags");
		bindInput(X.chain("clr", new XListString(1)));
		View subNext;
		subNext = new MessageField("Enter tags:", 0, this, 4, 0, 0);
		parent.add(this, subNext, 4224, 1);
		subNext = new InputField(tags.asString(), this, 65600, 0, 1);
		parent.add(this, subNext, 71681, 2);
		iStack.insertElementAt(parent, 0);
		next = new RowManager(this, 64, 0, 0);
		((BaseManager) (iStack.firstElement())).add(this, next, 4224, 3);
		iStack.insertElementAt(next, 0);
		subNext = new XButtonField("Done", this, 0x40);
		((BaseManager) (iStack.firstElement())).add(this, subNext, 6144, 4);
		subNext = new XButtonField("Cancel", this, 0x40);
		((BaseManager) (iStack.firstElement())).add(this, subNext, 6144, 5);
		iStack.removeElementAt(0);
		parent = (BaseManager) (iStack.firstElement());
		iStack.removeElementAt(0);
		return (topLevel);
	}

	@Override
	public void trace(String varname) {
		if (!loaded)
			return;
		// Field id 2 is the InputField created in load.
		if (varname == "tags")
			((EditText) searchField(2)).setText(tags.asString());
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
		case 4:
			_handled = true;
			// Tags are always stored lowercase: "Prayer, Psalms" becomes "prayer, psalms" and
			// then, because it contains a comma, is split at spaces and commas. Text with no
			// comma, such as "prayer psalms", is kept as the lowercased text without the split.
			tags = XListString.New(tags.asString().toLowerCase());
			trace("tags");
			if (tags.asString().indexOf(",") >= 0) {
				tags = X.split(tags.asString(), " ,");
				trace("tags");
			}
			// Writes the new tags into the record read in load and overwrites it at currentNote,
			// so the title and body are saved as they were read.
			note.lset(1, XMixed.New(tags));
			Xpdb.write(app.nbFile, app.currentNote
					.asInt(), Xpdb.pack(note, "vvv"));
			app.page_return();
			break;
		case 5:
			_handled = true;
			app.page_return();
			break;
		}
		return _handled;
	}

	@Override
	public void leave(View _f, int _id) {
		switch (_id) {
		case 2:
			// tags changes only here before Done, so Done uses the text field 2 held when it was
			// last left.
			tags = XListString.New(((EditText) _f).getText().toString());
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
		// A "clr" signal returns without writing the record.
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
}
