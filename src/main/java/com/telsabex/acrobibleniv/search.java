/*
 * Builds the search-entry page: a keyword input with Clear buttons, a Cancel button, and four
 * options. Each option sets app.search_exact, app.search_OT and app.search_NT before moving to
 * "searchSplash". The typed text lives in app.keywords: leave() copies the input into it when
 * field 4 loses focus, and trace("::keywords") writes it back into the field after a Clear. load()
 * lays out widgets using a Vector as a stack of container managers, and some buttons are given the
 * landscape or portrait flag through Xgui.show. Cancel and the "clr" input bound while the page is
 * active both return to the page named in app.searchOriginator.
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class search extends XPage {

	XExt ext;
	acrobibleniv app;
	int landscape;
	int portrait;
	String style;
	int vert;


	// private methods:

	void cancelSearch() {
		// The originator is read before being reset to "main", so a later cancel with no new
		// originator lands on the main page; the stored name goes through X.makeJavaId before
		// go_to.
		String back=app.searchOriginator;
		app.searchOriginator="main";
		app.go_to(X.makeJavaId(back));
	}


	// public constuctor

	public search() {
		// "search" is the name that xresize and the results page pass to go_to to reach this page.
		xpagename="search";
	}


	// public methods:

	public BaseManager load() {
		app=(acrobibleniv)getApplication();
		ext=app._ext;
		Vector stack=new Vector();
		xBackground(Color.BLACK);
		BaseManager bgbase=new PageManager(this,0);
		// Set on every load; the results page also sets it when its "clr" signal sends the user
		// back here.
		app.newsearch=1;
		// vert is the screen height plus four text lines, and exactly one of portrait and
		// landscape becomes 1: with xres 480, yres 800 and text height 20, vert is 880, so
		// portrait=1 and landscape=0; with xres 1280, yres 720, vert is 800, so landscape=1.
		vert=Xgui.yres(app)+Xgui.get_textheight(app,"X")*(4);
		portrait=(Xgui.xres(app)>vert?0:1);
		landscape=(Xgui.xres(app)<=vert?0:1);
		style="All Words";
		// The "clr" binding is what lets xsignal receive that signal; leave() releases the same
		// list.
		bindInput(X.chain("clr",new XListString(1)));
		// Index 0 is the top of the stack: insertElementAt(...,0) pushes, and firstElement plus
		// removeElementAt(0) pops the current container.
		stack.insertElementAt(bgbase,0);
		BaseManager pcolumn=new ColumnManager(this,65600,0,0);
		pcolumn.makeBackground(0xffffecbf,10,15);
		((BaseManager)stack.firstElement()).add(this,pcolumn,71683,1);
		View widget=null;
		widget=new XLabelField("Enter 1-4 search words:",0,this,68);
		pcolumn.add(this,widget,4224,2);
		stack.insertElementAt(pcolumn,0);
		BaseManager phrase=new RowManager(this,65600,0,0);
		((BaseManager)stack.firstElement()).add(this,phrase,71681,3);
		phrase.add(this,new InputField(app.keywords,this,65600,0,1),71681,4);
		// Tag "words" on field 4 is what Xgui.set_focus targets after a Clear, and leave() reads
		// the same field id.
		tag(4,"words");
		widget=null;
		widget=new XButtonField("Clear",this,64);
		phrase.add(this,widget,6144,5);
		// Clear id 5 sits beside the input and gets the landscape flag; its twin id 7 in a
		// separate row gets the portrait flag, and click treats both alike.
		Xgui.setCaller(searchField(5));
		Xgui.show(app,XMixed.New(landscape));
		// Popping and re-pushing the column leaves the stack unchanged, so the next row still goes
		// into the column.
		pcolumn=(ColumnManager)stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(pcolumn,0);
		phrase=new RowManager(this,64,0,0);
		((BaseManager)stack.firstElement()).add(this,phrase,4352,6);
		widget=null;
		widget=new XButtonField("Clear",this,64);
		phrase.add(this,widget,6144,7);
		Xgui.setCaller(searchField(7));
		Xgui.show(app,XMixed.New(portrait));
		widget=null;
		widget=new XButtonField("Cancel",this,64);
		phrase.add(this,widget,6144,8);
		Xgui.setCaller(searchField(8));
		Xgui.show(app,XMixed.New(portrait));
		// After this pop only bgbase is on the stack, but the "Select:" label is still added to
		// the column held in pcolumn, which is then pushed again.
		pcolumn=(ColumnManager)stack.firstElement();
		stack.removeElementAt(0);
		widget=null;
		widget=new XLabelField("Select:",0,this,68);
		pcolumn.add(this,widget,4224,9);
		stack.insertElementAt(pcolumn,0);
		phrase=new RowManager(this,65600,0,0);
		((BaseManager)stack.firstElement()).add(this,phrase,71681,10);
		// The row is pushed so the option column below nests inside it; options use ids 13 to 16,
		// which click maps to search flags.
		stack.insertElementAt(phrase,0);
		pcolumn=new ColumnManager(this,64,0,0);
		((BaseManager)stack.firstElement()).add(this,pcolumn,4225,11);
		widget=null;
		widget=new XLabelField("Select a search option:",0,this,68);
		pcolumn.add(this,widget,4224,12);
		widget=null;
		widget=new MessageField("New Testament/Exact Phrase",1,this,0x18000,0,0);
		pcolumn.add(this,widget,71681,13);
		widget=null;
		widget=new MessageField("Old Testament/Exact Phrase",1,this,0x18000,0,0);
		pcolumn.add(this,widget,71681,14);
		widget=null;
		widget=new MessageField("New Testament/All Words",1,this,0x18000,0,0);
		pcolumn.add(this,widget,71681,15);
		widget=null;
		widget=new MessageField("Old Testament/All Words",1,this,0x18000,0,0);
		pcolumn.add(this,widget,71681,16);
		// Pops the row again so the second Cancel (id 17) sits beside the options and gets the
		// landscape flag, while Cancel id 8 gets the portrait flag.
		pcolumn=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		widget=null;
		widget=new XButtonField("Cancel",this,64);
		pcolumn.add(this,widget,2560,17);
		Xgui.setCaller(searchField(17));
		Xgui.show(app,XMixed.New(landscape));
		// These two pops take off the column and bgbase, leaving the stack empty; bgbase is the
		// root returned to the caller.
		BaseManager cs=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		cs=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		return bgbase;
	}

	public void trace(String name) {
		// Acts only once the page is loaded and only for "::keywords", which the Clear handlers
		// pass to app.trace.
		if(loaded&&name=="::keywords")((EditText)searchField(4)).setText(app.keywords);
	}

	public void reload(View ccv,int ccvid) {
		if(!loaded){
			return ;
		}
	}

	protected boolean click(View cc,int id,XContinuation ct)throws XContinuation {
		XContinuation.Context _cctx;
		if(ct==null){
			_cctx=null;
		}else{
			_cctx=ct.popContext();
		}
		// Clear cases empty app.keywords, then call app.trace with the name this page's trace()
		// reacts to, and move focus back to the input.
		int state=(_cctx==null?0:_cctx.state);
		switch(id){
		case 5:
			app.keywords="";
			app.trace("::keywords");
			Xgui.set_focus(app,"words");
			return true;
		case 7:
			app.keywords="";
			app.trace("::keywords");
			Xgui.set_focus(app,"words");
			return true;
		case 8:
			cancelSearch();
			return true;
		case 13:
			app.search_exact=1;
			app.search_OT=0;
			app.search_NT=1;
			app.go_to("searchSplash");
			return true;
		// The flags are assigned before the check, so they change even when app.haveOT is 0 and
		// only the notice dialog appears.
		case 14:
			try {
				app.search_exact=1;
				app.search_OT=1;
				app.search_NT=0;
				if(app.haveOT!=0)app.go_to("searchSplash");else {
					Xdialog.std(app,"Notice","The Old Testament database is not installed.","o","o");
				}
			} catch(XContinuation co){
				// a pending continuation is dropped; the click still counts as handled
			}
			return true;
		// Cases 15 and 16 repeat 13 and 14 with search_exact 0 instead of 1.
		case 15:
			app.search_exact=0;
			app.search_OT=0;
			app.search_NT=1;
			app.go_to("searchSplash");
			return true;
		case 16:
			try {
				app.search_exact=0;
				app.search_OT=1;
				app.search_NT=0;
				if(app.haveOT!=0)app.go_to("searchSplash");else {
					Xdialog.std(app,"Notice","The Old Testament database is not installed.","o","o");
				}
			} catch(XContinuation co){
				// a pending continuation is dropped; the click still counts as handled
			}
			return true;
		case 17:
			cancelSearch();
			return true;
		}
		// Ids with no case here, such as the labels, report the click as not handled.
		return false;
	}

	public void changed(View cc,int id) {
	}

	public void leave(View f,int fieldid) {
		switch(fieldid){
		case 4:
			// This is the only place typed text reaches app.keywords; edits still in the field are
			// not copied until focus leaves it.
			app.keywords=((EditText)f).getText().toString();
			break;
		}
	}

	protected void xsignal(String sigName,String sigVal,XContinuation ct)throws XContinuation {
		XContinuation.Context _cctx;
		if(ct==null){
			_cctx=null;
		}else{
			_cctx=ct.popContext();
		}
		int state=(_cctx==null?0:_cctx.state);
		// The raw signal is stored on app before testing; only the value "clr" leads to an action.
		app.osSignalName=sigName;
		app.osSignalValue=sigVal;
		if(app.osSignalValue.compareTo("clr")==0)cancelSearch();
	}

	public void xidle() {
	}

	protected void xenter(XContinuation ct)throws XContinuation {
		XContinuation.Context _cctx;
		if(ct==null){
			_cctx=null;
		}else{
			_cctx=ct.popContext();
		}
		int state=(_cctx==null?0:_cctx.state);
	}

    public void xresize() {
        // Going to this page again runs load(), which recomputes vert and the orientation flags
        // for the new size.
        app.go_to("search");
    }

	public void leave() {
		// Releases the "clr" binding made in load().
		releaseInput(X.chain("clr",new XListString(1)));
	}

    public void click() {
    }

}
