/*
 * Note editor for the range whose tags and color annotationAux staged in app.tagsForRange and
 * app.colorForRange. Done commits the note text together with those tags through tagNewRange.
 * Insert Reference saves the body and opens wikiRef. When that page returns, load replaces the
 * pasted placeholder with the chosen reference, or with nothing if the choice was cancelled.
 * Cancel and the "clr" key go back without saving.
 */
package com.telsabex.acrobibleniv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class annotationNote extends XPage {
public annotationNote () { xpagename = "annotation-note"; }

acrobibleniv app;
XExt ext;
XMixed tagNotes;

/**
 * Pastes the placeholder "[[~~]]" at the editor cursor and saves the body. On return, load()
 * passes that body to subLinkPlaceholder with either the chosen reference or an empty string.
 */
void gotoWikiRef () {    Xgui.set_focus(app,"editor");   X.clipboard_paste("[[~~]]");   app.currentBody = tagNotes;   app.page_bookmark ();   app.go_to("wikiRef"); }

/**
 * tgs aliases app.tagsForRange, so the color is appended to that list before both staged lists are
 * replaced. Unlike annotationAux.submit, the range is tagged even when tgs is empty.
 */
void submit () {  XListMixed tginfo;  XListMixed tgs;  tginfo = new XListMixed ();  app.beginCommEdit ();   tgs = app.tagsForRange;      if (!app.colorForRange .equals("none")) {   tgs.addElement(app.colorForRange);     } /*endif*/   app.theScroll =   XMixed.New(0);   app.theVerse = app.rangeToTag.element(1);   app.viewDataRestore = 0;  app.tagNewRange(  tagNotes,tgs,app.rangeToTag,app.theBook);   app.endCommEdit ();   app.tagsForRange =  new XListMixed (0);   app.rangeToTag =  new XListMixed (0);   app.page_pop ();   app.go_to("view"); }

@Override
public
 BaseManager load () {
app = (acrobibleniv)  getApplication ();
ext = app._ext;

BaseManager mgr = new PageManager (this,0);
View f;
View w;

menu1 = new Vector ();
menu1.addElement( new XMenu(this,"Insert Reference",1));
menu1.addElement( new XMenu(this,"Cancel",2));
// The note starts empty on each load. Text from an earlier visit survives only through
// app.currentBody when returning from wikiRef.
tagNotes = XMixed.New("") ;
trace("tagNotes");
// A returned reference r replaces the placeholder with "[[r]]". Clearing wikiRefReturn keeps a
// later load from applying it again.
if (app.wikiRefReturn.compareTo("")!=0) {
XAcuteRegExp.subLinkPlaceholder(app.currentBody.asString(),"[["+app.wikiRefReturn+"]]",tagNotes);
app. wikiRefReturn = "";
} else if (app.wikiRefCancel != 0) {
XAcuteRegExp.subLinkPlaceholder(app.currentBody.asString(),"",tagNotes);
app. wikiRefCancel = 0;
} /*endif*/
bindInput( X.chain("clr",  new XListString (1)));

// The tag "editor" lets gotoWikiRef focus this input. Ids 3 and 4 must match trace, leave and
// click.
f = new InputField (tagNotes.asString(),this,0x32000,0,4);  mgr.add(this, f, 0x31803, 3);    tag(3,"editor");           w = new XButtonField ("Done",this,0x40);  mgr.add(this, w, 0x1100, 4);           return mgr;
}


@Override
public void trace(String memberName) {
if(loaded) {
if(memberName == "tagNotes") {
((EditText)searchField(3)).setText(tagNotes.asString());}
}
}
@Override
public void reload(View f,int maskId) { if (!loaded) return;
}
@Override
protected boolean click (View _f, int _id, XContinuation _ct) throws XContinuation {boolean _handled = false;
XContinuation.Context _cctx = _ct == null ? null : _ct.popContext();
switch (_cctx != null ? _cctx.state : 0) {default: break;} /*endswitch*/
switch (_id) {
case 1:/*Insert Reference*/ {
gotoWikiRef ();
_handled = true;
break;}
case 2:/*Cancel*/ {
app.page_return ();
_handled = true;
break;}
case 4:/*Done*/ {
submit ();
_handled = true;
break;}
} 
return _handled;}
@Override
public void leave(View _f,int _id) {
switch (_id) {
case 3: {
tagNotes =  XMixed.New(((EditText)_f).getText().toString());
break;}
default: break;
} 
}
 
@Override
protected void xsignal(String _n,String _v ,XContinuation _ct) throws XContinuation {
XContinuation.Context _cctx = _ct == null ? null : _ct.popContext();
switch (_cctx == null ? 0 : _cctx.state) {default: break;} /*endswitch*/
app.osSignalName =_n;
app.osSignalValue =_v;
// The key is remapped before the "clr" comparison, so other keys that map to it also return.
app.osSignalValue = app.remapKey( app.osSignalValue).asString();
if (app.osSignalValue.compareTo("clr")==0) {
app.page_return ();
}
}
 
@Override
public void xidle () {
}

@Override
protected void xenter (XContinuation _ct) throws XContinuation {
XContinuation.Context _cctx = _ct == null ? null : _ct.popContext();
switch (_cctx == null ? 0 : _cctx.state) {default: break;} 
}

@Override
public void leave() { 
releaseInput( X.chain("clr",  new XListString (1)));
}


@Override
public void click() {
}

}
