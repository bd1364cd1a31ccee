/*
 * Lists the topics in the current category and opens the chosen one on the topicView page. load
 * reads the entries for app.theCategory from app.topic into subtopics, and buildTopicList adds one
 * tappable row per entry, each tagged with its loop index. selectTopic maps a tap back to its
 * entry, and click stores that entry in app.theTopic before switching pages; topicView reads that
 * value in its own load. A "clr" signal goes back to the categories page.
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

import java.util.Vector;

public final class topics extends XPage {

  public topics() { xpagename = "topics"; }

  XExt _ext;
  acrobibleniv app;
  XListMixed subtopics;
  /**
   * The subtopics entry for the row most recently built or selected; click copies it to
   * app.theTopic.
   */
  XMixed topic;

  @Override
  public BaseManager load() {
    app = (acrobibleniv)getApplication();
    _ext = app._ext;
    Vector managerStack = new Vector();
    xBackground(-16777216);
    BaseManager page = new PageManager(this, 0);
    // topicView later looks up app.subtopic with the chosen entry's string, so these entries act as
    // its keys.
    subtopics = app.topic.get(app.theCategory);
    // trace returns before the page is loaded, so load builds the list itself with buildTopicList
    // below.
    trace("subtopics");
    bindInput(X.chain("clr", new XListString(1)));
    managerStack.insertElementAt(page,0);
    BaseManager titleBar = new RowManager(this, 65600, 0, 0);
    titleBar.makeBackground(-1,10,3);
    ((BaseManager)managerStack.firstElement()).add(this, titleBar, 71681, 1);
    titleBar.makeGradient(-14586930,-14601563,-15716006,-15716006);
    View titleLabel = new MessageField("Topics", 2, this, 4, 0, 0);
    titleBar.add(this, titleLabel, 4224, 2);
    ((MessageField)titleLabel).xForeground(-1);
    BaseManager titleParent = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    managerStack.insertElementAt(titleParent,0);
    BaseManager body = new ColumnManager(this, 196672, 0, 0);
    body.makeBackground(-4929,10,12);
    ((BaseManager)managerStack.firstElement()).add(this, body, 202755, 3);
    managerStack.insertElementAt(body,0);
    // Field number 4 identifies this container for selectTopic and trace.
    BaseManager topicList = new ColumnManager(this, 204800, 0, 0);
    ((BaseManager)managerStack.firstElement()).add(this, topicList, 202755, 4);
    buildTopicList(topicList);
    BaseManager closedBody = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    BaseManager root = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    return root;
  }

  /**
   * When the page is already loaded, old rows are cleared first and newContent is called on the
   * rebuilt container; the first build from load skips both. All rows share field number 5, and
   * Xgui.setContext(i) gives each row its index so a tap can be traced back to its entry. n = 0
   * gives an empty list.
   */
  private void buildTopicList(BaseManager emitContext) {
    XListMixed ll = subtopics;
    int i, n = ll.size();
    if ( loaded )
      emitContext.deleteAll();
    emitContext.setLoopSize(n);
    for (i = 0; i < n; i++) {
      Xgui.setContext(i);
      topic = ll.element(i);
      View item = new MessageField(topic.asString(), 2, this, 98368, 0, 0);
      emitContext.add(this, item, 71681, 5);
    }
    if ( loaded )
      newContent(emitContext);
  }

  private void selectTopic(View view) {
    // Maps the tapped row to the index set for it in container 4; for the third row i is 2, so
    // topic becomes element 2 of subtopics.
    int i = findContextIndex(4, view);
    XListMixed ll = subtopics;
    Xgui.setContext(i);
    topic = ll.element(i);
  }

  @Override
  public void trace(String name) {
    if (!loaded)
      return;
    // Reference comparison that matches the literal "subtopics" passed from load.
    if ( name == "subtopics" )
      buildTopicList((BaseManager)searchField(4));
  }

  @Override
  public void reload(View widget, int field) {
    if ( !loaded ) {
    }
  }

  @Override
  protected boolean click(View widget, int field, XContinuation ct) throws XContinuation {
    XContinuation.Context cctx = (ct == null ? null : ct.popContext());
    int xcase = cctx == null ? 0 : cctx.state;
    switch(field) {
        case 5:
            selectTopic(widget);
            // app.theTopic must be set before go_to, because topicView's load uses it both as its
            // lookup key and as its title.
            app.theTopic = topic;
            app.go_to("topicView");
            return true;
    }
    return false;
  }

  @Override
  public void leave(View widget, int field) {
    if ( !loaded ) {
    }
  }

  @Override
  protected void xsignal(String name, String value, XContinuation ct) throws XContinuation {
    XContinuation.Context cctx = (ct == null ? null : ct.popContext());
    int xcase = cctx == null ? 0 : cctx.state;
    app.osSignalName = name;
    app.osSignalValue = value;
    // A "clr" value returns to "categories"; other values are only stored.
    if ( app.osSignalValue.compareTo("clr") == 0 )
      app.go_to("categories");
  }

  @Override
  public void xidle() {
  }

  @Override
  protected void xenter(XContinuation ct) throws XContinuation {
    XContinuation.Context cctx = (ct == null ? null : ct.popContext());
    int xcase = cctx == null ? 0 : cctx.state;
  }

  @Override
  public void leave() {
    // Undoes the bindInput made in load.
    releaseInput(X.chain("clr", new XListString(1)));
  }

  @Override
  public void click() {
    if ( !loaded ) {
    }
  }
}
