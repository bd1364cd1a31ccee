/*
 * Shows the new-account page: a title bar, a note saying where accounts are made, and OK and
 * Cancel buttons whose field ids, 6 and 7, are the cases handled in click. OK goes on to
 * setupAccount after saving app.back in backCancelFail. Cancel, or a "clr" signal while the page
 * is shown, stops any running sync and returns to the page named by app.back.
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

/**
 * Accounts are made on the web service, not in the app: this page says where, and OK leads on to
 * setupAccount to enter the new account.
 */
public final class newAccount extends XPage {
	/**
	 * Both fields are set only in load, so click, cancel and xsignal depend on load having run
	 * first.
	 */
	acrobibleniv app;
XExt ext;
public newAccount() {
super();
xpagename = "new-account";
}
public void reload (View com, int id) {
}
public void leave (View com, int id) {
}
public void trace (String path) {
}
protected boolean click (View com, int id, XContinuation __c) throws XContinuation {
switch (id) {
case 6: {
// The current back page is copied into backCancelFail before the move, so it is already set when
// setupAccount opens.
app.backCancelFail = app.back;
app.go_to("setupAccount");
return true;
}
case 7: {
cancel();
return true;
}
}
return false;
}
void cancel() {
// A non-zero inSync means a sync is running, and it is cancelled before leaving the page.
if (app.inSync!=0) {
app.syncCancel();
}
app.go_to(X.makeJavaId(app.back));
}
protected void xenter(XContinuation __c) throws XContinuation {
}
protected void xsignal(String sig, String data, XContinuation __c) throws XContinuation {
app.osSignalName = sig;
app.osSignalValue = data;
// Only the value "clr" acts here; any other signal is just recorded in the two app fields.
if (app.osSignalValue.compareTo("clr")==0) {
cancel();
}
}
public void xidle() {
}
public BaseManager load() {
app = (acrobibleniv) getApplication();
ext = app._ext;
// Holds the managers still open for adding, with the current one at index 0; the PageManager is
// pushed first, so it ends up at the bottom.
Vector stack = new Vector();
BaseManager _mgr;
View _out;
xBackground(Color.BLACK);
_mgr = new PageManager(this,0);
// While the page is shown, the "clr" input reaches xsignal; leave() releases the same chain.
bindInput(X.chain("clr",new XListString(1)));
stack.insertElementAt(_mgr,0);
_mgr = new RowManager(this,65600,0,0);
((RowManager)_mgr).makeBackground(Color.WHITE,10,3);
((PageManager)stack.firstElement()).add(this,_mgr,71681,1);
((RowManager)_mgr).makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
_out = new MessageField("New Account",2,this,4,0,0);
((RowManager)_mgr).add(this,_out,4224,2);
((MessageField)_out).xForeground(Color.WHITE);
_mgr = new ColumnManager(this,65600,0,0);
((ColumnManager)_mgr).makeBackground(0xffffecbf,10,15);
((PageManager)stack.firstElement()).add(this,_mgr,68609,3);
_out = new MessageField("Accounts are created at www.notes-accounts.example. Once you have one, press OK and enter it.",0,this,0,0,0);
((ColumnManager)_mgr).add(this,_out,4224,4);
// The column is pushed, so the button row that follows is added inside it, below the note.
stack.insertElementAt(_mgr,0);
_mgr = new RowManager(this,64,0,0);
((BaseManager)stack.firstElement()).add(this,_mgr,4352,5);
_out = new XButtonField("OK",this,32832);
((RowManager)_mgr).add(this,_out,6144,6);
_out = new XButtonField("Cancel",this,32832);
((RowManager)_mgr).add(this,_out,6144,7);
// Popping the column leaves the PageManager first; it is popped in turn and returned as the root
// of the page.
stack.removeElementAt(0);
_mgr = (BaseManager)stack.firstElement();
stack.removeElementAt(0);
return _mgr;
}
public void click() {
}
public void leave() {
releaseInput(X.chain("clr",new XListString(1)));
}
}
