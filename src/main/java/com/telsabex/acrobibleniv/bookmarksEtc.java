/*
 * Shows a list of fixed navigation entries followed by the user's bookmarks, and lets the user
 * open, rename or delete them. `load` builds the list from `app.bookmarks` with one to four fixed
 * entries placed in front, depending on `bookmarksOnly` and `liteVersion`, and records where the
 * bookmarks begin in `firstBookmark`. Tapping a row goes through `context4` and `openItem`, which
 * either jumps to another page or opens the bookmarked passage. Rename and Delete convert the
 * selected row into a bookmark index by subtracting `firstBookmark`. Delete may suspend on a
 * confirmation dialog and resume through `XContinuation`.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class bookmarksEtc extends XPage {
 
 
	/**
	 * Carries the bookmark and its confirmation text across a suspended dialog, so a resumed
	 * `dodel` reuses them instead of reading the selection again.
	 */
	private static final class DeleteContext extends XContinuation.Context {
		XMixed thisBookmark;
		String deleteThis;
	}
 XExt ext;	
acrobibleniv app;		   	
	/**
	 * Rows before `firstBookmark` are shown as stored; a bookmark row becomes "name, Book
	 * chapter", or "Book chapter" when the name is empty, with the book looked up in `displayName`
	 * by the index held in element 0 of the address.
	 */
	XMixed maketitle(int row) {
		XMixed item = pagelist.element(row );
		if (row >=firstBookmark) {
			String name = item.asListMixed().element(0 ).asString();
			String book = app.displayName.element(item.asListMixed().element(1 ).asListMixed().element(0 ).asInt());
			if (Xstring.length(name )!=0) {
				item = XMixed.New(name +", " +book +" " +item.asListMixed().element(1 ).asListMixed().element(1 ).asString());
			} else {
				item = XMixed.New(book +" " +item.asListMixed().element(1 ).asListMixed().element(1 ).asString());
			}
		}
		return item;
	}
	/**
	 * The low row numbers mean different pages in each variant: in the full variant rows 0 to 3
	 * are history, tags, margin notes and subject index. Any other row is taken as a bookmark
	 * whose address list holds book, chapter and scroll, and the passage opens at verse 1 after
	 * being added to history.
	 */
	String openItem(int row)  {
		XMixed item = pagelist.element(row );
		if (app.bookmarksOnly !=0) {
			if (row ==0 /* history */) {
				app.go_to("history" );
				return "";
			}
		} else if (app.liteVersion !=0) {
			if (row ==0 /* history */) {
				app.go_to("history" );
				return "";
			}
			if (row ==1 /* subject index */) {
				app.go_to("categories" );
				return "";
			}
		} else {
			if (row ==0 /* history */) {
				app.go_to("history" );
				return "";
			}
			if (row ==1 /* tags */) {
				app.browseAnnotations("tags");
				return "";
			}
			if (row ==2 /* margin notes */) {
				app.browseAnnotations("notes");
				return "";
			}
			if (row ==3 /* subject index */) {
				app.go_to("categories" );
				return "";
			}
		}
		app.page_pop ();
		XMixed address = item.asListMixed().element(1 );
		app.theBook = address.asListMixed().element(0 );
		app.theChapter = address.asListMixed().element(1 );
		app.addHistory(app.theBook, app.theChapter, XMixed.New(1) /* 1st verse */ );
		app.theVerse = XMixed.New(1 );	
		app.theScroll = address.asListMixed().element(2 );	
		app.go_to("view" );
		return "";
	}
	/**
	 * The selected row minus `firstBookmark` gives the bookmark index; a negative result means a
	 * fixed entry was picked, and only a non-negative index reaches the name editor.
	 */
	void dorename()  throws XContinuation {
		app.currentBookmark = XMixed.New(Xgui.selected_index(app));
		if (!app.currentBookmark.equals("")) {
			app.currentBookmark = XMixed.New( app.currentBookmark.asInt() -firstBookmark);
			if (app.currentBookmark.asInt() >=0) {
				app.go_to("editBookmarkName");
			} else {
				Xdialog.std(app,"Notice", "Please select a bookmark to edit.", "o", "o");
			}
		} else {
			Xdialog.std(app,"Notice", "Please select a bookmark to edit.", "o", "o");
		}
	}
	// Resumable: a dialog may suspend this procedure; the saved state tells how far it got.
	void dodel(XContinuation ct)  throws XContinuation {
		// The state is one more than `ran` at the moment a dialog suspended: 1 resumes at the
		// confirmation, 2 after the "select a bookmark" notice in the inner branch, and 3 after
		// the notice in the outer branch.
		DeleteContext cctx = ct == null ? null : (DeleteContext) ct.popContext();
		int ran = 0;
		int state = cctx == null ? 0 : cctx.state;
		XMixed thisBookmark = null;
		String deleteThis = null;
		if (cctx != null) {
			thisBookmark = cctx.thisBookmark;
			deleteThis = cctx.deleteThis;
		}
		try {
			if (state <= 0) {
				app.currentBookmark = XMixed.New(Xgui.selected_index(app));
			}
			// When resuming, state alone decides the branch, because `currentBookmark` has already
			// been offset and must not be checked or reduced again.
			if (state <= 2 && (state > 0 || !app.currentBookmark.equals(""))) {
				if (state <= 0) {
					app.currentBookmark = XMixed.New( app.currentBookmark.asInt() -firstBookmark);
				}
				if (state <= 1 && (state > 0 || app.currentBookmark.asInt() >=0)) {
					if (state <= 0) {
						thisBookmark = app.bookmarks.element(app.currentBookmark.asInt());
						deleteThis = thisBookmark.asListMixed().element(0 ).asString() +", " 
								+app.displayName.element(thisBookmark.asListMixed().element(1 ).asListMixed().element(0 ).asInt()) +
								" " +thisBookmark.asListMixed().element(1 ).asListMixed().element(1 ).asString();
					}
					// A fresh call shows the yes/no dialog; a resumed call reads the dialog's
					// answer from `ct.retcode`, and either way 0 is taken as confirmation.
					if ((state < 1 ? Xdialog.std(app,"Warning", "Do you really want to delete this bookmark: " +deleteThis, "yn", "n") : ct.retcode ) == 0) {
						ran = 1;
						// After the change the bookmarks are saved, and the page is opened again
						// so the list and `firstBookmark` are rebuilt.
						app.bookmarks.modify(app.currentBookmark.asInt(), app.currentBookmark.asString(), new XListMixed(0) );
						app.saveBookmarks();
						app.go_to("bookmarksEtc");
					}
				} else {
					ran = 1;
					// On resumption the notice was already shown, so it is skipped and the
					// procedure simply ends.
					if (state < 2) {
						Xdialog.std(app,"Notice", "Please select a bookmark to delete.", "o", "o");
					}
				}
			} else {
				ran = 2;
				if (state < 3) {
					Xdialog.std(app,"Notice", "Please select a bookmark to delete.", "o", "o");
				}
			}
		} catch (XContinuation exc) {
			DeleteContext cctx2 = new DeleteContext();
			cctx2.thisBookmark = thisBookmark;
			cctx2.deleteThis = deleteThis;
			// Saving `ran + 1` lets the next call know which dialog suspended it; see the state
			// values above.
			exc.pushContext(cctx2, ran +1 );
			throw exc;
		}
	}
	
	
 XListMixed pagelist;
 String title;
 /**
  * Index of the first bookmark row in `pagelist`, equal to the number of rows in front of the
  * bookmarks.
  */
 int firstBookmark;
 XMixed bookmark;
	public bookmarksEtc() {
		xpagename = "bookmarks-etc";
	}
	/**
	 * Builds the page: a header row with the title, a column holding the item list, and a row with
	 * the Rename and Delete buttons. Returns the outermost `PageManager`.
	 */
	@Override
public  BaseManager load() {
		app = (acrobibleniv) getApplication();
		ext = app._ext;
		
	BaseManager prnt;
	
	BaseManager manager,prnt1,prnt3,prnt4,prnt6,prnt7;
	
	View  item;
	
	Vector stack = new Vector();
	
	xBackground(-16777216);
	prnt = new PageManager(this, 0);
	
	
		// The inserted entries must line up with the row numbers tested in `openItem` for the same
		// variant.
		if (this.app.bookmarksOnly !=0 ) { // just history
			pagelist = app.bookmarks.insert(0, X.chain(XMixed.New("History"), new XListMixed(1) ));
			trace("pagelist");
			title = "Bookmarks/History";
		} else if (this.app.liteVersion !=0 ) {
			pagelist = app.bookmarks.insert(0, X.chain(XMixed.New("Subject Index"), X.chain(XMixed.New("History"), new XListMixed(2) )));
			trace("pagelist");
			title = "Bookmarks Etc.";
		 } else { 
			 pagelist = app.bookmarks.insert(0, X.chain(XMixed.New("Subject Index"), 
			 		X.chain(XMixed.New("Margin Notes"), 
			 		X.chain(XMixed.New("Tags"), 
			 		X.chain(XMixed.New("History"), new XListMixed(4) )))));
			 trace("pagelist");
			 title = "Bookmarks Etc.";
		}
	// For example, 14 rows with 10 bookmarks gives 4, so selected row 6 refers to bookmark 2.
	firstBookmark = pagelist.size() -app.bookmarks.size();	
	// Cleared on every load so that no earlier selection carries over into rename or delete.
	app.currentBookmark = XMixed.New("");
 	bindInput(X.chain("clr", new XListString(1) ));
	
	// The stack holds the current parent container at its front; children are added to whichever
	// manager is first.
	stack.insertElementAt(prnt ,0);
	
	
	prnt1 = new RowManager(this, 0x10040, 0, 0);
	
	
prnt1.makeBackground(-1, 10, 3);	
	
((BaseManager)stack.firstElement()).add(this, prnt1, 0x11801, 1);		
	
	// process gradient
	
	prnt1.makeGradient(-14586930,
	 -14601563,
	 -15716006,
	 -15716006);
	
	item = new MessageField (title, 2, this, 4, 0, 0);
	prnt1.add(this, item, 0x1080, 2);	
	((MessageField)item).xForeground(-1);		
	
		BaseManager temp = ((BaseManager)stack.firstElement());		
		stack.removeElementAt(0);
		stack.insertElementAt(temp ,0);

	
	
	prnt3 = new ColumnManager(this, 0x30040, 0, 0);
	
	
prnt3.makeBackground(-4929, 10, 12);	
	
((BaseManager)stack.firstElement()).add(this, prnt3, 0x31803, 3);		
			stack.insertElementAt(prnt3,0);

	// Tag 4 identifies this column, so `trace` and `context4` can find it again.
	prnt4 = new ColumnManager(this, 0x32000, 0, 0);
	((BaseManager)stack.firstElement()).add(this, prnt4, 0x31803, 4);	
	foreach4(prnt4);
			
		temp = ((BaseManager)stack.firstElement());		
		stack.removeElementAt(0);
		stack.insertElementAt(temp ,0);

	
	prnt6 = new RowManager(this, 0x40, 0, 0);
	((BaseManager)stack.firstElement()).add(this, prnt6, 0x1080, 5);	
			
	item = new XButtonField ("Rename", this, 0x40 );
	prnt6.add(this, item, 0x1080, 6);	
	
	item = new XButtonField ("Delete", this, 0x40 );
	prnt6.add(this, item, 0x1080, 7);	
// Pops the list column and then the page manager, which is what the page returns.
manager = ((BaseManager)stack.firstElement());
		stack.removeElementAt(0);
prnt7=((BaseManager)stack.firstElement());
		stack.removeElementAt(0);
	return prnt7;

	
}
	/**
	 * Creates one tagged row per `pagelist` entry. On a reload it first clears the old rows and
	 * then hands the new content to the framework.
	 */
	private void foreach4(BaseManager prnt) {

		XListMixed l = pagelist;
		int count = l.size();
		if (loaded) {
			prnt.deleteAll();
		}
		prnt.setLoopSize(count);
		for (int i = 0; i < count; i++) {
			Xgui.setContext(i);
			bookmark = l.element(i);
		// `Xgui.index` reads back the index just set with `setContext`, so each row gets the title
		// of its own entry.
		View  item = new MessageField (maketitle(Xgui.index(app)).asString(), 2, this, 0x58040, 0, 0);
		prnt.add(this, item, 0x11801, 8);	
		
		}
		if (loaded) {
			newContent(prnt);
		}
	}
	/**
	 * Recovers which row of column 4 was tapped and restores that index as the current context, so
	 * the following `Xgui.index` refers to it.
	 */
	private void context4(View  theView) {
		int i = findContextIndex(4, theView);
		XListMixed l = pagelist;
		Xgui.setContext(i);
bookmark = l.element(i);
	}
	/**
	 * During `load` nothing is loaded yet, so the calls made there do nothing; after that, a
	 * change to `pagelist` rebuilds the list column.
	 */
	@Override
public  void trace(String symbol) {
		if (!loaded ) return ;
		if (symbol == "pagelist")	{	
			foreach4 ((BaseManager)searchField(4));
		}
	}
	@Override
public  void reload(View theView, int tag) {
		if (!loaded) {
			return;
		}
	}
	@Override
protected  boolean click(View theView, int _tag_, XContinuation ct) throws XContinuation{
		XContinuation.Context cctx = ct == null ? null : ct.popContext();
		int state = cctx == null ? 0 : cctx.state;
		switch (_tag_) {
			case 6: 	
				{
					try { dorename(); } catch (XContinuation exc) { }
					return true;
				}
			case 7: 	
				{
					dodel(ct);
					return true;
				}
			// Tag 8 is shared by every list row; the row itself is identified through its context.
			case 8: 	
				{
					context4(theView);
					openItem(Xgui.index(app));
					return true;
				}
		}
		return false;
	}
	@Override
public  void leave(View theView, int _tag_) {
	}
	/**
	 * The key is remapped before the test, so any key that remaps to "clr" returns to the previous
	 * page.
	 */
	@Override
protected  void xsignal(String signalName, String signalValue, XContinuation ct) throws XContinuation{
		XContinuation.Context cctx = ct == null ? null : ct.popContext();
		int state = cctx == null ? 0 : cctx.state;
		app.osSignalName = signalName;
		app.osSignalValue = signalValue;
		app.osSignalValue = app.remapKey(app.osSignalValue).asString();
		if (app.osSignalValue.compareTo("clr") == 0) {
			app.page_return();
		}
	}
	@Override
public  void xidle() {
	}
	@Override
protected  void xenter(XContinuation ct) throws XContinuation{
		XContinuation.Context cctx = ct == null ? null : ct.popContext();
		int state = cctx == null ? 0 : cctx.state;
	}
	/**
	 * Releases the "clr" binding made in `load`.
	 */
	@Override
public  void leave() {
		releaseInput( X.chain("clr", new XListString(1) ));
	}
	@Override
public  void click() {
	}
}
