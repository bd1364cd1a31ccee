/*
 * A page that lists the entries of app.downloadList as rich-text rows and starts a batch download
 * for the entry the user picks, either from the Download menu or by clicking a row. download and
 * downloadSelected can be suspended while a dialog waits for an answer. In that case they catch
 * the XContinuation, push a context holding their locals and a step number of ran + 1, and rethrow
 * it. On resume, popContext gives back that step as state, and every step guarded by a lower state
 * is skipped. load builds the layout with a stack of managers, foreach6 fills the list, and trace
 * rebuilds it when downloadList changes.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

/**
 *
 This page is for selecting downloads.

 @see acrobibleniv
 */
public final class downloadSelect extends XPage {

	acrobibleniv app;
	XExt _ext;
	XListMixed rec;

	public downloadSelect() {
		xpagename = "download-select";
	}

	/**
	 * Steps run in order: version check, target directory choice, directory creation, then handing
	 * off to the batchDownload page. A resumed call restores rec, downloadPath and mem from the
	 * context, so those steps are not repeated.
	 */
	String download(final int recno0, final XContinuation xcontinuation) throws XContinuation {
		/**
		 * Starts the batch download of the given download list entry.
		 * @return always an empty string.
		 */

		DownloadContext downloadContext = (xcontinuation == null) ? null : (DownloadContext) xcontinuation.popContext();

// ran counts the last step reached. It tells a resumed call which dialog was pending.
int ran = 0;
int state = (downloadContext == null) ? 0 : downloadContext.state;
final int recno = recno0;
XListMixed rec = (downloadContext == null) ? new XListMixed() : downloadContext.rec;
String downloadPath = (downloadContext == null) ? null : downloadContext.path;
String mem = (downloadContext == null) ? null : downloadContext.path2;
String message = "";
try {

			//fetch the download record
if (state <= 0) rec = app.downloadList.element(recno);

			//check application version required
			if (state <= 1 && (state > 0 || rec.size() >= 6)
					&& (state > 0 || rec.element(5).asFloat() > Float.parseFloat(app.versionAsNumber()))) {
// Only a fresh call compares field 5 of the record with the app version as floats. For example,
// 2.1 against 2.0 shows this error and nothing is downloaded.
if (state < 1) Xdialog.std(app, "Error", "This download requires a newer version of " + app.programTitle, "o", "o");
			} else {
ran = 1;
				// An empty result here is taken to mean the device has no storage card.
				if (state <= 1) downloadPath = Xos.path("card/documents");

				// choose the target directory
				if (state <= 2) {
					// With no card, the program directory goes under the documents path and no
					// question is asked.
					if (state <= 1 && downloadPath.compareTo("") == 0) {
						//no card on device
ran = 2;
						downloadPath = Xos.path("documents") + "/" + app.programDirName;

					} else {
						if (state <= 1) mem = Xos.path("documents");
						// The question is only asked when the card path differs from the documents
						// path. On resume (state 2) the answer comes from xcontinuation.retcode
						// instead of a new dialog.
						if (state > 1 || downloadPath.compareTo(mem) != 0) {
							boolean i = true;
							if (state < 2) i = (Xdialog.std(app, "Confirm", "Download file to storage card?", "yn", "y") != 0);
							else i = xcontinuation.retcode != 0;
							if (i)
								downloadPath = mem;
						}
ran = 2;
						// Every branch ends with programDirName appended to the chosen base path.
						downloadPath = downloadPath + "/" + app.programDirName;

					}
				}
				// The directory check is repeated after mkdir, so a failed creation falls through
				// to the error dialog.
				if (state <= 2 && !X.file_isdirectory(downloadPath))
					X.file_mkdir(downloadPath);

				if (state <= 2 && X.file_isdirectory(downloadPath)) {
ran = 3;
					// These shared app fields are set before go_to, so the next page starts with
					// progress 0 and an empty downloaded list.
					app.batchDownloadNo = recno;
					app.batchPath = downloadPath;
					app.batchProgress = 0;

					app.batchDownloaded = new XListString(0);

					//launch downloader page
					app.go_to("batchDownload");

				} else {
if (state < 3) Xdialog.std(app, "Error", "Unable to create program directory.", "o", "o");
				}
			}
		} catch (XContinuation c) {
			// The context keeps rec, path and path2. The state pushed with it marks the step to
			// resume at.
			downloadContext = new DownloadContext();
			downloadContext.rec = rec;
			downloadContext.path = downloadPath;
			downloadContext.path2 = mem;
			c.pushContext(downloadContext, ran + 1);
			throw c;
		}
		return message;
	}

	/**
	 * The list's selected index is used only if its string form is non-empty and made of digits.
	 * On resume those checks are skipped and the saved sel is passed on.
	 */
	void downloadSelected(final XContinuation xcontinuation) throws XContinuation {
		/**
		 * download selected row
		 */

		DownloadSelectedContext downloadSelectedContext = (xcontinuation == null) ? null : (DownloadSelectedContext) xcontinuation.popContext();

int ran = 0;
int state = (downloadSelectedContext == null) ? 0 : downloadSelectedContext.state;
int sel = (downloadSelectedContext == null) ? 0 : downloadSelectedContext.sel;
try {
if (state <= 0) sel = Xgui.selected_index(app);
			if (state > 0 || X.rep(sel).compareTo("") != 0) {
				if (state > 0 || Xstring.is_digit(X.rep(sel)) != 0)
					download(sel, xcontinuation);
			}
		} catch (XContinuation c) {
			downloadSelectedContext = new DownloadSelectedContext();
			downloadSelectedContext.sel = sel;
			c.pushContext(downloadSelectedContext, ran + 1);
			throw c;
		}
	}

	/**
	 * Field 0 gives the bold title, field 3 the size in KB, and the last field the updated flag.
	 * For example, a set flag gives "{\b Title}\n{\cf1 Updated} 120KB".
	 */
	String desc(final XListMixed _rec) {
		/**
		 * rich text with title and size, marked when updated
		 */
		final XMixed title = _rec.element(0);
		final XMixed kb = _rec.element(3);
		final XMixed update = _rec.end();
		if (update.asBool())
			return"{\\b " + title.asString() + "}\n" + "{\\cf1 Updated} " + kb.asString() + "KB";
		else 
			return"{\\b " + title.asString() + "}\n" + kb.asString() + "KB";
	}

	@Override
	public BaseManager load() {
		// The stack holds the enclosing managers. Each nested manager is added to the current top
		// before it is pushed, and load returns the outermost PageManager.
		app = (acrobibleniv)this.getApplication();
		_ext = app._ext;
		Vector stack = new Vector();
		BaseManager prnt;

		this.xBackground(-16777216);
prnt = new PageManager(this, 0);

		this.menu1 = new Vector();
		this.menu1.addElement(new XMenu(this, "Download", 1));
		this.menu2 = new Vector();
		this.menu2.addElement(new XMenu(this, "Back", 2));
		Xgui.font_set(app, 0);
		// Binding "clr" routes that input to xsignal. leave() releases the same binding.
		this.bindInput(X.chain("clr", new XListString(1)));
		{
			stack.insertElementAt(prnt, 0);
		}

prnt = new RowManager(this, 65600, 0, 0);
			prnt.makeBackground(-1, 10, 3);
			{
				((BaseManager)stack.firstElement()).add(this, prnt, 71681, 3);
			}

prnt.makeGradient(-14586930, -14601563, -15716006, -15716006);
		{
			View fld = new XLabelField("Available downloads:", 2, this, 68);
			prnt.add(this, fld, 4224, 4);

((XLabelField)fld).xForeground(-1);
		}

prnt = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		{
			stack.insertElementAt(prnt, 0);
		}

prnt = new ColumnManager(this, 196672, 0, 0);
			prnt.makeBackground(-1, 10, 12);
			{
				((BaseManager)stack.firstElement()).add(this, prnt, 202755, 5);
			}
		{
			stack.insertElementAt(prnt, 0);
		}

prnt = new ColumnManager(this, 204800, 0, 0);
			{
				((BaseManager)stack.firstElement()).add(this, prnt, 202755, 6);
			}
		// The rows are built into the innermost column, whose field id 6 is what trace searches
		// for.
		foreach6(prnt);
		{
			prnt = (BaseManager)stack.firstElement();
			stack.removeElementAt(0);
		}
prnt = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		return prnt;
	}

	/**
	 * On a reload the old rows are deleted before rebuilding, and newContent is called afterwards.
	 * The first build from load skips both.
	 */
	private void foreach6(BaseManager prnt) {
		XListListMixed l = app.downloadList;
		int n = l.size();
		if (this.loaded) prnt.deleteAll();
		prnt.setLoopSize(n);
		for (int i = 0; i < n; i++) {
			Xgui.setContext(i);
			this.rec = l.element(i);
			{
				// Each row gets field id 7, so clicking it reaches case 7 in click.
				View item = new RtfView(desc(this.rec), 1, this, 360448, 0, 0);
				{
					prnt.add(this, item, 71681, 7);
				}
			}
		}
		if (this.loaded)
			newContent(prnt);
	}

	/**
	 * Maps the clicked view back to its loop index and sets the Xgui context and rec to that
	 * entry.
	 */
	private void context6(View theView) {
		int i = this.findContextIndex(6, theView);
		XListListMixed l = app.downloadList;
		Xgui.setContext(i);
		this.rec = l.element(i);
	}

	@Override
	public void trace(String field) {
		// Rebuilds the row list when downloadList is traced after the page is loaded.
		if (this.loaded && field == "::downloadList") {
			foreach6(((BaseManager)searchField(6)));
		}
	}

	@Override
	public void reload(View theView, int field) {
		if (!this.loaded) {
		}
	}

	@Override
	protected boolean click(View theView, int field, final XContinuation xcontinuation) throws XContinuation {
		boolean found = false;

		XContinuation.Context context = (xcontinuation == null) ? null : xcontinuation.popContext();
		int state = (context == null) ? 0 : context.state;
// Field 1 is the Download menu, field 2 the Back menu, and field 7 a list row.
switch (field) {
		default:
			break;
		case 1:
			downloadSelected(xcontinuation);
			found = true;
			break;
		case 2:
			app.go_to("downloads");
			found = true;
			break;
		case 7:
			context6(theView);
			// context6 runs first so that Xgui.index refers to the clicked row.
			download(Xgui.index(app), xcontinuation);
			found = true;
			break;
		}
		return found;
	}

	@Override
	public void leave(View theView, int field) {
	}

	@Override
	protected void xsignal(String signal, String val, final XContinuation xcontinuation) throws XContinuation {
XContinuation.Context context = (xcontinuation == null) ? null : xcontinuation.popContext();
int state = (context == null) ? 0 : context.state;
app.osSignalName = signal;
		app.osSignalValue = val;
		// A "clr" signal returns to the downloads page.
		if (app.osSignalValue.compareTo("clr") == 0) {
			app.go_to("downloads");
			return;
		}
	}

	@Override
	public void xidle() {
	}

	@Override
	protected void xenter(final XContinuation xcontinuation) throws XContinuation {
		XContinuation.Context context = (xcontinuation == null) ? null : xcontinuation.popContext();
		int state = (context == null) ? 0 : context.state;

	}

	@Override
	public void leave() {
		// Restores the app's chosen font, since load switched to font 0.
		if (app.fontNo.asInt() >= 0) Xgui.font_set(app, app.fontNo.asInt());
		this.releaseInput(X.chain("clr", new XListString(1)));
	}

	@Override
	public void click() {
	}

	/**
	 * Saved state for downloadSelected across a suspended dialog.
	 */
	static private final class DownloadSelectedContext
			extends XContinuation.Context {
		int sel;

	}

	/**
	 * Saved state for download; path2 holds the documents path used as mem.
	 */
	static private final class DownloadContext
			extends XContinuation.Context {
		XListMixed rec;
		String path;
		String path2;

	}

}
