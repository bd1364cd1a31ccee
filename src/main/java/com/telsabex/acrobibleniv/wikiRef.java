/*
 * Runs a page where the user types a scripture reference, offering matching book names as they
 * type and checking the finished reference before handing it back to the app. Each edit flows from
 * the editor's text watcher through leave, which copies the text into buf, and then changed, which
 * calls analyze to narrow the choices using the app's word tree. trace then redraws the editor or
 * the choice list. OK runs check, which either returns a normalized reference that is stored in
 * app.wikiRefReturn before page_return, or yields "" after showing an error dialog. Cancel and the
 * "clr" signal both return with an empty result and wikiRefCancel set to 1.
 */
package com.telsabex.acrobibleniv;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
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
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class wikiRef extends XPage
{
	acrobibleniv     app;
	XExt             ext;

	/**
	 * Lower-cased book text last looked up in the word tree; analyze compares new input against it
	 * so the list is only rebuilt when the book part changes.
	 */
	String  bookState;
	/**
	 * Names shown in the choice column (tag 10); foreach10 reads it, so assign it and then call
	 * trace("choices") to redraw.
	 */
	XListMixed choices;
	/**
	 * Choice element of the current row, set by foreach10 while building and by context10 before a
	 * click on a row is handled.
	 */
	XMixed item;
	/**
	 * Mirror of the editor text, updated by leave; trace("buf") pushes it back into the editor.
	 */
	String  buf;

	public wikiRef ()
	{
		xpagename = "wiki-ref";
	}

	/**
	 * Replaces the editor content with the chosen name and a trailing space. buf is cleared and
	 * traced so the editor empties, then focus moves to the editor so the paste lands there; the
	 * paste fires the text watcher again, so analyze runs on the new text.
	 */
	void choose (XMixed item)
	{
		buf = "";
		app.trace ("buf");

		Xgui.set_focus (app, "editor");
		X.clipboard_paste (item.asString () + " ");
	}

	/**
	 * Looks up bookState in the word tree; with no entry, choices is left as it was. A single
	 * match while the user is adding characters is completed at once through choose; otherwise all
	 * matches are shown. Always returns "".
	 */
	String showBooklist (int adding)
	{
		XListMixed booklist = new XListMixed ();

		if (app.wordTree.exists (bookState) != 0)
		{
			booklist = app.wordTree.get (bookState);
			if (booklist.size () == 1 && adding != 0)
				choose (booklist.element (0));
			else
			{
				choices = booklist;
				app.trace ("choices");
			}
		}
		return "";
	}

	/**
	 * A leading digit element, as in "1 John", makes the book name span two elements. Suggestions
	 * are updated only while the element count does not exceed the book part, so once a chapter is
	 * typed the list stays put. Empty input resets bookState and shows every display name.
	 */
	String analyze (XMixed str)
	{
		XListString str2 = new XListString ();
		String book;
		int bookParts, sl;

		str2 = str.asListString ();
		sl = str2.size ();

		if (sl == 0)
		{
			bookState = "";
			choices = new XListMixed (app.displayName);
			app.trace ("choices");
		}
		else
		{
			bookParts = 1;
			if (Xstring.is_digit (str.asListMixed ().element (0).asString ()) != 0)
				bookParts = 2;

			if (sl <= bookParts) // Typing the book name
			{
				if (sl == 1)
					book = str.asListMixed ().element (0).asString ();
				else
				{
					book = str.asListMixed ().element (0).asString () + " " + str.asListMixed ().element (1).asString ();
				}

				if (book.compareTo (bookState) != 0)
				{
					// adding is 1 only when the text grew, e.g. "Ex" after "E"; deleting from
					// "Exo" back to "Ex" gives 0, so a lone match is listed rather than pasted and
					// the user can keep deleting.
					int adding = (Xstring.length (book) > Xstring.length (bookState)) ? 1 : 0;
					if (Xstring.length (book) == 0)
					{
						XListString displayName = app.displayName;
					}
					else
					{
						bookState = book.toLowerCase ();
						showBooklist (adding);
					}
				}
			}
		}
		return "";
	}

	/**
	 * Validates a reference step by step and returns its canonical form, or "" after a dialog
	 * naming the first failed rule. A dialog may throw XContinuation; the locals are then saved
	 * with a state one past the last step passed. On re-entry, steps numbered below local_state
	 * are skipped and the failing branch is re-entered without showing its dialog again.
	 */
	String check (XMixed str, XContinuation ct) throws XContinuation
	{
		String theReturn = "";
		XListString range;
		XListString start;
		XMixed from, to, max;
		String book, chapno;
		int n, bookParts, bookno, rest;
		
		// Holds check's locals across a suspension; each field mirrors the local of the same name.
		class CheckContext extends XContinuation.Context
		{
			int         n;
			int         bookParts;
			String      book;
			int         bookno;
			int         rest;
			XListString range;
			XListString start;
			String      chapno;
			XMixed      max;
			XMixed      from;
			XMixed      to;
		}

		CheckContext cctx =  (ct == null) ? null : (CheckContext)ct.popContext();
		int ran = 0;
		// local_state 0 means a fresh call; a resumed call jumps straight to the branch where it
		// was suspended.
		int local_state = (cctx == null) ? 0 : cctx.state;

		if (cctx == null) {
		    n = 0;
		    bookParts = 0;
		    book = null;
		    bookno = 0;
		    rest = 0;
		    range = new XListString();
		    start = new XListString();
		    chapno = null;
		    max = null;
		    from = null;
		    to = null;
		} else {
		    n = cctx.n;
		    bookParts = cctx.bookParts;
		    book = cctx.book;
		    bookno = cctx.bookno;
		    rest = cctx.rest;
		    range = cctx.range;
		    start = cctx.start;
		    chapno = cctx.chapno;
		    max = cctx.max;
		    from = cctx.from;
		    to = cctx.to;
		}

		try {
		
		if (local_state <= 0) n = str.asListString ().size ();

		// Every test has this shape: on a fresh run it checks the condition, while resuming at
		// exactly this step forces the branch and skips the dialog already shown.
		if (local_state <= 1 && (local_state > 0 || n == 0)) // Don't accept "" as a reference
		{
			if (local_state < 1) Xdialog.std (app, "Error", "No reference entered.", "o", "o");
			theReturn = "";
		}
		else
		{
			// ran records the last step passed; the catch turns it into the resume state ran+1.
			ran = 1;
			if (local_state <= 1) 
			    bookParts = 1;
			// A digit first element makes the book two elements long, e.g. "2" and "kings" become
			// "2 Kings" through totitle on the second element.
			if (local_state <= 1 && Xstring.is_digit (str.asListMixed ().element (0).asString ()) != 0)
				bookParts = 2;

			if (local_state <= 2 && (local_state > 1 || n < bookParts))
			{
				if (local_state < 2) Xdialog.std (app, "Error", "Incomplete bookname.", "o", "o");
				theReturn = "";
			}
			else
			{
				ran = 2;
				if (local_state <= 2)
				{
					if (bookParts == 1)
						 book = Xstring.totitle (str.asListMixed ().element (0).asString ());
					else
						book = str.asListMixed ().element (0).asString () + " " +
						       Xstring.totitle (str.asListMixed ().element (1).asString ());
				}

				// A negative bookno is treated as an unknown name; the same index is used for
				// booklength and booklist.
				if (local_state <= 2) bookno = app.displayName.search (book);
				if (local_state <= 3 && (local_state > 2 || bookno < 0))
				{
					if (local_state < 3) Xdialog.std (app, "Error", "Invalid book name.", "o", "o");
					theReturn = "";
				}
				else
				{
					ran = 3;
					// rest counts the elements after the book; with none there is no chapter.
					if (local_state <= 3) rest = n - bookParts;
					if (local_state <= 4 && (local_state > 3 || rest == 0))
					{
						if (local_state < 4) Xdialog.std (app, "Error", "Please enter a chapter", "o", "o");
						theReturn = "";
					}
					else
					{
						ran = 4;
						if (local_state <= 4)
						{
							// Several trailing elements are joined without spaces, so "3:" and
							// "16" become "3:16".
							if (rest == 1)
					   			str = str.asListMixed ().element (bookParts);
							else
								str = XMixed.New (X.join (str.asListString ().range (bookParts, XMixed.New ("end")), ""));
						}

						if (local_state <= 4)
						{
					    		// "3:16-18" splits into range ["3:16","18"] and start ["3","16"],
					    		// giving chapno "3".
					    		range = X.split (str.asString (), "-");
					    		start = X.split (range.element (0), ":");
					    		chapno = start.element (0);
						}
						if (local_state <= 5 && (local_state > 4 || Xstring.is_digit (chapno) == 0))
						{
							if (local_state < 5) Xdialog.std (app, "Error", "Invalid chapter number " + chapno, "o", "o");
							theReturn = "";
						}
						else
						{
							ran = 5;
							// parseInt is reached only after is_digit accepted chapno.
							if (local_state <= 6 && (local_state > 5 || Integer.parseInt (chapno) < 1))
							{
								if (local_state < 6) Xdialog.std (app, "Error", "Chapter number must be 1 or more", "o", "o");
								theReturn = "";
							}
							else
							{
								ran = 6;
								// booklength holds the chapter count for each book index.
								if (local_state <= 7 && (local_state > 6 || Integer.parseInt (chapno) > app.booklength.element (bookno)))
								{
									if (local_state < 7) Xdialog.std (app, "Error", "There are only " + X.rep (app.booklength.element (bookno)) + " chapters.", "o", "o");
									theReturn = "";
								}
								else
								{
									ran = 7;
									if (local_state <= 7) {
									    // max is the verse count of this chapter, taken from the
									    // extension class.
									    max = ext.get_chapter_length (XMixed.New(bookno), XMixed.New(chapno));
									}
									if (local_state <= 8)
									{
										// With a verse given, from is the number after the colon
										// and to is the number after the dash, or equals from;
										// "3:16" gives 16 to 16.
										if (local_state <= 7 && start.size () != 1)
										{
											ran = 8;
											from = XMixed.New (start.element (1));
											to = ((range.size () > 1) ? XMixed.New (range.element (1)) : from);
										}
										else
										{
											// A bare chapter means the whole chapter, verses 1 to
											// max; a dash without a colon, like "3-4", is a
											// chapter range, which is refused by returning at
											// once.
											if (local_state <= 7) {
											    from = XMixed.New (1);
											    to = max;
											}
											if (local_state > 7 || range.size () > 1)
											{
												if (local_state < 8)  Xdialog.std (app, "Error", "Cannot accept chapter range.", "o", "o");
												return "";
											}
										}
									}
									// The same three checks follow for from and then for to:
									// digits only, at least 1, at most max.
									if (local_state <= 9 && (local_state > 8 || Xstring.is_digit (from.asString ()) == 0))
									{
										if (local_state < 9) Xdialog.std (app, "Error", "Invalid verse number " + from.asString (), "o", "o");
										theReturn = "";
									}
									else
									{
										ran = 9;
										if (local_state <= 10 && (local_state > 9 || from.asInt () < 1))
										{
											if (local_state < 10) Xdialog.std (app, "Error", "Verse number must be 1 or more", "o", "o");
											theReturn = "";
										}
										else
										{
											ran = 10;
											if (local_state <= 11 && (local_state > 10 || from.asInt () > max.asInt ()))
											{
												if (local_state < 11) Xdialog.std (app, "Error", "There are only " + max.asString () + " verses.", "o", "o");
												theReturn = "";
											}
											else
											{
												ran = 11;
												if (local_state <= 12 && (local_state > 11 || Xstring.is_digit (to.asString ()) == 0))
												{
													if (local_state < 12) Xdialog.std (app, "Error", "Invalid verse number " + to.asString (), "o", "o");
													theReturn = "";
												}
												else
												{
													ran = 12;
													if (local_state <= 13 && (local_state > 12 || to.asInt () < 1))
													{
														if (local_state < 13) Xdialog.std (app, "Error", "Verse number must be 1 or more", "o", "o");
														theReturn = "";
													}
													else
													{
														ran = 13;
														if (local_state <= 14 && (local_state > 13 || to.asInt () > max.asInt ()))
														{
															if (local_state < 14) Xdialog.std (app, "Error", "There are only " + max.asString () + " verses.", "o", "o");
															theReturn = "";
														}
														else
														{
															ran = 14;
															// Equal or increasing verses pass; ran 15 marks
															// success so no dialog remains pending.
															if (local_state <= 14 && to.asInt () >= from.asInt ())
															{
																ran = 15;
																// The book name comes from booklist at the validated
																// index, so "1 John 3:16-18" yields that entry
																// followed by " 3:16-18", and a single verse drops
																// the range part.
																if (to.equals (from) == false)
																	theReturn = app.booklist.element (bookno) + " " + chapno + ":" + from.asString () + "-" + to.asString ();
																else
																	theReturn = app.booklist.element (bookno) + " " + chapno + ":" + from.asString ();
															}
															else
															{
																if (local_state < 15) Xdialog.std (app, "Error", "End verse must be after start verse.", "o", "o");
																theReturn = "";
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		} catch (XContinuation ex) {
		    // Saves every local and the resume state on the continuation, then rethrows so the
		    // caller can suspend and later call check again with it.
		    CheckContext cctx1 = new CheckContext ();
		    cctx1.n = n;
		    cctx1.bookParts = bookParts;
		    cctx1.book = book;
		    cctx1.bookno = bookno;
		    cctx1.rest = rest;
		    cctx1.range = range;
		    cctx1.start = start;
		    cctx1.chapno = chapno;
		    cctx1.max = max;
		    cctx1.from = from;
		    cctx1.to = to;
		    ex.pushContext (cctx1, ran+1);
		    throw ex;
		}
		return (theReturn);
	}

	/**
	 * Builds the page: an outer column inside the root page manager holds the editor (tag 2), a
	 * column of three format hints, a row with OK (tag 8) and Cancel (tag 9), and the choice
	 * column (tag 10). xstack keeps the enclosing managers so each new container is added to the
	 * one on top. It also resets buf, bookState and choices and binds the "clr" input that xsignal
	 * handles.
	 */
	@Override
	public BaseManager load ()
	{
		app = (acrobibleniv) getApplication ();
		ext = app._ext; // Get our extension class
		Vector xstack = new Vector();
		BaseManager prnt, currentPanel;

		xBackground (0xFF000000);
		currentPanel = prnt = new PageManager (this, 0);
		buf = "";
		trace ("buf");
		bookState = "";
		choices = new XListMixed (app.displayName);
		trace ("choices");
		// This binding is released again in leave().
		bindInput (X.chain ("clr", new XListString (1)));

		xstack.insertElementAt (prnt, 0);
currentPanel = prnt = new ColumnManager (this, 0x30040, 0, 0);
currentPanel.makeBackground (0xFFFFECBF, 10, 12);
((BaseManager) xstack.firstElement ()).add (this, prnt, 0x31803, 1);
final InputField editor = new InputField (buf, this, 0x10040, 0, 1);
currentPanel.add (this, editor, 0x11801, 2); tag (2, "editor"); 
// Each edit is taken into buf and reported to changed, which offers the matching books.
editor.addTextChangedListener (new TextWatcher () {
	public void beforeTextChanged (CharSequence s, int start, int count, int after) { }
	public void onTextChanged (CharSequence s, int start, int before, int count) { }
	// loaded keeps the watcher idle while the page is still being built; leave must run first so
	// analyze sees the new text.
	public void afterTextChanged (Editable s) { if (loaded) { leave (editor, 2); changed (editor, 2); } }
});

		xstack.insertElementAt (prnt, 0);
currentPanel = prnt = new ColumnManager (this, 0x40, 0, 0);
((BaseManager) xstack.firstElement ()).add (this, prnt, 0x1100, 3);
currentPanel.add (this, new XLabelField ("book chapter,", 0, this, 0x40), 0x1080, 4);
currentPanel.add (this, new XLabelField ("book chapter:verse, or", 0, this, 0x40), 0x1080, 5);
currentPanel.add (this, new XLabelField ("book chapter:verse-verse", 0, this, 0x40), 0x1080, 6);

// Pops and re-pushes the outer column, leaving it on top so the next container is added beside the
// hints rather than inside them.
currentPanel = (BaseManager) xstack.firstElement (); xstack.removeElementAt (0); xstack.insertElementAt (currentPanel, 0);
currentPanel = prnt = new RowManager (this, 0x40, 0, 0);
((BaseManager) xstack.firstElement ()).add (this, prnt, 0x1080, 7);
currentPanel.add (this, new XButtonField ("OK", this, 0x40), 0x1800, 8);
currentPanel.add (this, new XButtonField ("Cancel", this, 0x40), 0x1800, 9);

currentPanel = (BaseManager) xstack.firstElement (); xstack.removeElementAt (0); xstack.insertElementAt (currentPanel, 0);
currentPanel = prnt = new ColumnManager (this, 0x32000, 0, 0);
((BaseManager) xstack.firstElement ()).add (this, prnt, 0x31803, 10);
foreach10 (currentPanel);


// Two pops unwind the outer column and then the root, which is returned as the page content.
currentPanel = (BaseManager) xstack.firstElement (); xstack.removeElementAt (0);
currentPanel = (BaseManager) xstack.firstElement (); xstack.removeElementAt (0);

		return (currentPanel);
	}

	/**
	 * Rebuilds the choice column with one message field per element of choices, all tagged 11.
	 * setContext before each add ties the row to its index so context10 can find it again. Old
	 * rows are removed, and the new content is announced, only after the page has loaded, since
	 * during load the column is new.
	 */
	private void foreach10 (BaseManager prnt)
	{
		Vector xstack = new Vector ();
		XListMixed list = choices;
		int i, n;

		n = list.size ();
		if (loaded) prnt.deleteAll ();
		prnt.setLoopSize (n);
		for (i=0; i<n; ++i)
        	{
        		Xgui.setContext (i);
        		item = list.element (i);
			prnt.add (this, new MessageField (item.asString (), 0, this, 0x8000, 0, 0), 0x1080, 11);
        	}
		if (loaded) newContent (prnt);
	}

	/**
	 * Recovers which row was clicked from its context index and makes that element current in
	 * item.
	 */
	private void context10 (View f)
	{
		int index = findContextIndex (10, f);
		XListMixed list = choices;
		Xgui.setContext (index);
		item = list.element (index);
	}

	/**
	 * Refreshes the widget tied to a field name; before load there is nothing to refresh. Names
	 * are compared by identity, which matches the string literals the callers pass.
	 */
	@Override
	public void trace (String name)
	{
		if (loaded)
		{
			if (name == "buf") ((EditText) searchField (2)).setText (buf);
			if (name == "choices") foreach10 ((BaseManager)searchField (10));
		}
	}

	@Override
	public void reload (View f, int id)
	{
		if (loaded == false)
			return;
	}

	/**
	 * OK stores check's result and leaves the page only when the reference is valid, so after an
	 * error the user stays to correct it. A continuation thrown in check passes out of click
	 * unchanged. Cancel returns with an empty result and wikiRefCancel 1; a tapped choice is
	 * pasted into the editor.
	 */
	@Override
	protected boolean click (View f, int id, XContinuation ct0) throws XContinuation
	{
	XContinuation.Context ct = (ct0 == null) ? null : ct0.popContext();
	int   			 state = (ct == null) ? 0 : ct.state;
		switch (id)
			{
				case 8:
				
					app.wikiRefReturn = check (XMixed.New (buf), ct0);
					_ran = 1;
					if (app.wikiRefReturn.compareTo ("") != 0)
						app.page_return ();
					break;

				case 9:
					app.wikiRefReturn = "";
					app.wikiRefCancel = 1;
					app.page_return ();
					break;
	
				case 11:
					context10 (f); choose (item); break;

				default: return (false);
			}
		return (true);
	}

	/**
	 * Only the editor (tag 2) reacts to changes, by refreshing the book suggestions.
	 */
	public void changed (View f, int id)
	{
		switch (id)
			{
				case 2:
					analyze (XMixed.New (buf));
			}
	}

	@Override
	public void click ()
	{
	}
	
	/**
	 * Copies the editor text into buf; the text watcher calls this before changed on every edit.
	 */
	@Override
	public void leave (View f, int id)
	{
		switch (id)
			{
				case 2: buf = ((EditText)f).getText().toString(); break;
			}
	}

	/**
	 * Records every signal in the app; a "clr" value ends the page the same way Cancel does.
	 */
	@Override
	protected void xsignal (String name, String value, XContinuation ct0) throws XContinuation
	{
        	XContinuation.Context ct = (ct0 == null) ? null : ct0.popContext();
        	int                  state = (ct == null) ? 0 : ct.state;

	        app.osSignalName = name;
        	app.osSignalValue = value;
        	if (app.osSignalValue.compareTo ("clr") == 0)
		{
			app.wikiRefReturn = "";
			app.wikiRefCancel = 1;
			app.page_return ();
			return;
		}
	}

	@Override
	public void xidle ()
	{
	}
	
	@Override
	protected void xenter (XContinuation ct0) throws XContinuation
	{
                XContinuation.Context ct = (ct0 == null) ? null : ct0.popContext();
                int            state = (ct == null) ? 0 : ct.state;
	}
	
	/**
	 * Undoes the input binding made in load.
	 */
	@Override
	public void leave ()
	{
		releaseInput (X.chain ("clr", new XListString (1)));
	}
}
