/*
 * Shows the current chapter in one pane and the same passage from another chosen translation in a
 * second pane. load() caches the translation list if needed, fills both panes with the current
 * text and selects app.lastVer in the drop-down. Choosing a translation stores it through
 * leave(View, int); click with id 5 then switches the shared database, fetches the same verse
 * range into splitText and refreshes only the second pane. Because this switch also affects other
 * pages, a "clr" signal switches back to app.lastVer before returning to "view".
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class splitView extends XPage {
	acrobibleniv app;
String loc;
XMixed translation;
String currentText;
XMixed splitText;
XExt ext;
public splitView() {
super();
xpagename = "split-view";
}
/**
 * Id 4 is the left pane ("richctl") and id 7 the right pane ("splitctl"). The tags set in load()
 * let Xgui.reload pick out one pane.
 */
public void reload (View com, int id) {
if (! loaded) ;else {
switch (id) {
case 4: {
((RtfField)com).setText(currentText);
} break;
case 7: {
((RtfField)com).setText(splitText.asString());
} break;
}
}
}
public void leave (View com, int id) {
switch (id) {
case 5: {
DropboxField db = ((DropboxField)com);
// Converts the selected index to its text and stores it as the new translation.
translation = XMixed.New(db.getChoice(db.getSelectedIndex()));
} break;
}
}
public void trace (String path) {
if (loaded) {
if (path == "translation") {
((DropboxField)searchField(5)).setSelectedIndex(translation.asString());
}
}
}
protected boolean click (View com, int id, XContinuation __c) throws XContinuation {
XContinuation.Context __ctx = (__c == null) ? null : __c.popContext();
int __state = (__ctx == null) ? 0 : __ctx.state;
switch (__state) {
default: {
switch (id) {
// Id 2 is the header label, so tapping the title returns to "touchChapter".
case 2: {
app.go_to("touchChapter");
return true;
}
case 5: {
// The fetch only runs if the switch succeeds. It uses the same book, chapter and verse range as
// the main view, with busy status shown around the call. On failure the pane shows an error naming
// the translation.
if (ext.init_bible_database(translation).asBool()) {
Xgui.status(app,1);
splitText = ext.get_rich(app.theBook,app.theChapter,XMixed.New(app.verseStart),app.verseEnd);
Xgui.status(app,0);
}
else {
splitText = XMixed.New(new StringBuilder().append("\\b Error loading ").append(translation.asString()).toString());
}
// Only the second pane is refreshed; the left pane keeps the original text.
Xgui.reload(app,"splitctl");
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
// Clears the busy status that load() turned on.
Xgui.status(app,0);
}
protected void xsignal(String sig, String data, XContinuation __c) throws XContinuation {
XContinuation.Context __ctx = (__c == null) ? null : __c.popContext();
int __state = (__ctx == null) ? 0 : __ctx.state;
app.osSignalName = sig;
app.osSignalValue = data;
if (app.osSignalValue.compareTo("clr")==0) {
// click may have left the shared database on another translation, and the main view expects
// app.lastVer.
if (! translation.equals(app.lastVer)) {
ext.init_bible_database(app.lastVer);
}
app.go_to("view");
}
}
public void xidle() {
}
public BaseManager load() {
app = (acrobibleniv) getApplication();
ext = app._ext;
Vector stack = new Vector();
BaseManager _mgr;
BaseManager _mgr2;
View _out;
xBackground(Color.BLACK);
_mgr = new PageManager(this,0);
Xgui.status(app,1);
// The translation list is fetched only while app.version_list is empty, and is kept in the app for
// later visits.
if (app.version_list.size()==0) {
app.version_list = ext.bible_list().asListMixed();
app.trace("::version_list");
}
translation = app.lastVer;
trace("translation");
// Both panes start with the first element of app.viewData, so they match until a translation is
// picked.
currentText = app.viewData.asListMixed().element(0).asString();
splitText = XMixed.New(currentText);
// Joins the book's display name, indexed by app.theBook, and the chapter. For example, a name
// "Genesis" with chapter "3" gives "Genesis 3".
loc = new StringBuilder().append(app.displayName.element(app.theBook.asInt())).append(" ").append(app.theChapter.asString()).toString();
bindInput(X.chain("clr",new XListString(1)));
stack.insertElementAt(_mgr,0);
_mgr = new RowManager(this,65600,0,0);
((RowManager)_mgr).makeBackground(Color.WHITE,10,3);
((PageManager)stack.firstElement()).add(this,_mgr,71681,1);
((RowManager)_mgr).makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
_out = new MessageField(loc,2,this,4,0,0);
((RowManager)_mgr).add(this,_out,6144,2);
((MessageField)_out).xForeground(Color.WHITE);
_mgr2 = (BaseManager)stack.firstElement();
stack.removeElementAt(0);
_mgr = _mgr2;
stack.insertElementAt(_mgr,0);
_mgr = new ColumnManager(this,196672,0,0);
((ColumnManager)_mgr).makeBackground(Color.WHITE,10,15);
((PageManager)stack.firstElement()).add(this,_mgr,202755,3);
_out = new RtfField(currentText,0,this,204800,0,0);
((ColumnManager)_mgr).add(this,_out,200835,4);
tag(4,"richctl");
// Pops the page manager to add the drop-down (id 5) between the two columns, then pushes it again
// for the second column.
_mgr2 = (BaseManager)stack.firstElement();
stack.removeElementAt(0);
_out = new DropboxField(XListString.makeArray((new XListString(app.version_list))),this,translation.asString());
_mgr2.add(this,_out,4352,5);
_mgr = _mgr2;
stack.insertElementAt(_mgr,0);
_mgr = new ColumnManager(this,196672,0,0);
((ColumnManager)_mgr).makeBackground(Color.WHITE,10,15);
((PageManager)stack.firstElement()).add(this,_mgr,202755,6);
_out = new RtfField(splitText.asString(),0,this,204800,0,0);
((ColumnManager)_mgr).add(this,_out,200835,7);
tag(7,"splitctl");
_mgr2 = (BaseManager)stack.firstElement();
stack.removeElementAt(0);
// The page manager, now holding the header, both panes and the drop-down, is the root.
_mgr = _mgr2;
return _mgr;
}
public void click() {
}
public void leave() {
releaseInput(X.chain("clr",new XListString(1)));
}
}
