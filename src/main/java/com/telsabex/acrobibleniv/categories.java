/*
 * Builds a page that lists every string in app.cats as a tappable field; tapping one records it as
 * app.theCategory and moves to the "topics" page. load stacks a header row and a column on the
 * page, then foreach4 fills that column (field 4) with one item per category, all sharing click id
 * 5. trace rebuilds the column when "::cats" is announced after load. click uses context4 to map
 * the tapped field back to its list index. The "clr" input bound in load is released in leave, and
 * xsignal treats it as a request to return to the previous page.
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
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

/**
 * Page listing app.cats; picking one stores it in app.theCategory and opens "topics".
 */
public final class categories extends XPage {
  XExt _ext;
  acrobibleniv app;
  /**
   * Set to each category in turn while the list is built, so after foreach4 it holds the last one;
   * click must refresh it through context4 before reading it.
   */
  String cat;

  public categories() {
    xpagename="categories";
  }
  public BaseManager load() {
    app=(acrobibleniv)getApplication();
    _ext=app._ext;
    Vector stack=new Vector();

    xBackground(-16777216);
    BaseManager page=new PageManager(this,0);
    bindInput(X.chain("clr",new XListString(1)));
    stack.insertElementAt(page,0);

    BaseManager PAGEPAD=new RowManager(this,65600,0,0);
    PAGEPAD.makeBackground(-1,10,3 );
    ((BaseManager)stack.firstElement()).add(this,PAGEPAD,71681,1);

    PAGEPAD.makeGradient(-14586930,-14601563,-15716006,-15716006);

    View _item=new MessageField("Categories",2,this,4, 0,0);
    PAGEPAD.add(this,_item,4224,2);
    ((MessageField)_item).xForeground(-1);
    // Pops and pushes back the same manager, leaving the page on top of the stack for the next
    // add.
    BaseManager pageManager=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(pageManager,0);

    BaseManager definition1=new ColumnManager(this,196672, 0,0);
    definition1.makeBackground(-4929,10,12 );
    ((BaseManager)stack.firstElement()).add(this,definition1,202755,3);

    stack.insertElementAt(definition1,0);

    BaseManager NAME=new ColumnManager(this,204800, 0,0);
    ((BaseManager)stack.firstElement()).add(this,NAME,202755,4);
    // Reads app.cats, so the application must have filled that list before this page loads.
    foreach4(NAME);

    BaseManager listManager=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);

    BaseManager rootManager=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    return rootManager;
  }

  // fills the category list, one field per category
  private void foreach4(BaseManager prnt ) {
    View _item;
    int count,index;

    XListString l=app.cats;
    count=l.size();
    // On a rebuild the old fields are removed first; without this each trace would append a second
    // copy of the list.
    if(loaded)
      prnt.deleteAll();
    // The loop size equals the number of categories, so an empty app.cats gives an empty column
    // and no clickable items.
    prnt.setLoopSize(count);
    index=0;
    while(index<count) {
      Xgui.setContext(index);
      {
        cat=l.element(index);
        _item=new MessageField(cat,2,this,98368, 0,0);
        prnt.add(this,_item,71681,5);
      }

      ++index;
    }
    if(loaded)
      newContent(prnt);
  }
  /**
   * Finds which loop pass produced field f inside container 4 and reloads that category. For
   * example, tapping the second field gives index 1 and cat = app.cats.element(1).
   */
  private void context4(View f) {
    int index=findContextIndex(4,f);
    XListString l=app.cats;
    Xgui.setContext(index);
    cat=l.element(index);
  }
  public void trace(String _name){
    if(loaded&&_name=="::cats"){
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
        context4(_f);

        app.theCategory=cat;

        app.go_to("topics");
        _handled=true;
      }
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

    // The raw key goes through remapKey before the comparison, so any key the application maps to
    // "clr" also closes the page.
    app.osSignalValue=app.remapKey(app.osSignalValue).asString( );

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
