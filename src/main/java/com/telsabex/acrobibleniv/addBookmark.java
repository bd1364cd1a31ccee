/*
 * Builds the screen for naming a new bookmark and saving it. load stacks layout managers to build
 * a column holding a label and a text input, plus a row with Done and Cancel buttons. The typed
 * text reaches the name field only through leave when the input is left. Done stores [app.bookref,
 * name] in app.bookmarks, saves, and returns to the "view" page. Cancel and the remapped "clr" key
 * return without saving, and the "clr" binding made in load is released in leave().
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

public final class addBookmark extends XPage {
  acrobibleniv app;
  XExt _ext;
  XListMixed bookmark;
  String name;
  public addBookmark() {
    xpagename = "add-bookmark"; }
  @Override
  public BaseManager load() {
    app = (acrobibleniv) getApplication();
    _ext = app._ext;
    // Parent managers are pushed at index 0, so firstElement is always the manager that encloses
    // the next one. The PageManager stays at the bottom and is what load returns.
    Vector stack =
      new Vector();
    xBackground(0xFF000000);
    { // local variable scope
    BaseManager _mgr = new PageManager(this, 0);
    {
      // name is cleared on every load, so an old name is never carried over. trace only writes it
      // into the input once loaded is true.
      name = "";
      trace("name");
      bindInput(X.chain("clr", new XListString(1)));
    }
    stack.insertElementAt(_mgr, 0);
    _mgr = new ColumnManager(this, 65600, 0, 0);
    _mgr.makeBackground(0xFFFFECBF, 10, 15);
    ((BaseManager)stack.firstElement()).add(this,      // context
                                            _mgr,      // manager
									        0x10C03,   // layout spec
									        1);        // id
    {
      View _item;
      _item = new XLabelField("Bookmark name (optional):",
    		  					0,
					            this, // XPage
    		  					68);
      _mgr.add(this,   // context
	           _item,  // XField
	           0x1080,   // layout spec
	           2);     // id
    }
    {
      View _item;
      _item = new InputField(name,   // contents
    		  					this, // XPage
    		  					65600,
					            0,
    		  					1);
      _mgr.add(this,   // context
	           _item,  // XField
	           0x11801,   // layout spec
	           3);     // id
    }
    tag(3, "words");
    stack.insertElementAt(_mgr, 0);
    _mgr = new RowManager(this, 64, 0, 0);
    ((BaseManager)stack.firstElement()).add(this,      // context
                                            _mgr,      // manager
									        0x1080,   // layout spec
									        4);        // id
    {
      View _item;
      _item = new XButtonField("Done",   // contents
    		  					this, // XPage
    		  					64); // spec
      _mgr.add(this,   // context
	           _item,  // XField
	           0x1800,   // layout spec
	           5);     // id
    }
    {
      View _item;
      _item = new XButtonField("Cancel",   // contents
    		  					this, // XPage
    		  					64); // spec
      _mgr.add(this,   // context
	           _item,  // XField
	           0x1800,   // layout spec
	           6);     // id
    }
    // pop out stack frame
    _mgr = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    } // local variable scope
    { // local variable scope
    BaseManager _mgr = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    return _mgr;
    } // local variable scope
  }
	@Override
	public void trace(String _name) {
		if (loaded && _name == "name")
			{
				// Id 3 is the InputField added in load, so the cast to EditText depends on that
				// id.
				EditText _item = (EditText) searchField(3);
				_item.setText(name);
			}
		}
	@Override
	public void reload(View f, int fieldId) {
		if (!loaded)
			return;
		}
  @Override
  protected boolean click(View _f, int _id,
                          XContinuation _ct)
    throws XContinuation {
    boolean _handled = false;
		// The popped context is never acted on, because the switch has no cases.
		XContinuation.Context _cctx = (_ct==null) ? null : _ct.popContext();
		if (_cctx != null) {
			switch(_cctx.state) {}
		}
    switch (_id) {
    case 5:
      {
    // X.chain builds the two-element list [bookref, name]. It is then wrapped in a one-element
    // list and given to modify at index 0, before the list is saved.
    bookmark = X.chain(XMixed.New(app.bookref),X.chain(XMixed.New(name),new XListMixed(2)));
    app.bookmarks.modify(0, -1,X.chain(XMixed.New(bookmark),new XListMixed(1)));
    app.saveBookmarks();
    app.go_to("view");
		_handled = true;
		}
      break;
    case 6:
      {
    app.go_to("view");
		_handled = true;
		}
      break;}
	 if (_handled)
		return true;
	else
		return false;
	}
  @Override
  public void leave(View _f, int _id) {
		switch (_id) {
		case 3:
			// This is the only place name takes the typed text, so Done uses whatever the input
			// held when focus last left field 3.
			name = ((EditText) _f).getText().toString();
			break;
		}
	}
  @Override
  protected void xsignal(String _n,String _v,
                         XContinuation _ct)
    throws XContinuation {
		XContinuation.Context _cctx = (_ct==null) ? null : _ct.popContext();
		if (_cctx != null) {
			switch(_cctx.state) {}
		}
    app.osSignalName = _n; app.osSignalValue = _v;
    // The key value is remapped before the compare, so any key that app.remapKey maps to "clr"
    // also leaves the page.
    app.osSignalValue = app.remapKey(app.osSignalValue
			 ).asString();
    if (app.osSignalValue.compareTo("clr") == 0) {
      app.go_to("view");
    }
  }
  @Override
  public void xidle() { }
  @Override
  protected void xenter(XContinuation _ct)
    throws XContinuation {
		XContinuation.Context _cctx = (_ct==null) ? null : _ct.popContext();
		if (_cctx != null) {
			switch(_cctx.state) {}
		}
  }
  @Override
  public void click() { }
  @Override
  public void leave() {
    // Undoes the "clr" binding made in load, so the key stops reaching this page after it is left.
    releaseInput(X.chain("clr", new XListString(1)));
  }
}
