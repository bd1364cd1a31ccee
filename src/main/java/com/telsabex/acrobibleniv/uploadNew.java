/*
 * Uploads the temporary sync file to the app's URL as a multipart POST and acts on the server's
 * reply. xenter opens the request; after that, xsignal receives "http-data" chunks into response,
 * "http-err" failures, and "http-end". At the end, a reply starting with "E" is mapped from its
 * error code to a report. A reply starting with "V" steps through the sync records, stores a hex
 * value from the reply, writes the user's space into record 0 and completes the sync. The state
 * number from the continuation context lets a resumed call skip steps that already ran before a
 * report or dialog.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

public final class uploadNew extends XPage {

XListMixed rec;
XMixed sync;
XMixed hd;
XListString headers;
String errno;
/**
 * Reply body, reset in xenter before the request opens.
 */
String response;
XMixed db;
XMixed dbname;
int next;
acrobibleniv app;
XExt _ext;

public uploadNew(){
	xpagename = "upload-new";
}

@Override
public BaseManager load(){
	app = (acrobibleniv)getApplication();
	_ext = app._ext;
	xBackground(0xff000000);
	BaseManager page = new PageManager(this,0);
	// The page only shows app.theMsg; all work happens through signals.
	page.add(this,new MessageField(app.theMsg,0,this,4,0,0),0x1080,1);
	return page;
}

@Override
public void trace(String _name){
	if(!loaded)
	return;
}

@Override
public void reload(View f,int fieldId){
	if(!loaded)
	return;
}

@Override
protected boolean click(View _f,int _id,XContinuation _ct)throws XContinuation{
	boolean _handled = false;
	XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
	int _ran = _cctx==null ? 0 : _cctx.state;
	return _handled;
}

@Override
public void leave(View _f,int _id){
}

@Override
protected void xsignal(String _n,String _v,XContinuation _ct)throws XContinuation{
	XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
	// state to resume from when continuing
	int _st = _cctx==null ? 0 : _cctx.state;
	app.osSignalName = _n;
	app.osSignalValue = _v;
	// A step guarded by _st<=k runs on a fresh signal (state 0) or when resuming at or before that
	// point, so resuming after a report does not redo the earlier steps.
	if(_st<=0 && app.osSignalName.compareTo("http-data") == 0){
		response = (response + Xurl.read(hd));
	}
	else if(_st<=1 && (_st>0 || app.osSignalName.compareTo("http-err") == 0)){
		// Cancelling only when _st is 0 keeps a resumed call from cancelling the sync twice.
		if(_st<1)app.syncCancel();
		app.processHttpError(app.osSignalValue,app.back,_ct);
	}
	else{
		_ran= 1;
		if(_st>1 || app.osSignalName.compareTo("http-end") == 0){
			if(_st<=1)Xurl.close(hd);
			// E.g. a reply "E00000011…" gives errno "E00000011" from indexes 0 to 8 and reports
			// that the server file already exists.
			if(_st<=4 && (_st>1 || Xstring.index(response,XMixed.New(0)).compareTo("E") == 0)){
				if(_st<=1)app.syncCancel();
				if(_st<=1)errno = Xstring.range(response,0,XMixed.New(8));
				if(_st<=2 && (_st>1 || errno.compareTo("E00000011") == 0)){
					app.report("Server file already exists.",app.back,_ct);
				}
				else {_ran= 2;
					if(_st<=3 && (_st>2 || errno.compareTo("E0000000D") == 0)){
						app.report("Invalid password.",app.back,_ct);
					}
					else {_ran= 3;
						app.report("Error " + response,app.back,_ct);
					}
				}
			}
			else {_ran= 4;
				// Only a reply starting with "V" counts as success; any other non-"E" start falls
				// through to the unknown-error path below.
				if(_st<=4 && Xstring.index(response,XMixed.New(0)).compareTo("V") == 0){
					db = app.pendingSync.element(1);
					sync = Xpdb.sync_open(db);
					next = Xpdb.sync_next(sync);
					// advance through the pending sync records until the end marker
					while(true){
						// Stops when sync_next returns Integer.MAX_VALUE; the values before it are
						// discarded.
						if(next>=Integer.MAX_VALUE){ break; }
						next = Xpdb.sync_next(sync);
					}
					// Characters 1 to 8 of the reply are parsed by app.scanhex and stored for this
					// database through setsync.
					_ext.setsync(db,XMixed.New(app.scanhex(Xstring.range(response,1,XMixed.New(8)))));
					dbname = app.pendingSync.element(2);
					// Record 0 has layout "iiuvv" for sync type "an", with the user space at field
					// 3; otherwise it has layout "uvv", with the space at field 1.
					if(app.getSyncType(dbname).compareTo("an") == 0){
						rec = Xpdb.unpack(db,0,"iiuvv");
						rec.lset(3,app.ibiblespace);
						Xpdb.write(db,0,Xpdb.pack(rec,"iiuvv"));
					}
					else {
						rec = Xpdb.unpack(db,0,"uvv");
						rec.lset(1,app.ibiblespace);
						Xpdb.write(db,0,Xpdb.pack(rec,"uvv"));
					}
					app.resetSyncFile(db,dbname);
					app.syncComplete();
					app.go_to(X.makeJavaId(app.back));
					// Returning skips the failure handling below.
					return;
				}
				// On a resume at state 5 the cancel and dialog are skipped and only the navigation
				// back runs.
				if(_st<5)app.syncCancel();
				if(_st<5)Xdialog.std(app,"Error","An unknown error occurred","o","o");
				app.go_to(X.makeJavaId(app.back));
			}
		}
	}
}

@Override
public void xidle(){
}

@Override
protected void xenter(XContinuation _ct)throws XContinuation{
	XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
	int _ran = _cctx==null ? 0 : _cctx.state;
	response = "";
	headers = X.chain("Content-Type: multipart/form-data; boundary=" + app.multiPartBoundary + "\r\n", new XListString(1));
	// The POST body is the file sync.bin under app.temppath, sent with the boundary header built
	// above.
	hd = Xurl.open(app.theURL,"-headers",headers.asString(),"-post",(app.temppath + "sync.bin"));
}

@Override
public void leave(){
}

@Override
public void click(){
}

}
