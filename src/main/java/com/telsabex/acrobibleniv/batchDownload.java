/*
 * Downloads the files of one entry of app.downloadList one at a time, reopening this page for each
 * file. load takes the file at app.batchProgress from element 2 of the entry, builds its URL on
 * app.server and its local path under app.batchPath, records the path in app.batchDownloaded and
 * shows the entry name and progress. xidle then starts the copy. On "http-end", xsignal advances
 * app.batchProgress and either reopens the page for the next file or registers the finished batch
 * and removes the entry from the list. An HTTP error or the Done menu closes the transfer and
 * deletes every file recorded so far.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xurl;

import java.util.Vector;

public final class batchDownload extends XPage {
	acrobibleniv app;
	XExt _ext;
	XMixed filelist;
	XListMixed rec;
	String status;
	String URL, local, filename;
	XMixed downloadHandle;

	public batchDownload() {
		xpagename = "batch-download";
	}

	/**
	 * Deletes each local path collected in app.batchDownloaded, including the one for a transfer
	 * cut short.
	 */
	void cleanupDownloads () {
		int count = app.batchDownloaded.size();
		for (int index = 0; index < count; index++)
		{ 
			X.file_delete(app.batchDownloaded.element(index));
		} 
	}
	public BaseManager load () {
		app = ((acrobibleniv)getApplication());
		_ext = app._ext;
		BaseManager  lastManager = null;
		xBackground(-16777216);
		lastManager = new PageManager(this, 0);
		menu1 = new Vector();
		menu1.addElement(new XMenu(this, "Done", 0x1));
		rec = app.downloadList.element(app.batchDownloadNo);
		filelist = rec.element(2);
		filename = filelist.asListMixed().element(app.batchProgress).asString();
		URL = app.server + "/" + filename;
		local = app.batchPath + "/" + X.file_tail(filename);
		// Recorded before the copy starts, so cancel or error cleanup also removes a partly
		// written file.
		app.batchDownloaded.addElement(local);
		// Example: with batchProgress 0 and three files, status reads "File 1 of 3".
		status = "File " + X.rep((app.batchProgress + 1)) + " of " + X.rep(filelist.asListString().size());
		X.PalmSetSpeed( 10 );
		{ 
			View lastField;
			lastField = new XLabelField("Downloading:", 2, this, 0x44);
			lastManager.add(this, lastField, 0x1080, 2);
			((XLabelField)lastField).xForeground(-1);
			lastField = new MessageField(rec.element(0).asString(), 0, this, 0x4, 0, 0);
			lastManager.add(this, lastField, 0x1080, 3);
			((MessageField)lastField).xForeground(-1);
			lastField = new MessageField(status, 0, this, 0x0, 0, 0);
			lastManager.add(this, lastField, 0x1080, 4);
			((MessageField)lastField).xForeground(-1);
		} 
		return lastManager;
	}

	public void trace ( String traceMe) {
		if (! loaded) return;
	}
	public void reload ( View reactor,  int container_id) {
		 if (! loaded) return;
	}
	protected boolean click(View reactor, int reactor_id, XContinuation ct) throws XContinuation {
		XContinuation.Context cd = (ct == null) ? null : ct.popContext();
		switch(reactor_id) {
		// Done abandons the batch: it stops a running transfer and removes the files already
		// fetched.
		case 1: {
			if (downloadHandle != null) Xurl.close(downloadHandle);
			cleanupDownloads();
			app.go_to("downloads");
			return true;
		}
		} 
		return false;
	}
	public void leave(View reactor, int reactor_id) {}
	public void click() {}
	public void leave() {}
	protected void xenter(XContinuation ct) throws XContinuation {
		if (ct != null) ct.popContext();
	}
	public void xidle() {
		X.PalmSetSpeed( -1 );
		// The handle is kept so the end, error and Done paths can close it.
		downloadHandle = Xurl.copy(URL, local);
	}
	protected void xsignal(String name, String value, XContinuation ct) throws XContinuation {
		XContinuation.Context cd = (ct == null) ? null : ct.popContext();
		int state = (cd == null) ? 0 : cd.state;
		app.osSignalName = name;
		app.osSignalValue = value;
		// a resumed call continues with the error handling
		if (state <= 0 && app.osSignalName.compareTo("http-err") != 0){
			_ran = 1;
			// Other signal names fall through with no effect, so only the end of a transfer moves
			// the batch on.
			if (app.osSignalName.compareTo("http-end") == 0){
				
				Xurl.close(downloadHandle);
				app.batchProgress++;
				if (app.batchProgress < filelist.asListString().size())
				{ 
					// load runs again with the increased batchProgress and starts on the next
					// file.
					app.go_to("batchDownload");
				} else 
				{ 
					app.registerDownload(rec, app.batchDownloaded);
					// Removes the finished entry by replacing its one-element range with an empty
					// list.
					app.downloadList.modify(app.batchDownloadNo, app.batchDownloadNo, new XListListMixed(0));
					app.trace("::downloadList");
					if (app.downloadList.size() > 0)
					{ 
						app.go_to("downloadSelect");
					} else 
					{ 
						app.go_to("downloads");
					} 
				} 
			} 
		}else {
			// Skipped on resume, so the handle is not closed and the files are not deleted a
			// second time.
			if (state < 1) {
				Xurl.close(downloadHandle);
				cleanupDownloads();
			}
			app.processHttpError(app.osSignalValue, "download-select", ct);
		} 
	}
}
