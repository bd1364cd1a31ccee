/*
 * Shows the commentary records from app.commFile that match one search term, as a tappable list.
 * The term is either a tag, matched against each record's tag field by collectTagged, or a book
 * name, whose records collectMargin finds. load sets the title, then either reuses the shared
 * app.annotationList or runs the matching collect, and builds a title row above a list column that
 * foreach4 fills. trace("pageList") refills that column once the page is loaded. Tapping a row (id
 * 5) runs context4 and passes the row's entry to view, which opens viewAnnotation; the "clr" input
 * signal returns to the previous page.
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
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class browseAnnotationsTerm extends XPage {
  public browseAnnotationsTerm () {
    xpagename = "browse-annotations-term";
  }
  acrobibleniv app;
  XExt _ext;
  String title;
  int i;
  XListListMixed pageList;
  XListMixed data;

  /**
   * Builds the list label from a record "iiuuvv": the decoded start and end references, then the
   * text field 5. For start 43:3 and end 43:5 it gives "43:3-5 text". For 43:3 to 44:1 it gives
   * "43:3-44:1 text". When both chapters match it gives "43:3 text".
   */
  String summary (XListMixed tagRec) {
    XListInt start = new XListInt ();
    XListInt end_1 = new XListInt ();
    // Fields 2 and 3 hold packed start and end references; in the list that extractRef returns,
    // element 1 is the book and element 2 the chapter.
    start = app.extractRef (tagRec.element (2).asInt ());
    end_1 = app.extractRef (tagRec.element (3).asInt ());
    int startbook = start.element (1);
    int startchap = start.element (2);
    int endbook = end_1.element (1);
    int endchap = end_1.element (2);
    String refrange;
    if (startbook != endbook) {
      refrange = new StringBuilder (String.valueOf (X.rep (startbook))).append (":").append (X.rep (startchap)).append ("-").append (X.rep (endbook)).append (":").append (X.rep (endchap)).append (" ").toString ();
    }
    else if (startchap != endchap) {
      refrange = new StringBuilder (String.valueOf (X.rep (startbook))).append (":").append (X.rep (startchap)).append ("-").append (X.rep (endchap)).append (" ").toString ();
    }
    else {
      refrange = new StringBuilder (String.valueOf (X.rep (startbook))).append (":").append (X.rep (startchap)).append (" ").toString ();
    }
    return new StringBuilder (String.valueOf (refrange)).append (tagRec.element (5).asString ()).toString ();
  }

  /**
   * Rebuilds the shared app.annotationList from scratch. An unknown book name (search result below
   * zero) returns it empty.
   */
  XListListMixed collectMargin (String searchString) {
    XListMixed row = new XListMixed ();
    app.annotationList = new XListListMixed (0);
    int book_number = app.booklist.search (searchString);
    if (book_number >= 0) {
      // The lookup key is the first chapter of the book, so the search lands at or just before
      // that book's first record.
      int startchap = app.chapterInBible (XMixed.New (book_number), XMixed.New (1));
      int n = Xpdb.search (app.commFile, startchap, "i");
      // no exact match: continue from the next record
      int recno = (n == Integer.MAX_VALUE) ? Xpdb.next () : n;
      int end_1 = Xpdb.count (app.commFile);
      // The loop stops at the first record whose start reference is in another book, so this scan
      // relies on the records being ordered by reference.
      while (recno < end_1) {
        XListMixed row2 = Xpdb.unpack (app.commFile, recno, "iiuuvv");
        // Shifting the packed start reference right by 18 bits leaves the book number, the same
        // index that booklist.search returned.
        if ((row2.element (2).asInt () >> 18) != book_number) {
          break;
        }
        String text = row2.element (5).asString ();
        // Records with empty text are left out of the list.
        if (Xstring.length (text) > 0) {
          // Each entry pairs the label with its record number; foreach4 shows element 1 and view
          // reads element 0 as the record number.
          app.annotationList.addElement (X.chain (XMixed.New (summary (row2)), X.chain (XMixed.New (recno), new XListMixed (2))));
        }
        recno += 1;
      }
      return app.annotationList;
    }
    else {
      return app.annotationList;
    }
  }

  /**
   * Scans every record from firstAnnotation to the end of the file and rebuilds the shared
   * app.annotationList.
   */
  XListListMixed collectTagged (String searchString) {
    XListMixed row = new XListMixed ();
    int lastrecno = Xpdb.count (app.commFile);
    app.annotationList = new XListListMixed (0);
    // The scan begins at the record index given by app.firstAnnotation, not at record 0.
    int recno = app.firstAnnotation ();
    while (recno < lastrecno) {
      row = Xpdb.unpack (app.commFile, recno, "iiuuvv");
      String tags = row.element (4).asString ();
      // This is a substring test, so the term "love" also matches a tag such as "loved", and an
      // empty term matches every record.
      if (tags.indexOf (searchString) >= 0) {
        app.annotationList.addElement (X.chain (XMixed.New (app.formatNoteTitle (XMixed.New (row))), X.chain (XMixed.New (recno), new XListMixed (2))));
      }
      recno += 1;
    }
    return app.annotationList;
  }

  void view (XListMixed state) {
    // Element 0 of the chosen entry is the record number stored by either collect method.
    app.annotationRecNo = state.element (0);
    app.page_bookmark ();
    app.go_to ("viewAnnotation");
  }

  private void foreach4 (BaseManager loopmgr) {
    XListListMixed x = pageList;
    int n = x.size ();
    // On a refill after load, the old rows are removed first and newContent redraws the column; on
    // the first fill from load the column is still empty.
    if (loaded) {
       loopmgr . deleteAll ();
    }
     loopmgr . setLoopSize (n);
    int foreach_i = 0;
    while (foreach_i < n) {
      // The row index is set as the Xgui context while each row is built.
      Xgui.setContext (foreach_i);
      data = x.element (foreach_i);
      MessageField item = new MessageField(data.element (1).asString (), 2 , this, 32832, 0 , 0);
      // Every row gets click id 5, which click handles.
      loopmgr.add (this, item, 4224, 5);
      foreach_i += 1;
    }
    if (loaded) {
      newContent (loopmgr);
    }
  }

  private void context4 (View f) {
    // Maps the tapped view back to its row index in manager 4, restores data to that row and sets
    // the Xgui context before click reads Xgui.index.
    int foreach_i = findContextIndex (4, f);
    XListListMixed x = pageList;
    Xgui.setContext (foreach_i);
    data = x.element (foreach_i);
  }

  /**
   * A non-null app.annotationList is reused as is, so coming back to this page does not repeat the
   * scan. Only a null list triggers a new collect.
   */
  @Override public BaseManager load () {
    app = (acrobibleniv) getApplication ();
    _ext = app._ext;
    Vector<Object> stack = new Vector<Object> ();
    xBackground (-16777216);
    BaseManager pageMgr = new PageManager (this, 0);
    // The search mode decides the title: "Tagged <term>" for tags, otherwise the book's display
    // name followed by " Notes".
    if (app.annotationSearch.compareTo ("tags") == 0) {
      title = "Tagged " +app.annotationTerm;
    }
    else {
      i = app.booklist.search (app.annotationTerm);
      title = new StringBuilder (String.valueOf (app.displayName.element (i))).append (" Notes").toString ();
    }
    if ( app.annotationList != null) {
      pageList = app.annotationList;
      trace ("pageList");
    }
    else {
      // Status indicator 1 stays on only while the scan runs and is set back to 0 afterwards.
      Xgui.status (app, 1);
      if (app.annotationSearch.compareTo ("tags") == 0) {
        pageList = collectTagged (app.annotationTerm);
        trace ("pageList");
      }
      else {
        pageList = collectMargin (app.annotationTerm);
        trace ("pageList");
      }
      Xgui.status (app, 0);
    }
    // Pairs with releaseInput in leave; while bound, a "clr" signal reaches xsignal.
    bindInput (X.chain ("clr", new XListString (1)));
    stack.insertElementAt (pageMgr, 0);
    BaseManager titleRow = new RowManager (this, 65600, 0 , 0);
    titleRow.makeBackground (-1, 10, 3);
    ((BaseManager)stack.firstElement ()).add (this, titleRow, 71681, 1);
    titleRow.makeGradient (-14586930,-14601563,-15716006,-15716006);
    View titleField = new MessageField(title, 2 , this, 4, 0 , 0);
    titleRow.add (this, titleField, 4224, 2);
    ((MessageField)titleField).xForeground (-1);
    BaseManager top = (BaseManager)stack.firstElement ();
    stack.removeElementAt (0);
    stack.insertElementAt (top, 0);
    BaseManager bodyColumn = new ColumnManager (this, 196672, 0 , 0);
    bodyColumn.makeBackground (-4929, 10, 12);
    ((BaseManager)stack.firstElement ()).add (this, bodyColumn, 202755, 3);
    stack.insertElementAt (bodyColumn, 0);
    // Id 4 is the manager that trace and context4 look up with searchField and findContextIndex.
    BaseManager listColumn = new ColumnManager (this, 204800, 0 , 1);
    ((BaseManager)stack.firstElement ()).add (this, listColumn, 202755, 4);
    foreach4 (listColumn);
    BaseManager bodyTop = (BaseManager)stack.firstElement ();
    stack.removeElementAt (0);
    BaseManager root = (BaseManager)stack.firstElement ();
    stack.removeElementAt (0);
    return root;
  }

  @Override public void trace (String _name) {
    if (loaded) {
      if ( _name == "pageList") {
        foreach4 ((BaseManager)searchField (4));
      }
    }
  }

  @Override public void reload (View f, int _id) {
    if ( ! loaded) {
      return;
    }
  }

  @Override protected boolean click (View _f, int _id, XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = (_ct == null) ? (XContinuation.Context)null : (XContinuation.Context)_ct.popContext ();
    int _st = (_cctx == null) ? 0 : _cctx.state;
    boolean _br = false;
    switch (_id) {
    case 5:
      context4 (_f);
      // Xgui.index gives the row set by context4, so pageList yields the tapped entry.
      view (pageList.element (Xgui.index (app)));
      _br = true;
      break;
    }
    return _br;
  }

  @Override protected void xsignal (String _n, String _v, XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = (_ct == null) ? (XContinuation.Context)null : (XContinuation.Context)_ct.popContext ();
    int _st = (_cctx == null) ? 0 : _cctx.state;
    app.osSignalName = _n;
    app.osSignalValue = _v;
    if (app.osSignalValue.compareTo ("clr") == 0) {
      // page_return goes back to the page that was open before this one.
      app.page_return ();
    }
  }

  @Override protected void xenter (XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = (_ct == null) ? (XContinuation.Context)null : (XContinuation.Context)_ct.popContext ();
    int _st = (_cctx == null) ? 0 : _cctx.state;
  }

  @Override public void leave () {
    releaseInput (X.chain ("clr", new XListString (1)));
  }

  @Override public void click () { }
  @Override public void leave (View _f, int _id) { }
  @Override public void xidle () { }
}
