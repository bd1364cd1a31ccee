/*
 * Shows one note taken from app.chapterNotes at index app.chapterNoteNo. It is formatted by
 * app.formatAnnotationDetailed into a rich text field, with a four-entry menu for links, editing
 * the note, editing its tags and deleting it. load reads the note once into data and formated, and
 * click and reload reuse them. The last element of data serves as the record number handed to the
 * edit and delete paths. Links inside the rich text arrive through xsignal as "rtfurl" signals and
 * open that reference for reading; "clr" returns to the previous page.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

/**
 * Shows one entry of app.chapterNotes, picked by app.chapterNoteNo, with menu actions on it.
 */
public final class chapterNote extends XPage {
  XExt _ext;
  acrobibleniv app;
  /**
   * The selected note, filled in load, so every menu action acts on the note chosen when the page
   * was opened.
   */
  XListMixed data;
  String formated;

  public chapterNote() {
    xpagename="chapter-note";
  }

  /**
   * Starts a fresh edit of the note. The popped page becomes the return target, the record number
   * comes from data, and app.annotationEditRec is replaced by a new record instead of the stored
   * one.
   */
  void doedit() {
    app.editReturnPage=app.page_pop();
    app.annotationRecNo=data.end();
    app.annotationEditRec=XListMixed.New("");
    app.viewDataRestore=0;
    app.go_to("editAnnotation");
  }

  void doedittags() {
    app.annotationRecNo=data.end();
    // Unlike doedit, this reads the stored record for that number from app.commFile and passes it
    // to splitColorAndTags before opening the tag editor.
    app.annotationEditRec=Xpdb.unpack(app.commFile,app.annotationRecNo.asInt( ),"iiuuvvv");
    app.splitColorAndTags();
    app.viewDataRestore=0;
    app.go_to("editAnnotationTags");
  }

  public BaseManager load() {
    app=(acrobibleniv)getApplication();
    _ext=app._ext;
    Vector stack=new Vector();

    xBackground(-16777216);
    BaseManager page=new PageManager(this,0);

    // The menu ids 1 to 4 are the ids that click switches on.
    menu1=new Vector();
    menu1.addElement(new XMenu(this,"Links",1));
    menu1.addElement(new XMenu(this,"Edit Note",2));
    menu1.addElement(new XMenu(this,"Edit Tags",3));
    menu1.addElement(new XMenu(this,"Delete Note",4));
    // app.chapterNoteNo must be a valid index into app.chapterNotes before this page loads.
    data=app.chapterNotes.element(app.chapterNoteNo);
    formated=app.formatAnnotationDetailed(data);

    bindInput(X.chain("clr",new XListString(1)));
    stack.insertElementAt(page,0);

    BaseManager PAGEPAD=new RowManager(this,65600,0,0);
    PAGEPAD.makeBackground(-1,10,3 );
    ((BaseManager)stack.firstElement()).add(this,PAGEPAD,71681,5);

    PAGEPAD.makeGradient(-14586930,-14601563,-15716006,-15716006);

    View _item=new MessageField("Margin Note",2,this,4, 0,0);
    PAGEPAD.add(this,_item,4224,6);
    ((MessageField)_item).xForeground(-1);
    BaseManager pageManager=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(pageManager,0);

    BaseManager EXT_SCROLL=new ColumnManager(this,196672, 0,0);
    EXT_SCROLL.makeBackground(-1,10,12 );
    ((BaseManager)stack.firstElement()).add(this,EXT_SCROLL,202755,7);

    _item=new RtfField(formated,0,this,204800, 0,0);
    EXT_SCROLL.add(this,_item,200835,8);
    // Field 8 is the one reload refills, resetting its text from formated.
    tag(8,"richctl");
    BaseManager rootManager=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    return rootManager;
  }
  public void trace(String _name){
    if(!loaded) {

    }
    else {
    }
  }
  public void reload(View f,int fieldId)  {
    if(loaded){
      switch(fieldId)
      {
        case 8  : {
          ((RtfField)f).setText(formated);
          return ;
        }
      }
    }
  }

  protected boolean click(View _f,int _id,XContinuation _ct) throws XContinuation{
    boolean _handled=false;
    XContinuation.Context _cctx=_ct==null?null:(XContinuation.Context)_ct.popContext();
    int st0=_cctx!=null?_cctx.state:0;

    switch(_id){
      case 1  : {
        try {
        // Element 5 of the note is passed on as the link data; an XContinuation thrown here is
        // caught, so the menu click is still reported as handled.
        app.gotoLinks(data.element(5));
        }
        catch(XContinuation c){

        }

        _handled=true;
      }
      break;
      case 2  : {
        doedit();
        _handled=true;
      }
      break;
      case 3  : {
        doedittags();
        _handled=true;
      }
      break;
      case 4  : {
        // A result of 0 ends the handler and keeps this page open; any other result sets _ran,
        // clears viewDataRestore and moves to "view".
        if(app.userDeleteAnnotation(data.end(),_ct) == 0) {
          _handled=true;
          break;
        }

        _ran=1;

        app.viewDataRestore=0;

        app.go_to("view");
        _handled=true;
      }
      break;
    }
    return _handled;
  }

  public void leave(View _f,int _id){
  }
  protected void xsignal(String _n,String _v,XContinuation _ct) throws XContinuation{
    XContinuation.Context _cctx=_ct==null?null:(XContinuation.Context)_ct.popContext();
    int st0=_cctx!=null?_cctx.state:0;

    app.osSignalName=_n;
    app.osSignalValue=_v;

    if(app.osSignalName.compareTo("rtfurl")==0)
    {
      // Reading-plan mode is cleared before the link value is parsed as a reference and opened on
      // app.bookPage.
      app.readingPlanMode=0;

      app.parseAndReadRef(app.osSignalValue, app.bookPage);
    }
    else{
      if(app.osSignalValue.compareTo("clr")==0) {
        app.page_return();
        return;
      }
    }
  }
  public void xidle(){
  }

  protected void xenter(XContinuation _ct) throws XContinuation{
    XContinuation.Context _cctx=_ct==null?null:(XContinuation.Context)_ct.popContext();
    int st0=_cctx!=null?_cctx.state:0;
  }

  public void leave(){
    releaseInput(X.chain("clr",new XListString(1)));
  }

  public void click(){
  }

}
