/*
 * Shows a form for creating a tag or editing an existing one, with a name box and a colour
 * drop-down, and writes the result into the application's tag list and its per-colour tag lists.
 * load chooses create or edit mode from app.currentTag and fills name, colour and the old values.
 * leave(View,int) copies each field's edits back into name and colorName. The Done handler checks
 * the name, asks about shared colours, updates app.tags and the colour lists, saves, and returns
 * to the page that opened the form. Cancel and the bound "clr" key both go back without saving.
 */
package com.telsabex.acrobibleniv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class editTag extends XPage {
    XExt ext;
    acrobibleniv app;
    String caller;
    /**
     * Index of the chosen colour in app.colorNames. Done recomputes it from colorName.
     */
    XMixed color;
    String colorName;
    /**
     * Tag names already using the chosen colour, read from app.colorsList at the colour's index.
     * lengthColorList is its size, which decides whether Done warns about a shared colour.
     */
    XMixed currentColorsList;
    int lengthColorList;
    XMixed name;
    /**
     * Values as they were when the form opened. Done uses them to tell a rename or recolour from
     * an unchanged tag. In create mode both are empty strings.
     */
    XMixed oldTagColor;
    XMixed oldTagName;

    public editTag() {
        this.xpagename = "edit-tag";
    }

    @Override
    public BaseManager load() {
        this.app = (acrobibleniv) getApplication();
        this.ext = this.app._ext;
        Vector stack = new Vector<>();
        xBackground(-16777216);
        BaseManager pagemgr = new PageManager(this, 0);
        // An empty currentTag means a new tag. Otherwise it holds the tag's index in app.tags as
        // decimal text, e.g. "3" selects the element at index 3.
        if (this.app.currentTag.compareTo("") == 0) {
            this.oldTagName = XMixed.New("");
            this.oldTagColor = XMixed.New("");
            this.name = XMixed.New("");
            trace("name");
            // A new tag starts on the "None" entry: color holds its index in colorNames and
            // colorName holds its text.
            this.color = XMixed.New(this.app.colorNames.search("None"));
            this.colorName = "None";
        } else {
            this.oldTagName = this.app.tags.element(Integer.parseInt(this.app.currentTag));
            // Here name is the very same object as oldTagName. leave replaces name with a new
            // XMixed when the text box is left, so the later equals checks compare two separate
            // values.
            this.name = this.oldTagName;
            trace("name");
            // The tag's colour index comes from colorTable, keyed by tag name, and is turned back
            // into a name for the drop-down's starting choice.
            this.oldTagColor = XMixed.New(this.app.colorTable.get(this.oldTagName.asString()).intValue());
            this.color = this.oldTagColor;
            this.colorName = this.app.colorNames.element(this.oldTagColor.asInt());
        }
        // Binds the "clr" key for this page. xsignal acts on it and leave() releases it.
        bindInput(X.chain("clr", new XListString(1)));
        // The first element of the stack is the container that new managers are added to. Every
        // field gets a numeric tag from 1 to 8, which click, leave and trace use to find or
        // identify it.
        stack.insertElementAt(pagemgr, 0);
        BaseManager colmgr = new ColumnManager(this, 65600, 0, 0);
        colmgr.makeBackground(-4929, 10, 15);
        ((BaseManager) stack.firstElement()).add(this, colmgr, 71683, 1);
        View label = new XLabelField("Tag name:", 0, this, 68);
        colmgr.add(this, label, 4224, 2);
        // Tag 3 is the name box. trace writes name into it and leave reads it back.
        colmgr.add(this, new InputField(this.name.asString(), this, 65600, 0, 1), 71681, 3);
        tag(3, "words");
        // The colour is one of colorNames; its blank entries have no colour and are not offered.
        XListString colors = new XListString(0);
        // Only non-empty names go into the drop-down, so a position in the list can differ from
        // the colorNames index. Done therefore maps the chosen text back with colorNames.search
        // rather than by position.
        for (int i = 0; i < this.app.colorNames.size(); i++) {
            if (this.app.colorNames.element(i).length() > 0) {
                colors.addElement(this.app.colorNames.element(i));
            }
        }
        colmgr.add(this, new XLabelField("Color:", 0, this, 68), 4224, 7);
        colmgr.add(this, new DropboxField(XListString.makeArray(colors), this, this.colorName), 4224, 8);
        stack.insertElementAt(colmgr, 0);
        BaseManager rowmgr = new RowManager(this, 64, 0, 0);
        ((BaseManager) stack.firstElement()).add(this, rowmgr, 4224, 4);
        rowmgr.add(this, new XButtonField("Done", this, 64), 6144, 5);
        rowmgr.add(this, new XButtonField("Cancel", this, 64), 6144, 6);
        // Two pops discard colmgr and then return pagemgr, the root that holds the whole form.
        BaseManager mgr = (BaseManager) stack.firstElement();
        stack.removeElementAt(0);
        mgr = (BaseManager) stack.firstElement();
        stack.removeElementAt(0);
        return mgr;
    }

    @Override
    public void trace(String attr) {
        // Does nothing until the page's loaded flag is set. The == test matches calls that pass
        // the literal "name", since equal string literals are the same object in Java.
        if (this.loaded && attr == "name") {
            ((EditText) searchField(3)).setText(this.name.asString());
        }
    }

    @Override
    public void reload(View fld, int tag) {
        if (!this.loaded) {
        }
    }

    @Override
    protected boolean click(View xview, int tag, XContinuation xct) throws XContinuation {
        XContinuation.Context context = xct == null ? null : xct.popContext();
        // _state tells where to resume after a dialog has been answered
        int _state = context == null ? 0 : context.state;
        boolean xrtn = false;
        switch (tag) {
            case 5:
                // Empty name: the notice is shown when _state is 0. When the handler resumes with
                // _state 1 after the notice, it just returns and the form stays open.
                if (_state <= 1 && (_state > 0 || this.name.equals(""))) {
                    if (_state < 1) {
                        Xdialog.std(this.app, "Notice", "Tag name is empty!", "o", "o");
                    }
                    return true;
                }
                this._ran = 1;
                if (_state <= 1) {
                    // Tag names are stored lower-cased, so "Grace" and "grace" clash in the
                    // duplicate check below.
                    this.name = XMixed.New(this.name.asString().toLowerCase());
                    trace("name");
                    this.color = XMixed.New(this.app.colorNames.search(this.colorName));
                }
                // Colour index 7 skips the shared-colour check entirely. For any other colour, the
                // list of tags already on it is looked up.
                if (_state <= 3 && (_state > 1 || !this.color.equals(7))) {
                    if (_state <= 1) {
                        this.currentColorsList = this.app.colorsList.element(this.color.asInt());
                        this.lengthColorList = this.currentColorsList.asListString().size();
                    }
                    // With exactly one tag on the colour, the warning appears only if that tag is
                    // not the one being edited (search below 0). For example, editing the sole
                    // owner of a colour asks nothing. If the dialog result is 1, the handler ends
                    // with nothing saved.
                    if (_state <= 2 && (_state > 1 || this.lengthColorList == 1)) {
                        if ((_state > 1 || this.currentColorsList.asListString().search(this.oldTagName.asString()) < 0)
                                && (_state < 2 ? Xdialog.std(this.app, "Warning", new StringBuffer("The color ").append(this.colorName).append(" is in use by another tag. Do you want to use this color for more than one tag?").toString(), "yn", "n") : xct.retcode) == 1) {
                            this._ran = 2;
                            return true;
                        }
                    } else {
                        // With two or more tags on the colour the warning is always asked, while
                        // an empty list (length 0) skips it. On resume past state 2, xct.retcode
                        // stands in for the dialog's result.
                        this._ran = 2;
                        if ((_state > 2 || this.lengthColorList >= 2)
                                && (_state < 3 ? Xdialog.std(this.app, "Warning", new StringBuffer("The color ").append(this.colorName).append(" is in use by another tag. Do you want to use this color for more than one tag?").toString(), "yn", "n") : xct.retcode) == 1) {
                            this._ran = 3;
                            return true;
                        }
                    }
                }
                this._ran = 3;
                // Edit path: a tag is being edited and the name is either unchanged or used by no
                // tag. A rename to a name held by another tag falls to the else branch and gets
                // the "already exists" notice.
                if (_state <= 3 && this.app.currentTag.compareTo("") != 0
                        && (this.oldTagName.equals(this.name) || this.app.tags.search(this.name.asString()) < 0)) {
                    this._ran = 4;
                    if (!this.oldTagName.equals(this.name)) {
                        this.app.tags.lset(Integer.parseInt(this.app.currentTag), this.name);
                    }
                    // A recolour moves the tag from its old colour's list to the new one. With the
                    // colour unchanged, only the name inside its list is replaced.
                    if (!this.oldTagColor.equals(this.color)) {
                        this.app.removeFromColorsList(this.oldTagName, this.oldTagColor);
                        this.app.addToColorsList(this.name, this.color);
                    } else {
                        this.app.replaceInColorsList(this.oldTagName, this.name, this.oldTagColor);
                    }
                } else {
                    // Create path, or an edit to a taken name: a name already in app.tags stops
                    // here after the notice. On resume (_state above 3) it returns without showing
                    // the notice again.
                    if (_state > 3 || this.app.tags.search(this.name.asString()) >= 0) {
                        if (_state < 4) {
                            Xdialog.std(this.app, "Notice", new StringBuffer("Tag name ").append(this.name.asString()).append(" already exists").toString(), "o", "o");
                        }
                        return true;
                    }
                    this._ran = 4;
                    // The new name goes into app.tags through modify and is registered under its
                    // colour. An empty list's string is inserted into tagtdb.
                    this.app.tags.modify(0, -1, X.chain(this.name, new XListMixed(1)));
                    this.app.addToColorsList(this.name, this.color);
                    Xpdb.insert(this.app.tagtdb, 5, new XListString(0).asString());
                }
                // Both paths save before leaving. page_pop gives the name of the page that opened
                // this form.
                this.app.saveTags();
                this.caller = this.app.page_pop();
                // For the three annotation pages, the saved tag is handed back in tagsForRange as
                // a one-element list. Other callers get nothing.
                if (this.caller.compareTo("annotation-range") == 0) {
                    this.app.tagsForRange = X.chain(this.name, new XListMixed(1));
                } else if (this.caller.compareTo("annotationAux") == 0) {
                    this.app.tagsForRange = X.chain(this.name, new XListMixed(1));
                } else if (this.caller.compareTo("editAnnotationTags") == 0) {
                    this.app.tagsForRange = X.chain(this.name, new XListMixed(1));
                }
                // The caller's page name is turned into a Java identifier before navigating.
                this.app.go_to(X.makeJavaId(this.caller));
                return true;
            case 6:
                // Cancel returns without saving. Until Done runs, this page has changed neither
                // app.tags nor the colour lists.
                this.app.page_return();
                return true;
            default:
                return xrtn;
        }
    }

    @Override
    public void leave(View xview, int tag) {
        if (tag == 3) {
            // A new XMixed breaks the sharing with oldTagName set up in load, so Done can detect a
            // rename.
            this.name = XMixed.New(((EditText) xview).getText().toString());
        } else if (tag == 8) {
            // Stores the choice's text, not its position, because the drop-down leaves out blank
            // colour names.
            this.colorName = ((DropboxField) xview).getChoice(((DropboxField) xview).getSelectedIndex());
        }
    }

    @Override
    protected void xsignal(String name, String value, XContinuation xct) throws XContinuation {
        XContinuation.Context context = xct == null ? null : xct.popContext();
        int _state = context == null ? 0 : context.state;
        this.app.osSignalName = name;
        this.app.osSignalValue = value;
        // The key name is remapped before the comparison, so any key that remaps to "clr" also
        // leaves the page, just like Cancel.
        this.app.osSignalValue = this.app.remapKey(this.app.osSignalValue).asString();
        if (this.app.osSignalValue.compareTo("clr") == 0) {
            this.app.page_return();
        }
    }

    @Override
    public void xidle() {
    }

    @Override
    protected void xenter(XContinuation xct) throws XContinuation {
        XContinuation.Context context = xct == null ? null : xct.popContext();
        int _state = context == null ? 0 : context.state;
    }

    @Override
    public void leave() {
        // Releases the key bound in load, so it no longer reaches xsignal after the page is left.
        releaseInput(X.chain("clr", new XListString(1)));
    }

    @Override
    public void click() {
    }
}
