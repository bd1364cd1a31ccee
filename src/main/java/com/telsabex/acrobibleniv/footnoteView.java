/*
 * Shows the footnotes for the current book, chapter and verse range in a scrolling rich-text field
 * under a title bar. load fetches the text through ext.footnotes, sets app.inFootnote, and
 * switches on a status indicator that xenter switches off once the page is entered. reload refills
 * the text field, and the bound "clr" key goes to the "view" page.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class footnoteView extends XPage {
    XExt ext;
    acrobibleniv app;
    /**
     * Footnote text from ext.footnotes. It is shown as rich text in field 4 and reused by reload.
     */
    XMixed thetext;
    String title;

    public footnoteView() {
        this.xpagename = "footnote-view";
    }

    @Override
    public BaseManager load() {
        this.app = (acrobibleniv) getApplication();
        this.ext = this.app._ext;
        Vector stack = new Vector<>();
        xBackground(-16777216);
        BaseManager pagemgr = new PageManager(this, 0);
        // Status 1 set here is paired with status 0 in xenter, so it covers the footnote fetch and
        // the page build.
        Xgui.status(this.app, 1);
        // verseStart is wrapped in an XMixed, while verseEnd is passed as it is.
        this.thetext = this.ext.footnotes(this.app.theBook, this.app.theChapter, XMixed.New(this.app.verseStart), this.app.verseEnd);
        // Marks on the app that the footnote page is showing. Nothing on this page clears it.
        this.app.inFootnote = 1;
        // The title is the booklist entry at theBook's index, the chapter, and "Footnotes". For
        // example, book "John" with chapter 3 gives "John 3 Footnotes".
        this.title = new StringBuffer(String.valueOf(this.app.booklist.element(this.app.theBook.asInt()))).append(" ").append(this.app.theChapter.asString()).append(" Footnotes").toString();
        bindInput(X.chain("clr", new XListString(1)));
        stack.insertElementAt(pagemgr, 0);
        BaseManager rowmgr = new RowManager(this, 65600, 0, 0);
        rowmgr.makeBackground(-1, 10, 3);
        ((BaseManager) stack.firstElement()).add(this, rowmgr, 71681, 1);
        rowmgr.makeGradient(-14586930, -14601563, -15716006, -15716006);
        View titleView = new MessageField(this.title, 2, this, 4, 0, 0);
        rowmgr.add(this, titleView, 4224, 2);
        ((MessageField) titleView).xForeground(-1);
        // Popping pagemgr and pushing it back leaves the stack unchanged, so colmgr is added to
        // pagemgr below the title bar.
        BaseManager mgr = (BaseManager) stack.firstElement();
        stack.removeElementAt(0);
        stack.insertElementAt(mgr, 0);
        BaseManager colmgr = new ColumnManager(this, 196672, 0, 0);
        colmgr.makeBackground(-1, 10, 12);
        ((BaseManager) stack.firstElement()).add(this, colmgr, 202755, 3);
        View textView = new RtfField(this.thetext.asString(), 0, this, 204800, 0, 0);
        colmgr.add(this, textView, 200835, 4);
        // Field 4 gets the name "richctl". reload matches this same tag number to refresh it.
        tag(4, "richctl");
        mgr = (BaseManager) stack.firstElement();
        stack.removeElementAt(0);
        // Only pagemgr was on the stack, so it is the root returned to the framework.
        return mgr;
    }

    @Override
    public void trace(String attr) {
    }

    @Override
    public void reload(View fld, int tag) {
        // Only after loading is the text field refreshed from thetext. Other tags are ignored.
        if (this.loaded) {
            switch (tag) {
                case 4:
                    ((RtfField) fld).setText(this.thetext.asString());
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected boolean click(View xview, int tag, XContinuation xct) throws XContinuation {
        XContinuation.Context context = xct == null ? null : xct.popContext();
        int _state = context == null ? 0 : context.state;
        // Nothing on this page handles clicks, so every click is reported as unhandled.
        return false;
    }

    @Override
    public void leave(View xview, int tag) {
    }

    @Override
    protected void xsignal(String name, String value, XContinuation xct) throws XContinuation {
        XContinuation.Context context = xct == null ? null : xct.popContext();
        int _state = context == null ? 0 : context.state;
        this.app.osSignalName = name;
        this.app.osSignalValue = value;
        // Unlike editTag, no remapKey is applied before the comparison. "clr" goes to the "view"
        // page.
        if (this.app.osSignalValue.compareTo("clr") == 0) {
            this.app.go_to("view");
        }
    }

    @Override
    public void xidle() {
    }

    @Override
    protected void xenter(XContinuation xct) throws XContinuation {
        XContinuation.Context context = xct == null ? null : xct.popContext();
        int _state = context == null ? 0 : context.state;
        // Clears the status indicator set in load.
        Xgui.status(this.app, 0);
    }

    @Override
    public void leave() {
        releaseInput(X.chain("clr", new XListString(1)));
    }

    @Override
    public void click() {
    }
}
