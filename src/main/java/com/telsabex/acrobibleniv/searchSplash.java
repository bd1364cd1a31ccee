/*
 * Shows a black page with a white "Searching ..." label while xidle runs a verse search through
 * the application object, then hands the results to the "searchResults" page. All search state
 * (testament flags, keywords, results, search_more) lives on the shared app object, which load
 * binds before xidle uses it. xenter sets PalmSetSpeed to 100, and xidle sets a different value
 * before searching.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

public final class searchSplash extends XPage {
XExt _ext;
acrobibleniv app;
int noLines;
public    searchSplash(){
    xpagename = "search-splash";
};
public BaseManager load(){

app = (acrobibleniv) getApplication();
_ext = app._ext;

xBackground( 0xFF000000 );

BaseManager   page = new PageManager( this, 0x0 );

View    label = new XLabelField( "Searching ...", 2, this, 0x44 );
 page.add(this, label, 0x1800, 1 );
((XLabelField) label).xForeground( 0xFFFFFFFF );
 
return page; }
public void trace( String _name ) {
if (! loaded) return;

}
public void reload( View _f, int _id ) {
if (! loaded) return;
}
protected     boolean click( View _f, int _id, XContinuation _cont) throws XContinuation { boolean _ret_click=false; XContinuation.Context _cctx = (_cont==null) ? null : _cont.popContext();
    if (_cctx !=null)  switch (_cctx.state) { }
    
    switch (_id) {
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
}
public     void xidle(){
X.PalmSetSpeed( 0xFFFFFFFF );
// noLines is both the line count passed to do_search and the threshold that sets search_more
// below.
noLines = 25;
Xgui.status( app, 1 );
// When newsearch is 0, only do_search runs, continuing from the existing search state. Otherwise a
// fresh search is started, and newsearch is cleared at the end of this branch.
if ( 0==(app.newsearch))  {
 app.do_search( noLines ); }else {
// With both testament flags set, only this branch runs: the search starts with 1 as its second
// argument and search_OT is copied into OT_search_todo. The OT-only branch passes 0 and clears
// OT_search_todo.
if ( 0!=(app.search_NT))  {
app.OT_search_todo = app.search_OT;
_ext.start_verse_search( XMixed.New(app.keywords), XMixed.New(1), XMixed.New(app.search_exact) );
app.do_search( noLines );  }else if ( 0!=(app.search_OT))  {
app.OT_search_todo = 0;
_ext.start_verse_search( XMixed.New(app.keywords), XMixed.New(0), XMixed.New(app.search_exact) );
app.do_search( noLines );  }else {
// With neither testament selected, no search runs: the results become a single message and the
// context list a single empty string.
app.searchresults = X.chain( "No Testament selected!", new XListString(1) );
app.trace( "::searchresults" );
app.searchContext = X.chain( "", new XListString(1) ); }
app.newsearch = 0; }
Xgui.status( app, 0 );
// Example: 12 results against noLines 25 gives search_more 0, while 25 or more gives 1.
if ( (app.searchresults.size())<noLines)  {
app.search_more = 0;  }else {
app.search_more = 1; }
app.go_to( "searchResults" );
return; }
protected     void xenter(  XContinuation _cont ) throws XContinuation { XContinuation.Context _cctx = (_cont==null) ? null : _cont.popContext();
    if (_cctx !=null)  switch (_cctx.state) { }
    
X.PalmSetSpeed( 100 );
return; }
public     void leave(){
return; }
public     void click(){
return; }
}
