/*
 * Shows annotation search results as a single rich-text block, one line per result, with a Refine
 * search menu item and Done and More buttons. load either reuses the list pair stored on the app,
 * when keepList is set, or runs the next search batch with expand set to 1. Tapping a link inside
 * the text stores the lists, sets keepList and opens the reference, so a later load of this page
 * shows the same results. xenter offers to restart when a fresh batch is empty, in the same way as
 * the list version of this page.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class annotationSearchResultsDetailed extends XPage {

	acrobibleniv app;
	XExt ext;
	int isMore;
	XListMixed pageList;
	XListListMixed ret;
	XListMixed recNumList;
	/**
	 * noResults is set in load when a fresh batch is empty and is read by xenter.
	 */
	int expand, noResults;

	String pageText;
	public annotationSearchResultsDetailed() {
		xpagename = "annotation-search-results-detailed";
	}

 	void dodone() { 
		app.searchTagsList = new XListMixed(0);
		
		app.go_to("annotationsSearching");
	}

	@Override
 	public BaseManager load() {
		app = (acrobibleniv) getApplication();  
		ext = app._ext;
		int lineBase;
		MessageField title2;
		RtfField t1;
		RowManager ctlRowMgr;
		XButtonField doneField;
		XButtonField moreField;

		Vector stack = new Vector();
		
		lineBase = 1;
		xBackground(0xFFFFECBF);
		BaseManager pageMgr = new PageManager(this, 0);
			menu1 = new Vector();
			menu1.addElement(new XMenu(this,"Refine search",1));
			noResults = 0;
			if (app.keepList != 0) {
				ret = app.annotationSearchPageList;
			} 
			else {
				expand = 1;
				ret = app.continueAnnotationSearch(expand);
				if (ret.element(0).size() == 0) {
					noResults = 1;
				}
			}
			pageList = ret.element(0);
	    	// Each result is converted to a string and joined with newlines, giving one line per
	    	// entry in the RtfField.
	    	pageText = X.join(new XListString(pageList),"\n");
			recNumList = ret.element(1);
			// Only a full page sets isMore. Unlike the list version, a pageList longer than
			// recNumList does not count, and no inline More row is added.
			if (pageList.size() >= app.tagsPerPage) // to see if we need a "more" button
				isMore = 1;
			else
				isMore = 0;
			// Cleared after use, so the next load runs a new batch unless the rtfurl branch sets
			// keepList again.
			app.keepList = 0;
			// Only right and clr are bound here, because this page has no left action.
			bindInput(X.chain("right", X.chain("clr",new XListString(2)))); /* bind osSignals ("signalName", ...) */
			title2 = new MessageField("Search Results",0,this,4,0,0);
			pageMgr.add(this, title2, 4224, (lineBase + 1));
			t1 = new RtfField(pageText,0,this,139264,0,0);
			pageMgr.add(this, t1, 135298, (lineBase + 2));
			stack.insertElementAt(pageMgr, 0);

			ctlRowMgr = new RowManager(this, 64, 0, 0);
			((BaseManager) stack.firstElement()).add(this, ctlRowMgr, 4224, (lineBase + 3));
			
			doneField = new XButtonField("Done",this,64);
			ctlRowMgr.add(this, doneField, 6144, (lineBase + 4));
			
			moreField = new XButtonField("More",this,64);
			ctlRowMgr.add(this, moreField, 6144, (lineBase + 5));
			Xgui.setCaller(searchField(lineBase + 5));
			Xgui.show(app, XMixed.New(isMore));
			
				BaseManager topMgr = (BaseManager) stack.firstElement();
				stack.removeElementAt(0);

		return topMgr;
	}

	@Override
	public void trace(String name) {
		if (loaded) 
			;
	}
	@Override
	public void reload(View f, int id) {
		if (loaded)
			switch (id) {
			}	;
	}
	@Override
	protected boolean click(View view, int id, XContinuation ct) throws XContinuation { 
		boolean bStatus = false;
		XContinuation.Context ctxt;
		int state;
			ctxt = (ct == null) ? null : (XContinuation.Context) ct.popContext();
			state = (ctxt == null) ? 0 : ctxt.state;
		// With lineBase 1, Done is id 5 and More is id 6, matching the last argument passed to
		// add. Id 1 is the menu item.
		switch (id) {
		case 1: 
			{
				// Records which results page to return to after refining the search.
				app.searchResultsPage = "annotation-search-results-detailed";
				app.go_to("annotationsSearching");
				bStatus = true;
			}
			break;
		case 5: 
			{
				dodone();
				bStatus = true;
			}
			break;
		case 6: 
			{
				app.go_to("annotationSearchResultsDetailed");
				bStatus = true;
			}
			break;

		}
		return bStatus; 
	}

	@Override
	public void leave(View view, int id) {
		switch (id) {
		case 1: 
			break;
		case 5: 
			break;
		case 6: 
			break;
		}
	}

	@Override
	protected void xsignal(String name, String value, XContinuation ct) throws XContinuation {
		XContinuation.Context ctxt;
		int state;
			ctxt = (ct == null) ? (XContinuation.Context) null : (XContinuation.Context) ct.popContext();
			state = (ctxt == null) ? 0 : ctxt.state;
		app.osSignalName = name;
		app.osSignalValue = value;
		if (app.osSignalValue.compareTo("clr") == 0)
		{
			dodone();
		}
		else if (app.osSignalValue.compareTo("right") == 0)
		{
			app.go_to("annotationSearchResultsDetailed");
		}
		else if(app.osSignalName.compareTo("rtfurl") == 0)
		{
			app.keepList = 1;
			app.annotationSearchPageList = X.chain(recNumList, X.chain(pageList, new XListListMixed(2)));
			app.parseAndReadRef(app.osSignalValue,"annotation-search-results-detailed");
		}
	}

	@Override
	public void xidle() {
	}

	@Override
	protected void xenter(XContinuation ct) throws XContinuation {
		XContinuation.Context ctxt;
		int state, retCode;
			ctxt = (ct == null) ? (XContinuation.Context) null : (XContinuation.Context) ct.popContext();
			state = (ctxt == null) ? 0 : ctxt.state;
		// On first entry only noResults decides. On resume the branch is always taken, and the
		// answer comes from ct.retcode.
		if (state > 0?  1 > 0 : noResults != 0)
		{ /* when there are no more annotations found to be searched */
			// Only the first entry shows the dialog, and a resumed call reads ct.retcode. The
			// answer 0 restarts the search on this page, and any other answer clears the tags and
			// returns to the search page.
			retCode = (state < 1) ? Xdialog.std(app,"Notice","There are no further search results, would you like to view the results again.","yn","y") : ct.retcode;
			if (retCode == 0)
			{
				_ran = 1;
				app.setUpAnnotationSearch();
				app.go_to("annotationSearchResultsDetailed");
			}
			else
			{
				_ran = 1;
				app.searchTagsList = new XListMixed(0);
				app.go_to("annotationsSearching");
			}
		}
	}

	@Override
	public void leave() {
		// Releases exactly the signals that load binds.
		releaseInput(X.chain("right", X.chain("clr",new XListString(2))));
	}

	@Override
	public void click() {
	}

}
