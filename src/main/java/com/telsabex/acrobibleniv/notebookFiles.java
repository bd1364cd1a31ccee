/*
 * Shows the notebook files found by app.getNotebookFileList() as a tappable list and lets the user
 * create, open, delete or inspect one. load builds a title, a column (id 6) that foreach6 fills
 * with one row per name, and a Done button. click routes menu ids 1 to 4, the Done button (7) and
 * row taps (8). xsignal handles the "sel" and "clr" keys that load binds and leave releases. Every
 * file path is notebooksPath plus a listed name plus a suffix: "-nb.db" for the notebook and
 * "-nb.syd" for its companion file.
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
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;

import java.util.Vector;

public final class notebookFiles extends XPage
{

  // pseudo variables
  XExt _ext;                     // pseudo object extension

  // references
  acrobibleniv app;              // global object

  /**
   * Directory prefix ending in "/", set in load before any path is built from it.
   */
  String notebooksPath;
  int file;
  /**
   * Bare notebook names without suffixes; a row's index in this list is also the index used to
   * look the name up again.
   */
  XListString fileNames;
  String fileName;
  String deleteFileName;
  String deleteThis;
  String deleteThisToo;
  /**
   * Builds the path from the current selection, not from the fileName field; the local file hides
   * the field of the same name. For example, prefix "/docs/app/" and name "Study" give
   * "/docs/app/Study-nb.db". currentNotebook is set before saveConfig so the saved configuration
   * holds the new path when gotoNotebook runs.
   */
  void openFile() {
    int file = Xgui.selected_index(app);
    String openThis = notebooksPath + (fileNames.element(file)) + "-nb.db";
    app.currentNotebook =   openThis;
    app.saveConfig();
    app.gotoNotebook();

  }


  public notebookFiles() {
    xpagename = "notebook-files";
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
    menu1.addElement(new XMenu(this,"New",1));
    menu1.addElement(new XMenu(this,"Open",2));
    menu1.addElement(new XMenu(this,"Delete",3));
    menu1.addElement(new XMenu(this,"Properties",4));

    // The documents folder plus app.programDirName, with a trailing slash so names can be appended
    // directly.
    notebooksPath = Xos.path("documents")+"/"+app.programDirName+"/";

    fileNames = app.getNotebookFileList();
    // trace rebuilds rows only once the page is loaded; on the first load the column is filled by
    // the foreach6 call below instead.
    trace("fileNames");

    app.pagestate = "notebook-files";

    // Binds the "sel" and "clr" keys so they reach xsignal; leave releases the same pair.
    bindInput(X.chain("sel",X.chain("clr",new XListString(2))));

    View item = new MessageField("Notebook Files",0,this, 4,0,0);
    xpage.add(this, item, 4224, 5);

    stack.insertElementAt(xpage,0);           // page manager
    // Added with id 6, the id trace passes to searchField to find this column and refill it.
    BaseManager column = new ColumnManager(this,0x00032000,0, 1);
    ((BaseManager)stack.firstElement()).add(this,column, 202755, 6);

    foreach6(column);

    xpage = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    xpage.add(this, new XButtonField("Done",this,0x40),
      4224, 7);

    xresult = xpage;

    return xresult;

  }

  /**
   * Adds one MessageField per name, each with click id 8. The Xgui.setContext(xi) call before each
   * add is what lets context6 map a tapped row back to its index. When the page is already loaded,
   * old rows are cleared first and newContent shows the new ones. An empty list gives a loop size
   * of 0 and no rows.
   */
  private void foreach6(BaseManager xpage) {
    XListString xnames = fileNames;
    int xlength = xnames.size();

    if(loaded) xpage.deleteAll();
    xpage.setLoopSize(xlength);
    for(int xi=0;xi<xlength;xi++) {
      Xgui.setContext(xi);
      fileName = xnames.element(xi);
      View item = new MessageField(fileName,0,this, 294976,0,0);
      xpage.add(this, item, 4224, 8);
    }
    if(loaded) newContent(xpage);
  }

  /**
   * Recovers the index of the tapped row from the view and sets fileName and the Xgui context to
   * that entry.
   */
  private void context6(View xpage) {
    int xindex = findContextIndex(6,xpage);

    XListString xnames = fileNames;
    Xgui.setContext(xindex);
    fileName = xnames.element(xindex);
  }

  @Override
  public void trace(String xname) {
    if (loaded) {
      if(xname == "fileNames")
        foreach6((BaseManager)searchField(6));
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
    // xq is null on a fresh event; on a resume popContext returns the saved state, which case 3
    // uses to tell the first pass from the dialog's answer.
    if(xq==null) xcctx=null;
    else xcctx = xq.popContext();
    int xstate = (xcctx == null ? 0 : xcctx.state);

    switch (xid) {
      case 1:

      app.go_to("newNotebookFile");
      return true;


      case 2:

      openFile();
      return true;


      case 3:

      // The name is read only on the first pass, so the one shown in the dialog is the one deleted
      // on resume.
      if(xstate<=0) {
        file = Xgui.selected_index(app);
        deleteFileName =    fileNames.element(file);
      }
      // when resumed, the dialog's answer comes back in retcode
      if((xstate<1 ? Xdialog.std(app,"Warning","Delete "+deleteFileName+"?","yn","n") : xq.retcode)==0) {
        _ran=1;
        deleteThis = notebooksPath+deleteFileName+"-nb.db";
        deleteThisToo = notebooksPath+deleteFileName+"-nb.syd";
        X.file_delete(deleteThis);
        X.file_delete(deleteThisToo);
        app.go_to("notebookFiles");
      }
    return true;


      case 4:

    // Properties points currentNotebook at the selected file and opens it before showing the
    // properties page; unlike openFile, it does not call saveConfig.
    file = Xgui.selected_index(app);
    fileName =    fileNames.element(file);
    app.currentNotebook = notebooksPath + fileName + "-nb.db";
    app.openNotebook("");
    app.go_to("notebookFileProperties");
      return true;


      case 7:

      app.gotoNotebook();
      return true;


      // Row tap: context6 first moves the context to the tapped row, then the file is opened.
      case 8:

      context6(xpage);
      openFile();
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

    // The raw key is remapped to a name, and only "clr" (back to the notebook) and "sel" (open)
    // are acted on.
    app.osSignalValue = app.remapKey(app.osSignalValue).asString();

    if(app.osSignalValue.compareTo("clr") == 0) {

      app.gotoNotebook();
    } else

    if(app.osSignalValue.compareTo("sel") == 0) {

      openFile();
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

    return;


  }


  @Override
  public void leave() {
    releaseInput(X.chain("sel",X.chain("clr",new XListString(2))));

    return;


  }


  @Override
  public void click() {

  }
}
