/*
 * Edits the properties of the notebook open in app.nbFile, so load expects nbFile to be open. load
 * unpacks record 0 ("uvvv", element 2 is the title), record 1 ("vvvv", elements 0 to 2 are the
 * public, auto-date and insert-top flags) and record 4 (the tags). It then builds a title input,
 * three checkboxes and a tags row. Checkbox clicks toggle the box and update the matching flag,
 * and leave(View, int) copies the title and tags text back. Done repacks records 0 and 1 and
 * rewrites record 4, then goes to notebookFiles. Cancel and a "clr" signal go there without
 * writing. leave() closes nbFile.
 */
package com.telsabex.acrobibleniv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.CheckboxField;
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
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class notebookFileProperties extends XPage 
{
	acrobibleniv app;
	XExt ext;
	/**
	 * After a checkbox click, each flag holds "1" or "0". _rec and _rec1 keep the records read in
	 * load so that Done can repack them with the same formats.
	 */
	XMixed title, ispublic, autoDate, insertTop;
	String tags, fileTags;
	XListMixed _rec, _rec1;
	public notebookFileProperties()
	{
		xpagename = "notebook-file-properties";
	}
	public BaseManager load()
	{
		Vector stack = new Vector();
		app = (acrobibleniv)getApplication();
		ext = app._ext;
		BaseManager c = new PageManager(this,0);
		View vo;
		_rec = Xpdb.unpack(app.nbFile, 0, "uvvv");
		title = _rec.element(2);
		trace("title");
		_rec1 = Xpdb.unpack(app.nbFile, 1, "vvvv");
		ispublic = _rec1.element(0);
		trace("ispublic");
		autoDate = _rec1.element(1);
		trace("autoDate");
		insertTop = _rec1.element(2);
		trace("insertTop");
		// The tags are read from record 4 as a plain string, the same record that newNotebookFile
		// writes.
		fileTags = Xpdb.load(app.nbFile, 4);
		trace("fileTags");
		bindInput(X.chain("clr", new XListString(1)));

		vo = new MessageField("File Properties",0,this,4,0,0);
		c.add(this, vo, 4224, 1);
		vo = new XLabelField("Title:",0,this,64);
		c.add(this, vo, 4224, 2);
		// Field ids 3 to 6 and 9 match the ids that trace looks up and that click and leave(View,
		// int) switch on.
		vo = new InputField(title.asString(),this,65600,0,1);
		c.add(this, vo, 71681,3);
		vo = new CheckboxField(" Public",ispublic.asBool(),this,64);
		c.add(this, vo,4224, 4);
		vo = new CheckboxField(" Auto-Date",autoDate.asBool(),this,64);
		c.add(this, vo,4224, 5);
		vo = new CheckboxField(" Insert at the top",insertTop.asBool(),this,64);
		c.add(this, vo,4224, 6);
		stack.insertElementAt(c,0);

		// The tags label and input share a row added to the page manager from stack. The page
		// manager is then put back on stack for the button row.
		c = new RowManager(this,65600,0,0);
		((BaseManager)stack.firstElement()).add(this, c, 71681,7);
		vo = new XLabelField("Tags: ",0,this,64);
		c.add(this, vo, 4224, 8);
		vo = new InputField(fileTags,this,65600,0,1);
		c.add(this, vo, 71681,9);
		c = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(c,0);

		// Button ids 11 and 12 are the Done and Cancel cases in click.
		c = new RowManager(this,64,0,0);
		((BaseManager)stack.firstElement()).add(this, c, 4224, 10);
		vo = new XButtonField("Done",this,64);
		c.add(this, vo,6144,11);
		vo = new XButtonField("Cancel",this,64);
		c.add(this, vo,6144,12);
		c = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		return c;
	}

	public void trace(String name)
	{
		if (loaded)
		{
			EditText inf;
			CheckboxField cb;
			// Each name maps to one field id: title to 3, the three flags to 4, 5 and 6, and
			// fileTags to 9.
			if (name == "title")
			{
				inf = (EditText)searchField(3);
				inf.setText(title.asString());
			}
			if (name == "ispublic")
			{
				cb = (CheckboxField)searchField(4);
				cb.setChecked(ispublic.asBool());
			}
			if (name == "autoDate")
			{
				cb = (CheckboxField)searchField(5);
				cb.setChecked(autoDate.asBool());
			}
			if (name == "insertTop")
			{
				cb = (CheckboxField)searchField(6);
				cb.setChecked(insertTop.asBool());
			}
			if (name == "fileTags")
			{
				inf = (EditText)searchField(9);
				inf.setText(fileTags);
			}
		}
	}

	public void reload(View f, int fieldId)
	{
		if (!loaded)
		{
		}
	}

	protected boolean click(View v, int id,final XContinuation c)throws XContinuation
	{
		XContinuation.Context _context = c == null ? null: (XContinuation.Context)c.popContext();
		int state = _context == null ? 0 : _context.state;
		switch(id)
		{
			case 11:  // Done
			 // Saves only when the title is not blank and the sequence starts fresh. On resume (state
			 // 1 or more) it just returns without repeating the dialog.
			 if (state <= 0 && (Xstring.is_space(title.asString()) ==0))
			 {
				 _ran = 1;
				 // The title goes back to element 2, the index it was read from, and record 0 is
				 // repacked with the same "uvvv" format.
				 _rec.lset(2, title);
				 Xpdb.write(app.nbFile,0,Xpdb.pack(_rec,"uvvv"));
				 // The flags are set at the indexes read in load, so the other elements keep
				 // their values.
				 _rec1.lset(0, ispublic);
				 _rec1.lset(1, autoDate);
				 _rec1.lset(2, insertTop);
				 Xpdb.write(app.nbFile, 1, Xpdb.pack(_rec1,"vvvv"));
				 // Commas become spaces before lowercasing, so "Psalms,Hope" is stored as "psalms
				 // hope".
				 if (fileTags.indexOf(",") >= 0)
				 	tags = X.join(X.split(fileTags,","), " ");
				else
					tags = fileTags;
				Xpdb.write(app.nbFile, 4, tags.toLowerCase());
				 app.go_to("notebookFiles");
				 return true;
			 }
			 // For example, a title of "   " fails the check at state 0, so this dialog is shown
			 // and none of the records are written.
			 if (state < 1)
			  Xdialog.std(app,"Error","Please enter a title for your notebook.","o","o");
			 return true;
			case 12:
			 app.go_to("notebookFiles");
			 return true;
			 case 4:
			(((CheckboxField)v)).setChecked( ((((CheckboxField)v)).getChecked() ? false : true ));
			 ispublic = XMixed.New((((CheckboxField)v)).getChecked() ? "1" : "0");
			return true;
			case 5:
			(((CheckboxField)v)).setChecked( ((((CheckboxField)v)).getChecked() ? false : true ));
			 // Same toggle as above, stored in autoDate.
			 autoDate = XMixed.New((((CheckboxField)v)).getChecked() ? "1" : "0");
			return true;
			case 6:
			(((CheckboxField)v)).setChecked( ((((CheckboxField)v)).getChecked() ? false : true ));
			 // Same toggle as above, stored in insertTop.
			 insertTop = XMixed.New((((CheckboxField)v)).getChecked() ? "1" : "0");
			return true;
		}
		return false;
	}

	public void leave(View v, int id)
	{
		switch(id)
		{
			case 3:
			// The title is wrapped as XMixed because Done stores it in _rec with lset.
			title = XMixed.New(((EditText)v).getText().toString());
			break;
			
			case 9:
			fileTags = ((EditText)v).getText().toString();
			break;
		}
	}

	protected void xsignal(String name, String value, XContinuation c) throws XContinuation
	{
		XContinuation.Context _context = c == null ? null: (XContinuation.Context)c.popContext();
		if (_context != null)
		{
			int state = _context.state;
		}
		app.osSignalName = name;
		app.osSignalValue = value;
		// The raw signal value is passed through app.remapKey before it is compared with "clr".
		app.osSignalValue = app.remapKey(app.osSignalValue).asString();
		if (app.osSignalValue.compareTo("clr") == 0)
		{
			app.go_to("notebookFiles");
		}
	}

	protected void xenter(XContinuation c) throws XContinuation
	{
		XContinuation.Context _context = c == null ? null: (XContinuation.Context)c.popContext();
		if (_context != null)
		{
			int state = _context.state;
		}
	}

	public void xidle()
	{
	}

	public void click(){}
	public void leave()
	{
		// Closes app.nbFile and resets it to XMixed.New(0). Because load reads from nbFile, the
		// file must be opened again before this page is loaded again.
		Xpdb.close(app.nbFile);
		app.nbFile = XMixed.New(0);
		releaseInput(X.chain("clr",new XListString(1)));
	}
}
