/*
 * Shows annotation search results as a list with two lines per entry, offering menu actions to
 * refine the search, edit or delete the selected note, plus Done and More buttons. load either
 * reuses the list pair stored in app.annotationSearchPageList, when app.keepList is set, or asks
 * app.continueAnnotationSearch for the next batch. Element 0 of that pair is the display list and
 * element 1 holds the matching record numbers, and the two stay index-aligned. Deleting a note or
 * tapping an entry stores both lists back on the app and sets keepList, so the next load shows the
 * same results instead of advancing the search. xenter offers to restart the search when a fresh
 * batch comes back empty.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class annotationSearchResults extends XPage {

	acrobibleniv app;
	XExt ext;
	int isMore;
	XListMixed pageList;
	XListInt startRef;
	XListListMixed ret;
	XListMixed rec;
	XListMixed recNumList;
	/**
	 * noResults is set by load and read by xenter. currentAnnotation keeps the selected index
	 * across the resumed passes of a delete.
	 */
	int expand, noResults, currentAnnotation, book, chapter, verse;
	/**
	 * annotationNo keeps the record number of the note being deleted across resumed passes. range
	 * holds the pageList entry of the row most recently put in context.
	 */
	XMixed annotationNo, range;
	public annotationSearchResults() {
		xpagename = "annotation-search-results";
	}

 	/**
 	 * Shared by the Done button and the clr signal: it clears the search tags and returns to the
 	 * search page.
 	 */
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
		ColumnManager row5Mgr;
		RowManager ctlRowMgr;
		XButtonField doneField;
		XButtonField moreField;
		
		Vector stack = new Vector();
		
		lineBase = 3;
		xBackground(0xFFFFECBF);
		BaseManager pageMgr = new PageManager(this, 0);
			menu1 = new Vector();
			menu1.addElement(new XMenu(this,"Refine search",1));
			menu1.addElement(new XMenu(this,"Edit Note",2));
			menu1.addElement(new XMenu(this,"Delete",3));
			noResults = 0;
			// A nonzero keepList means a delete or an entry tap stored the current lists, so they
			// are shown again without running another search batch.
			if (app.keepList != 0) {
				ret = app.annotationSearchPageList;
			} 
			else {
				expand = 0;
				// Passes 0 here, while the detailed results page passes 1 to the same search call.
				ret = app.continueAnnotationSearch(expand);
				if (ret.element(0).size() == 0) {
					noResults = 1;
				}
			}
			pageList = ret.element(0);
	    	trace("pageList");
			recNumList = ret.element(1);
			// More is offered when the page is full or when pageList is longer than recNumList.
			// For example, with tagsPerPage 10, a batch of 10 entries sets isMore to 1.
			if (pageList.size() >= app.tagsPerPage || pageList.size() > recNumList.size()) // to see if we need a "more" button
			{
				isMore = 1;
				// On non-touch devices a "More" row is appended, but only while the two lists are
				// the same length. A stored list that already carries that extra row is longer
				// than recNumList, so the row is not added a second time.
				if(app.touchscreen == 0 && pageList.size() == recNumList.size())
				{
					pageList.addElement(XMixed.New("More"));
					trace("pageList");
				}
			} 
			else {
				isMore = 0;
			}
			// Cleared after each load, so leaving and re-entering the page runs a fresh batch
			// unless an action sets keepList again.
			app.keepList = 0;
			bindInput(X.chain("right", X.chain("left", X.chain("clr",new XListString(3))))); /* bind osSignals ("signalName", ...) */
			title2 = new MessageField("Search Results",0,this,4,0,0);
			pageMgr.add(this, title2, 4224, (lineBase + 1));
			stack.insertElementAt(pageMgr, 0);

			row5Mgr = new ColumnManager(this, 204800, 0, 1);
			((BaseManager) stack.firstElement()).add(this, row5Mgr, 202755, (lineBase + 2));
			foreach5(row5Mgr);

			// Pops the top manager and pushes it straight back, which leaves the stack as it was.
			BaseManager topMgr = (BaseManager) stack.firstElement();
			stack.removeElementAt(0);
			stack.insertElementAt(topMgr, 0);

			ctlRowMgr = new RowManager(this, 64, 0, 0);
			((BaseManager) stack.firstElement()).add(this, ctlRowMgr, 4224, (lineBase + 3));
			
			doneField = new XButtonField("Done",this,64);
			ctlRowMgr.add(this, doneField, 6144, (lineBase + 4));
			
			moreField = new XButtonField("More",this,64);
			ctlRowMgr.add(this, moreField, 6144, (lineBase + 5));
			Xgui.setCaller(searchField(lineBase + 5));
			Xgui.show(app, XMixed.New(isMore));
			
				topMgr = (BaseManager) stack.firstElement();
				stack.removeElementAt(0);

		return topMgr;
	}

	/**
	 * Builds two MessageFields for each pageList entry, taken from elements 0 and 1 of that entry.
	 * When the page is already loaded, the old rows are removed first and the new content is
	 * announced afterwards.
	 */
	private void foreach5(BaseManager prnt) {
		MessageField w1, w2;

		
		XListMixed list;
		int count, index;
		
		list = pageList;
		count = list.size();
		if (loaded) {
			prnt.deleteAll();
		}
		prnt.setLoopSize(count);
		for (index = 0; index < count; ++index) {
			Xgui.setContext(index);
			range = list.element(index);
			w1 = new MessageField(range.asListMixed().element(0).asString(),0,this,32772,0,0);
			prnt.add(this, w1, 4224, 9);
			w2 = new MessageField(range.asListMixed().element(1).asString(),0,this,0,0,0);
			prnt.add(this, w2, 4224, 10);
		}
		if (loaded) {
			newContent(prnt);
		}
	}

	/**
	 * Maps a tapped row view back to its pageList index and sets range, which click case 9 needs
	 * before it reads the entry.
	 */
	private void context5(View f) {
		int index;
		XListMixed list;
		
		index = findContextIndex(5, f);
		list = pageList;
		Xgui.setContext(index);
		range = list.element(index);
	}

	@Override
	public void trace(String name) {
		// Rebuilds the rows only after the page has loaded. During load itself, foreach5 is called
		// directly instead.
		if (loaded && name == "pageList") {
			foreach5((BaseManager) searchField(5));
		}
	}
	@Override
	public void reload(View f, int id) {
		if (loaded)
			switch (id) {
			};
	}
	@Override
	protected boolean click(View view, int id, XContinuation ct) throws XContinuation { 
		boolean bStatus = false;
		XContinuation.Context ctxt;
		int state;
			// A nonzero state means the call is resuming after a dialog, and the saved state
			// chooses which branch runs again.
			ctxt = (ct == null) ? null : (XContinuation.Context) ct.popContext();
			state = (ctxt == null) ? 0 : ctxt.state;
		switch (id) {
		case 1: 
			{
				app.searchResultsPage = "annotation-search-results";
				app.go_to("annotationsSearching");
				bStatus = true;
			}
			break;
		case 2: 
			{
				try { 
				currentAnnotation = Xgui.selected_index(app);
				// An empty representation of the index or a negative index both count as no
				// selection, and either case shows the same notice.
				if (X.rep(currentAnnotation).compareTo("") != 0)
				{
					if (currentAnnotation >= 0)
					{
						app.editReturnPage = "annotation-search-results";
						app.annotationRecNo = recNumList.element(currentAnnotation);
						app.annotationEditRec = XListMixed.New("");
						app.go_to("editAnnotation");
					}
					else
					{
						Xdialog.std(app,"Notice","Please select a note to edit.","o","o");
					}
				}
				else
				{
					Xdialog.std(app,"Notice","Please select a note to edit.","o","o");
				}
				} catch (XContinuation ignored) {}
				bStatus = true;
			}
			break;
		case 3: 
			{
				// Only a fresh pass (state 0) reads the selection. On resume, state 1 re-enters
				// the delete with the stored annotationNo, state 2 takes the no-selection branch,
				// and higher states take the outer else branch.
				if (state <= 0) currentAnnotation = Xgui.selected_index(app);
				if (state <= 0 ? (X.rep(currentAnnotation).compareTo("") != 0) : state <= 2)
				{
					if (state <= 0 ? currentAnnotation >= 0 : state <= 1)
					{
						/* delete the annotation */
						if (state <= 0)
						{
							annotationNo = recNumList.element(currentAnnotation);
						}
					if (app.userDeleteAnnotation(annotationNo, ct) != 0)
					{
						_ran = 1;
						app.keepList = 1;
						// Replacing the range i..i with an empty list removes entry i from both
						// lists, keeping them aligned. The stored pair and keepList make the
						// reload show the shortened list.
						pageList.modify(currentAnnotation, currentAnnotation, new XListMixed(0)); // delete it from view
						trace("pageList");
						recNumList.modify(currentAnnotation, currentAnnotation, new XListMixed(0));
						app.annotationSearchPageList = X.chain(recNumList, X.chain(pageList, new XListListMixed(2)));													
						app.go_to("annotationSearchResults");
					}	
					}
					else
					{
						_ran = 1;
						if(state < 2)
							Xdialog.std(app,"Notice","Please select a note to delete.","o","o");
					}
				}
				else
				{
					_ran = 2;
					if(state < 3)
						Xdialog.std(app,"Notice","Please select a note to delete.","o","o");
				}
				bStatus = true;
			}
			break;
		case 7: 
			{
				dodone();
				bStatus = true;
			}
			break;
		case 8: 
			{
				app.go_to("annotationSearchResults");
				bStatus = true;
			}
			break;
		case 9: 
			{
				context5(view);
				// Tapping the inline "More" row reloads the page, which fetches the next batch
				// because keepList is still 0.
				if (range.asListMixed().element(0).equals("More"))
				{
					app.go_to("annotationSearchResults");
				}
				else
				{
					// The lists are stored so that a later load of this page shows the same
					// results.
					app.keepList = 1;
					app.annotationSearchPageList = X.chain(recNumList, X.chain(pageList, new XListListMixed(2)));
					// The record number comes from Xgui.index and is unpacked with the "iiuuvvv"
					// layout. Field 2 holds the reference that extractRef splits into book,
					// chapter and verse.
					rec = Xpdb.unpack(app.commFile,recNumList.element(Xgui.index(app)).asInt(),"iiuuvvv");
					startRef = app.extractRef(rec.element(2).asInt());
					book = startRef.element(0);
					chapter = startRef.element(1);
					verse = startRef.element(2);
					app.bookPage = "annotation-search-results";
					app.addHistory(XMixed.New(book),XMixed.New(chapter),XMixed.New(verse));
					app.readChapterVerse(XMixed.New(book),XMixed.New(chapter),XMixed.New(verse));
				}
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
		case 2: 
			break;
		case 3: 
			break;
		case 7: 
			break;
		case 8: 
			break;
		case 9: 
			break;
		}
	}

	@Override
	protected void xsignal(String name, String value, XContinuation ct) throws XContinuation {
		XContinuation.Context ctxt;
		int state;
			ctxt = (ct == null) ? (XContinuation.Context) null : (XContinuation.Context) ct.popContext();
			state = (ctxt == null) ? 0 : ctxt.state;
		// The clr signal acts like Done and the right signal acts like More. The left signal is
		// bound but has no branch here.
		app.osSignalName = name;
		app.osSignalValue = value;
		if (app.osSignalValue.compareTo("clr") == 0)
		{
			dodone();
		}
		else if (app.osSignalValue.compareTo("right") == 0)
		{
			app.go_to("annotationSearchResults");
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
		// Only on first entry (state 0) does noResults decide. A resumed call always enters, and
		// its answer comes from ct.retcode.
		if (state > 0?  1 > 0 : noResults != 0)
		{ /* when there are no more annotations found to be searched */
			// Only the first entry shows the dialog. A resumed call takes the answer from
			// ct.retcode, and 0 restarts the search while any other answer clears the tags and
			// returns to the search page.
			retCode = (state < 1) ? Xdialog.std(app,"Notice","There are no further search results, would you like to view the results again.","yn","y") : ct.retcode;
			if (retCode == 0)
			{
				_ran = 1;
				app.setUpAnnotationSearch();
				app.go_to("annotationSearchResults");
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
		// Releases the same three signals that load binds.
		releaseInput(X.chain("right", X.chain("left", X.chain("clr",new XListString(3))))); /* release osSignals ("signalName", ...) */
	}

	@Override
	public void click() {
	}

}
