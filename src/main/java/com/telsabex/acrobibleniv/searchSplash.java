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
acrobibleniv _g;
int noLines;
public    searchSplash(){
    xpagename = "search-splash";
};
public BaseManager load(){

_g = (acrobibleniv) getApplication();
_ext = _g._ext;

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
    
_g.osSignalName = _n;
_g.osSignalValue = _v;
}
public     void xidle(){
X.PalmSetSpeed( 0xFFFFFFFF );
noLines = 25;
Xgui.status( _g, 1 );
if ( 0==(_g.newsearch))  {
 _g.do_search( noLines ); }else {
if ( 0!=(_g.search_NT))  {
_g.OT_search_todo = _g.search_OT;
_ext.start_verse_search( XMixed.New(_g.keywords), XMixed.New(1), XMixed.New(_g.search_exact) );
_g.do_search( noLines );  }else if ( 0!=(_g.search_OT))  {
_g.OT_search_todo = 0;
_ext.start_verse_search( XMixed.New(_g.keywords), XMixed.New(0), XMixed.New(_g.search_exact) );
_g.do_search( noLines );  }else {
_g.searchresults = X.chain( "No Testament selected!", new XListString(1) );
_g.trace( "::searchresults" );
_g.searchContext = X.chain( "", new XListString(1) ); }
_g.newsearch = 0; }
Xgui.status( _g, 0 );
if ( (_g.searchresults.size())<noLines)  {
_g.search_more = 0;  }else {
_g.search_more = 1; }
_g.go_to( "searchResults" );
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
