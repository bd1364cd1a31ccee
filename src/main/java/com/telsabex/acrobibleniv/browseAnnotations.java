/*
 * Lists the books that have margin notes, or all tags used in annotations, each with a count, and
 * opens the chosen term on its own page. `load` reuses `app.annotationLabels` if they are already
 * set; otherwise it shows an empty list and `xenter` scans the annotation records with
 * `collectBooks` or `collectTags`. The scan fills the parallel lists `annotationTerms` and
 * `annotationLabels` on `app`. A tap resolves the row and passes its term to
 * `browseAnnotationsTerm`, and "clr" clears both lists so the next visit scans again.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class browseAnnotations extends XPage {
	XExt ext;
	acrobibleniv app;
	/**
	 * Counts records from `firstAnnotation()` onward that have a non-empty sixth field, grouped by
	 * book. Terms are then listed in `booklist` order, skipping books with no count; for example,
	 * three such records in one book give the label "Name (3)".
	 */
	void collectBooks() {
		XListMixed allannotations = new XListMixed ();
		XArrayInt bookCount = new XArrayInt ();
		
		int n = Xpdb.count(app.commFile);
		for (int m = app.firstAnnotation(); m < n; m++) {
			XListMixed item = Xpdb.unpack(app.commFile, m, "iiuuvv");
			
			if (Xstring.length(item.element(5 ).asString()) != 0) {
				// The book index is taken from the bits of the third field above its low 18.
				String book = app.booklist.element(item.element(2 ).asInt() >> 18 );
				if (bookCount.exists(book) !=0) {
					bookCount.set(book, bookCount.get(book) + 1);
				} else {
					bookCount.set(book,1);
				}
			}
		}
		app.annotationTerms = new XListString (0 );
		app.annotationLabels = new XListString (0 );
		 
		for (int m = 0; m < app.booklist.size(); m++) {
			String book = app.booklist.element(m);
			if (bookCount.exists(book) !=0) {
				app.annotationTerms . addElement(book);
				int no = bookCount.get(book);
				app.annotationLabels.addElement(app.displayName.element(m) +" (" +X.rep(no) +")");
			}
		}
	}
	/**
	 * Counts each tag in the fifth field of every record; a tag repeated within one record is
	 * counted once per repeat. Terms keep the order in which tags were first met, and labels read
	 * like "tag (2)".
	 */
	void collectTags() {
		XListString tags = new XListString ();
		XArrayInt tagCount = new XArrayInt ();
 
		int n = Xpdb.count(app.commFile);
		app.annotationTerms = new XListString (0 );
		for (int m = app.firstAnnotation(); m < n; m++) {
			XListMixed item = Xpdb.unpack(app.commFile, m, "iiuuv");
			
			String tagstring = item.element(4 ).asString();
			if (Xstring.length(tagstring) != 0) {
				XListString taglist = XListString.New(tagstring);
				for (int p = 0; p < taglist.size(); p++) {
					tagstring = taglist.element(p );
					if (tagCount.exists(tagstring) !=0) {
						tagCount.set(tagstring, tagCount.get(tagstring) + 1);
					} else {
						tagCount.set(tagstring,1);
						app.annotationTerms . addElement(tagstring);
					}
				}
			}
		}
		app.annotationLabels = new XListString (0 );
		for (int m = 0; m < app.annotationTerms.size(); m++) {
			String tag = app.annotationTerms.element(m);
			int no = tagCount.get(tag);
			app.annotationLabels.addElement(tag +" (" +X.rep(no) +")");
		}
	}
	String title;
	XListString pageList;
	String annote;
	int dosearch;
	public browseAnnotations() {
		xpagename = "browse-annotations";
	}
	/**
	 * `no` indexes `annotationTerms`, which lines up with the labels shown, because both lists are
	 * built in the same loop order.
	 */
	void openTerm(int no) {
		app.annotationList = null;
		app.annotationTerm = app.annotationTerms.element(no);
		app.page_bookmark();
		app.go_to("browseAnnotationsTerm");
	}
	/**
	 * Builds a header row with the title and a column for the terms, plus a menu whose item uses
	 * tag 1. Returns the outer `PageManager`.
	 */
	@Override
public  BaseManager load() {
		app = (acrobibleniv) getApplication();
		ext = app._ext;
		
		BaseManager prnt;
		
		
		BaseManager manager, prnt1, prnt3, prnt4, prnt5;
		
		View item;
		
		
		Vector stack = new Vector();
		
		xBackground(-16777216);
		prnt = new PageManager (this, 0);
		
		
		menu1 = new Vector();
		menu1.addElement(new XMenu (this, "Menu", 1));
		if (app.annotationSearch.compareTo("tags" ) == 0) {
			title = "Tags";
		} else {
			title = "Margin Notes";
		}
		// Labels already present, for example when coming back from a term page, are shown
		// directly; otherwise `dosearch` stays 1 so `xenter` runs the scan.
		dosearch = app.annotationLabels != null ? 1:0;
		if (dosearch !=0) {
			pageList = app.annotationLabels;
			trace("pageList");
			dosearch = 0;
		} else {
			pageList = new XListString (0 );
			trace("pageList");
			dosearch = 1;
		}
		bindInput(X.chain("clr", new XListString(1) ));
		
		stack.insertElementAt(prnt,0);
		
		
		prnt1 = new RowManager (this, 0x10040, 0, 0);
		
		
		prnt1.makeBackground(-1, 10, 3);	
		
		((BaseManager)stack.firstElement()).add(this, prnt1, 0x11801, 2);
		
		
		prnt1.makeGradient(-14586930, 
				-14601563,
				-15716006,
				-15716006);
		item = new MessageField (title, 2, this, 4, 0, 0);	
		prnt1.add(this, item, 0x1080, 3);	
		((MessageField)item).xForeground(-1);
		
		
		BaseManager temp = ((BaseManager)stack.firstElement());
		stack.removeElementAt(0);
		stack.insertElementAt(temp, 0);
		
		
		prnt3 = new ColumnManager (this, 0x30040, 0, 0);
		
		
		prnt3.makeBackground(-4929, 10, 12);	
		
		((BaseManager)stack.firstElement()).add(this, prnt3, 0x31803, 4);
		stack.insertElementAt(prnt3,0);
		
		// Tag 5 identifies the list column for `trace` and `context5`.
		prnt4 = new ColumnManager (this, 0x32000, 0, 1);
		((BaseManager)stack.firstElement()).add(this, prnt4, 0x31803, 5);
		foreach5(prnt4);
		
		manager = ((BaseManager)stack.firstElement());
		stack.removeElementAt(0);
		prnt5 = ((BaseManager)stack.firstElement());
		stack.removeElementAt(0);
		return prnt5;
		
		
	}
	/**
	 * Adds one tagged row per label, clearing earlier rows and refreshing the column when the page
	 * is already loaded.
	 */
	private void foreach5(BaseManager prnt) {

		XListString l = pageList;
		int count = l.size();
		if (loaded) {
			prnt.deleteAll();
		}
		prnt.setLoopSize(count);
		for (int i = 0; i < count; i++) {
			Xgui.setContext(i);
			annote = l.element(i);
		View  item = new MessageField (annote, 2, this, 0x8040, 0, 0);
		prnt.add(this, item, 0x1080, 6);	
		
		}
		if (loaded) {
			newContent(prnt);
		}
	}
	/**
	 * Resolves which row of column 5 was tapped and makes it the current context for `Xgui.index`.
	 */
	private void context5(View theView){
		int i = findContextIndex(5, theView);
		XListString l = pageList;
		Xgui.setContext(i);
		annote = l.element(i);
	}
	@Override
public  void trace(String symbol) {
		if (!loaded ) return ;
		if (symbol == "pageList")	{
			foreach5 ((BaseManager)searchField(5));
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
			case 1:
			{
				// "Menu" goes on to the tag search from Tags, and to every note in full from
				// Margin Notes; both pages come back here.
				if (app.annotationSearch.compareTo("tags" ) == 0) {
					app.go_to("annotationsSearching");
				} else {
					app.annotationRecNo = XMixed.New(app.firstAnnotation());
					app.go_to("annotationsDetailed");
				}
				return true;
			}
			case 6:
			{
				context5(theView);
				openTerm(Xgui.index(app));
				return true;
			}
		}
		return false;
	}
	@Override
public  void leave(View theView, int _tag_) {
	}
	@Override
protected  void xsignal(String signalName, String signalValue, XContinuation ct) throws XContinuation {
		XContinuation.Context cctx = ct == null ? null : ct.popContext();
		int state = cctx == null ? 0 : cctx.state;
		app.osSignalName = signalName;
		app.osSignalValue = signalValue;
		if (app.osSignalValue.compareTo("clr") == 0) {
			// Clearing both lists means the next `load` finds no labels and scans the records
			// again.
			app.annotationTerms = null;
			app.annotationLabels = null;
			app.page_return();
		}
	}
	@Override
public  void xidle() {
	}
	/**
	 * The scan runs here rather than in `load`, with the busy status shown around it; the
	 * resulting labels then rebuild the list through `trace`.
	 */
	@Override
protected  void xenter(XContinuation ct) throws XContinuation {
		XContinuation.Context cctx = ct == null ? null : ct.popContext();
		int state = cctx == null ? 0 : cctx.state;
		if (dosearch !=0) {
			Xgui.status(app, 1 /* on */);
			if (app.annotationSearch.compareTo("tags" ) == 0) {
				collectTags();
			} else {
				collectBooks();
			}
			Xgui.status(app, 0 /* off */);
			pageList = app.annotationLabels;
			trace("pageList");
		}
	}
	@Override
public  void leave() {
		releaseInput( X.chain("clr", new XListString(1) ));
	}
	@Override
public  void click() {
	}
}
