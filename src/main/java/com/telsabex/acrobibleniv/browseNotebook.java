/*
 * Lists the notes of the current notebook file and offers new, open, edit, delete, search, web
 * sync and file switching. load opens the notebook when app.nbFile is 0. It reads the notebook
 * title from record 0 and one label per note from record 5 onward, then builds a header row, the
 * note list and a button row. A list position maps to a record index by adding 5; loadList,
 * doopen, doedit, dodel and the row click all use this offset. click sends button, menu and row
 * ids to these actions. dodel can suspend at a dialog and resume through XContinuation, keeping
 * its locals in XProcContext_dodel. Leaving for main or notebookFiles closes app.nbFile and resets
 * it to 0.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XBitmapField;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class browseNotebook extends XPage {
  public browseNotebook () {
    xpagename = "browse-notebook";
  }
  acrobibleniv app;
  XExt _ext;
  XListString fileList;
  XMixed title;
  XListMixed noteList;
  XMixed note;

  String openFile () throws XContinuation {
    // Pops a menu of notebook names just below the title field; a negative result means nothing
    // was picked, and the page stays as it is.
    int sel = Xgui.menu (app, Xgui.winx (app) + 4, Xgui.get_clienty (app, "title") + Xgui.get_textheight (app, "X"), fileList);
    if (sel >= 0) {
      String short_name = fileList.element (sel);
      // For the pick "Study" this builds documents/<programDirName>/Study-nb.db.
      String full_name = new StringBuilder (String.valueOf (Xos.path ("documents"))).append ("/").append (app.programDirName).append ("/").append (short_name).append ("-nb.db").toString ();
      // Picking the notebook that is already open does nothing; otherwise the old file is closed,
      // the new path is saved in the config and gotoNotebook runs.
      if (full_name.compareTo (app.currentNotebook) != 0) {
        Xpdb.close (app.nbFile);
        app.nbFile = XMixed.New (0);
        app.currentNotebook = full_name;
        app.saveConfig ();
        app.gotoNotebook ();
      }
    }
    return "";
  }

  void donew () {
    // An empty currentNote is what New passes to editNote, while Edit passes a record index.
    app.currentNote = XMixed.New ("");
    app.page_bookmark ();
    app.go_to ("editNote");
  }

  String doopen () throws XContinuation {
    // A missing selection is caught in two ways, as an empty rep or as a negative index, and each
    // shows the same error.
    int sel = Xgui.selected_index (app);
    if (X.rep (sel).compareTo ("") == 0) {
      Xdialog.std (app, "Error", "Please select an item.", "o", "o");
    }
    else if (sel < 0) {
      Xdialog.std (app, "Error", "Please select an item.", "o", "o");
    }
    else {
      // A list position becomes a record index by adding 5, so the third row (sel 2) opens record
      // 7.
      app.currentNote = XMixed.New (sel + 5);
      app.notebookBack = "browse-notebook";
      app.go_to ("viewNote");
    }
    return "";
  }

  String doedit () throws XContinuation {
    int sel = Xgui.selected_index (app);
    if (X.rep (sel).compareTo ("") == 0) {
      Xdialog.std (app, "Error", "Please select an item.", "o", "o");
    }
    else if (sel < 0) {
      Xdialog.std (app, "Error", "Please select an item.", "o", "o");
    }
    else {
      app.currentNote = XMixed.New (sel + 5);
      app.page_bookmark ();
      app.go_to ("editNote");
    }
    return "";
  }

  String dodel (XContinuation _ct) throws XContinuation {
    // Resumable procedure: _st is the step to resume at (0 on a fresh call) and _ran counts the
    // steps already passed. When a dialog suspends with an XContinuation, the catch below saves
    // sel, db and syncrec and pushes _ran + 1, so a resumed call skips the finished steps.
    XProcContext_dodel _cctx = (_ct == null) ? (XProcContext_dodel)null : (XProcContext_dodel)_ct.popContext ();
    int _ran = 0;
    int _st = (_cctx == null) ? 0 : _cctx.state;
    int sel = (_cctx == null) ? 0 : _cctx.sel;
    XMixed db = (_cctx == null) ? null : _cctx.db;
    XMixed syncrec = (_cctx == null) ? null : _cctx.syncrec;
    try {
      if (_st <= 0) {
        sel = Xgui.selected_index (app);
      }
      // On resume at step 1 the error dialog was already shown and is not shown again.
      if (_st <= 1 && ((_st > 0) || (X.rep (sel).compareTo ("") == 0))) {
        if (_st < 1) {
          Xdialog.std (app, "Error", "Please select an item.", "o", "o");
        }
      }
      else {
        _ran = 1;
        if (_st <= 2 && ((_st > 1) || (sel < 0))) {
          if (_st < 2) {
            Xdialog.std (app, "Error", "Please select an item.", "o", "o");
          }
        }
        else {
          _ran = 2;
          // On a fresh pass the dialog asks; on resume at step 3 its answer comes from
          // _ct.retcode. An answer of 0 goes on to delete.
          if (((_st < 3) ? Xdialog.std (app, "Warning", "Do you really want to delete this note?", "yn", "n") : _ct.retcode) == 0) {
            _ran = 3;
            app.currentNote = XMixed.New (sel + 5);
            Xpdb.delete (app.nbFile, app.currentNote.asInt ());
            // A sync file named after the notebook's root name with ".syd" sits beside it, and the
            // same record index is deleted in both files.
            db = Xpdb.open (new StringBuilder (String.valueOf (X.file_rootname (app.currentNotebook))).append (".syd").toString (), "rw");
            // Field 0 of the sync record is read before it is deleted; a value of 0 or more is
            // appended back at the end as a one-int record.
            syncrec = Xpdb.unpack (db, app.currentNote.asInt (), "i").element (0);
            Xpdb.delete (db, app.currentNote.asInt ());
            if (syncrec.asInt () >= 0) {
              Xpdb.insert (db, Integer.MAX_VALUE, Xpdb.pack (X.chain (syncrec, new XListMixed (1)), "i"));
            }
            Xpdb.close (db);
            // Going to this page again reloads the list without the deleted note.
            app.go_to ("browseNotebook");
          }
        }
      }
    }
    catch (XContinuation _ct2) {
      XProcContext_dodel _cctx2 = new XProcContext_dodel ();
      _cctx2.sel = sel;
      _cctx2.db = db;
      _cctx2.syncrec = syncrec;
      _ct2.pushContext (_cctx2, _ran + 1);
      throw _ct2;
    }
    return "";
  }

  void goback () {
    // Resetting nbFile to 0 makes the next load of this page reopen the notebook.
    Xpdb.close (app.nbFile);
    app.nbFile = XMixed.New (0);
    app.go_to ("main");
  }

  XListMixed loadList () {
    XListMixed name = new XListMixed ();
    XListMixed row = new XListMixed ();
    XListMixed list = new XListMixed (0);
    // Records 0 to 4 are skipped; record 0 holds the title that load reads. If the file has 5
    // records or fewer, the list is empty.
    int n = Xpdb.count (app.nbFile);
    int i = 5;
    while (i < n) {
      // Field 0 of each "vvv" note record is its list label.
      list.addElement (Xpdb.unpack (app.nbFile, i, "vvv").element (0));
      i += 1;
    }
    return list;
  }

  private void foreach12 (BaseManager loopmgr) {
    XListMixed x = noteList;
    int n = x.size ();
    if (loaded) {
       loopmgr . deleteAll ();
    }
     loopmgr . setLoopSize (n);
    int foreach_i = 0;
    while (foreach_i < n) {
      Xgui.setContext (foreach_i);
      note = x.element (foreach_i);
      MessageField item = new MessageField(note.asString (), 0 , this, 294912, 0 , 0);
      // Every row gets click id 18, handled in click.
      loopmgr.add (this, item, 4224, 18);
      foreach_i += 1;
    }
    if (loaded) {
      newContent (loopmgr);
    }
  }

  private void context12 (View f) {
    // Restores note and the Xgui context to the tapped row before click reads Xgui.index.
    int foreach_i = findContextIndex (12, f);
    XListMixed x = noteList;
    Xgui.setContext (foreach_i);
    note = x.element (foreach_i);
  }

  @Override public BaseManager load () {
    app = (acrobibleniv) getApplication ();
    _ext = app._ext;
    Vector<Object> stack = new Vector<Object> ();
    xBackground (-1);
    BaseManager pageMgr = new PageManager (this, 0);
    // Menu ids 1 to 7 share the click switch with the button and row ids.
    menu1 = new Vector<XMenu> ();
    menu1.addElement (new XMenu (this, "New", 1));
    menu1.addElement (new XMenu (this, "Open", 2));
    menu1.addElement (new XMenu (this, "Edit", 3));
    menu1.addElement (new XMenu (this, "Delete", 4));
    menu2 = new Vector<XMenu> ();
    menu2.addElement (new XMenu (this, "Search", 5));
    menu2.addElement (new XMenu (this, "Web Sync", 6));
    menu2.addElement (new XMenu (this, "Notebook Files", 7));
    Xgui.status (app, 1);
    fileList = app.getNotebookFileList ();
    Xgui.status (app, 0);
    // A start that resumes on this page comes here with no notebook open yet.
    if (app.nbFile.equals (0)) {
      app.openNotebook ("");
    }
    // Field 2 of record 0 is the notebook title shown in the header.
    XListMixed x = Xpdb.unpack (app.nbFile, 0, "uvv");
    title = x.element (2);
    noteList = loadList ();
    trace ("noteList");
    app.pagestate = "browse-notebook";
    bindInput (X.chain ("clr", new XListString (1)));
    stack.insertElementAt (pageMgr, 0);
    BaseManager headerRow = new RowManager (this, 64, 0 , 0);
    ((BaseManager)stack.firstElement ()).add (this, headerRow, 4224, 8);
    XBitmapField dropdown = new XBitmapField(R.drawable.dropdown, this, 64);
    headerRow.add (this, dropdown, 6144, 9);
    SpaceField spacer = new SpaceField(this, 64, 1 , 0);
    headerRow.add (this, spacer, 6144, 10);
    View titleField = new MessageField(title.asString (), 0 , this, 4, 0 , 0);
    headerRow.add (this, titleField, 4224, 11);
    // The title field is tagged "title" so openFile can place its menu below it.
    tag (11, "title");
    BaseManager afterHeader = (BaseManager)stack.firstElement ();
    stack.removeElementAt (0);
    stack.insertElementAt (afterHeader, 0);
    BaseManager listColumn = new ColumnManager (this, 204800, 0 , 1);
    ((BaseManager)stack.firstElement ()).add (this, listColumn, 202755, 12);
    foreach12 (listColumn);
    BaseManager afterList = (BaseManager)stack.firstElement ();
    stack.removeElementAt (0);
    stack.insertElementAt (afterList, 0);
    BaseManager buttonRow = new RowManager (this, 64, 0 , 0);
    ((BaseManager)stack.firstElement ()).add (this, buttonRow, 4224, 13);
    XButtonField doneButton = new XButtonField("Done", this, 64);
    buttonRow.add (this, doneButton, 6144, 14);
    XButtonField newButton = new XButtonField("New", this, 64);
    buttonRow.add (this, newButton, 6144, 15);
    XButtonField editButton = new XButtonField("Edit", this, 64);
    buttonRow.add (this, editButton, 6144, 16);
    XButtonField deleteButton = new XButtonField("Delete", this, 64);
    buttonRow.add (this, deleteButton, 6144, 17);
    BaseManager root = (BaseManager)stack.firstElement ();
    stack.removeElementAt (0);
    return root;
  }

  @Override public void trace (String _name) {
    if (loaded) {
      if ( _name == "noteList") {
        foreach12 ((BaseManager)searchField (12));
      }
    }
  }

  @Override public void reload (View f, int _id) {
    if ( ! loaded) {
      return;
    }
    switch (_id) {
    case 11:
      ((MessageField)f).setText (title.asString ());
      break;
    }
  }

  @Override protected boolean click (View _f, int _id, XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = (_ct == null) ? (XContinuation.Context)null : (XContinuation.Context)_ct.popContext ();
    int _st = (_cctx == null) ? 0 : _cctx.state;
    boolean _br = false;
    switch (_id) {
    // Id 9 is the dropdown bitmap in the header, which opens the notebook picker.
    case 9:
      openFile ();
      _br = true;
      break;
    case 15:
      donew ();
      _br = true;
      break;
    case 16:
      try {
        doedit ();
      }
      catch (XContinuation _ct2) {
      }
      _br = true;
      break;
    case 17:
      // The Delete button (17) and the Delete menu item (4) both pass _ct, so dodel can resume
      // after its confirmation dialog.
      dodel (_ct);
      _br = true;
      break;
    case 4:
      dodel (_ct);
      _br = true;
      break;
    case 2:
      try {
        doopen ();
        }
        catch (XContinuation _ct2) {
        }
       _br = true;
      break;
    case 14:
      goback ();
      _br = true;
      break;
    case 18:
      context12 (_f);
      // Same +5 offset as doopen: the tapped row's position becomes the record index.
      app.currentNote = XMixed.New (Xgui.index (app) + 5);
      app.notebookBack = "browse-notebook";
      app.go_to ("viewNote");
      _br = true;
      break;
    case 3:
      try {
        doedit ();
        }
        catch (XContinuation _ct2) {
        }
       _br = true;
      break;
    case 5:
      app.go_to ("searchNotebook");
      _br = true;
      break;
    case 6:
      app.syncNotebook (_ct);
      _br = true;
      break;
    case 7:
      // The notebook is closed before the files page opens, and nbFile is reset to 0 so load
      // reopens it afterwards.
      Xpdb.close (app.nbFile);
      app.nbFile = XMixed.New (0);
      app.go_to ("notebookFiles");
      _br = true;
      break;
    case 1:
      donew ();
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
      // "clr" acts like the Done button: it closes the notebook and goes to main.
      goback ();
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
  /**
   * Holds dodel's sel, db and syncrec while the procedure is suspended; the state field of the
   * base class holds the step to resume at.
   */
  private static final class XProcContext_dodel extends XContinuation.Context {
    int sel;
    XMixed db;
    XMixed syncrec;
  }
}
