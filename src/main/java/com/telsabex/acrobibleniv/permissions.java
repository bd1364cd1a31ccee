/*
 * Shows a page with a gradient title row naming app.bible_version and a body holding
 * app.msgboxMessage as rich text, followed by a Done button. The Done button (id 5) and the "clr"
 * key both call app.page_return. The key is bound at the end of load and released in leave.
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class permissions extends XPage
{

  // pseudo variables
  XExt _ext;                     // pseudo object extension

  // references
  acrobibleniv app;              // global object

  public permissions() {
    xpagename = "permissions";
  }

  @Override
  public BaseManager load()
  {

    app = (acrobibleniv)getApplication();
    _ext = app._ext;

    BaseManager xresult;       // result of this function
    BaseManager xpage;         // default page
    Vector stack = new Vector(); // container stack

    xBackground(Color.BLACK);   // set background color
    xpage = new PageManager(this,0); // page manager


    stack.insertElementAt(xpage,0);           // page manager

    // The title row gets a white background, and then the gradient painted over it; its title text
    // is set to white.
    BaseManager titleRow = new RowManager(this,65600,0,0);
    titleRow.makeBackground(Color.WHITE,10,3);
    ((BaseManager)stack.firstElement()).add(this,titleRow,
      71681,1);
      titleRow.makeGradient(-14586930,-14601563,-15716006,-15716006);
    View title = new MessageField(app.bible_version+" Permissions",2,this, 4,0,0);
    titleRow.add(this, title, 4224, 2);
    ((MessageField)title).xForeground(Color.WHITE);

    // Popping and pushing the same page manager leaves the stack unchanged; the body column is
    // then added to that manager.
    xpage = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(xpage,0);           // page manager

    BaseManager body = new ColumnManager(this,196672, 0, 0);
    body.makeBackground(Color.WHITE,10,15);
    ((BaseManager)stack.firstElement()).add(this,body, 202755, 3);

    // Shows whatever text app.msgboxMessage holds when the page loads.
    View message = new RtfField(app.msgboxMessage,0,this, 0x00032000,0,0);
    body.add(this, message, 200835, 4);
    body.add(this, new XButtonField("Done",this,0x40),
      4224, 5);

    xpage = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    xresult = xpage;
    // The "clr" key is bound after the layout is built and released in leave.
    bindInput(X.chain("clr",new XListString(1)));

    return xresult;

  }

  @Override
  public void trace(String xname) {
    if (loaded) {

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
      case 5:

      // Returns to the previous page.
      app.page_return();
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

      // "clr" has the same effect as Done.
      app.page_return();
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
    releaseInput(X.chain("clr",new XListString(1)));

    return;


  }


  @Override
  public void click() {

  }
}
