package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

public final class loadError extends XPage {

    XExt ext;

    acrobibleniv app;

  /**
     * message shown to the user
     */
    String msg;
    /**
     * path of the memory card documents folder
     */
    String sdcard;


    public loadError ()  {
        xpagename = "load-error";
    }

    /* Create the page. */

    @Override
    public BaseManager load() {
        app = (acrobibleniv) getApplication();
        ext = app._ext;
        BaseManager con = null;

        {   BaseManager prnt = new PageManager(this, 0);
            this.msg = "Unable to open application files.";

            if ((Xos.name().compareTo("blackberry") == 0)) {
                this.sdcard = Xos.path("card/documents");

                if ((Xstring.length(this.sdcard) == 0)) {

                    this.msg = new StringBuilder(String.valueOf(this.app.programTitle)).append(" requires a memory card.").toString();
            }
        }

     {   View _item = new MessageField(this.msg, 0, this, 4, 0, 0);
        prnt.add(this, _item, 6144, 1);
    }

     {   View _item = new XButtonField("OK", this, 64);
        prnt.add(this, _item, 6144, 2);
    }
        this.bindInput(X.chain("clr", new XListString(1)));

        con = prnt;
    }
        return con;
    }
    /**
     * trace
     * @param _name name of the changed object
     */
    @Override
    public void trace (String _name) {

        if ( ! this.loaded) {
            return;
        }
    }
    /**
     * reload
     * @param f the field
     * @param fieldId the field id
     */
    @Override
    public void reload(View f, int fieldId) {
        if ( ! this.loaded) {
            return;
        }
    }
    /**
     * click
     * @param _f the field
     * @param _id the field id
     * @param _ct the continuation
     * @return boolean
     * @throws XContinuation 
     */
    @Override
    protected boolean click(View _f, int _id, XContinuation _ct) throws XContinuation {
        boolean _handled = false;
        XContinuation.Context _cctx;
        if ((_ct == null)) {
            _cctx = null;
        } else {
            _cctx = _ct.popContext();
        }
        if ((_cctx != null)) {
            int _state = _cctx.state;
        }
        switch (_id) {
            case 2: {
                X.exit();
                _handled = true;
                break;
            }
            default:
                break;
        }

        return _handled;
    }
    /**
     * leave
     * @param _f the field
     * @param _id the field id
     */
    @Override
    public void leave(View _f, int _id) {
    }
    /**
     * signal
     * @param _n signal name
     * @param _v signal value
     * @param _ct the continuation
     * @throws XContinuation 
     */
    @Override
    protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
        XContinuation.Context _cctx;
        if ((_ct == null)) {
            _cctx = null;
        } else {
            _cctx = _ct.popContext();
        }
        if ((_cctx != null)) {
            int _state = _cctx.state;
        }
                this.app.osSignalName = _n;
                this.app.osSignalValue = _v;
            /* [ CLR ] */
            if ((this.app.osSignalValue.compareTo("clr") == 0)) {
                this.app.page_return();

            }
    }
    /**
     * idle
     */
    @Override
    public void xidle() {
    }
    /**
     * enter
     * @param _ct the continuation
     * @throws XContinuation 
     */
    @Override
    protected void xenter(XContinuation _ct) throws XContinuation {
        XContinuation.Context _cctx;
        if ((_ct == null)) {
            _cctx = null;
        } else {
            _cctx = _ct.popContext();
        }
        if ((_cctx != null)) {
            int _state = _cctx.state;
        }
    }
    /**
     * leave
     */
    @Override
    public void leave() {
        this.releaseInput(X.chain("clr", new XListString(1)));
    }
    /**
     * click
     */
    @Override
    public void click() {

    }
}
