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

public final class rightsNIV extends XPage
{
    // Bible Rights Page

	// Fields
	acrobibleniv app;
	XExt _ext;

	public rightsNIV()
	{
		this.xpagename = "rights-NIV";
	}

	// Shows the NIV quotation guidelines on the permissions page
	void goperm()
	{
		// The text goes onto the shared application object before go_to, and it is the only data
		// the shown code prepares for the "permissions" page. It holds newline-separated
		// paragraphs plus backslash sequences such as \par and \pard, written doubled in Java so a
		// single backslash reaches the string; nothing here interprets them.
		app.msgboxMessage = "The NIV text may be quoted in any form (written, visual, electronic or audio), up to and inclusive of five hundred (500) verses without express written permission of the publisher, providing that the verses quoted do not amount to a complete book of the Bible nor do the verses quoted account for twenty-five percent (25%) or more of the total text of the work in which they are quoted.\n" +
				"Notice of copyright must appear on the title or copyright page of the work as follows:\n" +
				"\\fi720\\li720\\par Scripture taken from the HOLY BIBLE, NEW INTERNATIONAL VERSION(R).  Copyright (c) 1973, 1978, 1984 International Bible Society.  Used by permission of Zondervan.  All rights reserved.\n" +
				"\\par\nThe \"NIV\" and \"New International Version\" trademarks are registered in the United States Patent and Trademark Office by International Bible Society.  Use of either trademark requires the permission of the International Bible Society.\\pard\n" +
				"When quotations from the NIV text are used in non-salable media such as church bulletins, orders of services, posters, transparencies or similar media, a complete copyright notice is not required, but the initials NIV must appear at the end of each quotation.\n" +
				"Any commentary or other Biblical reference work produced for commercial sale that uses the New International Version must obtain written permission for the use of the NIV text.\n" +
				"Permission requests for commercial use within the U.S. and Canada that exceed the above guidelines must be directed to, and approved in writing by, Zondervan, 5300 Patterson Avenue, S.E., Grand Rapids, MI 49530\n" +
				"Permission requests for commercial use within the U.K., EEC, and EFTA countries that exceed the above guidelines must be directed to, and approved in writing by, Hodder & Stoughton Ltd., a member of the Hodder Headline Plc. Group, 338 Euston Road, London NW1 3BH.\n" +
				"Permission requests for non-commercial use that exceed the above guidelines must be directed to, and approved in writing by, International Bible Society, 1820 Jet Stream Drive, Colorado Springs, CO 80921\n";
		// Called only after msgboxMessage is set, so the text is already in place when the page
		// switch starts.
		app.go_to("permissions");
	}

	// Load Method
	@Override
	public BaseManager load()
	{
		// app is null until here, and click, xsignal and goperm all call through it, so load must
		// run first.
		app = (acrobibleniv) this.getApplication();
		_ext = app._ext;

		// firstElement of this vector is the container that receives the next child; pushing
		// nests, popping closes a level.
		Vector<BaseManager> Parent_Manager = new Vector<BaseManager>();
		this.xBackground(Color.BLACK);

		PageManager page_root_scroll = new PageManager(this, 0);

		// Bound before any container is built, unlike the binding at the end of load on the other
		// rights pages; leave releases a chain built the same way.
		this.bindInput(X.chain("clr", new XListString(1)));

		Parent_Manager.insertElementAt(page_root_scroll, 0);

		// Banner
		RowManager page_banner = new RowManager(this, 65600,0,0);
		page_banner.makeBackground(Color.WHITE,10,3);
		Parent_Manager.firstElement().add(this, page_banner, 71681, 1);

		int StartColor=0xFF216BCE;
		int EndColor=0xFF10315A;

		page_banner.makeGradient(StartColor, 0xFF2132A5, EndColor, EndColor);

		MessageField page_field = new MessageField(app.bible_version + " Rights", 2, this, 4, 0, 0);
		page_banner.add(this, page_field, 4224, 2);
		page_field.xForeground(Color.WHITE);

		// Popping page_root_scroll and pushing it straight back leaves the vector unchanged, so
		// the text column below is added to the page root next to the banner.
		BaseManager SCROLL_ROOT = Parent_Manager.firstElement();
		Parent_Manager.removeElementAt(0);
		Parent_Manager.insertElementAt(SCROLL_ROOT, 0);

		// Text Fields
		ColumnManager page_TextFields = new ColumnManager(this, 196672,0,0);
		page_TextFields.makeBackground(Color.WHITE,10,15);
		Parent_Manager.firstElement().add(this, page_TextFields, 202755, 3);

		// Shared layout code for the three message fields; spacers use a different one.
		int fillcode = 4224;

		MessageField page_Text1 = new MessageField("Scripture taken from the HOLY BIBLE, NEW INTERNATIONAL VERSION(R). Copyright (c) 1973,1978,1984 International Bible Society.  Used by permission of Zondervan.  All rights reserved.", 0, this, 0, 0, 0);
		page_TextFields.add(this, page_Text1, fillcode, 4);

		SpaceField page_space = new SpaceField(this, 64, 0, 1);
		page_TextFields.add(this, page_space, 6144, 5);

		MessageField database_field = new MessageField("The NIV database is NOT a shareware program and may not be duplicated.", 0, this, 0, 0, 0);
		page_TextFields.add(this, database_field, fillcode, 6);

		SpaceField page_space3 = new SpaceField(this, 64, 0, 1);
		page_TextFields.add(this, page_space3, 6144, 7);

		MessageField trademark_field = new MessageField("The \"NIV\" and \"New International Version\" trademarks are registered in the United States Patent and Trademark Office by Interntional Bible Society.  Use of either trademarks requires permission of the Interntional Bible Society.", 0, this, 0, 0, 0);
		page_TextFields.add(this, trademark_field, fillcode, 8);

		// Pushing the column makes it the current parent, giving [page_TextFields,
		// page_root_scroll], so the button row below is placed inside the text column.
		Parent_Manager.insertElementAt(page_TextFields, 0);

		// Buttons
		RowManager Page_Button = new RowManager(this, 64, 0, 0);
		// The row itself is added with code 9, which click does not handle; only the buttons
		// inside it react.
		Parent_Manager.firstElement().add(this, Page_Button, 4226, 9);

		XButtonField done_field = new XButtonField("Done", this, 64);
		// 10 here and 11 on the next button are the codes click switches on, so each pair must
		// change together.
		Page_Button.add(this, done_field, 6144, 10);

		XButtonField permission_field = new XButtonField("Permissions",this, 64);
		Page_Button.add(this,permission_field,6144,11);

		// The first pop takes page_TextFields, and the second takes page_root_scroll.
		BaseManager SCROLL2_ROOT = Parent_Manager.firstElement();
		Parent_Manager.removeElementAt(0);

		BaseManager BUTTON_ROOT = Parent_Manager.firstElement();
		Parent_Manager.removeElementAt(0);

		// Despite its name, BUTTON_ROOT is page_root_scroll, the page root that holds the banner
		// and the text column; the vector is now empty.
		return BUTTON_ROOT;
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
		// Done leaves the page at once through app.page_return.
		case 10: // Done_Button


			app.page_return();

			_break = true;
			break;
		// Permissions returns true once goperm has set the message and started the move to the
		// "permissions" page.
		case 11: // Permission_Button


			goperm();


			_break = true;
			break;
		// Codes other than 10 and 11, including the row's 9, leave _break false.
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
		// Matches on the signal value, not the name, after both are recorded on the application
		// object; a null _value would throw NullPointerException.
		if (app.osSignalValue.compareTo("clr") == 0)
		{
			app.page_return();
		}

		return ;
	}

	@Override
	public void leave()
	{
		// Releases the binding that load made before building its containers.
		this.releaseInput(X.chain("clr",new XListString(1)));
	}

	@Override
	public void leave(View element, int code) {}

	@Override
	public void click() {}

}
