/*
 * Lets the user pick a tag to search annotations by, or refine an earlier tag search with one more
 * tag, and choose a brief or full results layout. load copies app.tags into chooseTags, drops each
 * tag already in app.searchTagsList, and builds the layout dropbox (field 3), the tag column
 * (field 5, whose rows populateTags fills with labels as field 12) and the Search (7) and Cancel
 * (8) buttons. Tapping a tag label or pressing Search passes that tag to submit. submit appends it
 * to app.searchTagsList and opens the results page chosen from resultsPage when
 * app.setUpAnnotationSearch reports results, or else shows a notice and removes the tag again.
 * Cancel and the "clr" signal clear the tag list and return to browseAnnotations.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XBitmapField;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class annotationsSearching extends XPage {
	acrobibleniv app;
	XExt _ext;
	int where;
	XListMixed chooseTags;
	XMixed searchTag;
	String pageTitle, resultsPage;
	int tagIndex;
	int tagCount;
	XMixed tag;
	public annotationsSearching() {
		xpagename = "annotations-searching";
	}

	/**
	 * Resumable through XContinuation: a suspension inside the dialog or go_to is caught below,
	 * msg and haveResults are saved with state ran + 1, and the resumed call reads them back and
	 * skips the steps at or below that state.
	 */
	void submit ( XMixed tag, XContinuation ct) throws XContinuation {
		SubmitContext cd = (ct == null) ? null : (SubmitContext) ct.popContext();
		// state saved when a call below suspended; steps already done are skipped on resume
		int ran = 0;
		int nextLabel = (cd == null) ? 0 : cd.state;
		/* local state */
		String msg = (cd == null) ? null : cd.msg;
		int haveResults = (cd == null) ? 0  : cd.haveResults;
		try {
		// Runs only on the first pass; on resume haveResults comes from the saved context instead
		// of a new search.
		if (nextLabel <= 0)
		{ 
		 app.searchTagsList.addElement(tag);
		 if (resultsPage.compareTo("Brief") == 0) 
		 { 
		  app.searchResultsPage = "annotation-search-results";
		 } else if (resultsPage.compareTo("Full") == 0) 
		 { 
		  app.searchResultsPage = "annotation-search-results-detailed";
		 } 
		 haveResults = app.setUpAnnotationSearch();
		} 
		if (nextLabel <= 0 && haveResults != 0) 
		{ 
		 // Marks that go_to was reached, so a suspension there is saved as state 2 rather than 1.
		 ran = 1;
		 app.go_to(X.makeJavaId(app.searchResultsPage));
		} else 
		{ 
		 if (nextLabel <= 0) 
		 { 
		  if (app.searchTagsList.size() > 1) 
		  { 
		   msg = "There are no notes tagged with selected tags.";
		  } else 
		  { 
		   msg = "There are no notes tagged with " + tag.asString() + "."; 
		  } 
		 } 
		 // Example: if the notice suspends, ran is still 0, so the context is saved with state 1,
		 // and the resumed call skips both building the message and the dialog, then trims the
		 // list and returns to this page.
		 if (nextLabel < 1) 
		 { 
		  Xdialog.std(app, "Notice", msg, "o", "o");
		 } 
		 // Keeps the range 0 to end-1, dropping the tag appended at the start so a search with no
		 // results leaves the earlier selection as it was.
		 app.searchTagsList.trim(0, "end-1");
		 app.go_to("annotationsSearching");
		} 
		} catch (XContinuation suspended) {
		SubmitContext saved = new SubmitContext();
		saved.haveResults = haveResults;
		saved.msg = msg;
		suspended.pushContext(saved, ran + 1);
		throw suspended;
		} 
		}
	public BaseManager load () {
		app = ((acrobibleniv)getApplication());
		_ext = app._ext;
		BaseManager  lastManager = null;
		Vector stack = new Vector();
		xBackground(0xFFFFECBF);
		lastManager = new PageManager(this, 0);
		pageTitle = "Search Tag:";
		chooseTags = app.copy_list(app.tags);
		// trace returns at once while loaded is false, so during load these calls do nothing; the
		// tag column is filled by the direct populateTags call further down.
		trace("chooseTags");
		if (app.searchTagsList.asString().compareTo("") != 0)
		{ 
			pageTitle = "Refine Tag:";
			tagIndex = 0;
			tagCount = app.searchTagsList.size();
			while (tagIndex < tagCount)
			{ 
				searchTag = app.searchTagsList.element(tagIndex);
				where = chooseTags.search(searchTag.asString());
				// Replacing the range where..where with an empty list removes that single element.
				chooseTags.modify(where, where, new XListMixed(0));
				trace("chooseTags");
				tagIndex++;
			} 
		} 
		// Maps the stored page name back to the dropbox choice; submit performs the reverse
		// mapping.
		if (app.searchResultsPage.compareTo("annotation-search-results") == 0)
		{ 
			resultsPage = "Brief";
			trace("resultsPage");
		} else if (app.searchResultsPage.compareTo("annotation-search-results-detailed") == 0)
		{ 
			resultsPage = "Full";
			trace("resultsPage");
		} 
		// Registers for the "clr" input handled in xsignal; leave releases the same chain.
		bindInput(X.chain("clr", new XListString(1)));
// stack holds the enclosing manager so each nested row or column is added to it; the last number
// passed to add is the field id that click, leave and searchField use.
stack.insertElementAt(lastManager, 0);
		{ 
			BaseManager lastContainer = lastManager;
			lastManager = new RowManager(this, 0x40, 0, 0);
			((BaseManager)(stack.firstElement())).add(this, lastManager, 0x1080, 1);
			View lastField = new XLabelField("Layout: ", 0, this, 0x44);
			lastManager.add(this, lastField, 0x1800, 2);
			String[] choices;
			choices = XListString.makeArray(XListString.New("Brief Full"));
			lastField = new DropboxField(choices, this, resultsPage);
			lastManager.add(this, lastField, 0x1800, 3);
			lastManager = lastContainer;
		} 
		lastManager = (BaseManager)(stack.firstElement()); stack.removeElementAt(0);
		{ 
			BaseManager lastContainer = lastManager;
			View lastField;
			lastField = new MessageField(pageTitle, 0, this, 0x4, 0, 0);
			lastContainer.add(this, lastField, 0x1080, 4);
		} 
stack.insertElementAt(lastManager, 0);
		{ 
			BaseManager lastContainer = lastManager;
			lastManager = new ColumnManager(this, 0x32000, 0, 1);
			((BaseManager)(stack.firstElement())).add(this, lastManager, 0x31803, 5);
			populateTags(lastManager);
			lastManager = lastContainer;
		} 
		lastManager = (BaseManager)(stack.firstElement()); stack.removeElementAt(0);
stack.insertElementAt(lastManager, 0);
		{ 
			BaseManager lastContainer = lastManager;
			lastManager = new RowManager(this, 0x40, 0, 0);
			((BaseManager)(stack.firstElement())).add(this, lastManager, 0x1080, 6);
			View lastField;
			lastField = new XButtonField("Search", this, 0x40);
			lastManager.add(this, lastField, 0x1800, 7);
			lastField = new XButtonField("Cancel", this, 0x40);
			lastManager.add(this, lastField, 0x1800, 8);
			lastManager = lastContainer;
		} 
		lastManager = (BaseManager)(stack.firstElement()); stack.removeElementAt(0);
		return lastManager;
	}

	/**
	 * Builds one row per entry of chooseTags: a colour bitmap named "pal" plus the tag's number
	 * from app.colorTable, a spacer and a label with field id 12. When the page is already shown
	 * it deletes the old rows first and publishes the new content after, so trace can rebuild the
	 * list in place.
	 */
	private void populateTags(BaseManager lastManager) {
		 XListMixed tagList = chooseTags;
		Vector stack = new Vector();
		int index;
		int tagListSize;
		tagListSize = tagList.size();
		if (loaded)
		lastManager.deleteAll();
		// setLoopSize and the per-row context let findContextIndex map a tapped label back to its
		// index in chooseTags.
		lastManager.setLoopSize(tagListSize);
		for(index = 0; (index < tagListSize); index++)
		 { 
			Xgui.setContext(index);
			tag = tagList.element(index);
stack.insertElementAt(lastManager, 0);
			{ 
				BaseManager lastContainer = lastManager;
				lastManager = new RowManager(this, 0x40, 0, 0);
				((BaseManager)(stack.firstElement())).add(this, lastManager, 0x1080, 9);
				View lastField;
				lastField = new XBitmapField(app.bitmapResource("pal" + X.rep(app.colorTable.get(tag.asString()).intValue())), this, 0x40);
				lastManager.add(this, lastField, 0x1800, 10);
				lastField = new SpaceField(this, 0x40, 2, 0);
				lastManager.add(this, lastField, 0x1800, 11);
				lastField = new MessageField(tag.asString(), 0, this, 0x48040, 0, 0);
				lastManager.add(this, lastField, 0x1800, 12);
				lastManager = lastContainer;
			} 
			lastManager = (BaseManager)(stack.firstElement()); stack.removeElementAt(0);
		} 
		if (loaded)
		newContent(lastManager);
	}
	/**
	 * Finds which row of container 5 holds the tapped label and stores the matching chooseTags
	 * element in tag.
	 */
	private void selectTag ( View reactor ) {
		 int index = findContextIndex(5, reactor);
		 Xgui.setContext(index);
		tag = chooseTags.element(index);
	}
	/**
	 * Once the page is loaded, refreshes the widget bound to a changed field: "resultsPage"
	 * updates dropbox 3 and "chooseTags" rebuilds column 5.
	 */
	public void trace ( String traceMe) {
		if (! loaded) return;
		 if (traceMe == "resultsPage")
		((DropboxField)searchField(3)).setSelectedIndex(resultsPage); 
		 if (traceMe == "chooseTags")
		populateTags((BaseManager)searchField(5)); 
	}
	public void reload ( View reactor,  int container_id) {
		 if (! loaded) return;
	}
	protected boolean click(View reactor, int reactor_id, XContinuation ct) throws XContinuation {
		XContinuation.Context cd = (ct == null) ? null : ct.popContext();
		int state = (cd == null) ? 0 : cd.state;
		switch(reactor_id) {
		case 7: {
			// a call resumed after submit's notice (state 2) skips the selection check; one resumed
			// after checkSelected's own notice (state 1) ends here
			if (state > 1 || state == 0 && app.checkSelected("tag") != 0){
				_ran = 1;
				// Search submits the tag of the row currently selected in chooseTags.
				submit(chooseTags.element(Xgui.selected_index(app)), ct);
			}
			return true;
		}
		case 8: {
			// Cancel drops the whole refinement, not just the last tag.
			app.searchTagsList = new XListMixed(0);
			app.go_to("browseAnnotations");
			return true;
		}
		case 12: {
			selectTag(reactor);
			submit(tag, ct);
			return true;
		}
		} 
		return false;
	}
	public void leave() {
		releaseInput(X.chain("clr", new XListString(1)));
	}
	public void click() {}
	public void leave(View reactor, int reactor_id) {
		switch(reactor_id) {
		case 3: {
			DropboxField f=(DropboxField)reactor;
			// The chosen label, "Brief" or "Full", is what submit compares to pick the results
			// page.
			resultsPage = f.getChoice(f.getSelectedIndex());
			return;
		}
		} 
	}
	protected void xenter(XContinuation ct) throws XContinuation {
		if (ct != null) ct.popContext();
	}
	public void xidle() {}
	protected void xsignal(String name, String value, XContinuation ct) throws XContinuation {
		if (ct != null) ct.popContext();
		app.osSignalName = name;
		app.osSignalValue = value;
		// A "clr" value acts like Cancel; the name and value are also kept on app.
		if (app.osSignalValue.compareTo("clr") == 0)
		{ 
			app.searchTagsList = new XListMixed(0);
			app.go_to("browseAnnotations");
		} 
	}

	/**
	 * Holds submit's locals across a suspension; the inherited state field records where to
	 * resume.
	 */
	private static final class SubmitContext extends XContinuation.Context {
		String msg;
		int haveResults;
	}
}
