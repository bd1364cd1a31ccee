/*
 * Lets the user pick a display font from app.fontList in a dropbox and preview it on example text;
 * OK saves it and Cancel restores a font. load records the font active on entry, selects it in the
 * dropbox and adds the example view (tag "example") plus OK and Cancel buttons. leave for the
 * dropbox copies its choice into fontSel. click on the dropbox applies that font at once and
 * reloads the example, so the live font changes before anything is saved. OK stores the index in
 * app.fontNo and saves the config, Cancel and the "clr" input restore a font, and all three return
 * to "main".
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class setFont extends XPage {
XExt _ext;
acrobibleniv app;
String fontSel;
int no;
/**
 * Index of the font active when the page loaded, used to restore it when app.fontNo is negative.
 */
int fontOpen;
public    setFont(){
    xpagename = "set-font";
};
public BaseManager load(){

app = (acrobibleniv) getApplication();
_ext = app._ext;
Vector foreach_scope = new Vector();


xBackground( 0xFF000000 );

BaseManager   page = new PageManager( this, 0x0 );

// fontOpen and fontSel are read before the dropbox is built, so the dropbox opens on the current
// font.
fontOpen = Xgui.font_get(app);
fontSel = app.fontList.element( fontOpen );
trace( "fontSel" );
bindInput(X.chain( "clr", new XListString(1) ));
foreach_scope.insertElementAt( page, 0 );

BaseManager   titleBand = new RowManager( this, 0x10040, 0x0, 0x0 );
((BaseManager) titleBand).makeBackground( 0xFFFFFFFF, 0xA, 0x3 );
((BaseManager) foreach_scope.firstElement()).add(this, titleBand, 0x11801, 1 );

((BaseManager) titleBand).makeGradient( 0xFF216BCE, 0xFF2132A5, 0xFF10315A, 0xFF10315A );

View    title = new XLabelField( "Select a font:", 2, this, 0x44 );
 titleBand.add(this, title, 0x1800, 2 );
((XLabelField) title).xForeground( 0xFFFFFFFF );

BaseManager top = (BaseManager) foreach_scope.firstElement();
 foreach_scope.removeElementAt( 0 );
foreach_scope.insertElementAt( top, 0 );

// column is later pushed on foreach_scope, so the buttons row is also added inside it. Popping it
// leaves page as the returned root.
BaseManager   column = new ColumnManager( this, 0x10040, 0x0, 0x0 );
((BaseManager) column).makeBackground( 0xFFFFECBF, 0xA, 0xF );
((BaseManager) foreach_scope.firstElement()).add(this, column, 0x11801, 3 );

{
String fontNames[] = XListString.makeArray( app.fontList );
column.add(this, new DropboxField( fontNames, this, fontSel ), 0x1080, 4 );
} View    example = new RtfView( "Example Text", 0, this, 0x10000, 0x0, 0xA );
 column.add(this, example, 0x11801, 5 );
((RtfView) example).xBackground( 0xFFFFECBF );
this.tag( 5, "example" );

 foreach_scope.insertElementAt( column, 0 );

BaseManager   buttons = new RowManager( this, 0x40, 0x0, 0x0 );
((BaseManager) foreach_scope.firstElement()).add(this, buttons, 0x1800, 6 );

View    ok = new XButtonField( "OK", this, 0x40 );
 buttons.add(this, ok, 0x1800, 7 );

View    cancel = new XButtonField( "Cancel", this, 0x40 );
 buttons.add(this, cancel, 0x1800, 8 );

 foreach_scope.removeElementAt( 0 );
final BaseManager retval = ((BaseManager) foreach_scope.firstElement());
 foreach_scope.removeElementAt( 0 );

return retval; }
public void trace( String _name ) {
if (! loaded) return;
if ( "fontSel"==(_name))  
((DropboxField) searchField(4)).setSelectedIndex( fontSel );
}
public void reload( View _f, int _id ) {
if (! loaded) return;
switch (_id) {
case 5:
((RtfView) _f).setText( "Example Text" );
break;
}
}
protected     boolean click( View _f, int _id, XContinuation _cont) throws XContinuation { boolean _ret_click=false; XContinuation.Context _cctx = (_cont==null) ? null : _cont.popContext();
    if (_cctx !=null)  switch (_cctx.state) { }
    
    switch (_id) {
case 7:
// fontList.search maps the chosen name back to its index, which becomes the saved fontNo.
app.fontNo = XMixed.New( app.fontList.search(fontSel) );
app.saveConfig();
app.go_to( "main" );
_ret_click = true;
break;
case 8:
// The dropbox preview has already changed the live font, so Cancel must set one back: the saved
// fontNo when it is 0 or more, otherwise fontOpen. Example: fontNo -1 and fontOpen 2 restore font
// 2.
if ( 0<= (app.fontNo.asInt()))  {
Xgui.font_set( app, app.fontNo.asInt() ); }else {
Xgui.font_set( app, fontOpen ); }
app.go_to( "main" );
_ret_click = true;
break;
case 4:
// Uses fontSel as last copied by leave for this dropbox; the font is applied live but not saved.
no = app.fontList.search( fontSel );
Xgui.font_set( app, no );
Xgui.reload( app, "example" );
_ret_click = true;
break;
}
return _ret_click; }
public void leave( View _f, int _id ) {
    switch (_id) {
case 4:
DropboxField dropbox = (DropboxField) _f;
fontSel = dropbox.getChoice( dropbox.getSelectedIndex() );
break;
}
}
protected     void xsignal( String _n, String _v, XContinuation _cont ) throws XContinuation { XContinuation.Context _cctx = (_cont==null) ? null : _cont.popContext();
    if (_cctx !=null)  switch (_cctx.state) { }
    
app.osSignalName = _n;
app.osSignalValue = _v;
// Does the same restore as the Cancel button, so the "clr" input also discards a previewed font.
if ( 0==(app.osSignalValue.compareTo( "clr" )))  {
if ( 0<= (app.fontNo.asInt()))  {
Xgui.font_set( app, app.fontNo.asInt() ); }else {
Xgui.font_set( app, fontOpen ); }
app.go_to( "main" ); }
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
