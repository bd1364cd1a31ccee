/*
 * Lists the application's commentaries as tappable entries under a "Commentaries" title and opens
 * the one tapped. load builds the layout using foreach_scope as a stack of managers, foreach4
 * fills the entries column from app.commentaries, and trace rebuilds it when "::commentaries" is
 * signalled. A tap on an entry (id 5) goes through context4, which sets pair to the tapped row
 * before click passes element 0 of pair to gotoCommentary. The "clr" input is bound in load,
 * released in leave(), and returns to the "view" page.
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
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class selectCommentary extends XPage {
XExt _ext;
acrobibleniv app;
/**
 * Holds the current row of app.commentaries: element 0 is passed to gotoCommentary and element 1
 * is shown as the entry text. Both foreach4 and context4 overwrite it.
 */
XListMixed pair;
public    selectCommentary(){
    xpagename = "select-commentary";
};
public BaseManager load(){

app = (acrobibleniv) getApplication();
_ext = app._ext;
Vector foreach_scope = new Vector();


xBackground( 0xFF000000 );

BaseManager   page = new PageManager( this, 0x0 );
// Paired with releaseInput in leave(), which releases the same "clr" list.
bindInput(X.chain( "clr", new XListString(1) ));
foreach_scope.insertElementAt( page, 0 );

BaseManager   titleBand = new RowManager( this, 0x10040, 0x0, 0x0 );
((BaseManager) titleBand).makeBackground( 0xFFFFFFFF, 0xA, 0x3 );
((BaseManager) foreach_scope.firstElement()).add(this, titleBand, 0x11801, 1 );

((BaseManager) titleBand).makeGradient( 0xFF216BCE, 0xFF2132A5, 0xFF10315A, 0xFF10315A );

View    title = new MessageField( "Commentaries", 2, this, 0x4, 0x0, 0x0 );
 titleBand.add(this, title, 0x1080, 2 );
((MessageField) title).xForeground( 0xFFFFFFFF );

// Popping and pushing back the same manager leaves the stack unchanged, with page still on top.
BaseManager top = (BaseManager) foreach_scope.firstElement();
 foreach_scope.removeElementAt( 0 );
foreach_scope.insertElementAt( top, 0 );

BaseManager   column = new ColumnManager( this, 0x30040, 0x0, 0x0 );
((BaseManager) column).makeBackground( 0xFFFFECBF, 0xA, 0xC );
((BaseManager) foreach_scope.firstElement()).add(this, column, 0x31803, 3 );

 // column is pushed so the entries column below is added into it. It is popped again after
 // foreach4, leaving page as the returned root.
 foreach_scope.insertElementAt( column, 0 );

BaseManager   entries = new ColumnManager( this, 0x32000, 0x0, 0x0 );
((BaseManager) foreach_scope.firstElement()).add(this, entries, 0x31803, 4 );

foreach4( entries );
 foreach_scope.removeElementAt( 0 );
final BaseManager retval = ((BaseManager) foreach_scope.firstElement());
 foreach_scope.removeElementAt( 0 );

return retval; }
private void foreach4( BaseManager container ) {
XListListMixed commentaries = app.commentaries;
int count = commentaries.size();
// On a rebuild after load, the old entries are deleted first so they are not duplicated. An empty
// list leaves the column empty.
if (loaded) container.deleteAll();
container.setLoopSize(count);
for( int index = 0; index < count; index++ ) {
// Each entry is built under its context index, which context4 later recovers with findContextIndex
// to map a tapped view back to its row.
Xgui.setContext(index);
pair = commentaries.element(index);
View    entry = new MessageField( pair.element(1).asString(), 0, this, 0x8000, 0x0, 0x0 );
container.add(this, entry, 0x1080, 5 ); }
if (loaded) newContent(container);}
private void context4( View v ) {
int i = findContextIndex( 4, v );
XListListMixed commentaries = app.commentaries;
Xgui.setContext(i);
pair = commentaries.element(i);}
public void trace( String _name ) {
if (! loaded) return;
if ( "::commentaries"==(_name))  
foreach4( (BaseManager) searchField(4) );
}
public void reload( View _f, int _id ) {
if (! loaded) return;
}
protected     boolean click( View _f, int _id, XContinuation _cont) throws XContinuation { boolean _ret_click=false; XContinuation.Context _cctx = (_cont==null) ? null : _cont.popContext();
    if (_cctx !=null)  switch (_cctx.state) { case 100: break; }
    
    switch (_id) {
case 5:
// context4 must run first, since pair otherwise still holds whichever row was set last.
context4( _f );
try {
app.gotoCommentary( pair.element(0) );
}
catch (XContinuation _xc) {
// a pending continuation is dropped; the click still counts as handled
}
_ret_click = true;
break;
}
return _ret_click; }
public void leave( View _f, int _id ) {
    switch (_id) {
}
}
protected     void xsignal( String _n, String _v, XContinuation _cont ) throws XContinuation { XContinuation.Context _cctx = (_cont==null) ? null : _cont.popContext();
    if (_cctx !=null)  switch (_cctx.state) { }
    
app.osSignalName = _n;
app.osSignalValue = _v;
// Every signal is recorded on app before its value is tested; only "clr" navigates.
if ( 0==(app.osSignalValue.compareTo( "clr" )))  {
app.go_to( "view" ); }
return; }
public     void xidle(){
return; }
protected     void xenter(  XContinuation _cont ) throws XContinuation { XContinuation.Context _cctx = (_cont==null) ? null : _cont.popContext();
    if (_cctx !=null)  switch (_cctx.state) { }
    
return; }
public     void leave(){
releaseInput(X.chain( "clr", new XListString(1) ));
return; }
public     void click(){
return; }
}
