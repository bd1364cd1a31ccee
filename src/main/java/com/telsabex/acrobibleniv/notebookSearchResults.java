/*
 * Runs a notebook search with the criteria in app.nbSearchInfo and lists the first field of each
 * matching note, with Open and Delete menu items. load calls app.searchNotebook to get record
 * numbers into recNumList, loadList unpacks each record from app.nbFile into noteList, and
 * foreach4 builds one row per entry in column 4. The two lists are index-aligned, so a row's index
 * selects its record number in click. xenter offers to edit the search when nothing matched; "clr"
 * returns to the search page.
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class notebookSearchResults extends XPage
{

  // pseudo variables
  XExt _ext;                     // pseudo object extension

  // references
  acrobibleniv app;              // global object

  XMixed db;
  XMixed syncrec;
  XMixed terms;
  String msg;
  /**
   * Record numbers of matching notes in app.nbFile, in the same order as noteList.
   */
  XListInt recNumList;


  XListMixed noteList;
  XMixed note;

  /**
   * Unpacks each record number with format "vvv" and keeps element 0, so the result has the same
   * length and order as recNumList; an empty recNumList yields an empty list.
   */
  XListMixed loadList() {

    XListMixed xresult = new XListMixed(); // result of this function
    XListMixed xrecord = new XListMixed();  // temporary value
    xresult = new XListMixed(0);

    int xlength = recNumList.size();

    for(int xi=0;xi<xlength;xi++) {

      xrecord = Xpdb.unpack(app.nbFile,recNumList.element(xi),"vvv");
      xresult.addElement(xrecord.element(0));

    }

    return xresult;


  }

  public notebookSearchResults() {
    xpagename = "notebook-search-results";
  }

  @Override
  public BaseManager load()
  {
    app = (acrobibleniv)getApplication();
    _ext = app._ext;

    BaseManager xresult;       // result of this function
    BaseManager xpage;         // default page
    Vector stack = new Vector(); // container stack

    xBackground(Color.WHITE);   // set background color
    xpage = new PageManager(this,0); // page manager
    menu1 = new Vector();
    menu1.addElement(new XMenu(this,"Open",1));
    menu1.addElement(new XMenu(this,"Delete",2));

    // Element 0 of nbSearchInfo holds the terms shown in the heading; for example, terms "faith"
    // give Search Results for "faith".
    terms = (app.nbSearchInfo).element(0);
    msg = "Search Results for \""+terms.asString()+"\".";

    // The status indicator is on only for the duration of the search call.
    Xgui.status(app,1);
    recNumList = app.searchNotebook(app.nbSearchInfo);
    Xgui.status(app,0);
    noteList = loadList();
    trace("noteList");

    // Only "clr" is bound here; leave releases it.
    bindInput(X.chain("clr",new XListString(1)));

    View item = new MessageField(msg,0,this, 4,0,0);
    xpage.add(this, item, 4224, 3);

    stack.insertElementAt(xpage,0);           // page manager
    // Id 4 is what trace passes to searchField to refill this column.
    BaseManager column = new ColumnManager(this,0x00032000,0, 0);
    ((BaseManager)stack.firstElement()).add(this,column, 202755, 4);

    foreach4(column);

    xpage = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    xpage.add(this, new XButtonField("Done",this,0x40),
      4224, 5);

    xresult = xpage;

    return xresult;

  }

  /**
   * Adds one MessageField per note with click id 6; setContext(xi) before each add lets context4
   * find the tapped row later. When already loaded, old rows are cleared first and newContent
   * shows the new ones.
   */
  private void foreach4(BaseManager xpage) {
    XListMixed xnames = noteList;
    int xlength = xnames.size();

    if(loaded) xpage.deleteAll();
    xpage.setLoopSize(xlength);
    for(int xi=0;xi<xlength;xi++) {
      Xgui.setContext(xi);
      note = xnames.element(xi);
      View item = new MessageField(note.asString(),0,this, 0x00048000,0,0);
      xpage.add(this, item, 4224, 6);
    }
    if(loaded) newContent(xpage);
  }

  private void context4(View xpage) {
    int xindex = findContextIndex(4,xpage);

    XListMixed xnames = noteList;
    Xgui.setContext(xindex);
    note = xnames.element(xindex);
  }

  @Override
  public void trace(String xname) {
    if (loaded) {
      if(xname == "noteList")
        foreach4((BaseManager)searchField(4));
    }
  }

  @Override
  public void reload(View xpage,int xid) {
    if (!loaded) return;
  }

  @Override
  protected boolean click(View xpage,int xid, XContinuation xq)
    throws XContinuation
  {
    XContinuation.Context xcctx;
    if(xq==null) xcctx=null;
    else xcctx = xq.popContext();
    int xstate = (xcctx == null ? 0 : xcctx.state);

    switch (xid) {
      case 1:

    // The selected row's index picks the record number, and notebookBack tells the note view where
    // to return.
    app.currentNote = XMixed.New(recNumList.element(Xgui.selected_index(app)));
    app.notebookBack = "notebook-search-results";
    app.go_to("viewNote");
      return true;


      case 2:

      // when resumed, the dialog's answer comes back in retcode
      if((xstate<1 ? Xdialog.std(app,"Warning","Do you really want to delete this note?","yn","n") : xq.retcode)==0) {
        _ran=1;
        app.currentNote = XMixed.New(recNumList.element(Xgui.selected_index(app)));
        // The note record is removed from nbFile first; then the companion ".syd" file with the
        // notebook's root name is opened read-write.
        Xpdb.delete(app.nbFile,app.currentNote.asInt());
        db = Xpdb.open(X.file_rootname(app.currentNotebook) + ".syd","rw");
        // Reads the integer stored at the same record number in the sync file before deleting that
        // record. A value of 0 or more is packed as a single int and appended at the end (index
        // Integer.MAX_VALUE).
        syncrec = Xpdb.unpack(db,app.currentNote.asInt(),"i").element(0);
        Xpdb.delete(db,app.currentNote.asInt());
        if(syncrec.asInt() >= 0)
          Xpdb.insert(db,Integer.MAX_VALUE,Xpdb.pack(X.chain(syncrec,new XListMixed(1)),"i"));
        Xpdb.close(db);
        // Reloading this page reruns the search, so the deleted note drops out of the list.
        app.go_to("notebookSearchResults");
      }
    return true;


      case 5:

      app.go_to("searchNotebook");
      return true;


      case 6:

      context4(xpage);
      // Row taps look up the record number through Xgui.index after context4 has set the context,
      // rather than through selected_index.
      app.currentNote = XMixed.New(recNumList.element(Xgui.index(app)));
      app.notebookBack = "notebook-search-results";
      app.go_to("viewNote");
      return true;


    }
    return false;

  }

  @Override
  public void leave(View xpage,int xid) {

  }

  @Override
  protected void xsignal(String xname,String xvalue, XContinuation xq)
    throws XContinuation
  {
    XContinuation.Context xcctx;
    if(xq==null) xcctx=null;
    else xcctx = xq.popContext();
    int xstate = (xcctx == null ? 0 : xcctx.state);

    app.osSignalName = xname;

    app.osSignalValue = xvalue;

    if(app.osSignalValue.compareTo("clr") == 0) {

      app.go_to("searchNotebook");
    }
    return;

  }


  @Override
  public void xidle() {
  }


  @Override
  protected void xenter(XContinuation xq)
    throws XContinuation
  {
    XContinuation.Context xcctx;
    if(xq==null) xcctx=null;
    else xcctx = xq.popContext();
    int xstate = (xcctx == null ? 0 : xcctx.state);

    // A state above 0 means the dialog below is being resumed; otherwise the dialog opens only
    // when the search returned no notes.
    if((xstate>0) || (noteList.size()==0)) {
      // when resumed, the dialog's answer comes back in retcode
      if((xstate<1 ? Xdialog.std(app,"None Found","No notes match your search terms. Would you like to edit your search?","yn","y") : xq.retcode)!=0) {
        _ran=1;
        app.go_to("browseNotebook");
      }
      else {
        _ran=1;
        app.go_to("searchNotebook");
      }
    }
    return;


  }


  @Override
  public void leave() {
    releaseInput(X.chain("clr",new XListString(1)));

    return;


  }


  @Override
  public void click() {

  }
}
