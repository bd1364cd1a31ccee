/*
 * Lists the saved bookmarks and, when one is tapped, points it at the current reading reference
 * (app.bookref), saves the list and returns to the view page. load binds the "clr" key, builds a
 * title bar and a column that foreach4 fills with one text row per bookmark. Every row uses field
 * id 5, so click first calls context4 to turn the tapped row back into its bookmark before
 * moveBookmark rewrites it. The clear key also returns to view, and leave releases the key
 * binding.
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
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

//************************************************************************
//
// PAGE Move Bookmark
//
//*************************************************************************
public final class moveBookmark extends XPage
{
  //************************************************************************
  //
  // CONTEXT DATA FOR LISTED FIELDS
  //
  //*************************************************************************
  XMixed bookmark;

  //************************************************************************
  //
  // EXTERNALLY VISIBLE FIELDS
  //
  //*************************************************************************
  XListMixed pagelist;

  /**************************************************************************/
  /*                            Global Alias                                */
  /**************************************************************************/
  acrobibleniv app;
  XExt ext;

  public moveBookmark()
  {
    // Page name used for this page; it differs from the class name.
    xpagename = "move-bookmark";
  }

  /**************************************************************************/
  /*                              Text Holders                              */
  /**************************************************************************/
  String maketitle(XMixed bookmark)
  {
    String name;
    String book;

    // A bookmark is a list of two elements: element 0 is a name string, and element 1 is a list
    // whose element 0 indexes app.displayName and whose element 1 is appended as text.
    name = bookmark.asListMixed().element(0).asString();
    book = app.displayName.element(bookmark.asListMixed().element(1).asListMixed().element(0).asInt());
    // Example: name "Hope", book "John" and a second reference element "3" give "Hope, John 3". An
    // empty name gives just "John 3".
    name = (Xstring.length(name) != 0 ? name + ", " : "");
    return name + book + " " + bookmark.asListMixed().element(1).asListMixed().element(1).asString();
  }

  /**************************************************************************/
  /*                         Move Utility Function                          */
  /**************************************************************************/
  void moveBookmark(XMixed bookmark)
  {
    int where;
    XListMixed bmo, bm;

    bm = new XListMixed();
    // point the bookmark at the current reference and store it in place
    where = app.bookmarks.search(bookmark.asString());
    // Element 1 is replaced with a list holding app.bookref, while the name in element 0 is kept.
    bmo = bookmark.asListMixed().replace(1, XMixed.New(1), X.chain(
    	XMixed.New(app.bookref),
    	new XListMixed(1)));
    // modify(where, where, ...) puts the rewritten bookmark in place of the old one at the same
    // index.
    app.bookmarks.modify(where, where, X.chain(
    	XMixed.New(bmo),
    	new XListMixed(1)));
    // Saving comes after the in-place change so the stored list includes the new reference, and
    // navigating to view is the last step.
    app.saveBookmarks();
    app.go_to("view");
  }

  /**************************************************************************/
  /*                         Page Activation Methods                        */
  /**************************************************************************/
  public BaseManager load()
  {
    //|obtain info block description
    app = (acrobibleniv)getApplication();
    ext = app._ext;
    //|local variables
    java.util.Vector stack = new java.util.Vector();
    xBackground(-16777216);
    BaseManager _base2 = new PageManager(this,0);
    // The listed data is app.bookmarks, the same list that moveBookmark edits.
    pagelist = app.bookmarks;
    // trace rebuilds only when loaded is true, so on the first build the rows come from the
    // foreach4 call further down.
    trace("pagelist");
    // "clr" stays bound until leave() releases it.
    bindInput(X.chain("clr",new XListString(1)));
    stack.insertElementAt(_base2,0);
    //display: "Move Bookmark"
    BaseManager _layer6 = new RowManager(this,65600,0,0);
    _layer6.makeBackground(-1,10,3);
    ((BaseManager)stack.firstElement()).add(this,_layer6,71681,1);
    _layer6.makeGradient(-14586930,-14601563,-15716006,-15716006);
    View _text8 = new MessageField("Move Bookmark",2,this,4,0,0);
    _layer6.add(this,_text8,4224,2);
    ((MessageField)_text8).xForeground(-1);
    //content
    BaseManager _cont9 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(_cont9,0);
    //bookmark list background column
    BaseManager _cont11 = new ColumnManager(this,196672,0,0);
    _cont11.makeBackground(-4929,10,12);
    ((BaseManager)stack.firstElement()).add(this,_cont11,202755,3);
    stack.insertElementAt(_cont11,0);
    //bookmark list column
    BaseManager _cont17 = new ColumnManager(this,204800,0,0);
    ((BaseManager)stack.firstElement()).add(this,_cont17,202755,4);
    // Fills the list column with one row per bookmark.
    this.foreach4(_cont17);
    BaseManager _cont19 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    BaseManager _cont21 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    // By now both pushed containers have been popped, and the page manager is returned as the page
    // base.
    return _base2;
  }

  private void foreach4(BaseManager _parent)
  {
    //locals
    XListMixed _pagelist = pagelist;
    int _i = 0, _n;
    BaseManager _parent1 = _parent;
    // On a reload (loaded true), the old rows are deleted first and newContent runs after the
    // loop, so rows are replaced rather than appended.
    _n = _pagelist.size();
    if (loaded)
    {
      _parent1.deleteAll();
    }
    for (_parent1.setLoopSize(_n); _i < _n; _i = _i + 1)
    {
      // Each row is created under its loop index and all rows share field id 5. The index is what
      // findContextIndex recovers when a row is tapped.
      Xgui.setContext(_i);
      this.bookmark = _pagelist.element(_i);
      // maketitle reads this.bookmark, so after the loop that field holds the last listed element
      // until context4 sets it again.
      View _text27 = new MessageField(this.maketitle(this.bookmark),2,this,98368,0,0);
      _parent1.add(this,_text27,71681,5);
    }
    if (loaded)
    {
      newContent(_parent1);
    }
  }

  private void context4(View _f)
  {
    // Maps the tapped field back to its row index within list field 4, then loads that entry from
    // pagelist into bookmark.
    int _i = findContextIndex(4,_f);
    XListMixed _pagelist = pagelist;
    Xgui.setContext(_i);
    this.bookmark = _pagelist.element(_i);
  }

  public void trace(String _name)
  {
    // remove this loaded test if another declaration of trace is not needed&
    if (loaded)
    {
      // After loading, a "pagelist" trace rebuilds the rows inside field 4, the list column.
      if (_name == "pagelist")
      {
        this.foreach4((BaseManager)this.searchField(4));
      }
    }
  }

  public void reload(View f, int fieldId)
  {
    if (loaded == false)
    {
    }
  }
  
  /**************************************************************************/
  /*                            Click Handler                               */
  /**************************************************************************/
  protected boolean click(View _f, int _id, XContinuation _ct)throws XContinuation
  {
    boolean _handled = false;
    XContinuation.Context _cctx;
    //native procedures
    _cctx = (_ct == null ? null : _ct.popContext());
    switch (_id)
    {
      case 5:
      {
        // Must run before moveBookmark; otherwise bookmark would still hold whichever element the
        // last foreach4 loop left there.
        this.context4(_f);
        //|moveBookmark(bookmark)
        moveBookmark(bookmark);
        _handled = true;
        break;
      }
    }
    return _handled;
  }


   
  //************************************************************************
  //
  // FIELD EVENT METHODS FOR CHARACTER APP (INPUT/OUTPUT FROM KEYBOARD)
  //
  //************************************************************************
  public void leave(View _f, int _id)
  {

    switch (_id)
    {
      /* add native case code if desired */
    }
  }
  
      //******************************************************
      //
      //  PAGE SIGHTING METHODS
      //
      //******************************************************
      protected void xsignal(String _n, String _v, XContinuation _ct)throws XContinuation
      {
        //native procedures
        XContinuation.Context _cctx;
        _cctx = (_ct == null ? null : _ct.popContext());
        switch (_cctx == null ? 0 : _cctx.state)
        {
          case 0:
          {
          }
        }
        app.osSignalName = _n;
        app.osSignalValue = _v;
        // the clear key returns to the reading view
        app.osSignalValue = app.remapKey(app.osSignalValue).asString();      
        // The compare runs on the remapped value, so any key that remapKey turns into "clr" also
        // leads back to view.
        if (app.osSignalValue.compareTo("clr") == 0) 
        {
          app.go_to("view");
        }
      }

      public void xidle()
      {
      }

      protected void xenter(XContinuation _ct)throws XContinuation
      {
        //native procedures
        XContinuation.Context _cctx;
        _cctx = (_ct == null ? null : _ct.popContext());
        switch (_cctx == null ? 0 : _cctx.state)
        {
          case 0:
          {
          }
        }
      }
  public void click()
  {
  }

  public void leave()
  {
    // Undoes the "clr" binding made in load.
    releaseInput(X.chain("clr",new XListString(1)));
  }
}
