/*
 * Checks new account details by requesting the app's URL, then saves them if the server does not
 * reply with an error. xenter clears response and opens the request; xsignal then appends
 * "http-data" chunks and handles "http-err" and "http-end". At the end, a reply starting with "E"
 * is reported by its code, and each report leads back to "setup-account". Any other reply stores
 * newuser and newpass as the account, saves the config and shows a notice. It then either returns
 * to app.back or continues with syncGeneric, depending on inSync.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

public final class verifyAccount extends XPage {

String errno;
String response;
XMixed hd;
acrobibleniv app;
XExt _ext;

public verifyAccount(){
	xpagename = "verify-account";
}

@Override
public BaseManager load(){
	app = (acrobibleniv)getApplication();
	_ext = app._ext;
	View field;
	xBackground(0xff000000);
	BaseManager page = new PageManager(this,0);
	field = new MessageField("Verifying account...",2,this,4,0,0);
	page.add(this,field,0x1080,1);
	((MessageField)field).xForeground(0xffffffff);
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
	if(_st<=0 && app.osSignalName.compareTo("http-data") == 0){
		response = (response + Xurl.read(hd));
	}
	else if(_st<=1 && (_st>0 || app.osSignalName.compareTo("http-err") == 0)){
		// Unlike the upload page, the error handler is given "setup-account" rather than app.back
		// as its destination.
		app.processHttpError(app.osSignalValue,"setup-account",_ct);
	}
	else{
		_ran= 1;
		if(_st>1 || app.osSignalName.compareTo("http-end") == 0){
			if(_st<=1)Xurl.close(hd);
			if(_st<=4 && (_st>1 || Xstring.index(response,XMixed.New(0)).compareTo("E") == 0)){
				// The error code is read only on the first pass; a resumed call keeps the earlier
				// value.
				if(_st<=1)errno = Xstring.range(response,0,XMixed.New(8));
				// "E00000002" means an invalid username and "E0000000D" an invalid password; any
				// other code reports the whole reply.
				if(_st<=2 && (_st>1 || errno.compareTo("E00000002") == 0)){
					app.report("Invalid username.","setup-account",_ct);
				}
				else {_ran= 2;
					if(_st<=3 && (_st>2 || errno.compareTo("E0000000D") == 0)){
						app.report("Invalid password.","setup-account",_ct);
					}
					else {_ran= 3;
						app.report("Error " + response,"setup-account",_ct);
					}
				}
			}
			else {_ran= 4;
				// Success is any reply not starting with "E"; the four account steps are skipped
				// when resuming at state 5, after the dialog.
				if(_st<=5){
					if(_st<5)app.ibiblespace = XMixed.New(app.newuser);
					if(_st<5)app.ibiblepass = XMixed.New(app.newpass);
					if(_st<5)app.saveConfig();
					if(_st<5)Xdialog.std(app,"Notice","Congratulations, your account is configured!","o","o");
				}
				_ran= 5;
				// With no sync in progress the page returns to app.back; otherwise the pending
				// sync continues.
				if(_st<=5 && app.inSync == 0){
					_ran= 6;
					app.go_to(X.makeJavaId(app.back));
				}
				else {
					// Past the dialog's resume (state 5) nothing of syncGeneric is on _ct yet.
					app.syncGeneric(_st>5 ? _ct : null);
				}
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
	// Plain request to app.theURL with no headers or POST body, unlike the upload page.
	hd = Xurl.open(app.theURL);
}

@Override
public void leave(){
}

@Override
public void click(){
}

}
