/*
 * Lets the user pick a highlight color and a set of tags for the verse range staged in
 * app.rangeToTag, then either commits them at once (Done) or hands them to the annotationNote page
 * (Note). load builds the tag choices, seeds selected and colorName from app.tagsForRange and
 * app.colorForRange, and lays out the widgets. Taps on tag entries change selected and redraw the
 * tag text through trace, while leave copies the dropbox choice back into colorName. All state
 * reaches the other pages through fields on the app object.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class annotationAux extends XPage {
public annotationAux () { xpagename = "annotation-aux"; }

acrobibleniv app;
XExt ext;
XMixed colorName;
int none;
XListString colorChoices;
XListMixed choices;
XListMixed selected;
XMixed tagName;
String tagDisplay;

/**
 * tgs is the same list object as selected, so adding the color mutates selected too. The range is
 * tagged, with an empty note, only when the list ends up non-empty; otherwise nothing is written.
 * Either way the staged tags and range are cleared before going to view. Example: no tags and
 * color "none" leaves tgs empty, so no edit is made.
 */
void submit () {
 XListMixed tginfo;  XListMixed tgs;  tginfo = new XListMixed ();   tgs = selected;      if (!( colorName).equals("none")) {   tgs.addElement(colorName);     } /*endif*/  if (tgs.size()>0) {   app.beginCommEdit ();   app.theScroll =   XMixed.New(0);   app.theVerse = app.rangeToTag.element(1);   app.viewDataRestore = 0;  app.tagNewRange(   XMixed.New(""),tgs,app.rangeToTag,app.theBook);   app.endCommEdit (); } /*endif*/   app.tagsForRange =  new XListMixed (0);   app.rangeToTag =  new XListMixed (0);   app.go_to("view"); }

/**
 * annotationNote.submit reads tagsForRange and colorForRange, so both must be set before go_to.
 */
void tonote () {    app.tagsForRange = selected;   app.colorForRange = colorName;   app.page_bookmark ();   app.go_to("annotationNote"); }

@Override
public
 BaseManager load () {
app = (acrobibleniv)  getApplication ();
ext = app._ext;

Vector stack = new Vector();
xBackground(0xff_00_00_00);
BaseManager mgr = new PageManager (this,0);
View w;
View f;

// The "[Clear]" and "[New Tag]" entries come ahead of app.tags, and click matches on those exact
// strings.
choices =  X.chain(XMixed.New("[Clear]"),  X.chain(XMixed.New("[New Tag]"),  new XListMixed (2))).concat(app.tags);
trace("choices");
// search gives a negative index when app.tags has no "none" entry, so the list is left unchanged.
none = choices.search("none");
if (none >= 0) {
// modify is given an empty list at that index, and trace("choices") then rebuilds the tag column.
choices.modify(none,none,new XListMixed (0 ));
trace("choices");
} /*endif*/
colorChoices =  X.chain("yellow",  X.chain("gray",  X.chain("pink",  X.chain("blue",  X.chain("green",  X.chain("gold",  X.chain("none",  new XListString (7))))))));
selected = app.copy_list(app.tagsForRange );
tagDisplay =  X.join(new XListString (selected),", ");
trace("tagDisplay");
colorName = app.colorForRange ;
trace("colorName");
// Registers the "clr" key so xsignal receives it; leave() releases the same key.
bindInput( X.chain("clr",  new XListString (1)));


    // stack holds the parent managers: each block pushes the current manager, adds a
    // child, and pops back. The last two pops return the PageManager. The ids passed to add are
    // looked up elsewhere: 6 is the color dropbox, 9 is the tag text, 10 is the tag column, 12 is
    // Done and 14 is Note. Renumbering them breaks trace, click and leave.
    stack.insertElementAt(mgr,0);     mgr = new RowManager (this,0x10040,     0,     0); mgr.makeBackground(0xff_ff_ff_ff, 0x0a, 0x3);  ((BaseManager)stack.firstElement()).add(this, mgr, 0x11801, 1);  mgr.makeGradient(0xff_21_6b_ce,0xff_21_32_a5,0xff_10_31_5a,0xff_10_31_5a);      w = new MessageField ("Highlight/Tag",2,this,     0x4,     0,     0);   mgr.add(this, w, 0x1080, 2);    ((MessageField)w).xForeground(0xff_ff_ff_ff);            mgr = (BaseManager)stack.firstElement(); stack.removeElementAt(0);   stack.insertElementAt(mgr,0);     mgr = new ColumnManager (this,0x30040,     0,     0); mgr.makeBackground(0xff_ff_ec_bf, 0x0a, 0x0c);  ((BaseManager)stack.firstElement()).add(this, mgr, 0x31803, 3);    stack.insertElementAt(mgr,0);     mgr = new RowManager (this,0x10040,     0,     0); ((BaseManager)stack.firstElement()).add(this, mgr, 0x11801, 4);    w = new XLabelField ("Highlight:",2,this,0x44);  mgr.add(this, w, 0x1080, 5);    {   String[] tmp = XListString.makeArray(colorChoices);   f = new DropboxField (tmp,this,colorName.asString()); }     mgr.add(this, f, 0x1800, 6);          mgr = (BaseManager)stack.firstElement(); stack.removeElementAt(0);   stack.insertElementAt(mgr,0);     mgr = new RowManager (this,0x10040,     0,     0); ((BaseManager)stack.firstElement()).add(this, mgr, 0x11801, 7);    w = new XLabelField ("Tags: ",2,this,0x44);  mgr.add(this, w, 0x1800, 8);    w = new MessageField (tagDisplay ,2,this,     0x10000,     0,     0);   mgr.add(this, w, 0x11801, 9);          mgr = (BaseManager)stack.firstElement(); stack.removeElementAt(0);   stack.insertElementAt(mgr,0);     mgr = new ColumnManager (this,0x32000,     0,     0); ((BaseManager)stack.firstElement()).add(this, mgr, 0x31803, 10);  foreach10(mgr);            mgr = (BaseManager)stack.firstElement(); stack.removeElementAt(0);   stack.insertElementAt(mgr,0);     mgr = new RowManager (this,0x40,     0,     0); ((BaseManager)stack.firstElement()).add(this, mgr, 0x500, 11);    w = new XButtonField ("Done",this,0x40);  mgr.add(this, w, 0x1080, 12);    w = new SpaceField (this,0x40,     1,     0);  mgr.add(this, w, 0x1800, 13);    w = new XButtonField ("Note",this,0x40);  mgr.add(this, w, 0x1080, 14);                 mgr = (BaseManager)stack.firstElement(); stack.removeElementAt(0);       mgr = (BaseManager)stack.firstElement();  stack.removeElementAt(0);  return mgr;
}

// Builds one clickable entry per tag choice in the given column.
private void foreach10 ( BaseManager _mgr) {

int _lo10, _end10;
XListMixed _l10 = choices;
_lo10 = 0;
_end10 = _l10.size();
// On the first load the column is still empty; on later calls from trace it holds the old entries
// and must be emptied before rebuilding.
if (loaded) {
_mgr.deleteAll();
}
_mgr.setLoopSize(_end10 - _lo10);
for (int _loopidx10 = 0; _loopidx10 < _end10-_lo10; ++_loopidx10){
// Records the loop index for each entry, because every entry shares id 15 and context10 needs the
// index to tell them apart.
Xgui.setContext(_loopidx10);
tagName = _l10.element (_loopidx10);
View _item = new MessageField (tagName.asString(),2,this,
32768,0,0);
_mgr.add(this,_item, 0x1080, 15);
}
if (loaded) {
newContent(_mgr); 
}
}

/**
 * Maps the tapped view back to its loop index in the column with id 10 and sets tagName to the
 * matching choice.
 */
private void context10 (View f) {
int contextindex = findContextIndex(10,f);
XListMixed _l10 = choices;
Xgui.setContext(contextindex);
tagName = _l10.element (contextindex);
}



@Override
public void trace(String memberName) {
if(loaded) {
// The == tests compare string identity, so callers must pass these exact literals, which Java
// interns.
if(memberName == "colorName") {
((DropboxField)searchField(6)).setSelectedIndex(colorName.asString());}
if(memberName == "tagDisplay") {
((MessageField)searchField(9)).setText(tagDisplay);
}
if(memberName == "choices") {
foreach10((BaseManager)searchField(10));}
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
case 12:/*Done*/ {
submit ();
_handled = true;
break;}
case 14:/*Note*/ {
tonote ();
_handled = true;
break;}
case 15:/*new MessageField*/ {
context10(_f);
// "[New Tag]" goes to editTag with an empty currentTag, after bookmarking this page.
if ( tagName.equals("[New Tag]")) {
app.currentTag = "";
app.page_bookmark ();
app.go_to("editTag");
} else if ( tagName.equals("[Clear]")) {
selected = new XListMixed (0);
tagDisplay = "";
trace("tagDisplay");
} else if (  selected.search( tagName.asString()) < 0) {
selected.addElement( tagName);
tagDisplay =  X.join(new XListString (selected),", ");
trace("tagDisplay");
} /*endif*/
_handled = true;
break;}
} 
return _handled;}
@Override
public void leave(View _f,int _id) {
switch (_id) {
case 6: {
DropboxField _f6 = (DropboxField)_f;
// Only the dropbox (id 6) feeds a value back. The chosen string becomes colorName, which submit
// and tonote read.
colorName =  XMixed.New(_f6.getChoice(_f6.getSelectedIndex()));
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
// "clr" leaves for touchRange without writing any tags.
if (app.osSignalValue.compareTo("clr")==0) {
app.go_to("touchRange");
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
