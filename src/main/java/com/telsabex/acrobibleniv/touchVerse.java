/*
 * Shows a keypad page for typing a verse number in the app's current book and chapter, then opens
 * that verse. load builds the layout by pushing and popping containers on a stack, and the ids it
 * gives each field are the ids that click switches on. Digit buttons append to the verse string,
 * which trace copies into the display field; Clear empties it, and Done passes the string and the
 * chapter's verse count to go. A "clr" input is bound in load and released in leave, and a signal
 * with that value returns to the touchChapter page.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class touchVerse extends XPage {

/**
 * Verse count of the current chapter, read in load; it is shown in the prompt and passed to
 * checkVerse.
 */
XMixed nverses;
/**
 * Digits typed so far; starts empty, so Done with no keys pressed passes an empty string.
 */
String verse;
String vrange;
acrobibleniv app;
XExt _ext;

public touchVerse(){
	xpagename = "touch-verse";
}

/**
 * The value checkVerse returns, not the raw input, is both recorded in history and read, so both
 * always get the same verse.
 */
void go(XMixed verse, XMixed nverses){
	XMixed vx;
	vx = app.checkVerse(verse,nverses);
	app.addHistory(app.theBook,app.theChapter,vx);
	app.readChapterVerse(app.theBook,app.theChapter,vx);
}

@Override
public BaseManager load(){
	app = (acrobibleniv)getApplication();
	_ext = app._ext;
	// stack of containers; the first element is the current parent
	Vector stack = new Vector();
	BaseManager mgr;
	View field;
	xBackground(0xff000000);
	BaseManager page = new PageManager(this,0);
	nverses = _ext.get_chapter_length(app.theBook,app.theChapter);
	vrange = ("Verse (1 - " + nverses.asString() + "):  ");
	verse = ("");
	trace("verse");
	bindInput(X.chain("clr", new XListString(1)));
	// The page goes in first and stays at the bottom; after the three pops at the end it is the
	// element load returns.
	stack.insertElementAt(page,0);
	mgr = new RowManager(this,0x10040,0,0);
	mgr.makeBackground(0xffffffff,10,3);
	((BaseManager)stack.firstElement()).add(this,mgr,0x11801,1);
	mgr.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
	// Title is the display name at the book's index, a space, then the chapter, e.g. book index 0
	// and chapter 3 give that name followed by " 3".
	field = new MessageField(app.displayName.element(app.theBook.asInt()) + " " + app.theChapter.asString(),2,this,4,0,0);
	mgr.add(this,field,0x1080,2);
	((MessageField)field).xForeground(0xffffffff);
	mgr = new ColumnManager(this,0x30040,0,0);
	mgr.makeBackground(0xffffecbf,10,12);
	((BaseManager)stack.firstElement()).add(this,mgr,0x31803,3);
	// Pushing the column makes the prompt row and the keypad row below its children rather than
	// the page's.
	stack.insertElementAt(mgr,0);
	mgr = new RowManager(this,0x10040,0,0);
	((BaseManager)stack.firstElement()).add(this,mgr,0x11801,4);
	mgr.add(this,new MessageField(vrange,0,this,0,0,0),0x1800,5);
	// Id 6 is the verse display that trace looks up with searchField(6); it starts as the empty
	// verse.
	mgr.add(this,new MessageField(verse,0,this,0x10004,0,0),0x11801,6);
	mgr = new RowManager(this,0x10040,0,0);
	((BaseManager)stack.firstElement()).add(this,mgr,0x11801,7);
	// This row holds the keypad column and, after the column is popped, the Done button beside it.
	stack.insertElementAt(mgr,0);
	// keypad column
	mgr = new ColumnManager(this,64,0,0);
	((BaseManager)stack.firstElement()).add(this,mgr,0x1801,8);
	stack.insertElementAt(mgr,0);
	mgr = new RowManager(this,64,0,0);
	((BaseManager)stack.firstElement()).add(this,mgr,0x1080,9);
	// Digit buttons take even ids 10, 12, 14 in this row, and the spacers between them take the
	// odd ids, which click does not handle.
	mgr.add(this,new XButtonField("7",this,64),0x1800,10);
	mgr.add(this,new SpaceField(this,64,2,0),0x1800,11);
	mgr.add(this,new XButtonField("8",this,64),0x1800,12);
	mgr.add(this,new SpaceField(this,64,2,0),0x1800,13);
	mgr.add(this,new XButtonField("9",this,64),0x1800,14);
	((BaseManager)stack.firstElement()).add(this,new SpaceField(this,64,0,1),0x1800,15);
	mgr = new RowManager(this,64,0,0);
	((BaseManager)stack.firstElement()).add(this,mgr,0x1080,16);
	mgr.add(this,new XButtonField("4",this,64),0x1800,17);
	mgr.add(this,new SpaceField(this,64,2,0),0x1800,18);
	mgr.add(this,new XButtonField("5",this,64),0x1800,19);
	mgr.add(this,new SpaceField(this,64,2,0),0x1800,20);
	mgr.add(this,new XButtonField("6",this,64),0x1800,21);
	((BaseManager)stack.firstElement()).add(this,new SpaceField(this,64,0,1),0x1800,22);
	mgr = new RowManager(this,64,0,0);
	((BaseManager)stack.firstElement()).add(this,mgr,0x1080,23);
	mgr.add(this,new XButtonField("1",this,64),0x1800,24);
	mgr.add(this,new SpaceField(this,64,2,0),0x1800,25);
	mgr.add(this,new XButtonField("2",this,64),0x1800,26);
	mgr.add(this,new SpaceField(this,64,2,0),0x1800,27);
	mgr.add(this,new XButtonField("3",this,64),0x1800,28);
	((BaseManager)stack.firstElement()).add(this,new SpaceField(this,64,0,1),0x1800,29);
	mgr = new RowManager(this,64,0,0);
	((BaseManager)stack.firstElement()).add(this,mgr,0x1080,30);
	mgr.add(this,new XButtonField("0",this,64),0x1800,31);
	mgr.add(this,new SpaceField(this,64,2,0),0x1800,32);
	mgr.add(this,new XButtonField("Clear",this,64),0x1800,33);
	// Pop the keypad column so Done (id 34) lands in the row beside the keypad instead of under
	// the digits.
	stack.removeElementAt(0);
	((BaseManager)stack.firstElement()).add(this,new XButtonField("Done",this,64),0xc00,34);
	// Pop the row and then the outer column, leaving the page at the front of the stack.
	stack.removeElementAt(0);
	stack.removeElementAt(0);
	return (BaseManager)stack.firstElement();
}

@Override
public void trace(String _name){
	if(!loaded)
	return;
	// This compares references; the calls in this class pass the literal "verse", which Java
	// interns, so they match.
	if(_name=="verse"){
		((MessageField)searchField(6)).setText(verse);
	}
}

@Override
public void reload(View f,int fieldId){
	if(!loaded)
	return;
}

@Override
protected boolean click(View _f,int _id,XContinuation _ct)throws XContinuation{
	boolean _handled = false;
	XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
	int _ran = _cctx==null ? 0 : _cctx.state;
	// Button ids map to digits as 10→7, 12→8, 14→9, 17→4, 19→5, 21→6, 24→1, 26→2, 28→3, 31→0; each
	// appends X.rep of that digit and refreshes the display.
	switch(_id){
	case 34:{
		// The typed string is wrapped as it is, with no length or range check here; checkVerse
		// receives it with the verse count.
		go(XMixed.New(verse),nverses);
		_handled = true;
		break;
	}
	case 33:{
		verse = "";
		trace("verse");
		_handled = true;
		break;
	}
	case 31:{
		verse = (verse + X.rep(0));
		trace("verse");
		_handled = true;
		break;
	}
	case 28:{
		verse = (verse + X.rep(3));
		trace("verse");
		_handled = true;
		break;
	}
	case 26:{
		verse = (verse + X.rep(2));
		trace("verse");
		_handled = true;
		break;
	}
	case 24:{
		verse = (verse + X.rep(1));
		trace("verse");
		_handled = true;
		break;
	}
	case 21:{
		verse = (verse + X.rep(6));
		trace("verse");
		_handled = true;
		break;
	}
	case 19:{
		verse = (verse + X.rep(5));
		trace("verse");
		_handled = true;
		break;
	}
	case 17:{
		verse = (verse + X.rep(4));
		trace("verse");
		_handled = true;
		break;
	}
	case 14:{
		verse = (verse + X.rep(9));
		trace("verse");
		_handled = true;
		break;
	}
	case 12:{
		verse = (verse + X.rep(8));
		trace("verse");
		_handled = true;
		break;
	}
	case 10:{
		verse = (verse + X.rep(7));
		trace("verse");
		_handled = true;
		break;
	}
	}
	// Ids not listed, such as spacers and the title, return false.
	return _handled;
}

@Override
public void leave(View _f,int _id){
}

@Override
protected void xsignal(String _n,String _v,XContinuation _ct)throws XContinuation{
	XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
	int _ran = _cctx==null ? 0 : _cctx.state;
	app.osSignalName = _n;
	app.osSignalValue = _v;
	// Any other signal value is only stored in the app fields.
	if(app.osSignalValue.compareTo("clr") == 0){
		app.go_to("touchChapter");
	}
}

@Override
public void xidle(){
}

@Override
protected void xenter(XContinuation _ct)throws XContinuation{
	XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
	int _ran = _cctx==null ? 0 : _cctx.state;
}

@Override
public void leave(){
	// Releases the same "clr" chain that load bound.
	releaseInput(X.chain("clr", new XListString(1)));
}

@Override
public void click(){
}

}
