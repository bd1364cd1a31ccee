/*
 * Builds a rights page with two short notices on a tinted, rounded column and an OK button, and
 * closes it on OK or on a "clr" signal value. load fetches the application object, stacks the
 * scrolling page root and the column, binds the "clr" input and returns the root. click and
 * xsignal both leave through app.page_return, and leave drops the binding that load made.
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

public final class rightsLSG extends XPage
{
    // Bible Rights Page

	// Fields
	acrobibleniv app;
	XExt _ext;

	public rightsLSG()
	{
		this.xpagename = "rights-LSG";
	}

	// Load Method
	@Override
	public BaseManager load()
	{
		// app stays null until this line runs, and click and xsignal both call through it, so load
		// has to run before either of them.
		app = (acrobibleniv) this.getApplication();
		_ext = app._ext;

		// The vector is used as a stack of containers: firstElement is the parent the next
		// container is added to. Here it only ever holds page_root_scroll, which is popped again
		// before returning.
		Vector<BaseManager> Parent_Manager = new Vector<BaseManager>();
		this.xBackground(Color.BLACK);

		PageManager page_root_scroll = new PageManager(this, 0);
		Parent_Manager.insertElementAt(page_root_scroll, 0);

		// Textviews
		ColumnManager page_column = new ColumnManager(this, 64, 0, 0);
		int fillcode = 4224;

		// 0xFFFFECBF is an Android ARGB colour int with full alpha, so the column background is
		// opaque.
		page_column.makeBackground(0xFFFFECBF, 10, 15);
		Parent_Manager.firstElement().add(this, page_column, 6146, 1);

		MessageField page_field = new MessageField("The Louis Segond French Translation",0,this,0,0,0);
		// fillcode keeps both message fields on the same layout code; the button below is added
		// with a different one.
		page_column.add(this, page_field, fillcode, 2);

		MessageField page_field2 = new MessageField("This LSG translation is in the public domain.",0,this,0,0,0);
		page_column.add(this, page_field2, fillcode, 3);

		// The 4 this button is added with is the code that click matches as OK, so the two numbers
		// must change together.
		XButtonField done_field = new XButtonField("OK",this,64);
		page_column.add(this, done_field, 6144, 4);

		// After this pop the vector is empty, and SCROLL_ROOT is page_root_scroll with the column
		// inside it.
		BaseManager SCROLL_ROOT = Parent_Manager.firstElement();
		Parent_Manager.removeElementAt(0);

		// Binds input to the 'clr' signal
		this.bindInput(X.chain("clr",new XListString(1)));

		return SCROLL_ROOT;
	}

	@Override
	public void trace(String name) {}

	@Override
	public void reload(View element, int code) {}

	@Override
	public void xidle() {}

	@Override
	protected boolean click(View element, int code, XContinuation _continue) throws XContinuation
	{
		boolean _break = false;
		int _pc = 0;
		XContinuation.Context _ctx = (_continue == null ? null : _continue.popContext());

		if (_ctx != null)
		{
			_pc = _ctx.state;
		}
		switch (code)
		{
		// Only code 4 sets _break to true; any other code falls to default and click returns
		// false.
		case 4: // OK_Button


			app.page_return();

			_break = true;
			break;
		default:
		}

		return _break;
	}

	@Override
	protected void xenter(XContinuation _continue) throws XContinuation
	{
		int _pc = 0;
		XContinuation.Context _ctx = (_continue == null ? null : _continue.popContext());

		if (_ctx != null)
		{
			_pc = _ctx.state;
		}

		return ;
	}

	@Override
	protected void xsignal(String _name, String _value, XContinuation _continue) throws XContinuation
	{
		int _pc = 0;
		XContinuation.Context _ctx = (_continue == null ? null : _continue.popContext());

		if (_ctx != null)
		{
			_pc = _ctx.state;
		}
		app.osSignalName = _name;
		app.osSignalValue = _value;
		// The test is on the signal value, not its name, and both are recorded on the application
		// object first whatever they hold; a null _value would throw NullPointerException here.
		if (app.osSignalValue.compareTo("clr") == 0)
		{
			app.page_return();
		}

		return ;
	}

	@Override
	public void leave()
	{
		// Mirrors the bindInput at the end of load with a chain built the same way.
		this.releaseInput(X.chain("clr",new XListString(1)));
	}

	@Override
	public void leave(View element, int code) {}

	@Override
	public void click() {}

}
