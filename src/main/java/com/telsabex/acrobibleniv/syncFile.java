/*
 * Uploads a prepared sync file to app.theURL and turns the server's reply into a result. xenter
 * opens a POST whose body is "sync.bin" under app.temppath. xsignal adds each "http-data" chunk to
 * response, and on "http-err" or "http-end" chooses an outcome. The report calls take the
 * continuation. When xsignal runs again with a nonzero __state, the guards skip steps already
 * done, such as syncCancel and the dialog. On success app.finishSync gets the pending database and
 * name with the reply, and the page returns to app.back.
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

public final class syncFile extends XPage {
	acrobibleniv app;
String response;
XMixed hd;
XListString headers;
XExt ext;
XMixed db;
XMixed dbname;
String errno;
public syncFile() {
super();
xpagename = "sync-file";
}
public void reload (View com, int id) {
if (! loaded) ;else {
}
}
public void leave (View com, int id) {
}
public void trace (String path) {
if (loaded) {
}
}
protected boolean click (View com, int id, XContinuation __c) throws XContinuation {
XContinuation.Context __ctx = (__c == null) ? null : __c.popContext();
int __state = (__ctx == null) ? 0 : __ctx.state;
switch (__state) {
default: {
} break;
}
return false;
}
protected void xenter(XContinuation __c) throws XContinuation {
XContinuation.Context __ctx = (__c == null) ? null : __c.popContext();
int __state = (__ctx == null) ? 0 : __ctx.state;
switch (__state) {
default: {
response = "";
// The Content-Type header carries app.multiPartBoundary and ends with CRLF.
headers = X.chain(new StringBuilder().append("Content-Type: multipart/form-data; boundary=").append(app.multiPartBoundary).append("\r\n").toString(),new XListString(1));
// The upload path is a plain join, so app.temppath must end with a path separator.
hd = Xurl.open(app.theURL,"-headers",headers.asString(),"-post",new StringBuilder().append(app.temppath).append("sync.bin").toString(),"-binary","true");
} break;
}
}
protected void xsignal(String sig, String data, XContinuation __c) throws XContinuation {
XContinuation.Context __ctx = (__c == null) ? null : __c.popContext();
int __state = (__ctx == null) ? 0 : __ctx.state;
app.osSignalName = sig;
app.osSignalValue = data;
if (__state <= 0 && app.osSignalName.compareTo("http-data")==0) {
// A reply can arrive in several chunks, and each one is appended until "http-end".
response = new StringBuilder().append(response).append(Xurl.read(hd)).toString();
}
else if (__state <= 1 && (__state > 0 || app.osSignalName.compareTo("http-err")==0)) {
// A __state of 1 means processHttpError is being resumed, so the sync is not cancelled a second
// time.
if (__state < 1) {
app.syncCancel();
}
app.processHttpError(app.osSignalValue,app.back,__c);
}
else {
_ran = 1;
if (__state > 1 || app.osSignalName.compareTo("http-end")==0) {
if (__state <= 1) {
Xurl.close(hd);
}
// An empty reply is rejected before its first character is looked at.
if (__state <= 2 && (__state > 1 || Xstring.length(response)==0)) {
if (__state < 2) {
app.syncCancel();
}
app.report("Invalid server response.",app.back,__c);
}
_ran = 2;
// A reply starting with "E" is a server error. Its leading characters are kept in errno so one
// known code can be reported as an invalid password, while any other code shows the full reply.
if (__state <= 4 && (__state > 2 || Xstring.index(response,XMixed.New(0)).compareTo("E")==0)) {
if (__state <= 2) {
app.syncCancel();
errno = Xstring.range(response,0,XMixed.New(8));
}
if (__state <= 3 && (__state > 2 || errno.compareTo("E0000000D")==0)) {
app.report("Invalid password.",app.back,__c);
}
else {
_ran = 3;
app.report(new StringBuilder().append("Error ").append(response).toString(),app.back,__c);
}
}
else {
_ran = 4;
// Only a reply starting with "V" completes the sync, using elements 1 and 2 of app.pendingSync as
// the database and its name.
if (__state <= 4 && Xstring.index(response,XMixed.New(0)).compareTo("V")==0) {
db = app.pendingSync.element(1);
dbname = app.pendingSync.element(2);
app.finishSync(db,dbname,response);
app.syncComplete();
app.go_to(X.makeJavaId(app.back));
}
else {
// For any other first character the sync is cancelled and a dialog shown once. The page still
// returns to app.back.
if (__state < 5) {
app.syncCancel();
}
if (__state < 5) {
Xdialog.std(app,"Error","An unknown error occurred","o","o");
}
app.go_to(X.makeJavaId(app.back));
}
}
}
}
}
public void xidle() {
}
public BaseManager load() {
app = (acrobibleniv) getApplication();
ext = app._ext;
BaseManager _mgr;
View _out;
xBackground(Color.BLACK);
_mgr = new PageManager(this,0);
// The page only shows app.theMsg while the transfer runs.
_out = new MessageField(app.theMsg,0,this,4,0,0);
((PageManager)_mgr).add(this,_out,4224,1);
return _mgr;
}
public void click() {
}
public void leave() {
}
}
