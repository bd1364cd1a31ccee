/*
 * Shows a message that the Bible database is missing, with a single OK button. Pressing OK calls
 * X.exit(), and a "clr" signal calls app.page_return(). load binds the "clr" input so that xsignal
 * receives it, and leave() releases that binding. No other field holds state, so trace, reload and
 * leave(View, int) do nothing.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

public final class noBible extends XPage 
{
	acrobibleniv app;
	XExt ext;

	public noBible()
	{
		xpagename = "no-bible";
	}
	public BaseManager load()
	{
		app = (acrobibleniv)getApplication();
		ext = app._ext;
		BaseManager c = new PageManager(this,0);
		View vo;
		vo = new MessageField("Error: Bible database missing!",0, this, 4,0,0);
		// The OK button gets field id 2, which is the only case that click handles.
		c.add(this, vo, 6144, 1);
		vo = new XButtonField("OK", this, 64);
		c.add(this, vo, 6144, 2);
		bindInput(X.chain("clr", new XListString(1)));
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
			case 2: // OK
			// OK ends the program through X.exit(); click then reports id 2 as handled by
			// returning true.
			X.exit();

			return true;
		}
		// Any other id returns false, leaving the click unhandled.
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
		app.osSignalName = name;
		app.osSignalValue = value;
		// Unlike the notebook pages, the value is compared with "clr" without passing it through
		// remapKey first.
		if (app.osSignalValue.compareTo("clr") == 0)
		{
			app.page_return();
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
