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

/**
 * Posts the pending sync file to the server and handles the reply as http signals arrive.
 */
public final class uploadNew extends XPage {

XListMixed rec;
XMixed sync;
XMixed hd;
XListString headers;
String errno;
String response;
XMixed db;
XMixed dbname;
int next;
acrobibleniv _g;
XExt _ext;

public uploadNew(){
	xpagename = "upload-new";
}

@Override
public BaseManager load(){
	_g = (acrobibleniv)getApplication();
	_ext = _g._ext;
	xBackground(0xff000000);
	BaseManager page = new PageManager(this,0);
	page.add(this,new MessageField(_g.theMsg,0,this,4,0,0),0x1080,1);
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
	_g.osSignalName = _n;
	_g.osSignalValue = _v;
	// _st is the step saved in the continuation. Actions guarded by _st run only on the first
	// pass, so a resumed call skips what already ran.
	if(_st<=0 && _g.osSignalName.compareTo("http-data") == 0){
		// The reply arrives in pieces, and each http-data appends to response until http-end.
		response = (response + Xurl.read(hd));
	}
	else if(_st<=1 && (_st>0 || _g.osSignalName.compareTo("http-err") == 0)){
		if(_st<1)_g.syncCancel();
		_g.processHttpError(_g.osSignalValue,_g.back,_ct);
	}
	else{
		_ran= 1;
		if(_st>1 || _g.osSignalName.compareTo("http-end") == 0){
			if(_st<=1)Xurl.close(hd);
			// A reply starting with "E" cancels the sync, and its leading code picks the message.
			// An unmatched code shows the whole response.
			if(_st<=4 && (_st>1 || Xstring.index(response,XMixed.New(0)).compareTo("E") == 0)){
				if(_st<=1)_g.syncCancel();
				if(_st<=1)errno = Xstring.range(response,0,XMixed.New(8));
				if(_st<=2 && (_st>1 || errno.compareTo("E00000011") == 0)){
					_g.report("Server file already exists.",_g.back,_ct);
				}
				else {_ran= 2;
					if(_st<=3 && (_st>2 || errno.compareTo("E0000000D") == 0)){
						_g.report("Invalid password.",_g.back,_ct);
					}
					else {_ran= 3;
						_g.report("Error " + response,_g.back,_ct);
					}
				}
			}
			else {_ran= 4;
				// A reply starting with "V" means success. The text from index 1 is read with
				// scanhex and stored through setsync.
				if(_st<=4 && Xstring.index(response,XMixed.New(0)).compareTo("V") == 0){
					db = _g.pendingSync.element(1);
					sync = Xpdb.sync_open(db);
					next = Xpdb.sync_next(sync);
					// advance through the pending sync records until the end marker
					while(true){
						if(next>=Integer.MAX_VALUE){ break; }
						next = Xpdb.sync_next(sync);
					}
					_ext.setsync(db,XMixed.New(_g.scanhex(Xstring.range(response,1,XMixed.New(8)))));
					dbname = _g.pendingSync.element(2);
					if(_g.getSyncType(dbname).compareTo("an") == 0){
						// The layout of record 0 depends on the sync type. "an" uses "iiuvv" with
						// ibiblespace at index 3, others use "uvv" with it at index 1, and the
						// other fields are written back as read.
						rec = Xpdb.unpack(db,0,"iiuvv");
						rec.lset(3,_g.ibiblespace);
						Xpdb.write(db,0,Xpdb.pack(rec,"iiuvv"));
					}
					else {
						rec = Xpdb.unpack(db,0,"uvv");
						rec.lset(1,_g.ibiblespace);
						Xpdb.write(db,0,Xpdb.pack(rec,"uvv"));
					}
					_g.resetSyncFile(db,dbname);
					_g.syncComplete();
					_g.go_to(X.makeJavaId(_g.back));
					return;
				}
				// Any reply that starts with neither "E" nor "V" cancels the sync and reports an
				// unknown error.
				if(_st<5)_g.syncCancel();
				if(_st<5)Xdialog.std(_g,"Error","An unknown error occurred","o","o");
				_g.go_to(X.makeJavaId(_g.back));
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
	// The boundary must be the one used to build the multipart body in sync.bin, or the server
	// cannot split the parts.
	headers = X.chain("Content-Type: multipart/form-data; boundary=" + _g.multiPartBoundary + "\r\n", new XListString(1));
	hd = Xurl.open(_g.theURL,"-headers",headers.asString(),"-post",(_g.temppath + "sync.bin"));
}

@Override
public void leave(){
}

@Override
public void click(){
}

}
