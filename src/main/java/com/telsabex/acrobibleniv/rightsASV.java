/*
 * Shows a fixed public-domain notice for the ASV translation and returns to the previous page when
 * the OK button or the "clr" input is used. load pushes a PageManager onto a Vector stack and adds
 * one column holding two messages and the OK button (id 4). It then pops the manager, binds "clr"
 * and returns the manager as the page root. leave() releases that binding.
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class rightsASV extends XPage {

	acrobibleniv 			app;
	XExt					_ext;
	
	public rightsASV() {xpagename="rights-ASV";}
	
	public BaseManager load(){
		app=(acrobibleniv)getApplication();
		_ext=app._ext;
		Vector stack=new Vector();
		View ct0;
		View parent;
		xBackground(Color.BLACK);
		ct0=new PageManager(this,0);
/*page manager for rightsASV*/
		stack.insertElementAt(ct0,0);
		ct0=new ColumnManager(this,64,0,0);
		((BaseManager)ct0).makeBackground(0xffffecbf,10,15);
		((BaseManager)stack.elementAt(0)).add(this,ct0,0x1802,1);
		// parent keeps the column as the add target while ct0 is reused for each new field.
		parent = ct0;		ct0=new MessageField("The American Standard Version of the Holy Bible (1901)",0,this,0,0,0);
		((BaseManager)parent).add(this,ct0,0x1080,2);
		ct0=new MessageField("This ASV translation is in the public domain.",0,this,0,0,0);
		((BaseManager)parent).add(this,ct0,0x1080,3);
		ct0=new XButtonField("OK",this,64);
		((BaseManager)parent).add(this,ct0,0x1800,4);
		ct0=(BaseManager)stack.elementAt(0);
		stack.removeElementAt(0);
		bindInput(X.chain("clr",new XListString(1)));
		return (BaseManager)ct0;}

	public void trace(String src) {
		if(loaded){
			}
		}
	public void reload(View prt,int id) {
				if(loaded){
				}
			}
	protected boolean click(View me,int id, XContinuation ContinuationIn) throws XContinuation {
			XContinuation.Context co;
			boolean hit=false;
			if (ContinuationIn==null) co=null;
			else co=ContinuationIn.popContext();
			if (co!=null) {
				switch (co.state){
				}}
			// Only id 4, the OK button, is handled; hit stays false for any other id.
			switch(id){
			/*dispatch code follows: */
				case 4:	{app.page_return();
				hit=true;break;}
				}
			return hit;
		}

	public void leave(View prnt,int id) {
			}
	protected void xsignal(String signalName,String signalValue,XContinuation ContinuationIn) throws XContinuation {
			XContinuation.Context co;
			if (ContinuationIn==null) co=null;
			else co=ContinuationIn.popContext();
			if (co!=null) {
				switch (co.state){
				}}
					// The signal is stored in app first, and only the value "clr" returns; a null
					// signalValue would throw at compareTo.
					app.osSignalName=signalName;
					app.osSignalValue=signalValue;
					if(app.osSignalValue.compareTo("clr")==0)
					app.page_return();;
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
				/**
				 * Undoes the bindInput made at the end of load, with the same "clr" chain.
				 */
				public void leave() {
					releaseInput(X.chain("clr",new XListString(1)));
			}
			public void click() {}
			}
