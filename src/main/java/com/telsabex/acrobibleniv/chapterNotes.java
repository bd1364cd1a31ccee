/*
 * Lists the current chapter's margin notes as one line each and lets the user open one, edit its
 * text or edit its tags. load rebuilds app.chapterNotes unless app.viewDataRestore is nonzero,
 * turns each note into a summary line through makeList and summary, and foreach6 adds one row per
 * line. The list index of each row matches the index of its entry in app.chapterNotes. The two
 * menu entries and the row clicks all act on the app's shared fields and then change page, and a
 * "clr" input returns to the previous page.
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
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

// 'CHAPTERNOTES' provides a listing by verse order, which display a verse
// number AND excerpt

public final class chapterNotes extends XPage {
	public chapterNotes() {
		xpagename = "chapter-notes";
	}
	
	/**
	 * pageList holds the display lines built by makeList, and data holds the line of the row being
	 * built or last clicked.
	 */
	XExt ext;
	XListString pageList;
	String data;
	acrobibleniv app;
	String title;
	
	/**
	 * Does nothing when no row is selected (negative index). The last element of the chosen entry
	 * is its record number, and the popped page is kept as the place to come back to after
	 * editing.
	 */
	String doedit() {
		XListMixed ann = new XListMixed();
		
		int viewSelection;
		
		viewSelection = Xgui.selected_index(app);
		
		if(viewSelection >= 0){
			ann = app.chapterNotes.element(viewSelection);
			app.editReturnPage = app.page_pop();
			app.annotationRecNo = ann.end();
			app.annotationEditRec = XListMixed.New("");
			// Zero makes this page rebuild app.chapterNotes when it loads again, so the edited
			// note shows its new content.
			app.viewDataRestore = 0;
			app.go_to("editAnnotation");
		}
		return "";
	}
	
	/**
	 * Unlike doedit, this loads the stored record itself, decoding it from app.commFile with the
	 * "iiuuvvv" layout, and it leaves the page stack as it is.
	 */
	String doedittags() {
		XListMixed ann = new XListMixed();
		
		int viewSelection;
		
		viewSelection = Xgui.selected_index(app);
		
		if(viewSelection >= 0){
			ann = app.chapterNotes.element(viewSelection);
			app.annotationRecNo = ann.end();
			app.annotationEditRec = Xpdb.unpack(app.commFile, app.annotationRecNo.asInt(), "iiuuvvv");
			app.splitColorAndTags();
			app.viewDataRestore = 0;
			app.go_to("editAnnotationTags");
		}
		return "";
	}
	
	/**
	 * Elements 2 and 3 of the record are packed references that extractRef splits, and elements 1
	 * and 2 of each split list are compared. For example bc=3, bb=5, ec=3, eb=7 gives "† 5-7 ",
	 * and bc=3, bb=5, ec=4, eb=2 gives "† 3:5-4:2 ".
	 */
	String summary(XListMixed tagRec) {
		String line;
		int bc, bb, ec, eb;
		
		XListInt start = new XListInt();
		XListInt end = new XListInt();
	
		start = app.extractRef(tagRec.element(2).asInt());
		end = app.extractRef(tagRec.element(3).asInt());
		
		bc = start.element(1);
		bb = start.element(2);
		ec = end.element(1);
		eb = end.element(2);
	
		if(bc != ec){
			line = "\u2020 " + X.rep(bc) + ":" + X.rep(bb) + "-" + X.rep(ec) + ":" + X.rep(eb) + " ";
		} else {
			if (bb != eb) {
				line = "\u2020 " + X.rep(bb) + "-" + X.rep(eb) + " ";
				
			} else {
				line = "\u2020 " + X.rep(bb) + " ";
			}
		}
		
		// Element 5 comes first and element 4 follows after a comma when both are non-empty. When
		// element 5 is empty, element 4 is appended as it is, even if it is empty too.
		if (Xstring.length(tagRec.element(5).asString()) != 0) {
			if (Xstring.length(tagRec.element(4).asString()) != 0) {
				line += tagRec.element(5).asString() + ", " + tagRec.element(4).asString();
			} else {
				line += tagRec.element(5).asString();
			}
		} else {
			line += tagRec.element(4).asString();
		}
		
		return line;
	}
	
	/**
	 * Builds one line per entry in the same order, so line i describes app.chapterNotes entry i.
	 */
	XListString makeList() {
	    XListString list = new XListString();
	    list = new XListString(0);
	    
	    for (int i = 0; i < app.chapterNotes.size(); i++) {
	    	list.addElement(summary(app.chapterNotes.element(i)));
	    }
	    return list;
	}
	
	/**
	 * Bookmarks this page before leaving so the note view can come back to it.
	 */
	void view(int no){
		app.chapterNoteNo = no;
		app.page_bookmark();
		app.go_to("chapterNote");
	}
	
	@Override
	public BaseManager load(){
		BaseManager page = null;
		
		app = (acrobibleniv) getApplication();
		ext = app._ext;
		Vector<BaseManager> stack = new Vector<BaseManager>();
		
		// Adds the menu entries with controls 1 and 2, which click sends to doedit and doedittags.
		xBackground(-16777216);
		page = new PageManager(this,0);
		menu1 = new Vector<XMenu>();
		menu1.addElement(new XMenu(this,"Edit Note",1));
		menu1.addElement(new XMenu(this,"Edit Tags",2));
		title = app.booklist.element(app.theBook.asInt()) + " " + app.theChapter.asString() + " Margin Notes";
		
		// A nonzero app.viewDataRestore keeps the notes already held in app.chapterNotes instead
		// of rebuilding them.
		if(app.viewDataRestore == 0){
			app.chapterNotes = app.rebuildChapterNotes();
		}
		pageList = makeList();
		// While the page is still loading, trace returns at once, so the rows are first added by
		// foreach6 further down.
		trace("pageList");
		bindInput(X.chain("clr",new XListString(1)));
		// The stack keeps the open containers with the innermost at index 0: insertElementAt(…, 0)
		// opens a container and removeElementAt(0) closes it. The header row gets id 4, the outer
		// column 5, the list column 6 and each row 7.
		stack.insertElementAt(page,0);
		page = new RowManager(this,65600,0,0);
		page.makeBackground(-1,10,3);
		stack.firstElement().add(this,page,71681,3);
		page.makeGradient(-14586930,-14601563,-15716006,-15716006);
		View f = new MessageField(title,2,this,4,0,0);
		page.add(this,f,4224,4);
		((MessageField)f).xForeground(-1);
		page = stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(page,0);
		page = new ColumnManager(this,196672,0,0);
		page.makeBackground(-4929,10,12);
		stack.firstElement().add(this,page,202755,5);
		stack.insertElementAt(page,0);
		page = new ColumnManager(this,204800,0,0);
		stack.firstElement().add(this,page,202755,6);
		foreach6(page);
		page =  stack.firstElement();
		stack.removeElementAt(0);
		page =  stack.firstElement();
		stack.removeElementAt(0);
		// After both pops, page is the PageManager created first, which becomes the page's root.
		return page;
	}
	
	/**
	 * On a page that is already loaded, the old rows are deleted first and newContent is called at
	 * the end. During the first load, both of these steps are skipped.
	 */
	private void foreach6(final BaseManager container){
		XListString list;
		int count = 0;
		int index = 0;
		
		list = pageList;
		count = list.size();
		if(loaded){
			container.deleteAll();
		}
		container.setLoopSize(count);
		for(index = 0;index < count;index++){
			// Each row is built under its own index as context, so context6 can later recover that
			// index from the row view.
			Xgui.setContext(index);
			data = list.element(index);
			View f = new MessageField(data,2,this,32832,0,0);
			container.add(this,f,4224,7);
		}
		if(loaded){
			newContent(container);
		}
	}
	
	private void context6(final View f){
		int index = 0;
		XListString list;
		
		index = findContextIndex(6,f);
		list = pageList;
		Xgui.setContext(index);
		data = list.element(index);
	}
	
	@Override
	public void trace(String name){
		BaseManager listManager = null;
		
		if(!loaded){
			return;
		}
		// A "pageList" trace rebuilds the rows inside the list column with id 6.
		if(name == "pageList"){
			listManager = (BaseManager)searchField(6);
			foreach6(listManager);
		}
	}
	
	@Override
	public void reload(final View g, int what){
		if(!loaded){
			return;
		}
	}
	
	@Override
	protected boolean click(final View f, int control, XContinuation ct) throws XContinuation{
		XContinuation.Context ctx = null;
		int state = 0;
		
		if(ct == null){
			ctx = null;
		} else {
			ctx = ct.popContext();
		}
		if(ctx != null){
			state = ctx.state;
		}
		switch(control){
		case 1:
			doedit();
			return true;
		case 2:
			doedittags();
			return true;
		case 7:
			// Sets the clicked row's index as the context before Xgui.index(app) is read and
			// passed to view.
			context6(f);
			view(Xgui.index(app));
			return true;
		default:
			return false;
		}
	}

	@Override
	public void leave(final View f, int control){
	}
	
	@Override
	protected void xsignal(String signal, String value, XContinuation ct) throws XContinuation{
		XContinuation.Context ctx = null;
		int state = 0;
		
		if(ct == null){
			ctx = null;
		} else {
			ctx = ct.popContext();
		}
		if(ctx != null){
			state = ctx.state;
		}
		app.osSignalName = signal;
		app.osSignalValue = value;
		if(app.osSignalValue.compareTo("clr") == 0){
			app.page_return();
		}
	}

	@Override
	public void xidle(){
	}

	@Override
	protected void xenter(XContinuation ct) throws XContinuation{
		XContinuation.Context ctx = null;
		int state = 0;
		
		if(ct == null){
			ctx = null;
		} else {
			ctx = ct.popContext();
		}
		if(ctx != null){
			state = ctx.state;
		}
	}

	@Override
	public void leave(){
		// Releases the "clr" input that load bound.
		releaseInput(X.chain("clr",new XListString(1)));
	}

	@Override
	public void click(){
	}
}
