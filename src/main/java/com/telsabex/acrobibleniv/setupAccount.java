/*
 * Lets the user enter a username and password, checks them, and hands them to the "verifyAccount"
 * page. load() builds the layout and clears both values. leave(View, int) copies each input's text
 * into username or password as the user leaves the field, and click acts on those values when OK
 * (id 10) or Cancel (id 11) is pressed. load() binds the "clr" input and leave() releases it.
 * While the binding holds, a "clr" signal in xsignal does the same as Cancel.
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class setupAccount extends XPage {
	acrobibleniv app;
String username;
String password;
XExt ext;
public setupAccount() {
super();
xpagename = "setup-account";
}
public void reload (View com, int id) {
if (! loaded) ;else {
}
}
/**
 * The ids match those given to the two InputFields in load(): 5 is the username input and 7 is the
 * password input.
 */
public void leave (View com, int id) {
switch (id) {
case 5: {
username = ((EditText)com).getText().toString();
} break;
case 7: {
password = ((EditText)com).getText().toString();
} break;
}
}
/**
 * Writes a stored value back into its input view. It only acts once the page is loaded, so the
 * calls made from load() before the views exist change nothing, and the InputFields are created
 * with the values directly instead.
 */
public void trace (String path) {
if (loaded) {
if (path == "username") {
((EditText)searchField(5)).setText(username);
}
if (path == "password") {
((EditText)searchField(7)).setText(password);
}
}
}
/**
 * Returns true only for the two button ids, so any other id is left for other handling. With no
 * continuation, __state is 0 and the default branch runs.
 */
protected boolean click (View com, int id, XContinuation __c) throws XContinuation {
XContinuation.Context __ctx = (__c == null) ? null : __c.popContext();
int __state = (__ctx == null) ? 0 : __ctx.state;
switch (__state) {
default: {
switch (id) {
case 10: {
try {
// The checks run in order and only the first failure shows a dialog, leaving the user on the page.
// For example, "bob!" passes the empty check but fails the letters-and-digits check.
if (username.compareTo("")==0) {
Xdialog.std(app,"Message","Please enter a username.","o","o");
}
else if (Xstring.is_alnum(username)==0) {
Xdialog.std(app,"Message","The username may only contain letters and digits.","o","o");
}
else if (Xstring.is_alnum(password)==0) {
Xdialog.std(app,"Message","The password may only contain letters and digits.","o","o");
}
else {
// Builds the verification request from app.server and both credentials. It also stores the
// credentials in app.newuser and app.newpass, where the next page can read them, before
// navigating.
app.theURL = new StringBuilder().append(app.server).append("/cgi-bin/noteapi?cmd=veracc&usr=").append(username).append("&pw=").append(password).toString();
app.newuser = username;
app.newpass = password;
app.go_to("verifyAccount");
}
} catch (XContinuation __xct) {
}
return true;
}
// Stops any sync in progress before returning to the page named by app.backCancelFail, so no sync
// is left running behind the page.
case 11: {
if (app.inSync!=0) {
app.syncCancel();
}
app.go_to(X.makeJavaId(app.backCancelFail));
return true;
}
}
} break;
}
return false;
}
protected void xenter(XContinuation __c) throws XContinuation {
XContinuation.Context __ctx = (__c == null) ? null : __c.popContext();
int __state = (__ctx == null) ? 0 : __ctx.state;
switch (__state) {
}
}
/**
 * Every signal is recorded in app.osSignalName and app.osSignalValue. Only the data value "clr"
 * causes an action, and it behaves exactly like the Cancel button.
 */
protected void xsignal(String sig, String data, XContinuation __c) throws XContinuation {
XContinuation.Context __ctx = (__c == null) ? null : __c.popContext();
int __state = (__ctx == null) ? 0 : __ctx.state;
app.osSignalName = sig;
app.osSignalValue = data;
if (app.osSignalValue.compareTo("clr")==0) {
if (app.inSync!=0) {
app.syncCancel();
}
app.go_to(X.makeJavaId(app.backCancelFail));
}
}
public void xidle() {
}
public BaseManager load() {
app = (acrobibleniv) getApplication();
ext = app._ext;
// The stack holds enclosing managers while a child row or column is filled. Inserting at index 0
// and reading firstElement gives last-in, first-out order.
Vector stack = new Vector();
BaseManager _mgr;
BaseManager _mgr2;
View _out;
xBackground(Color.BLACK);
_mgr = new PageManager(this,0);
// Both values are reset each time the page is built, so earlier input never reappears.
username = "";
trace("username");
password = "";
trace("password");
// Binding "clr" routes it to xsignal. leave() releases the same chain, so the binding lasts only
// while this page is shown.
bindInput(X.chain("clr",new XListString(1)));
stack.insertElementAt(_mgr,0);
_mgr = new RowManager(this,65600,0,0);
((RowManager)_mgr).makeBackground(Color.WHITE,10,3);
((PageManager)stack.firstElement()).add(this,_mgr,71681,1);
((RowManager)_mgr).makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
_out = new MessageField("Setup Account",2,this,4,0,0);
((RowManager)_mgr).add(this,_out,4224,2);
((MessageField)_out).xForeground(Color.WHITE);
// Pops the page manager back after the header row is done, then pushes it again as the parent of
// the form column.
_mgr2 = (BaseManager)stack.firstElement();
stack.removeElementAt(0);
_mgr = _mgr2;
stack.insertElementAt(_mgr,0);
_mgr = new ColumnManager(this,65600,0,0);
((ColumnManager)_mgr).makeBackground(0xffffecbf,10,15);
((PageManager)stack.firstElement()).add(this,_mgr,68609,3);
_out = new MessageField("Username:",2,this,4,0,0);
((ColumnManager)_mgr).add(this,_out,4224,4);
_out = new InputField(username,this,65600,0,1);
((ColumnManager)_mgr).add(this,_out,71681,5);
_out = new MessageField("Password:",2,this,4,0,0);
((ColumnManager)_mgr).add(this,_out,4224,6);
_out = new InputField(password,this,65600,0,1);
((ColumnManager)_mgr).add(this,_out,71681,7);
_out = new MessageField("If you do not have an account yet, get one at www.notes-accounts.example.",0,this,0,0,0);
((ColumnManager)_mgr).add(this,_out,4224,8);
// Pushes the column so the button row is nested inside it, below the help text.
stack.insertElementAt(_mgr,0);
_mgr = new RowManager(this,64,0,0);
((BaseManager)stack.firstElement()).add(this,_mgr,4352,9);
_out = new XButtonField("OK",this,32832);
((RowManager)_mgr).add(this,_out,6144,10);
_out = new XButtonField("Cancel",this,32832);
((RowManager)_mgr).add(this,_out,6144,11);
// Pops the column and then the page manager, which becomes the page's root.
_mgr2 = (BaseManager)stack.firstElement();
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
