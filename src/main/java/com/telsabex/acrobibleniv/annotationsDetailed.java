/*
 * Browses the annotation records of app.commFile in order, showing up to tagsPerPage formatted
 * records that start at app.annotationRecNo in a single rich-text field. Prev and Next, and the
 * left and right signals, move the start by one record and reload the page, while Done and clr
 * return to the browse page. Record 0 supplies the page title, and the start is kept at 5 or above
 * by prev and the left signal. Links in the text open the referenced passage through
 * parseAndReadRef.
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
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class annotationsDetailed extends XPage {

	acrobibleniv app;
	XExt ext;
	/**
	 * Taken from element 4 of record 0, which is unpacked with the "iiuvv" layout.
	 */
	XMixed title;
	String pageText;
	public annotationsDetailed() {
		xpagename = "annotations-detailed";
	}

 	/**
 	 * Moves the start back one record. A result below 5 is set back to 5 with a notice and no
 	 * reload; for example, 5 becomes 4, which is then reset to 5.
 	 */
 	void prev() throws XContinuation { 
		app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt()-1);/* decrement recNo */
		if (app.annotationRecNo.asInt() < 5)
		{
			app.annotationRecNo = XMixed.New(5);/* reset recNo */
			Xdialog.std(app,"Notice","This is the first note.","o","o");
		}
		else
		{
			app.go_to("annotationsDetailed");
		}
	}

 	/**
 	 * Moves the start forward one record. If the result equals the record count, it is undone with
 	 * a notice; for example, with count 20, 19 becomes 20 and is set back to 19.
 	 */
 	void next() throws XContinuation { 
		app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt()+1);/* increment recNo */
		if (app.annotationRecNo.equals(Xpdb.count(app.commFile)))
		{
			app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt()-1); /* reset recNo */
			Xdialog.std(app,"Notice","This is the last note.","o","o");
		}
		else
		{
			app.go_to("annotationsDetailed");
		}
	}

	/**
	 * Formats records from index i up to, but not including, i + no or totalAnnotations, whichever
	 * is smaller. A start greater than the total restarts at app.firstAnnotation(). For example,
	 * with i 5, no 10 and a total of 12, count is 12, so records 5 to 11 are formatted.
	 */
	XListString loadText( XMixed i, int no) { 
		XListString p;
		XListMixed rec;
		int totalAnnotations;
		int count;
		String richAnnotation;
		p = new XListString();
		rec = new XListMixed();
		
		totalAnnotations = Xpdb.count(app.commFile);
		if (i.asInt() > totalAnnotations)
			i = XMixed.New(app.firstAnnotation());
		if (i.asInt()+no < totalAnnotations)
		{
			count = i.asInt()+no;
		}
		else
		{
			count = totalAnnotations;
		}
		p = XListString.New("");
		while (i.asInt() < count)
		{
			// Each record is unpacked with the "iiuuvvv" layout before being formatted.
			rec = Xpdb.unpack(app.commFile,i.asInt(),"iiuuvvv"); /* fetch next rec value */
			richAnnotation = app.formatAnnotationDetailed(rec);
			p.addElement(richAnnotation);
			i = XMixed.New(i.asInt()+1);
		}
		return p;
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
		XButtonField prevField;
		XButtonField nextField;

	    Vector stack = new Vector();
		
		lineBase = 0;
		xBackground(0xFFFFECBF);
		BaseManager pageMgr = new PageManager(this, 0);
			title = Xpdb.unpack(app.commFile,0,"iiuvv").element(4);
		    // The page starts at the shared app.annotationRecNo, so the next and prev methods and
		    // the signals change what appears here on reload.
		    pageText = X.join(loadText(app.annotationRecNo,app.tagsPerPage),"\n");
			bindInput(X.chain("right", X.chain("left", X.chain("clr",new XListString(3))))); /* bind osSignals ("signalName", ...) */
			title2 = new MessageField(title.asString(),0,this,4,0,0);
			pageMgr.add(this, title2, 4224, (lineBase + 1));
			t1 = new RtfField(pageText,0,this,139264,0,0);
			pageMgr.add(this, t1, 135298, (lineBase + 2));
			stack.insertElementAt(pageMgr, 0);

			ctlRowMgr = new RowManager(this, 64, 0, 0);
			((BaseManager) stack.firstElement()).add(this, ctlRowMgr, 4224, (lineBase + 3));
			
			
			doneField = new XButtonField("Done",this,64);
			ctlRowMgr.add(this, doneField, 6144, (lineBase + 4));
			
			prevField = new XButtonField("Prev",this,64);
			ctlRowMgr.add(this, prevField, 6144, (lineBase + 5));
			
			nextField = new XButtonField("Next",this,64);
			ctlRowMgr.add(this, nextField, 6144, (lineBase + 6));
			
	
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
		// With lineBase 0, Done is id 4, Prev is id 5 and Next is id 6, matching the last argument
		// passed to add.
		switch (id) {
		case 4: 
			{
				app.go_to("browseAnnotations");
				bStatus = true;
			}
			break;
		case 5: 
			{
				// The XContinuation thrown while the notice dialog is shown is swallowed here, and
				// the click is reported as handled.
				try { 
				prev();
				} catch (XContinuation ignored) {}
				bStatus = true;
			}
			break;
		case 6: 
			{
				try { 
				next();
				} catch (XContinuation ignored) {}
				bStatus = true;
			}
			break;

		}
		return bStatus; 
	}

	@Override
	public void leave(View view, int id) {
		switch (id) {
		case 4: 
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
			app.go_to("browseAnnotations");
		}
		else if (app.osSignalValue.compareTo("right") == 0)
		{
			// Unlike next, the right signal has no upper-bound check. A start beyond the record
			// count is instead reset inside loadText.
			app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt()+1);/* increment recNo */
			app.go_to("annotationsDetailed");
		}
		else if (app.osSignalValue.compareTo("left") == 0)
		{
			// The left signal keeps the same lower bound of 5 as prev, but it clamps silently and
			// reloads in every case.
			app.annotationRecNo = XMixed.New(app.annotationRecNo.asInt()-1);/* decrement recNo */
			if (app.annotationRecNo.asInt() < 5)
			{
				app.annotationRecNo = XMixed.New(5); /* reset recNo */
			}
			app.go_to("annotationsDetailed");
		}
		else if(app.osSignalName.compareTo("rtfurl") == 0)
		{
			// Opens the tapped reference, passing this page's name for the return.
			app.parseAndReadRef(app.osSignalValue,"annotations-detailed");
		}
	}

	@Override
	public void xidle() {
	}

	@Override
	protected void xenter(XContinuation ct) throws XContinuation {
		XContinuation.Context ctxt;
		int state;
			ctxt = (ct == null) ? (XContinuation.Context) null : (XContinuation.Context) ct.popContext();
			state = (ctxt == null) ? 0 : ctxt.state;
		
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
