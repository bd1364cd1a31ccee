/*
 * Shows the results of a Bible search: a header with app.keywords and a scrolling column with one
 * rich-text row per reference in app.searchresults, each paired with the line at the same index in
 * app.searchContext. A "More" control is given app.search_more. Tapping a row resolves its
 * reference into book, chapter and verse on app, adds a history entry and opens "view". "More" or
 * the "right" key, when search_more is nonzero, clears results and context and goes to
 * "searchSplash"; "clr" clears them and returns to "search". load() selects font 0, and leave()
 * restores app.fontNo when it is not negative.
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class searchResults extends XPage {


	XExt ext;
	acrobibleniv app;
	String ref;


	// private methods:

	void gotoSearchRef(XMixed ref) {
		app.searchOriginator="main";
		// Element 0 is the book name, searched in app.booklist for its index; element 1 is split
		// on ":", so "3:16" gives chapter "3" and verse "16".
		String book=ref.asListMixed().element(0).asString();
		XListString chapterVerse=X.split(ref.asListMixed().element(1).asString(),":");
		app.theBook= XMixed.New(app.booklist.search(book));
		app.theChapter=XMixed.New(chapterVerse.element(0));
		app.theVerse=XMixed.New(chapterVerse.element(1));
		app.theScroll= XMixed.New(0);
		// bookPage is set to this page's name, and scroll is reset to 0 before the view opens.
		app.bookPage="search-results";
		app.addHistory(app.theBook,app.theChapter,app.theVerse);
		app.viewDataRestore=0;
		app.go_to("view");
	}

	private void populateResults(BaseManager prnt) {
		XListString rs=app.searchresults;
		int n=rs.size();
		// On a rebuild the old rows are deleted first and newContent is called after, so they are
		// replaced; during load() the column is new and empty.
		if(loaded)prnt.deleteAll();
		prnt.setLoopSize(n);
		for(int i=0;i < n;i++){
			// The context is set before each row is built, and the row's context line is fetched
			// with Xgui.index(app) after it.
			Xgui.setContext(i);
			// ref ends as the last result, so selectResult sets it again before any tap is acted
			// on.
			ref=rs.element(i);
			View widget=null;
			// A result "John 3:16" gives "{\b John 3:16}\n " followed by its context line, with
			// the reference in bold.
			widget=new RtfView("{\\b "+ref+"}\n "+app.searchContext.element(Xgui.index(app)),1,this,0x18000,0,0);
			// Every row shares id 8; click uses selectResult to find which row was tapped.
			prnt.add(this,widget,71681,8);
		}
		if(loaded)newContent(prnt);
	}


	// public constuctor

	public searchResults() {
		xpagename="search-results";
	}


	// public methods:

	public BaseManager load() {
		app=(acrobibleniv)getApplication();
		ext=app._ext;
		Vector stack=new Vector();
		xBackground(Color.BLACK);
		BaseManager bgbase=new PageManager(this,0);
		Xgui.font_set(app,0);
		// Binds both "clr" and "right" for xsignal; leave() releases the same list.
		bindInput(X.chain("clr",X.chain("right",new XListString(2))));
		stack.insertElementAt(bgbase,0);
		BaseManager search=new RowManager(this,65600,0,0);
		search.makeBackground(0xffffffff,10,3);
		((BaseManager)stack.firstElement()).add(this,search,71681,1);
		search.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
		View widget=null;
		widget=new XLabelField("Search: ",1,this,68);
		search.add(this,widget,2560,2);
		((XLabelField)widget).xForeground(0xffffffff);
		widget=null;
		widget=new MessageField(app.keywords,1,this,68,0,0);
		search.add(this,widget,6144,3);
		((MessageField)widget).xForeground(0xffffffff);
		search=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(search,0);
		search=new ColumnManager(this,196672,0,0);
		search.makeBackground(0xfffffff0,10,12);
		((BaseManager)stack.firstElement()).add(this,search,202755,4);
		stack.insertElementAt(search,0);
		// Column id 5 holds the result rows; trace() and selectResult look it up by that id.
		search=new ColumnManager(this,204800,0,4);
		((BaseManager)stack.firstElement()).add(this,search,202755,5);
		populateResults(search);
		search=(ColumnManager)stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(search,0);
		search=new RowManager(this,64,0,0);
		((BaseManager)stack.firstElement()).add(this,search,4352,6);
		widget=null;
		widget=new MessageField("More",2,this,0x8000,0,0);
		search.add(this,widget,6144,7);
		Xgui.setCaller(searchField(7));
		// The "More" field is given search_more, and click ignores it when search_more is 0.
		Xgui.show(app,XMixed.New(app.search_more));
		BaseManager cs=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		cs=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		return bgbase;
	}

	public void trace(String name) {
		// Rebuilds the rows when "::searchresults" is traced, which the handlers below do right
		// after emptying the results.
		if(loaded&&name=="::searchresults")populateResults((BaseManager)searchField(5));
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
		int state=(_cctx==null?0:_cctx.state);
		switch(id){
		case 7:
			if(app.search_more!=0){
				// Results are emptied and traced before the context is cleared, so the rebuilt
				// column has no rows when the page changes.
				app.searchresults=XListString.New("");
				app.trace("::searchresults");
				app.searchContext=XListString.New("");
				app.go_to("searchSplash");
			}
			return true;
		case 8:
			// selectResult must run first so ref holds the tapped row's reference.
			selectResult(cc);
			gotoSearchRef(XMixed.New(ref));
			return true;
		}
		return false;
	}

	public void leave(View f,int fieldid) {
	}

	protected void xsignal(String sigName,String sigVal,XContinuation ct)throws XContinuation {
		XContinuation.Context _cctx;
		if(ct==null){
			_cctx=null;
		}else{
			_cctx=ct.popContext();
		}
		int state=(_cctx==null?0:_cctx.state);
		app.osSignalName=sigName;
		app.osSignalValue=sigVal;
		// The value is remapped before any test, so keys mapped to "right" or "clr" act the same
		// as those keys.
		app.osSignalValue=app.remapKey(app.osSignalValue).asString();
		if(app.osSignalValue.compareTo("right")==0){
			if(app.search_more!=0){
				app.searchresults=XListString.New("");
				app.trace("::searchresults");
				app.searchContext=XListString.New("");
				app.go_to("searchSplash");
			}
		}else if(app.osSignalValue.compareTo("clr")==0){
			app.searchresults=XListString.New("");
			app.trace("::searchresults");
			app.searchContext=XListString.New("");
			// newsearch is set so the search page starts afresh; that page's load() also sets it.
			app.newsearch=1;
			app.go_to("search");
		}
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

	private void selectResult(View f) {
		XListString rs=app.searchresults;
		// findContextIndex locates f among the rows of column 5, and that index picks the result.
		int i=findContextIndex(5,f);
		Xgui.setContext(i);
		ref=rs.element(i);
	}

	public void leave() {
		// A negative app.fontNo leaves font 0 from load() in place.
		if(app.fontNo.asInt() >= 0)Xgui.font_set(app,app.fontNo.asInt());
		releaseInput(X.chain("clr",X.chain("right",new XListString(2))));
	}

    public void click() {
    }

}
