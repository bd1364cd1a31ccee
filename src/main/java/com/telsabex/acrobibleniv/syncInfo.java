/*
 * Shows the username stored in app.ibiblespace and the last sync time, with a Sync button and a
 * Delete button that wipes notes and highlighting after a confirmation dialog. load builds the
 * widget tree once and binds the "clr" input, which leave releases again. click handles clicks by
 * field number: 11 hands off to app.syncAnnotations and 15 runs clear. clear and the sync call
 * take an XContinuation, so a suspended dialog or operation can re-enter the same method later,
 * and the saved state tells it where to resume.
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
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class syncInfo extends XPage {

  public syncInfo() { xpagename = "sync-info"; }

  XExt _ext;
  acrobibleniv app;
  /**
   * Text for the Last Sync row, set in load: app.lastSyncDate, or "never" when that date's string
   * is empty.
   */
  XMixed lastSync;

  void clear(XContinuation ct) throws XContinuation {
    // A resumed call pops the context this method pushed in its catch block; a first call with a
    // null ct starts at state 0.
    XContinuation.Context cctx = (ct == null ? null : ct.popContext());
    int xcase = 0, ran = 0;
    xcase = cctx == null ? 0 : cctx.state;
    try {
      // on resume the dialog's answer comes back in the continuation
      if ( (xcase < 1
            ? Xdialog.std(app, "Confirm", "Are you sure you want to delete all your notes and highlighting data?", "yn", "y")
            : ct.retcode) == 0 ) {
        // ran marks that the dialog stage is over, so a suspension thrown by the deletion or
        // navigation below is tagged 2 rather than 1.
        ran = 1;
        app.deleteAnnotations();
        app.go_to("syncInfo");
      }
    }
    catch (XContinuation xc) {
      // Any XContinuation, such as the dialog suspending, is caught only to push a fresh context
      // tagged ran + 1 and rethrow it. On re-entry xcase is then 1, so ct.retcode is read instead
      // of showing the dialog again.
      XContinuation.Context cctx1 = new XContinuation.Context();
      xc.pushContext(cctx1, ran + 1);
      throw xc;
    }
  }

  @Override
  public BaseManager load() {
    // app and _ext must be set first, because every later step reads shared state from the
    // application object.
    app = (acrobibleniv)getApplication();
    _ext = app._ext;
    // managerStack tracks the container that new children go into: index 0 is the current parent,
    // insertElementAt(x,0) opens a container and removeElementAt(0) closes it.
    Vector managerStack = new Vector();
    xBackground(-16777216);
    BaseManager page = new PageManager(this, 0);
    // Example: an empty lastSyncDate string has length 0, so the row shows "never".
    if ( Xstring.length(app.lastSyncDate.asString()) != 0 )
      lastSync = app.lastSyncDate;
    else
      lastSync = XMixed.New("never");
    // Paired with releaseInput in leave(); xsignal reacts when a "clr" value arrives.
    bindInput(X.chain("clr", new XListString(1)));
    managerStack.insertElementAt(page,0);
    BaseManager titleBar = new RowManager(this, 65600, 0, 0);
    titleBar.makeBackground(-1,10,3);
    ((BaseManager)managerStack.firstElement()).add(this, titleBar, 71681, 1);
    titleBar.makeGradient(-14586930,-14601563,-15716006,-15716006);
    View titleLabel = new XLabelField("iBibleSpace Account", 2, this, 68);
    titleBar.add(this, titleLabel, 4224, 2);
    ((XLabelField)titleLabel).xForeground(-1);
    // Popping and re-pushing the same manager leaves the stack unchanged, so the page stays on
    // top.
    BaseManager titleParent = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    managerStack.insertElementAt(titleParent,0);
    BaseManager body = new ColumnManager(this, 196672, 0, 0);
    body.makeBackground(-4929,10,12);
    ((BaseManager)managerStack.firstElement()).add(this, body, 202755, 3);
    // From here until the final pops, rows are added to body, which is now on top of the stack.
    managerStack.insertElementAt(body,0);
    BaseManager userRow = new RowManager(this, 65600, 0, 0);
    ((BaseManager)managerStack.firstElement()).add(this, userRow, 71681, 4);
    View userLabel = new XLabelField("Username", 2, this, 68);
    userRow.add(this, userLabel, 6144, 5);
    View userValue = new MessageField(app.ibiblespace.asString(), 2, this, 0, 0, 0);
    userRow.add(this, userValue, 4353, 6);
    BaseManager userParent = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    managerStack.insertElementAt(userParent,0);
    BaseManager syncRow = new RowManager(this, 65600, 0, 0);
    ((BaseManager)managerStack.firstElement()).add(this, syncRow, 71681, 7);
    View syncLabel = new XLabelField("Last Sync", 2, this, 68);
    syncRow.add(this, syncLabel, 6144, 8);
    View syncValue = new MessageField(lastSync.asString(), 2, this, 0, 0, 0);
    syncRow.add(this, syncValue, 4353, 9);
    BaseManager syncParent = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    managerStack.insertElementAt(syncParent,0);
    BaseManager syncButtonRow = new RowManager(this, 64, 0, 0);
    ((BaseManager)managerStack.firstElement()).add(this, syncButtonRow, 4352, 10);
    View syncButton = new XButtonField("Sync", this, 32832);
    // Field number 11 is the id that click() matches to start a sync.
    syncButtonRow.add(this, syncButton, 6144, 11);
    BaseManager buttonParent = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    // buttonParent is body here, so the spacer lands in body below the Sync row, and body is then
    // pushed back.
    buttonParent.add(this, new SpaceField(this, 64, 0, 1), 6144, 12);
    managerStack.insertElementAt(buttonParent,0);
    BaseManager deleteRow = new RowManager(this, 64, 0, 0);
    ((BaseManager)managerStack.firstElement()).add(this, deleteRow, 4224, 13);
    View deleteLabel = new XLabelField("Delete All: ", 2, this, 68);
    deleteRow.add(this, deleteLabel, 6144, 14);
    View deleteButton = new XButtonField("Delete", this, 32832);
    // Field number 15 is the id that click() matches to run clear.
    deleteRow.add(this, deleteButton, 6144, 15);
    // Closing body leaves the page manager alone on the stack; it is popped and returned as the
    // root of the tree.
    BaseManager closedBody = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    BaseManager root = (BaseManager)managerStack.firstElement();
    managerStack.removeElementAt(0);
    return root;
  }

  @Override
  public void trace(String name) {
    if ( !loaded ) {
    }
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
        case 11:
            // The continuation is passed on so a suspended sync can resume here; "sync-info" is
            // this page's xpagename.
            app.syncAnnotations("sync-info", ct);
            return true;
        case 15:
            clear(ct);
            return true;
    }
    // Any other field number is reported as unhandled.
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
    // The signal name and value are stored on the application object, where other code can read
    // them.
    app.osSignalName = name;
    app.osSignalValue = value;
    // A "clr" value moves to the "main" page; any other value is only recorded.
    if ( app.osSignalValue.compareTo("clr") == 0 )
      app.go_to("main");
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
    // Releases the input bound in load, so it no longer reaches this page.
    releaseInput(X.chain("clr", new XListString(1)));
  }

  @Override
  public void click() {
    if ( !loaded ) {
    }
  }
}
