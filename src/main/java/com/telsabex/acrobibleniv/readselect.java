/*
 * Lists the entries of app.displayName in two columns under an "Old Testament" / "New Testament"
 * header row and opens the one tapped. load splits displayName into ot (from 27 to "end") and nt
 * (from 0, bounded by 26), then builds the page with a Vector used as a stack of parent managers.
 * Column box 5 is filled from ot and box 6 from nt. A tap on an item (id 7 or 8) goes through
 * context5 or context6 to put that item's name in otbook or ntbook, then gobook switches to
 * "touchChapter". The "clr" input bound in load goes to "main" and is released in leave().
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class readselect extends XPage {

	acrobibleniv 	app;
	XExt			_ext;
	/**
	 * The fill loops overwrite these with each name in turn, so after a fill they hold the last
	 * name; context5 and context6 replace that with the tapped name before gobook reads it.
	 */
	String			otbook,ntbook;
	XListString		ot,nt;
	
	public readselect() {xpagename="readselect";}

	/**
	 * The displayName search result is wrapped with XMixed.New and stored in app.theBook before
	 * go_to, so it is already set when "touchChapter" is entered.
	 */
	void gobook(String bk) {
		app.theBook=XMixed.New(app.displayName.search(bk));
		app.go_to("touchChapter");}

	public BaseManager load(){
		app=(acrobibleniv)getApplication();
		_ext=app._ext;
		Vector stack=new Vector();
		View ct0;
		BaseManager whereMan;
		View whereObject;
		xBackground(Color.BLACK);
		ct0=new PageManager(this,0);
		app.bookPage="readselect";
		// trace rebuilds the matching column only when loaded is set; otherwise the columns are
		// first filled further down by foreach5 and foreach6.
		nt=app.displayName.range(0,XMixed.New(26));
		trace("nt");
		ot=app.displayName.range(27,XMixed.New("end"));
		trace("ot");
		bindInput(X.chain("clr",new XListString(1)));
		// stack holds the parent managers: insert at 0 pushes, elementAt(0) peeks and
		// removeElementAt(0) pops.
		stack.insertElementAt(ct0,0);/*page manager for readselect*/
		whereMan=new RowManager(this,0x10040,0,0);
		whereMan.makeBackground(0xffffffff,10,3);
		((BaseManager)stack.elementAt(0)).add(this,whereMan,0x11801,1);
		whereMan.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
		whereObject=ct0=new XLabelField("Old Testament",1,this,0x44);
		whereMan.add(this,ct0,0x1081,2);
		((XLabelField)whereObject).xForeground(0xffffffff);
		whereObject=ct0=new XLabelField("New Testament",1,this,0x44);
		whereMan.add(this,ct0,0x1081,3);
		((XLabelField)whereObject).xForeground(0xffffffff);
		// Popping and pushing the same manager leaves the page manager on top, so box 4 is added
		// to the page and not to the header row.
		ct0=(BaseManager)stack.elementAt(0);
		stack.removeElementAt(0);
		stack.insertElementAt(ct0,0);/*begin box 4*/
		whereMan=new RowManager(this,0x30040,0,0);
		whereMan.makeBackground(0xffffecbf,10,12);
		((BaseManager)stack.elementAt(0)).add(this,whereMan,0x31803,4);
		// Pushing box 4 makes it the parent of both column boxes, 5 and 6.
		stack.insertElementAt(whereMan,0);
		whereMan=new ColumnManager(this,0x32000,0,0);
		((BaseManager)stack.elementAt(0)).add(this,whereMan,0x31803,5);
		foreach5(whereMan);
		ct0=(BaseManager)stack.elementAt(0);
		stack.removeElementAt(0);
		stack.insertElementAt(ct0,0);/*begin box 6*/
		whereMan=new ColumnManager(this,0x32000,0,0);
		((BaseManager)stack.elementAt(0)).add(this,whereMan,0x31803,6);
		foreach6(whereMan);
		// The first pop removes box 4, and the second takes the page manager, which is returned as
		// the page root.
		ct0=(BaseManager)stack.elementAt(0);
		stack.removeElementAt(0);
		ct0=(BaseManager)stack.elementAt(0);
		stack.removeElementAt(0);
		return (BaseManager)ct0;}

	/**
	 * Each name becomes a MessageField with id 7, added right after Xgui.setContext(i); context5
	 * later uses that context to map a tapped field back to its index. When loaded is set,
	 * deleteAll runs first so a rebuild does not add items twice, and newContent runs after the
	 * loop. An empty list adds no items.
	 */
	private void foreach5(BaseManager prnt){
				int count;
				XListString books;
				MessageField item;
				books=ot;count=books.size();
				if(loaded)prnt.deleteAll();
				prnt.setLoopSize(count);
				for(int i=0;i<count;i++){
					Xgui.setContext(i);
					otbook=books.element(i);
					item=new MessageField(otbook,2,this,(0x18000),0,0);
					prnt.add(this,item,(0x11801),7);}
				if(loaded){
					newContent(prnt);
					}}
	private void context5(View f){
				int index;XListString books;
				index=findContextIndex(5,f);
				books=ot;
				Xgui.setContext(index);
				otbook=books.element(index);}
	private void foreach6(BaseManager prnt){
				int count;
				XListString books;
				MessageField item;
				books=nt;count=books.size();
				if(loaded)prnt.deleteAll();
				prnt.setLoopSize(count);
				for(int i=0;i<count;i++){
					Xgui.setContext(i);
					ntbook=books.element(i);
					item=new MessageField(ntbook,2,this,(0x18000),0,0);
					prnt.add(this,item,(0x11801),8);}
				if(loaded){
					newContent(prnt);
					}}
	private void context6(View f){
				int index;XListString books;
				index=findContextIndex(6,f);
				books=nt;
				Xgui.setContext(index);
				ntbook=books.element(index);}
	public void trace(String src) {
			/* rebuilds the book list bound to the named data */
		if(loaded){
			if(src=="ot")
				foreach5((BaseManager) searchField(5));
				if(src=="nt")
				foreach6((BaseManager) searchField(6));
			}
		}
	public void reload(View prt,int id) {
				if(loaded){
				}
			}
	public void leave(View prnt,int id) {
			}
	protected boolean click(View me,int id, XContinuation ContinuationIn) throws XContinuation {
			XContinuation.Context co;
			boolean hit=false;
			if (ContinuationIn==null) co=null;
			else co=ContinuationIn.popContext();
			if (co!=null) {
				switch (co.state){
				}}
			switch(id){
			/*dispatch code follows: */
				case 7: context5(me);
				gobook(otbook);
				hit=true;break;
				case 8: context6(me);
				gobook(ntbook);
				hit=true;break;
				}
			return hit;
		}

	protected void xsignal(String signalName,String signalValue,XContinuation ContinuationIn) throws XContinuation {
			XContinuation.Context co;
			if (ContinuationIn==null) co=null;
			else co=ContinuationIn.popContext();
			if (co!=null) {
				switch (co.state){
				}}
					// Every signal is stored in app before the check, and only the value "clr"
					// leaves the page. signalValue must not be null, because compareTo is called
					// on it.
					app.osSignalName=signalName;
					app.osSignalValue=signalValue;
					if(app.osSignalValue.compareTo("clr")==0)
					app.go_to("main");;
				}
				public void xidle() {
							}

			protected void xenter(XContinuation ContinuationIn) throws XContinuation {
			XContinuation.Context co;
			if (ContinuationIn==null) co=null;
			else co=ContinuationIn.popContext();
			if (co!=null) {
				switch (co.state){
				}}
				}
				public void leave() {
					releaseInput(X.chain("clr",new XListString(1)));
			}
			public void click() {}
			}
