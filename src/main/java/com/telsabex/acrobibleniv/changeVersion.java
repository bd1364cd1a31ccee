/*
 * Lists the translations in app.version_list, fetching them from the extension when that list is
 * empty, and lets the user pick one or refresh the list. load stacks a title row and a list row on
 * the page. The list row holds column field 4, which foreach4 fills with one field per version
 * sharing click id 6, plus a Refresh button with click id 5. Refresh refetches the list and
 * announces "::version_list", and trace answers that by rebuilding column 4. Picking a version
 * saves it as app.lastVer, opens its database, recomputes app.haveOT and then calls
 * app.check_show_rights(1). The "clr" input bound in load is released in leave.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

/**
 * Page for choosing a translation; a pick opens its database and sets app.haveOT.
 */
public final class changeVersion extends XPage {
  XExt _ext;
  acrobibleniv app;
  String ver;

  public changeVersion() {
    xpagename="change-version";
  }
  public BaseManager load() {
    app=(acrobibleniv)getApplication();
    _ext=app._ext;
    Vector stack=new Vector();

    xBackground(-16777216);
    BaseManager page=new PageManager(this,0);

    // Fetches only when the cached list is empty; later visits reuse it until Refresh is pressed.
    if(app.version_list.size() == 0) {
    app.version_list=_ext.bible_list().asListMixed( ); // get list of versions
    app.trace( "::version_list"); // notify about it
    }

    bindInput(X.chain("clr",new XListString(1)));
    stack.insertElementAt(page,0);

    BaseManager PAGEPAD=new RowManager(this,65600,0,0);
    PAGEPAD.makeBackground(-1,10,3 );
    ((BaseManager)stack.firstElement()).add(this,PAGEPAD,71681,1);

    PAGEPAD.makeGradient(-14586930,-14601563,-15716006,-15716006);

    View _item=new XLabelField("Select a translation:",2,this,68);
    PAGEPAD.add(this,_item,4224,2);
    ((XLabelField)_item).xForeground(-1);
    BaseManager pageManager=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(pageManager,0);

    BaseManager listRow=new RowManager(this,196672, 0,0);
    listRow.makeBackground(-4929,10,12 );
    ((BaseManager)stack.firstElement()).add(this,listRow,202755,3);
    stack.insertElementAt(listRow,0);

    BaseManager versionColumn=new ColumnManager(this,204800, 0,0);
    ((BaseManager)stack.firstElement()).add(this,versionColumn,202755,4);
    foreach4(versionColumn);

    // Pops listRow, so the Refresh button is added beside the version column and the page is left
    // as the root to return.
    BaseManager currentRow=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);

    View refreshButton=new XButtonField("Refresh",this,64);
    currentRow.add(this,refreshButton,2560,5);

    BaseManager rootManager=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    return rootManager;
  }

  // fills the version list, one field per installed translation
  private void foreach4(BaseManager prnt ) {
    View _item;
    int count,index;

    // Copies the mixed list into a string list on every call; context4 builds its copy the same
    // way, so both see the same order as long as version_list is unchanged between building and
    // clicking.
    XListString l=new XListString(app.version_list);
    count=l.size();
    if(loaded)
      prnt.deleteAll();
    prnt.setLoopSize(count);
    index=0;
    while(index<count) {
      Xgui.setContext(index);
      {
        ver=l.element(index);
        _item=new MessageField(ver,2,this,32768, 0,0);
        prnt.add(this,_item,4224,6);
      }

      ++index;
    }
    if(loaded)
      newContent(prnt);
  }
  private void context4(View f) {
    int index=findContextIndex(4,f);
    XListString l=new XListString(app.version_list);
    Xgui.setContext(index);
    ver=l.element(index);
  }
  public void trace(String _name){
    if(loaded&&_name=="::version_list"){
      foreach4((BaseManager)searchField(4));
    }
  }
  public void reload(View f,int fieldId)  {
    if(!loaded) {
    }
  }

  protected boolean click(View _f,int _id,XContinuation _ct) throws XContinuation{
    boolean _handled=false;
    XContinuation.Context _cctx=_ct==null?null:(XContinuation.Context)_ct.popContext();
    int st0=_cctx!=null?_cctx.state:0;

    switch(_id){
      case 5  : {
        // Replaces the cached list unconditionally; this page's trace method, on "::version_list",
        // refills column 4 from the new list.
        app.version_list=_ext.bible_list().asListMixed( ); // get list of versions
        app.trace( "::version_list"); // notify about it

        _handled=true;
      }
      break;
      case 6  : {
        context4(_f);

        // Stored and saved before the database is opened, so the choice is kept even if
        // init_bible_database reports failure.
        app.lastVer=XMixed.New(ver);

        app.saveConfig( );

        if(_ext.init_bible_database( XMixed.New(ver) ).asBool()) {
          // Reset first so the flag from a previously chosen translation does not carry over; if
          // init fails, haveOT keeps its old value.
          app.haveOT=0;

          // more than one chapter of Genesis means the Old Testament is present
          if(_ext.get_chapter_length( XMixed.New(app.booklist.search("Ge")), XMixed.New(1) ).asInt()>1) {
            app.haveOT=1;
          }
        }

        // Runs whether or not the database opened.
        app.check_show_rights(1);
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

    // The raw signal value is compared without remapping, so only the exact string "clr" closes
    // the page.
    if(app.osSignalValue.compareTo("clr")==0) {
      app.page_return();
      return;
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
