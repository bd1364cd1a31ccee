/*
 * Lists the references under the topic chosen on the topics page and opens the reader at whichever
 * one is tapped. load looks up the topic's list in app.subtopic and stores it in refs, and
 * buildRefList adds one tappable row per entry, each tagged with its loop index. click maps a
 * tapped row back to its entry through selectRef. gotoTopicRef then writes book, chapter and verse
 * into the application's shared state and switches to the "view" page. A "clr" signal returns to
 * the topics page.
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

public final class topicView extends XPage {

  public topicView() { xpagename = "topic-view"; }

  XExt _ext;
  acrobibleniv app;
  /**
   * The refs entry for the row most recently built or selected; click reads it after selectRef.
   */
  XMixed ref;
  XListMixed refs;

  /**
   * topicRef is a three-element list of book name, chapter and verse. The book name becomes its
   * index in app.booklist, scroll is reset to 0, and page goes into app.bookPage.
   */
  void gotoTopicRef(XMixed topicRef, String page) {
    String book = (topicRef).asListMixed().element(0).asString();
    app.theBook = XMixed.New(app.booklist.search(book));
    app.theChapter = (topicRef).asListMixed().element(1);
    app.theVerse = (topicRef).asListMixed().element(2);
    app.theScroll = XMixed.New(0);
    app.bookPage = page;
    // The location is added to history with the three values just set, before navigating.
    app.addHistory(app.theBook,app.theChapter,app.theVerse);
    app.viewDataRestore = 0;
    app.go_to("view");
  }

  @Override
  public BaseManager load() {
    app = (acrobibleniv)getApplication();
    _ext = app._ext;
    Vector managerStack = new Vector();
    xBackground(-16777216);
    BaseManager page = new PageManager(this, 0);
    // Each entry of refs is a list. Element 0 is the label shown and element 1 is the reference
    // passed to gotoTopicRef.
    // A topic name that two categories share is keyed "<category> <name>" for one of them.
    String key = app.theCategory + " " + app.theTopic.asString();
    // Example: category "People" and topic "Abraham" give the key "People Abraham"; if
    // app.subtopic has no such key, exists returns 0 and plain "Abraham" is looked up instead.
    refs = app.subtopic.get(app.subtopic.exists(key) != 0 ? key : app.theTopic.asString());
    // While loaded is false trace returns at once, so during load the list comes from the explicit
    // buildRefList call below.
    trace("refs");
    bindInput(X.chain("clr", new XListString(1)));
    managerStack.insertElementAt(page,0);
    BaseManager titleBar = new RowManager(this, 65600, 0, 0);
    titleBar.makeBackground(-1,10,3);
    ((BaseManager)managerStack.firstElement()).add(this, titleBar, 71681, 1);
    titleBar.makeGradient(-14586930,-14601563,-15716006,-15716006);
    View titleLabel = new MessageField(app.theTopic.asString(), 2, this, 4, 0, 0);
    titleBar.add(this, titleLabel, 4224, 2);
    ((MessageField)titleLabel).xForeground(-1);
    BaseManager titleParent = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    managerStack.insertElementAt(titleParent,0);
    BaseManager body = new ColumnManager(this, 196672, 0, 0);
    body.makeBackground(-4929,10,12);
    ((BaseManager)managerStack.firstElement()).add(this, body, 202755, 3);
    managerStack.insertElementAt(body,0);
    // Field number 4 is this container's id; selectRef and trace find it by that number.
    BaseManager refList = new ColumnManager(this, 204800, 0, 0);
    ((BaseManager)managerStack.firstElement()).add(this, refList, 202755, 4);
    buildRefList(refList);
    BaseManager closedBody = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    BaseManager root = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    return root;
  }

  /**
   * On a rebuild after loading, old rows are deleted first and newContent is called afterwards;
   * the first build from load skips both steps. Every row shares field number 5, so rows are told
   * apart by the context index set with Xgui.setContext(i), not by id. An empty refs list gives n
   * = 0 and no rows.
   */
  private void buildRefList(BaseManager emitContext) {
    XListMixed ll = refs;
    int i, n = ll.size();
    if ( loaded )
      emitContext.deleteAll();
    emitContext.setLoopSize(n);
    for (i = 0; i < n; i++) {
      Xgui.setContext(i);
      ref = ll.element(i);
      View item = new MessageField((ref).asListMixed().element(0).asString(), 2, this, 98368, 0, 0);
      emitContext.add(this, item, 71681, 5);
    }
    if ( loaded )
      newContent(emitContext);
  }

  private void selectRef(View view) {
    // findContextIndex recovers the loop index the tapped row got inside container 4, so ref
    // becomes the entry that row displays.
    int i = findContextIndex(4, view);
    XListMixed ll = refs;
    Xgui.setContext(i);
    ref = ll.element(i);
  }

  @Override
  public void trace(String name) {
    if (!loaded)
      return;
    // == compares references here; it matches the literal "refs" passed from load.
    if ( name == "refs" )
      buildRefList((BaseManager)searchField(4));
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
            selectRef(widget);
            // Element 1 of the tapped entry is the three-element list that gotoTopicRef expects;
            // "topic-view" is this page's xpagename.
            gotoTopicRef(ref.asListMixed().element(1), "topic-view");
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
    // A "clr" value goes back to the "topics" page; other values are only stored.
    if ( app.osSignalValue.compareTo("clr") == 0 )
      app.go_to("topics");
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
    releaseInput(X.chain("clr", new XListString(1)));
  }

  @Override
  public void click() {
    if ( !loaded ) {
    }
  }
}
