/*
 * Builds a notebook search form: a heading with the notebook title, a text input, three checkboxes
 * choosing title, tags or body, and Search and Cancel buttons. Initial values come from
 * app.nbSearchInfo, read as string, title, tags, body when it is not empty; otherwise the defaults
 * are an empty string with only Title checked. Edits are kept in the page's XMixed fields: leave()
 * captures the text and click toggles the checkboxes. Search writes the four values back into
 * app.nbSearchInfo, with the string lowercased, and opens "notebookSearchResults". Cancel and the
 * "clr" signal return to "browseNotebook".
 */
package com.telsabex.acrobibleniv;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.CheckboxField;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class searchNotebook extends XPage {

	XExt ext;
	acrobibleniv app;
	String pageTitle;
	XMixed searchBody;
	XMixed searchString;
	XMixed searchTags;
	XMixed searchTitle;
	XMixed title;


	// public constuctor

	public searchNotebook() {
		// "search-notebook" is this page's registered name.
		xpagename="search-notebook";
	}


	// public methods:

	public BaseManager load() {
		app=(acrobibleniv)getApplication();
		ext=app._ext;
		Vector stack=new Vector();
		xBackground(Color.WHITE);
		BaseManager bgbase=new PageManager(this,0);
		// An empty nbSearchInfo means no earlier search; otherwise it is the four-element list
		// that the Search button stores.
		if(app.nbSearchInfo.asString().compareTo("")!=0){
			searchString=app.nbSearchInfo.element(0);
			// trace() updates widgets only once loaded is set; the widgets made below read these
			// same fields for their first values.
			trace("searchString");
			searchTitle=app.nbSearchInfo.element(1);
			trace("searchTitle");
			searchTags=app.nbSearchInfo.element(2);
			trace("searchTags");
			searchBody=app.nbSearchInfo.element(3);
			trace("searchBody");
		}else{
			searchString=XMixed.New("");
			trace("searchString");
			searchTitle=XMixed.New(1);
			trace("searchTitle");
			searchTags=XMixed.New(0);
			trace("searchTags");
			searchBody=XMixed.New(0);
			trace("searchBody");
		}
		// Unpacks app.nbFile from offset 0 with the layout "uvv" and uses element 2 as the
		// notebook title in the heading.
		title=Xpdb.unpack(app.nbFile,0,"uvv").element(2);
		pageTitle="Search "+title.asString()+":";
		// The "clr" binding lets xsignal receive that signal; leave() releases the same list.
		bindInput(X.chain("clr",new XListString(1)));
		View widget=null;
		widget=new MessageField(pageTitle,0,this,0x04,0,0);
		bgbase.add(this,widget,4224,1);
		widget=null;
		// Input id 2 is seeded from searchString; trace() and leave() address it by that id.
		widget=new InputField(searchString.asString(),this,65600,0,0);
		bgbase.add(this,widget,71681,2);
		// Stack index 0 is the current container: insertElementAt(...,0) pushes and
		// removeElementAt(0) pops.
		stack.insertElementAt(bgbase,0);
		BaseManager checks=new RowManager(this,65600,0,0);
		((BaseManager)stack.firstElement()).add(this,checks,69761,3);
		stack.insertElementAt(checks,0);
		BaseManager checkbox=new ColumnManager(this,64,0,0);
		((BaseManager)stack.firstElement()).add(this,checkbox,2560,4);
		widget=null;
		widget=new XLabelField("Search in: ",0,this,68);
		checkbox.add(this,widget,2560,5);
		// Pops and re-pushes the checks row, so the second column below is added beside the
		// "Search in:" label.
		checkbox=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(checkbox,0);
		checkbox=new ColumnManager(this,64,0,0);
		((BaseManager)stack.firstElement()).add(this,checkbox,6144,6);
		widget=null;
		// Checkbox ids 7, 8 and 9 match the trace() names and the click cases for title, tags and
		// body.
		widget=new CheckboxField(" Title",searchTitle.asBool(),this,64);
		checkbox.add(this,widget,4224,7);
		widget=null;
		widget=new CheckboxField(" Tags",searchTags.asBool(),this,64);
		checkbox.add(this,widget,4224,8);
		widget=null;
		widget=new CheckboxField(" Body",searchBody.asBool(),this,64);
		checkbox.add(this,widget,4224,9);
		// These pops leave the checks row off the stack; it is pushed once more so the button row
		// nests inside it.
		checkbox=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		checks=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(checks,0);
		BaseManager buttons=new RowManager(this,64,0,0);
		((BaseManager)stack.firstElement()).add(this,buttons,4224,10);
		widget=null;
		widget=new XButtonField("Search",this,64);
		buttons.add(this,widget,6144,11);
		widget=null;
		widget=new XButtonField("Cancel",this,64);
		buttons.add(this,widget,6144,12);
		// The last pop empties the stack; bgbase is the root returned to the caller.
		BaseManager cs=(BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		return bgbase;
	}

	public void trace(String name) {
		if(loaded){
			// Each name refreshes one widget from its field; any other name does nothing.
			if(name=="searchString")((EditText)searchField(2)).setText(searchString.asString());
			if(name=="searchTitle")((CheckboxField)searchField(7)).setChecked(searchTitle.asBool());
			if(name=="searchTags")((CheckboxField)searchField(8)).setChecked(searchTags.asBool());
			if(name=="searchBody")((CheckboxField)searchField(9)).setChecked(searchBody.asBool());
		}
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
		CheckboxField cb;
		boolean checked;
		switch(id){
		case 7:
			cb=(CheckboxField)cc;
			// The new state is the inverse of the current one, set on the box directly and stored
			// as the string "1" or "0", which is read back through asBool.
			checked=!cb.getChecked();
			cb.setChecked(checked);
			searchTitle=XMixed.New(checked?"1":"0");
			return true;
		case 8:
			cb=(CheckboxField)cc;
			checked=!cb.getChecked();
			cb.setChecked(checked);
			searchTags=XMixed.New(checked?"1":"0");
			return true;
		case 9:
			cb=(CheckboxField)cc;
			checked=!cb.getChecked();
			cb.setChecked(checked);
			searchBody=XMixed.New(checked?"1":"0");
			return true;
		case 11:
			// The chain calls nest with the lowercased string innermost and body outermost, so
			// load() finds string, title, tags and body at elements 0 to 3; only the stored copy
			// is lowercased, so the next visit shows the text in lowercase.
			app.nbSearchInfo=X.chain(searchBody,X.chain(searchTags,X.chain(searchTitle,X.chain(XMixed.New(searchString.asString().toLowerCase()),new XListMixed(4)))));
			app.go_to("notebookSearchResults");
			return true;
		case 12:
			app.go_to("browseNotebook");
			return true;
		}
		return false;
	}

	public void leave(View f,int fieldid) {
		switch(fieldid){
		case 2:
			// The typed text reaches searchString only here, when field 2 loses focus.
			searchString=XMixed.New(((EditText)f).getText().toString());
			break;
		}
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
		// Only the "clr" value acts, with the same target as Cancel.
		if(app.osSignalValue.compareTo("clr")==0)app.go_to("browseNotebook");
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

	public void leave() {
		// Releases the "clr" binding made in load().
		releaseInput(X.chain("clr",new XListString(1)));
	}

    public void click() {
    }

}
