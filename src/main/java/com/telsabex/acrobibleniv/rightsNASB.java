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
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class rightsNASB extends XPage
{
    // Bible Rights Page

	// Fields
	acrobibleniv app;
	XExt _ext;

	public rightsNASB()
	{
		this.xpagename = "rights-NASB";
	}

	// Load Method
	@Override
	public BaseManager load()
	{
		// app is null until this assignment, and click and xsignal both dereference it, so they
		// rely on load having run.
		app = (acrobibleniv) this.getApplication();
		_ext = app._ext;

		// firstElement of this vector is always the container that new children are added to;
		// pushing makes a container the parent, popping ends it.
		Vector<BaseManager> Parent_Manager = new Vector<BaseManager>();
		this.xBackground(Color.BLACK);

		PageManager page_root_scroll = new PageManager(this, 0);
		Parent_Manager.insertElementAt(page_root_scroll, 0);

		// Banner
		RowManager page_banner = new RowManager(this, 65600,0,0);
		page_banner.makeBackground(Color.WHITE,10,3);
		// The banner is code 1 and its title code 2; the codes passed to add continue from 3 to 12
		// down the page.
		Parent_Manager.firstElement().add(this, page_banner, 71681, 1);

		int StartColor=0xFF216BCE;
		int EndColor=0xFF10315A;

		page_banner.makeGradient(StartColor, 0xFF2132A5, EndColor, EndColor);

		// The title comes from app.bible_version, so it shows the current version name rather than
		// a fixed label.
		MessageField page_field = new MessageField(app.bible_version + " Rights", 2, this, 4, 0, 0);
		page_banner.add(this, page_field, 4224, 2);
		page_field.xForeground(Color.WHITE);

		// Popping the root and pushing it straight back leaves the vector as it was, with
		// page_root_scroll on top, so the text column below is added to the page root alongside
		// the banner rather than inside it.
		BaseManager SCROLL_ROOT = Parent_Manager.firstElement();
		Parent_Manager.removeElementAt(0);
		Parent_Manager.insertElementAt(SCROLL_ROOT, 0);

		// Text Fields
		ColumnManager page_TextFields = new ColumnManager(this, 196672,0,0);
		page_TextFields.makeBackground(Color.WHITE,10,15);
		Parent_Manager.firstElement().add(this, page_TextFields, 202755, 3);

		XLabelField page_Text1 = new XLabelField("New American Standard Bible", 0, this, 64);
		page_TextFields.add(this, page_Text1, 4224, 4);

		// One layout code shared by every wrapping message field below; the labels pass the same
		// value directly.
		int fillcode = 4224;

		MessageField copyright_field = new MessageField("Copyright (c) 1960, 1962, 1963, 1968, 1971, 1972, 1973, 1975, 1977, 1995 by The Lockman Foundation, La Habra, Calif.",0,this,0,0,0);
		page_TextFields.add(this, copyright_field, fillcode, 5);

		XLabelField reserved_field = new XLabelField("All rights reserved", 0, this, 64);
		page_TextFields.add(this, reserved_field, 4224, 6);

		XLabelField url_field = new XLabelField("http://www.lockman.org", 0, this, 64);
		page_TextFields.add(this, url_field, 4224, 7);

		// Spacers are added with the same layout code as the buttons, not with fillcode.
		SpaceField page_space = new SpaceField(this, 64, 0, 1);
		page_TextFields.add(this, page_space, 6144, 8);

		MessageField trademark_field = new MessageField("The \"NASB,\" \"NAS,\" \"New American Standard Bible,\" and \"New American Standard\" trademarks are registered in the United States Patent and Trademark Office by The Lockman Foundation.  Use of these trademarks requires the permission of The Lockman Foundation.",0,this,0,0,0);
		page_TextFields.add(this, trademark_field, fillcode, 9);

		SpaceField page_space2 = new SpaceField(this, 64, 0, 1);
		page_TextFields.add(this, page_space2, 6144, 10);

		MessageField For_Permission_field = new MessageField("For Permission To Quote information visit www.lockman.org",0,this,0,0,0);
		page_TextFields.add(this, For_Permission_field, fillcode, 11);

		// OK Button
		XButtonField done_field = new XButtonField("OK", this, 64);
		// 12 is the code click matches for OK; changing one without the other leaves the button
		// doing nothing.
		page_TextFields.add(this, done_field, 6146, 12);

		// This pop empties the vector, and PAGE_ROOT is page_root_scroll holding the banner and
		// the column.
		BaseManager PAGE_ROOT = Parent_Manager.firstElement();
		Parent_Manager.removeElementAt(0);

		// Binds input to the 'clr' signal
		this.bindInput(X.chain("clr",new XListString(1)));

		return PAGE_ROOT;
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
		// Only code 12 is handled; any other code leaves _break false and click returns false.
		case 12: // OK_Button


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
		// Compares the value, not the name, after both are stored on the application object; a
		// null _value would throw NullPointerException.
		if (app.osSignalValue.compareTo("clr") == 0)
		{
			app.page_return();
		}

		return ;
	}

	@Override
	public void leave()
	{
		// Releases the binding made at the end of load, using a chain built the same way.
		this.releaseInput(X.chain("clr",new XListString(1)));
	}

	@Override
	public void leave(View element, int code) {}

	@Override
	public void click() {}

}
