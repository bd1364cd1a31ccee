/*
 * Lists the "*-plan.txt" files in the program's documents directory and makes the tapped one the
 * current reading plan. load globs the files into filelist, and foreach4 shows each one by its
 * file tail. A tap (id 5) runs context4 to set plan to the full path, then setPlan applies it.
 * setPlan may ask for confirmation through a dialog and can resume after an XContinuation. The
 * "clr" input is bound in load, released in leave(), and returns to "plans".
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
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;

import java.util.Vector;

public final class selectPlan extends XPage {
XExt _ext;
acrobibleniv app;
XListString filelist;
String path,
 plan;
public    selectPlan(){
    xpagename = "select-plan";
};
/**
 * Returns "" on every path. Switching plans resets readingPlan, readingsList and readingPrefs and
 * saves the config. Choosing the plan already in use, with no resumed state, goes straight to
 * "plans".
 */
String setPlan( String plan, XContinuation _cont ) throws XContinuation { XContinuation.Context _cctx = (_cont==null) ? null : _cont.popContext();
int _ran = 0;
// a resumed call (state > 0) skips straight to the dialog's return code
int _st = (_cctx !=null) ? _cctx.state : 0;
try {
// A resumed call (state above 0) always enters this branch, so a stored dialog answer is acted on
// without comparing plans again.
if ( _st>0 || 0!=(plan.compareTo(app.readingPlan.asString())))  {
// Confirmation is needed only when element 1 of readingPrefs is above 0: for example, 3 asks and 0
// changes the plan without a dialog. A fresh call shows the dialog, while a resumed call reads its
// answer from _cont.retcode. A nonzero answer returns without changing anything or leaving the
// page.
if ( (_st>0 || 0<(app.readingPrefs.element(1).asInt()))&&
0!=( (_st<1)? Xdialog.std( app, "Confirm", "You will lose your current progress data if" + " you change plans.  Continue anyway?", "yn", "y" ): _cont.retcode))  {

 return ("");  }
_ran = 1;
app.readingPlan = XMixed.New(plan);
// Progress is cleared: readingsList becomes empty and readingPrefs is rebuilt from "daily", 0 and
// 0.
app.readingsList = new XListString(0);
app.readingPrefs =  X.chain( XMixed.New("daily"), X.chain( XMixed.New(0), 
X.chain( XMixed.New(0), new XListMixed(3) ) ) );
app.saveConfig(); }
_ran = 1;
app.go_to( "plans" ); 
return ("");
 }
catch (XContinuation _xc) {
// An XContinuation thrown inside the try gets a fresh context with state _ran+1. That state is 1
// before the plan fields change and 2 after. The exception is then rethrown to the caller.
final XContinuation.Context _saved = new XContinuation.Context();
_xc.pushContext( _saved, _ran+1 );
throw _xc; }
}
public BaseManager load(){

app = (acrobibleniv) getApplication();
_ext = app._ext;
Vector foreach_scope = new Vector();


xBackground( 0xFF000000 );

BaseManager   page = new PageManager( this, 0x0 );

path = ""+Xos.path( "documents" )+"/"+app.programDirName;
filelist = X.glob( ""+path+"/*-plan.txt" );
trace( "filelist" );
bindInput(X.chain( "clr", new XListString(1) ));
foreach_scope.insertElementAt( page, 0 );

BaseManager   titleBand = new RowManager( this, 0x10040, 0x0, 0x0 );
((BaseManager) titleBand).makeBackground( 0xFFFFFFFF, 0xA, 0x3 );
((BaseManager) foreach_scope.firstElement()).add(this, titleBand, 0x11801, 1 );

((BaseManager) titleBand).makeGradient( 0xFF216BCE, 0xFF2132A5, 0xFF10315A, 0xFF10315A );

View    title = new MessageField( "Reading Plans", 1, this, 0x4, 0x0, 0x0 );
 titleBand.add(this, title, 0x1080, 2 );
((MessageField) title).xForeground( 0xFFFFFFFF );

BaseManager top = (BaseManager) foreach_scope.firstElement();
 foreach_scope.removeElementAt( 0 );
foreach_scope.insertElementAt( top, 0 );

BaseManager   column = new ColumnManager( this, 0x30040, 0x0, 0x0 );
((BaseManager) column).makeBackground( 0xFFFFECBF, 0xA, 0xC );
((BaseManager) foreach_scope.firstElement()).add(this, column, 0x31803, 3 );

 foreach_scope.insertElementAt( column, 0 );

BaseManager   entries = new ColumnManager( this, 0x32000, 0x0, 0x0 );
((BaseManager) foreach_scope.firstElement()).add(this, entries, 0x31803, 4 );

foreach4( entries );
 foreach_scope.removeElementAt( 0 );
final BaseManager retval = ((BaseManager) foreach_scope.firstElement());
 foreach_scope.removeElementAt( 0 );

return retval; }
private void foreach4( BaseManager container ) {
XListString files = filelist;
int count = files.size();
if (loaded) container.deleteAll();
container.setLoopSize(count);
for( int index = 0; index < count; index++ ) {
Xgui.setContext(index);
plan = files.element(index);
// The entry shows only the file tail, while plan keeps the full globbed path, which setPlan stores
// in readingPlan.
View    entry = new MessageField( X.file_tail( plan ), 0, this, 0x48000, 0x0, 0x0 );
container.add(this, entry, 0x1080, 5 ); }
if (loaded) newContent(container);}
private void context4( View v ) {
int i = findContextIndex( 4, v );
XListString files = filelist;
Xgui.setContext(i);
plan = files.element(i);}
public void trace( String _name ) {
if (! loaded) return;
if ( "filelist"==(_name))  
foreach4( (BaseManager) searchField(4) );
}
public void reload( View _f, int _id ) {
if (! loaded) return;
}
protected     boolean click( View _f, int _id, XContinuation _cont) throws XContinuation { boolean _ret_click=false; XContinuation.Context _cctx = (_cont==null) ? null : _cont.popContext();
    if (_cctx !=null)  switch (_cctx.state) { case 100: break; }
    
    switch (_id) {
case 5:
context4( _f );
// There is no try here, so an XContinuation from setPlan propagates to click's caller.
setPlan( plan, _cont );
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
if ( 0==(app.osSignalValue.compareTo( "clr" )))  {
app.go_to( "plans" ); }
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
