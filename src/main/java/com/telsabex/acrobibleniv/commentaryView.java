/*
 * Shows one commentary note as rich text under the commentary title, with a Next button that is
 * shown only when another note follows. load reads entry app.commentaryNoteNo of
 * app.commentaryNotes, formats its element 1 and builds the page. getnext moves to the next note
 * by raising the shared index and going to this same page again, so load runs again for the new
 * note. A link signal from the rich text opens the referenced passage, and "clr" goes back to the
 * notes list.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

// 'COMMENTARYVIEW' displays one commentary note, with a button to step to the next

public final class commentaryView extends XPage {
	public commentaryView() {
		xpagename = "commentary-view";
	}
	
	XExt ext;
	/**
	 * formated holds the rich text built in load, which reload puts back into field 4.
	 */
	String formated;
	XMixed rec;
	/**
	 * isMore is 1 when another note follows the current one and 0 otherwise. It controls whether
	 * the Next button is shown.
	 */
	int isMore;
	acrobibleniv app;
	
	/**
	 * At the last note the index stays unchanged and only a notice dialog is shown. For example,
	 * with 3 notes and index 2, 3 < 3 is false.
	 */
	void getnext() throws XContinuation {
		if(app.commentaryNoteNo + 1 < app.commentaryNotes.size()) {
			app.commentaryNoteNo++;
			app.go_to("commentaryView");
		} else {
			Xdialog.std(app, "Notice", "End of notes.", "o", "o");
		}
	}
	
	@Override
	public BaseManager load(){
		BaseManager page = null;
		
		app = (acrobibleniv) getApplication();
		ext = app._ext;
		Vector<BaseManager> stack = new Vector<BaseManager>();
		
		xBackground(-16777216);
		page = new PageManager(this,0);
		
		Xgui.status(app, 1);
		// Sets app.bookPage from app.commentarySavePage before the note is shown.
		app.bookPage = app.commentarySavePage;
		rec = app.commentaryNotes.element(app.commentaryNoteNo).element(1);
		formated = app.formatCommentary(rec);
		// For example, 3 notes at index 1 give 3 > 2, so isMore is 1; at index 2 they give 3 > 3,
		// so isMore is 0.
		if(app.commentaryNotes.size() > app.commentaryNoteNo+ 1) {
			isMore = 1;
		} else {
			isMore = 0;
		}
		bindInput(X.chain("clr",new XListString(1)));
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
		page.makeBackground(-1,10,12);
		stack.firstElement().add(this,page,202755,3);
		// The rich text field gets id 4, which reload handles, and the Next button gets id 5,
		// which click handles.
		f = new RtfField(formated,0,this,204800,0,0);
		page.add(this,f,200835,4);
		tag(4,"richctl");
		f = new XButtonField("Next",this,64);
		page.add(this,f,4352,5);
		// Makes the new button the caller, then passes isMore as the show flag for it.
		Xgui.setCaller(searchField(5));
		Xgui.show(app, XMixed.New(isMore));
		page =  stack.firstElement();
		stack.removeElementAt(0);
		return page;
	}
	
	@Override
	public void trace(String name){
		if(!loaded){
			return;
		}
	}

	@Override
	public void reload(final View g, int what){
		RtfField field = null;
		
		if(!loaded){
			return;
		}
		switch(what){
		case 4:
			field = (RtfField)g;
			field.setText(formated);
			break;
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
			try {
				getnext();
			} catch(XContinuation xc) {}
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
		
		// An "rtfurl" signal comes from a link in the rich text. It turns off reading-plan mode
		// and opens the linked reference, passing this page's name.
		if(app.osSignalName.compareTo("rtfurl") == 0) {
			app.readingPlanMode = 0;
			app.parseAndReadRef(app.osSignalValue, "commentary-view");
		} else {
			if(app.osSignalValue.compareTo("clr") == 0){
				app.go_to("commentaryNotes");
			}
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
		// Resets the status that load set to 1.
		Xgui.status(app, 0);
	}

	@Override
	public void leave(){
		releaseInput(X.chain("clr",new XListString(1)));
	}

	@Override
	public void click(){
	}
}
