/*
 * Collects a filename, a notebook title and tags in three text inputs, and on Done checks them and
 * creates a new notebook file under the program directory in the documents path. leave(View, int)
 * copies each input's text into fileName, title or fileTags, and click reads those fields. trace
 * pushes a field's value back into its input by field id. Done runs numbered checks that can
 * resume from a continuation; on success it opens the notebook through the app, writes the tags to
 * record 4, closes the file, saves the config and goes to notebookFiles. Cancel and a "clr" signal
 * go straight to notebookFiles.
 */
package com.telsabex.acrobibleniv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class newNotebookFile extends XPage 
{
	acrobibleniv app;
	XExt ext;

	/**
	 * fileName, title and fileTags hold the text of inputs 3, 5 and 7. tags holds the space-joined
	 * form of fileTags that Done writes, and notebooksPath is set on Done.
	 */
	String fileName = "", tags, notebooksPath, fileTags = "", title = "";
	public newNotebookFile()
	{
		xpagename = "new-notebook-file";
	}
	public BaseManager load()
	{
		// stack holds the parent managers: the page manager is pushed while the button row is added to it,
		// then popped and returned.
		Vector stack =new Vector();
		app = (acrobibleniv)getApplication();
		ext = app._ext;
		BaseManager c = new PageManager(this,0);
		// Binds the "clr" input so that xsignal receives it; leave() releases the same binding.
		bindInput(X.chain("clr",new XListString(1)));
		View vo;
		vo = new MessageField("New Notebook File", 0, this, 4,0,0);
		c.add(this, vo, 4224, 1);
		vo = new XLabelField("Filename:",0,this,64);
		c.add(this, vo, 4224, 2);
		// The field ids passed to add (3, 5 and 7) are the ids that trace looks up with
		// searchField and that leave(View, int) switches on.
		vo = new InputField(fileName,this,65600,0,1);
		c.add(this, vo, 71681,3);
		vo = new XLabelField("Notebook title:",0,this,64);
		c.add(this, vo, 4224, 4);
		vo = new InputField(title,this,65600,0,1);
		c.add(this, vo, 71681,5);
		vo = new XLabelField("Notebook tags:",0,this,64);
		c.add(this, vo, 4224, 6);
		vo = new InputField(fileTags,this,65600,0,1);
		c.add(this, vo, 71681,7);
		stack.insertElementAt(c,0);
		c = new RowManager(this,64,0,0);
		((BaseManager)stack.firstElement()).add(this, c, 4224, 8);
		// Button ids 9 and 10 are the cases handled in click.
		vo = new XButtonField("Done",this,64);
		c.add(this, vo,6144,9);
		vo = new XButtonField("Cancel",this,64);
		c.add(this, vo,6144,10);
		c = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		return c;
	}

	public void trace(String name)
	{
		// Does nothing until the page is loaded; before then, load builds the inputs from the
		// field values directly.
		if (loaded)
		{
			EditText inf;
			if (name == "fileName")
			{
				inf = (EditText)searchField(3);
				inf.setText(fileName);
			}
			if (name == "title")
			{
				inf = (EditText)searchField(5);
				inf.setText(title);
			}
			if (name == "fileTags")
			{
				inf = (EditText)searchField(7);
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

	/**
	 * Done is a resumable sequence. state is the step restored from the continuation. Each check
	 * shows its dialog only when first reached (state below its step), and just returns when resumed
	 * at that step.
	 */
	protected boolean click(View v, int id,XContinuation c)throws XContinuation
	{
		XContinuation.Context _context = c == null ? null: (XContinuation.Context)c.popContext();
		int state = _context == null ? 0 : _context.state;
		switch(id)
		{
			case 9:			// Done
			// For example, if fileName is "   " at state 0, the "Please enter a filename" dialog
			// is shown and the method returns true.
			if (state <= 1 && (state >0 || Xstring.is_space(fileName) != 0))
			{
				if (state < 1)
					Xdialog.std(app,"Error","Please enter a filename","o","o");
				return true;
			}
			// _ran advances to the number of the check just passed.
			_ran = 1;

			// A zero result from is_alnum rejects the name, with a message that only letters and
			// numbers are allowed.
			if (state <= 2 && (state > 1 ||(Xstring.is_alnum(fileName) == 0)))
			{
				if (state < 2)
					Xdialog.std(app,"Error","Filenames may only contain letters and numbers","o","o");
				return true;
			}
			_ran = 2;

			if (state <= 3 && (state > 2 || (Xstring.is_space(title) != 0)))
			{
				if (state < 3)
					Xdialog.std(app,"Error","Please enter a title for your notebook.","o","o");
				return true;
			}
			_ran = 3;

			// The new file's path is this directory plus fileName plus "-nb.db", so fileName
			// "study" gives ".../study-nb.db".
			if (state <= 3)
				notebooksPath = Xos.path("documents") + "/" + app.programDirName + "/";

			// A notebook is created only when no file with that path exists. currentNotebook is
			// set first, so the app holds the new path when openNotebook(title) runs.
			if (state <= 3 && !X.file_exists(notebooksPath + fileName + "-nb.db"))
			{
				_ran = 4;
				app.currentNotebook = notebooksPath + fileName + "-nb.db";
				app.openNotebook(title);
				// Commas in the tags become spaces, so "Faith,Prayer" becomes "Faith Prayer",
				// which is then lowercased and written as record 4 of app.nbFile.
				if (fileTags.indexOf(",") >=0)
					tags = X.join(X.split(fileTags,","), " ");
				else
					tags = fileTags;
				Xpdb.write(app.nbFile, 4, tags.toLowerCase());
				// The notebook is closed and nbFile is reset to XMixed.New(0) before the config is
				// saved and the page changes.
				Xpdb.close(app.nbFile);
				app.nbFile = XMixed.New(0);
				app.saveConfig();
				app.go_to("notebookFiles");
				return true;
			}
			// Reached when the file already exists. fileName is cleared and pushed back into input
			// 3 through trace, so a new name has to be entered.
			if (state < 4)
				Xdialog.std(app,"Error","The filename " + fileName  + " exists. Please choose another.","o","o");
			fileName = "";
			trace("fileName");
			return true;
			case 10:		//Cancel
			app.go_to("notebookFiles");
			return true;
		}
		return false;
	}

	public void leave(View v, int id)
	{
		switch(id)
		{
			case 3:
			fileName = ((EditText)v).getText().toString();
			break;

			case 5:
			title = ((EditText)v).getText().toString();
			break;
			
			case 7:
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
		// Releases the "clr" binding made in load.
		releaseInput(X.chain("clr",new XListString(1)));
	}
}
