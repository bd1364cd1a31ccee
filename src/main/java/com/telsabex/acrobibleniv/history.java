package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class history extends XPage {

    XExt ext;

    acrobibleniv app;

    /**
     * address of the selected history entry (book, chapter, verse)
     */
    XListMixed address;
    /**
     * history entries shown on this page
     */
    XListListMixed pagelist;


    public history() {xpagename = "history";
    }

    /**
     * goto-verse
     * @param address book, chapter and verse to open
     */
    void gotoVerse(XListMixed address) {
        app.page_pop();
        app.theBook = address.element(0);
        XMixed chapter = address.element(1);
        XMixed verse = address.element(2);
        app.addHistory(app.theBook, chapter, verse);
        app.readChapterVerse (app.theBook, chapter, verse);
    }
    /* Create the page. */

    @Override
    public BaseManager load() {
        app = (acrobibleniv) getApplication();
        ext = app._ext;
        Vector stack = new Vector();
        BaseManager con = null;
    //  set background black
        this.xBackground(-16777216);

        {   BaseManager prnt = new PageManager(this, 0);
            this.pagelist = this.app.history;
            this.trace("pagelist");

            this.bindInput(X.chain("clr", new XListString(1)));
            stack.insertElementAt(prnt, 0);
     {   BaseManager prnt1 = new RowManager(this, 65600, 0, 0);
        prnt1.makeBackground(-1, 10, 3);
            ((BaseManager) stack.firstElement()).add(this, prnt1, 71681, 1);

            prnt1.makeGradient(
            -14586930,
            -14601563,
            -15716006,
            -15716006);

     {   View _item = new MessageField("History", 2, this, 4, 0, 0);
        prnt1.add(this, _item, 4224, 2);
        
        // text colour white
        ((MessageField) _item).xForeground(-1);
    }
            BaseManager prnt2 = (BaseManager) stack.firstElement();
            stack.removeElementAt(0);

            stack.insertElementAt(prnt2, 0);
     {   BaseManager prnt3 = new ColumnManager(this, 196672, 0, 0);
        prnt3.makeBackground(-4929, 10, 12);
           ((BaseManager) stack.firstElement()).add(this, prnt3, 202755, 3);
            stack.insertElementAt(prnt3, 0);
     {   BaseManager prnt4 = new ColumnManager(this, 204800, 0, 0);
            ((BaseManager) stack.firstElement()).add(this, prnt4, 202755, 4);
            this.foreach4(prnt4);
    }
            BaseManager prnt5 = (BaseManager) stack.firstElement();
            stack.removeElementAt(0);
    }
            BaseManager prnt6 = (BaseManager) stack.firstElement();
            stack.removeElementAt(0);

            con = prnt6;
    }
        }
        return con;
    }

    /**
     * foreach4
     * fills the list with one field per history entry
     * @param prnt4 the list container
     */
    private void foreach4(BaseManager prnt4) {
        int count = this.pagelist.size();
        int i = 0;
        if (this.loaded) {
            prnt4.deleteAll();
        }
        prnt4.setLoopSize(count);

        while (i < count) {
            Xgui.setContext(i);
         {   XListMixed address = this.pagelist.element(i);
            this.address = address;
     {   View _item = new MessageField(new StringBuilder(String.valueOf(this.app.displayName.element(address.element(0).asInt()))).append(" ").append(address.element(1).asString())
                    .append(":").append(address.element(2).asString()).toString(), 2, this, 98304, 0, 0);
            prnt4.add(this, _item, 71681, 5);
    }

            ++i;
    }
        }
        if (this.loaded) {
            this.newContent(prnt4);
        }
    }

    /**
     * context4
     * selects the history entry belonging to a list field
     * @param f the field
     */
    private void context4(View f) {
        int i = this.findContextIndex(4, f);
     {   XListListMixed l = this.pagelist;
        Xgui.setContext(i);
     {   XListMixed address = l.element(i);
        this.address = address;
    }
    }
    }
    /**
     * trace
     * @param _name name of the changed object
     */
    @Override
    public void trace(String _name) {

        if (this.loaded && (_name == "pagelist")) {
            this.foreach4((BaseManager) this.searchField(4));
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
            case 5: {
         {   View f = _f;
        this.context4(f);
        this.gotoVerse(this.address);
        _handled = true;
    }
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
    //  make sure special keys are converted to standard names

                this.app.osSignalValue = this.app.remapKey(
                    this.app.osSignalValue).asString();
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
