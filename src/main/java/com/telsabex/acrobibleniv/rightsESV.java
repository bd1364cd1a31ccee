/*
 * Shows the rights page for the current version. It has a header row titled from
 * app.bible_version, a column with two notice messages separated by a spacer, and a button row
 * with Done (id 8) and Permissions (id 9). load builds this with a Vector stack of parent managers
 * and returns the page manager left at the bottom of the stack. Done and the "clr" input return to
 * the previous page. Permissions goes through goperm, which stores the full permission text in
 * app.msgboxMessage and then switches to the "permissions" page. The "clr" binding made in load is
 * released in leave().
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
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
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class rightsESV extends XPage {

	acrobibleniv 			app;
	XExt					_ext;
	
	public rightsESV() {xpagename="rights-ESV";}
	
	void goperm(){
					// The message is assigned before go_to, so it is already set when the
					// "permissions" page is entered. The paragraphs are joined into one string,
					// with a newline after each paragraph but the last.
					app.msgboxMessage=new String("The ESV text may be quoted (in written, visual, or electronic form) up to and inclusive of five hundred (500) verses without express written permission of the publisher, providing that the verses quoted do not amount to a complete book of the Bible nor do the verses quoted account for 50 percent or more of the total text of the work in which they are quoted.\n"
	+"The ESV text may be quoted for audio use (audio cassettes, CD's, audio television) up to two hundred fifty (250) verses without express written permission of the publisher providing that the verses quoted to not amount to a complete book of the Bible nor do the verses quoted account for 50% or more the total text of the work in which they are quoted.\n" 
	+"Notice of copyright must appear as follows on the title page or copyright page of printed works quoting from the ESV, or in a corresponding location when the ESV is quoted in other media.\n"
	+"\"Scripture quotations are from the Holy Bible, English Standard Version, copyright (c) 2001 by Crossway Bibles, a division of Good News Publishers.  Used by permission.  All rights reserved.\"\n"
	+"When more than one translation is quoted in printed works or another media, the foregoing notice of copyright should begin as follows:\n"
	+"\"Unless Otherwise indicated, all Scriptures are from ... [etc.]\", or,\n"
	+"\"Scripture quotations marked ESV are from ... [etc.].\"\n" 
	+"The \"ESV\" and \"English Standard Version\" are trademarks of the Good News Publishers.  Use of either trademark beyond the use described in this Permission Notice requires the permission of Good News Publishers.\n"
	+"When quotations from the ESV text are used in non-saleable media, such as church bulletins, orders of services, posters, transparencies, or similar media, a complete copyright notice is not required, but the initials (ESV) must appear at the end of a quotation.\n" 
	+"Publication of any commentary or other Biblical reference work produced for commercial sale that uses the English Standard Version must include written permission for the use of the ESV text.\n" 
	+"Permission requests that exceed the above guidelines must be directed to: Good News Publishers, Attn: Bible Rights, 1300 Crescent Street, Wheaton, Ill. 60187.\n" 
	+"Permission requests for use within the UK and EU that exceed the above guidelines must be directed to: HarperCollins Religious, 77-85 Fulham Palace Road, Hammersmith, London, W6 8JB, England." 
	);
	app.go_to("permissions");
	}

	public BaseManager load(){
		app=(acrobibleniv)getApplication();
		_ext=app._ext;
		Vector stack=new Vector();
		View ct0;
		BaseManager whereMan;
		View whereObject;
		xBackground(Color.BLACK);
		ct0=new PageManager(this,0);
/*page manager for rightsESV*/
		bindInput(X.chain("clr",new XListString(1)));
		// stack holds the parent managers: insert at 0 pushes, elementAt(0) peeks and
		// removeElementAt(0) pops.
		stack.insertElementAt(ct0,0);
/*table for rightsESV*/
		whereMan=new RowManager(this,0x10040,0,0);
		whereMan.makeBackground(0xffffffff,10,3);
		((BaseManager)stack.elementAt(0)).add(this,whereMan,0x11801,1);
		whereMan.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
		// The title follows app.bible_version instead of fixed text.
		whereObject=ct0=new MessageField(new String(app.bible_version+" Rights"),2,this,4,0,0);
		// The title goes into the header row as id 2; the row itself is never pushed, so later
		// adds still target the page manager.
		whereMan.add(this,ct0,0x1080,2);
		((MessageField)whereObject).xForeground(0xffffffff);
		// Popping and pushing the same manager leaves the page manager on top, ready for the
		// column below.
		ct0=(BaseManager)stack.elementAt(0);
		stack.removeElementAt(0);
		stack.insertElementAt(ct0,0);
/*begin-ColumnScaled*/
		ct0=whereMan=new ColumnManager(this,0x30040,0,0);
		whereMan.makeBackground(0xffffffff,10,15);
		((BaseManager)stack.elementAt(0)).add(this,whereMan,0x31803,3);
		// whereObject keeps the column as the add target for the next fields, ids 4 to 6, while
		// whereMan is reused for the button row.
		whereObject = whereMan;
		ct0=new MessageField("This publication contains The Holy Bible, Elnglish Standard Version, copyright (c) 2001 by Crossway Bibles a division of Good News Publishers.  The ESV text has been reproduced in cooperation with and by permission of Good News Publishers.  Unauthorized reproduction of this pulication is prohibited.",0,this,0,0,0);
		((BaseManager)whereObject).add(this,ct0,0x1080,4);
		((BaseManager)whereObject).add(this,new SpaceField(this,64,0,1),0x1800,5);
		ct0=new MessageField("The Holy Bible, English Standard Version (ESV) is adapted from the Revised Standard Version of the Bible, copyright Division of Christian Education of the National Council of the Churches of Christ in the U.S.A.  All rights reserved.",0,this,0,0,0);
		((BaseManager)whereObject).add(this,ct0,0x1080,6);
		// Pushing the column makes it the parent of the button row, so the buttons are added
		// inside it after the two messages.
		stack.insertElementAt(whereMan,0);
		whereMan=new RowManager(this,64,0,0);
		((BaseManager)stack.elementAt(0)).add(this,whereMan,0x1082,7);
		// whereObject now points at the button row, so Done and Permissions are added to that row.
		whereObject = whereMan;		ct0=new XButtonField("Done",this,64);
		((BaseManager)whereObject).add(this,ct0,0x1800,8);
		ct0=new XButtonField("Permissions",this,64);
		((BaseManager)whereObject).add(this,ct0,0x1800,9);
		// The first pop removes the column, and the second takes the page manager, which is
		// returned as the page root.
		ct0=(BaseManager)stack.elementAt(0);
		stack.removeElementAt(0);
		ct0=(BaseManager)stack.elementAt(0);
		stack.removeElementAt(0);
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
			// Done (8) returns to the previous page and Permissions (9) opens the permission text;
			// any other id leaves hit false.
			switch(id){
			/*dispatch code follows: */
				case 8:	{app.page_return();
				hit=true;break;}
				case 9:	{goperm();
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
				 * Undoes the bindInput made in load, with the same "clr" chain.
				 */
				public void leave() {
					releaseInput(X.chain("clr",new XListString(1)));
			}
			public void click() {}
			}
