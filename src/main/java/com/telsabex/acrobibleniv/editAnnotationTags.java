/*
 * Lets the user pick a highlight color and a set of tags for the annotation at
 * app.annotationRecNo, then saves them into field 4 of that record in app.commFile. load seeds the
 * selection from app.tagsForRange and app.colorForRange and builds a color dropbox (field 6), a
 * tag display (field 9), a column of tappable choices (field 10, rows numbered 15) and Done/Cancel
 * buttons (12, 14). Taps in click edit selected and tagDisplay, leave copies the dropbox choice
 * into colorName, and submit merges both into app.annotationEditRec before writing it back.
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
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class editAnnotationTags extends XPage {
    acrobibleniv app;
    XExt _ext;

    //
    // Variable globals.
    //
    XMixed tagName;  // of text of a tag.
    /**
     * Chosen highlight color; the value "none" means submit adds no color to the tags.
     */
    XMixed colorName;
    XListString colorChoices;
    /**
     * Index at which "none" was found in choices during load, negative when absent.
     */
    int none;
    /**
     * Rows of the choice column: "[Clear]" at index 0, "[New Tag]" at index 1, then app.tags
     * without any "none" entry.
     */
    XListMixed choices;
    /**
     * Tags picked on this page, kept free of duplicates by click; joined with ", " into
     * tagDisplay.
     */
    XListMixed selected;
    // Display string of selected tags.
    String tagDisplay;

    public editAnnotationTags() {
        //Define identification of Page.
        xpagename = "edit-annotation-tags";
    }

    //Subs

    void submit() {
        XMixed startChap, oldTags;
        XListMixed newTagList, newTags;

        newTagList = new XListMixed();

        // Highlight colors are kept in the same list as tags, e.g. selected [faith, hope] with
        // colorName yellow gives field 4 = [faith, hope, yellow].
        newTags = selected;
        if (!colorName.equals("none"))
            newTags.addElement(colorName);
        // highlight colors are stored as tags
        app.annotationEditRec.modify(4, 4, X.chain(XMixed.New(newTags), new XListMixed(1)));

        // Read the stored tags before the record is overwritten, so the comparison below sees the
        // values from before this edit.
        oldTags = Xpdb.unpack(app.commFile, app.annotationRecNo.asInt(), "iiuuvvv").
                element(4); // list of tags

        // rewrite record same place
        app.beginCommEdit();
        // The write sits between beginCommEdit and endCommEdit, the same bracketing used around
        // every record change here.
        app.writeAnnotation(app.annotationRecNo, app.annotationEditRec);
        app.endCommEdit();

        // rewrite tag record if tags changed
        newTagList = app.annotationEditRec.element(4).asListMixed();

        // Tags are compared by their rendered strings, so a different order also counts as a
        // change. The union lets rebuildTags see dropped and added tags alike, e.g. old [a, b] and
        // new [b, yellow] pass a, b and yellow for the start chapter in field 0.
        if (oldTags.asString().compareTo(newTagList.asString()) != 0) {
            startChap = app.annotationEditRec.element(0);
            // rebuild tags index
            app.rebuildTags(startChap, XMixed.New(app.set_union(oldTags,
                    XMixed.New(newTagList))));
        }

        // Emptied so that the next load of this page starts with no preselected tags unless a
        // caller sets app.tagsForRange again.
        app.tagsForRange = new XListMixed(0);

        // return to calling page
        app.page_return();

    } // submit

    @Override
    public BaseManager load() {
        BaseManager root, top, highlightRow, parent, column, tagsRow, buttonRow;
        Vector<BaseManager> stack; // Panel management
        View tmp;

        //Initializing app.
        app = (acrobibleniv) getApplication();
        _ext = app._ext;

        stack = new Vector<BaseManager>();

        xBackground(0xff000000);

        root = new PageManager(this, 0);

        // choices: special entries followed by the tag names
        choices = X.chain(XMixed.New("[Clear]"),
                X.chain(XMixed.New("[New Tag]"),
                        new XListMixed(2))).
                concat(app.tags);
        // trace returns at once until loaded is set, so on a first load the column is filled by
        // foreach10 further down instead.
        trace("choices");
        // "none" is the dropbox value for no highlight, so it is removed from the tag rows;
        // modify(none, none, empty list) replaces that one element with nothing.
        none = choices.search("none");
        if (none >= 0) {
            // delete it
            choices.modify(none, none, new XListMixed(0));
            trace("choices");
        }

        // Seven dropbox entries; the last, "none", is the value submit treats as no highlight.
        colorChoices = X.chain("yellow",
                X.chain("gray",
                        X.chain("pink",
                                X.chain("blue",
                                        X.chain("green",
                                                X.chain("gold",
                                                        X.chain("none", new XListString(7))))))));
        // A copy, so taps change only this page's list until "[New Tag]" hands it to
        // app.tagsForRange or Done saves it.
        selected = app.copy_list(app.tagsForRange);
        tagDisplay = X.join(new XListString(selected),
                ", ");
        trace("tagDisplay");
        colorName = app.colorForRange;
        trace("colorName");

        bindInput(X.chain("clr", new XListString(1)));

        /**** User Interface - Main ****/

        stack.insertElementAt(root, 0);
        top = new RowManager(this, 0x10040, 0, 0);
        top.makeBackground(0xFFFFFFFF, 10, 3);
        stack.firstElement().add(
                this,
                top, 0x11801, 1);

        top.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a,
                0xff10315a);
        tmp = new MessageField("Highlight/Tag", 2, this, 4, 0, 0);
        top.add(
                this,
                tmp,
                4224,
                2);
        ((MessageField) tmp).xForeground(0xffffffff);

        // Make sure stack entry is right for main container
        parent = stack.firstElement(); // parent
        // Popping and pushing the same parent leaves the stack as it was; the main column is then
        // added to the root and pushed so the sections below go inside it.
        stack.removeElementAt(0);      // pop
        stack.insertElementAt(parent, 0); // push
        column = new ColumnManager(this,
                0x30040,
                0, 0);
        column.makeBackground(0xFFFFECBF,
                10, // outerRadius
                12); // innerRadius
        stack.firstElement().add(this, column, 0x31803, 3);
        stack.insertElementAt(column, 0); // push

        ///////////// HIGHLIGHT COLOR ///////////////////////////////////////////

        highlightRow = new RowManager(this,
                0x10040,
                0, 0);
        // The last argument of each add is the field number that click, leave, trace and
        // searchField use to find this widget.
        stack.firstElement().add(
                this,
                highlightRow, 0x11801, 4);

        tmp = new XLabelField(
                "Highlight:",
                2,
                this,
                68
        );
        highlightRow.add(
                this,
                tmp, 4224, 5);

        String[] colorChoicesArray = XListString.makeArray(colorChoices);
        // The dropbox opens on colorName; leave reads the user's pick back when focus leaves field
        // 6.
        highlightRow.add(this,
                new DropboxField(colorChoicesArray,
                        this, colorName.asString()),
                6144, 6);

        ///////////// CURRENT ARTICLE TAGS ///////////////////////////////////////////

        // Make sure stack entry is right for the page Row
        parent = stack.firstElement(); // parent
        stack.removeElementAt(0);      // pop
        stack.insertElementAt(parent, 0); // push
        tagsRow = new RowManager(this,
                0x10040,
                0, 0);
        stack.firstElement().add(
                this,
                tagsRow, 0x11801, 7);

        tmp = new XLabelField(
                "Tags: ",
                2,
                this,
                68
        );
        tagsRow.add(
                this,
                tmp,
                6144,
                8);

        tmp = new MessageField(
                tagDisplay,
                2,
                this,
                65536, 0, 0);
        tagsRow.add(
                this,
                tmp,
                0x11801,
                9);

        ///////////// TAG CHOICES ///////////////////////////////////////////

        // Make sure stack entry is right for the page Row
        parent = stack.firstElement(); // parent
        stack.removeElementAt(0);      // pop
        stack.insertElementAt(parent, 0); // push
        column = new ColumnManager(this,
                0x32000,
                0, 0);

        // Field 10 is the choice column that foreach10 fills now and trace("choices") rebuilds
        // later.
        stack.firstElement().add(
                this,
                column,
                0x31803,
                10);

        this.foreach10(column);

        ///////////// BUTTONS ///////////////////////////////////////////

        // Make sure stack entry is right for the page Row
        parent = stack.firstElement(); // parent
        stack.removeElementAt(0);      // pop
        stack.insertElementAt(parent, 0); // push
        buttonRow = new RowManager(this,
                64,
                0, 0);
        stack.firstElement().add(
                this,
                buttonRow,
                4224,
                11);

        // Done is field 12 and Cancel field 14, matching the cases in click.
        buttonRow.add(
                this,
                new XButtonField("Done", this, 64),
                4224,
                12);
        buttonRow.add(
                this,
                new SpaceField(this, 64, 1, 0),
                6144,
                13);
        buttonRow.add(
                this,
                new XButtonField("Cancel", this, 64),
                4224,
                14);

        // These two removals pop the main column and then the root, emptying the stack; root alone
        // is returned.
        stack.removeElementAt(0);

        stack.removeElementAt(0);
        return root;
    }

    /**
     * Adds one MessageField per entry of choices, all numbered 15, so click needs context10 to
     * tell rows apart. On a page already loaded the old rows are deleted first and newContent
     * shows the new ones; on the first build both steps are skipped.
     */
    private void foreach10(BaseManager prnt) {
        XListMixed l;
        int count, index;
        View tmp;

        //Select iterator for loop
        l = choices;
        count = l.size();

        //Loop Initialization
        if (loaded)
            prnt.deleteAll();
        prnt.setLoopSize(count);

        for (index = 0; index < count; index++) {

            //Select iteration for loop
            Xgui.setContext(index);
            // Xgui.setContext(index) above tags the row built with the current loop index, which
            // findContextIndex later returns.
            tagName = l.element(index);

            tmp = new MessageField(
                    tagName.asString(),
                    2,
                    this,
                    32768, 0, 0);
            prnt.add(
                    this,
                    tmp,
                    4224,
                    15);

            //End Loop Content
        }

        //Loop Finalization

        if (loaded)
            newContent(prnt);
    }

    private void context10(View f) {
        int index;
        XListMixed l;

        // Maps the tapped view back to its row in column 10, e.g. the third row gives index 2, the
        // first tag after the two special entries.
        index = findContextIndex(10, f);

        //Select iterator for context
        l = choices;

        Xgui.setContext(index);
        tagName = l.element(index);
    } // context10

    @Override
    public void trace(String name) {
        // Before load finishes the widgets looked up by searchField are not there yet, so nothing
        // is refreshed.
        if (!loaded) return;
        if (name == "colorName") {
            ((DropboxField) searchField(6)).
                    setSelectedIndex(colorName.asString());
        }

        if (name == "tagDisplay") {
            ((MessageField) searchField(9)).
                    setText(tagDisplay);
        }

        if (name == "choices")
            foreach10((BaseManager) searchField(10));
    } // trace

    @Override
    public void reload(View f, int childNum) {
        if (!loaded)
            return;
    } // reload, Partial Update

    @Override
    protected boolean click(View f, int fldNum, XContinuation ct)
            throws XContinuation {
        boolean result = false; // Base action
        XContinuation.Context ctx_ = (ct == null) ? null : ct.popContext(); // Recover
        int state_ = (ctx_ == null) ? 0 : ctx_.state;
        switch (fldNum) {
            case 12: // Done
                submit();
                result = true;
                break;
            case 14:  //Text["Cancel"]
                // just return
                app.page_return();
                result = true;
                break;
            // A tapped row; context10 sets tagName from the row's index first.
            case 15: //foreach
                this.context10(f);
                // The selection is handed over and a bookmark set so the tag editor can come back
                // to this page.
                if (tagName.equals("[New Tag]")) {
                    // keep the current selection for the tag editor
                    app.tagsForRange = selected;
                    app.currentTag = "";
                    app.page_bookmark();
                    app.go_to("editTag");
                } else if (tagName.equals("[Clear]")) {
                    // Clears only this page's selection; the stored record changes when Done calls
                    // submit.
                    selected = new XListMixed(0);
                    tagDisplay = "";
                    trace("tagDisplay");
                } else if (selected.search(tagName.asString()) < 0) {
                    // not already a member
                    selected.addElement(tagName);
                    tagDisplay = X.join(new XListString(selected),
                            ", ");
                    trace("tagDisplay");
                } // if the tag is already a member, don't add it.
                result = true;
                break;
            default:
                break;
        } // switch(fldNum)

        return result;
    } // click

    @Override
    public void leave(View f, int childNum) {
        DropboxField x;

        switch (childNum) {
            case 6: //colorName
                x = (DropboxField) f;

                // Stores the color text of the selected entry, not its index, since submit
                // compares it with "none" and stores it as a tag.
                colorName = XMixed.New(
                        x.getChoice(x.getSelectedIndex()));
                break;
            default:
                break;
        }
        return;
    } // leave

    @Override
    protected void xsignal(String name, String text, XContinuation ct)
            throws XContinuation {
        XContinuation.Context ctx_ = (ct == null) ? null : ct.popContext();
        int state_ = (ctx_ == null) ? 0 : ctx_.state;

        app.osSignalName = name;
        app.osSignalValue = text;

        // The "clr" key bound in load acts like Cancel and returns without saving.
        if (app.osSignalValue.compareTo("clr") == 0) {
            app.page_return();
        }
    } // xsignal

    @Override
    public void xidle() {
    }

    @Override
    protected void xenter(XContinuation ct) throws XContinuation {
        XContinuation.Context ctx_ = (ct == null) ? null : ct.popContext();
        int state_ = (ctx_ == null) ? 0 : ctx_.state;

    } // xenter

    /**
     * Undoes the "clr" binding made by bindInput in load.
     */
    @Override
    public void leave() {
        // Release focus from keys
        releaseInput(X.chain("clr", new XListString(1)));
    } // leave

    @Override
    public void click() {
    }

} // editAnnotationTags
