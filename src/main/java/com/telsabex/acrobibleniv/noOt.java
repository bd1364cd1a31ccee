/*
 * Shows a message that the Old Testament database is not installed, with a Done button. Done
 * resets app.gridRow to 0 and goes to the readselect page. No input is bound, so xsignal only
 * records the signal name and value on app and takes no action. trace, reload and leave(View, int)
 * have no fields to handle.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XPage;

public final class noOt extends XPage 
{
	acrobibleniv app;
	XExt ext;

	public noOt()
	{
		xpagename = "no-ot";
	}
	public BaseManager load()
	{
		app = (acrobibleniv)getApplication();
		ext = app._ext;
		BaseManager c = new PageManager(this,0);
		View vo;
		vo = new MessageField("Old Testment Bible database not installed",0, this, 4,0,0);
		c.add(this, vo, 6144, 1);
		// The Done button gets field id 2, which is the case that click switches on.
		vo = new XButtonField("Done", this, 64);
		c.add(this, vo, 6144, 2);
		return c;
	}

	public void trace(String name)
	{
		if (loaded)
		{
		}
	}

	public void reload(View f, int fieldId)
	{
		if (!loaded)
		{
		}
	}

	protected boolean click(View v, int id,XContinuation c)throws XContinuation
	{
		XContinuation.Context _context = c == null ? null: (XContinuation.Context)c.popContext();
		int state = _context == null ? 0 : _context.state;
		switch(id)
		{
			case 2:
			  // The shared app.gridRow is set to 0 before the page switches to readselect.
			  app.gridRow = 0;
			  app.go_to("readselect");
			return true;
		}
		return false;
	}

	public void leave(View v, int id)
	{
		switch(id)
		{
		}
	}

	protected void xsignal(String name, String value, XContinuation c) throws XContinuation
	{
		XContinuation.Context _context = c == null ? null: (XContinuation.Context)c.popContext();
		if (_context != null)
		{
			int state = _context.state;
		}
		// The signal is only recorded on app; no value triggers navigation here.
		app.osSignalName = name;
		app.osSignalValue = value;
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
	/**
	 * There is nothing to release, because load binds no input.
	 */
	public void leave(){}
}
