/*
 * Shows every entry of app.commentaryNotes as a clickable row under the commentary title, and
 * opens the commentaryView page for the chosen entry. load builds a header and a list column, and
 * foreach4 adds one row per entry using the entry's element 0 as its text. A row click recovers
 * the row's index, stores it in app.commentaryNoteNo and changes page, and a "clr" input goes to
 * the "view" page.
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
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

// 'COMMENTARYNOTES' is a listing of the commentary notes; choosing one opens it

public final class commentaryNotes extends XPage {
	public commentaryNotes() {
		xpagename = "commentary-notes";
	}
	
	XExt ext;
	/**
	 * pair is the entry of the row being built or last clicked.
	 */
	XListMixed pair;
	acrobibleniv app;
	
	/**
	 * commentaryView reads app.commentaryNoteNo when it loads, so it must be set before the page
	 * change.
	 */
	void openNote(int no) {
		app.commentaryNoteNo = no;
		app.go_to("commentaryView");
	}
	
	@Override
	public BaseManager load(){
		BaseManager page = null;
		
		app = (acrobibleniv) getApplication();
		ext = app._ext;
		Vector<BaseManager> stack = new Vector<BaseManager>();
		
		xBackground(-16777216);
		page = new PageManager(this,0);
		// The "clr" binding made here is released again in leave().
		bindInput(X.chain("clr",new XListString(1)));
		// Containers are pushed at and popped from index 0 of the stack. The header row gets id 1,
		// the outer column 3, the list column 4 and each row 5, and the PageManager left after the
		// last pop is returned as the root.
		stack.insertElementAt(page,0);
		page = new RowManager(this,65600,0,0);
		page.makeBackground(-1,10,3);
		stack.firstElement().add(this,page,71681,1);
		page.makeGradient(-14586930,-14601563,-15716006,-15716006);
		View f = new MessageField(app.commentaryTitle.asString(),1,this,4,0,0);
		page.add(this,f,4224,2);
		((MessageField)f).xForeground(-1);
		page = stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(page,0);
		page = new ColumnManager(this,196672,0,0);
		page.makeBackground(-4929,10,12);
		stack.firstElement().add(this,page,202755,3);
		stack.insertElementAt(page,0);
		page = new ColumnManager(this,204800,0,0);
		stack.firstElement().add(this,page,202755,4);
		foreach4(page);
		page =  stack.firstElement();
		stack.removeElementAt(0);
		page =  stack.firstElement();
		stack.removeElementAt(0);
		return page;
	}
	
	/**
	 * Row i shows element 0 of entry i. If the page is already loaded, the existing rows are
	 * cleared before rebuilding and newContent is called afterwards. An empty list gives no rows.
	 */
	private void foreach4(final BaseManager container){
		XListListMixed list;
		int count = 0;
		int index = 0;
		
		list = app.commentaryNotes;
		count = list.size();
		if(loaded){
			container.deleteAll();
		}
		container.setLoopSize(count);
		for(index = 0;index < count;index++){
			// The row's index is stored as its context so that context4 can map a clicked row back
			// to its entry.
			Xgui.setContext(index);
			pair = list.element(index);
			View f = new MessageField(pair.element(0).asString(),2,this,32768,0,0);
			container.add(this,f,4224,5);
		}
		if(loaded){
			newContent(container);
		}
	}
	
	private void context4(final View f){
		int index = 0;
		XListListMixed list;
		
		index = findContextIndex(4,f);
		list = app.commentaryNotes;
		Xgui.setContext(index);
		pair = list.element(index);
	}
	
	@Override
	public void trace(String name){
		BaseManager listManager = null;
		
		if(!loaded){
			return;
		}
		// A "::commentaryNotes" trace rebuilds the rows in list column 4 from the current
		// app.commentaryNotes.
		if(name == "::commentaryNotes"){
			listManager = (BaseManager)searchField(4);
			foreach4(listManager);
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
		case 5:
			// Sets the clicked row's index as the context before Xgui.index(app) is read and
			// passed to openNote.
			context4(f);
			openNote(Xgui.index(app));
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
			app.go_to("view");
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
		releaseInput(X.chain("clr",new XListString(1)));
	}

	@Override
	public void click(){
	}
}
