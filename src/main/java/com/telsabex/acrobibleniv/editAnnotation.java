package com.telsabex.acrobibleniv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

/**
 * Page that edits the note text of one annotation record in commFile. On Done the record is
 * written back, and it is moved if its chapter range changed.
 */
public final class editAnnotation extends XPage {
    acrobibleniv app;
    XExt _ext;


    //
    // Variables
    //

    XMixed notes; // text of annotation.

    public editAnnotation() {
        //Define identification of Page.
        xpagename = "edit-annotation";
    }

    /**
     * Pastes the "[[~~]]" marker at the editor cursor and keeps notes in app.currentBody. When this
     * page loads again, load() hands currentBody and the chosen reference to XAcuteRegExp.subLinkPlaceholder.
     * The bookmark must be set before go_to so that the wikiRef page can come back here.
     */
    void gotoWikiRef() {

        // The field tagged "editor" in load() must have focus for the paste to land in the note.
        Xgui.set_focus(app, "editor");
        X.clipboard_paste("[[~~]]");
        app.currentBody = notes;
        app.page_bookmark();
        app.go_to("wikiRef");
    }

    /**
     * Replaces field [5] of the screen record only when the text differs. modify(5, 5, ...) swaps
     * that single element for the one-element list.
     */
    void updateAnnotations(XMixed notes) {
        if (!app.annotationEditRec.element(5).equals(notes)) {
            // update screen record w/current text
            app.annotationEditRec.modify(
                              5, 5, X.chain(notes, new XListMixed(1)));
        }

    } // updateAnnotations

    /**
     * Can be resumed through XContinuation. On the first call state_ is 0 and every step runs. If
     * a call throws, the locals are saved in Ctx with state ran_ + 1. On a resumed call (state_ >=
     * 1) every "state_ <= 0" step is skipped, so the record is written only once and control falls
     * through to the final go_to.
     */
    void submit(XContinuation ct) throws XContinuation {

        // Saved locals of this procedure while a continuation is pending.
        class Ctx extends XContinuation.Context {
            XListMixed org;
            XMixed oldStartChap, oldEndChap, oldTags;
            XMixed newStartChap, newEndChap;
            int recreate;
            XMixed newTags;
            int haveResults;
            String msg;
        }
        // null on a fresh call, so every local starts empty.
        Ctx ctx_ = (ct == null) ? null : (Ctx) ct.popContext();
        int ran_ = 0;

        int state_ = (ctx_ == null) ? 0 : ctx_.state;

        //
        // annotation record fields in commFile:
        //[0] start chapter
        //[1] end chapter
        //[4] list of tags
        //[5] annotation note
        //

        XListMixed org;
        XMixed oldStartChap, oldEndChap;
        XMixed oldTags;
        XMixed newStartChap, newEndChap;
        int recreate;
        XMixed newTags;
        int haveResults;
        String msg;
        if (ctx_ == null) {
            org = new XListMixed();
            oldStartChap = null;
            oldEndChap = null;
            oldTags = null;
            newStartChap = null;
            newEndChap = null;
            recreate = 0;
            newTags = null;
            haveResults = 0;
            msg = null;
        } else {
            org = ctx_.org;
            oldStartChap = ctx_.oldStartChap;
            oldEndChap = ctx_.oldEndChap;
            oldTags = ctx_.oldTags;
            newStartChap = ctx_.newStartChap;
            newEndChap = ctx_.newEndChap;
            recreate = ctx_.recreate;
            newTags = ctx_.newTags;
            haveResults = ctx_.haveResults;
            msg = ctx_.msg;
        }
        try { // catch XContinuation
            if (state_ <= 0) {
                // sync screen record with the edited notes
                updateAnnotations(notes);
                // The stored copy, read before anything is written, is the "before" side of every
                // comparison below.
                org = Xpdb.unpack(app.commFile, app.annotationRecNo.asInt(),
                        "iiuuvvv");
                oldStartChap = org.element(0);
                oldEndChap = org.element(1);
                oldTags = org.element(4);

                newStartChap = app.annotationEditRec.element(0);
                newEndChap = app.annotationEditRec.element(1);
            }
            // A change to either chapter means the record belongs to another section.
            if (state_ <= 0) {
                // check if the annotation has changed sections
                if (!oldStartChap.equals(newStartChap)) {
                    recreate = 1;
                } else if (!oldEndChap.equals(newEndChap)) {
                    recreate = 1;
                } else {
                    recreate = 0;
                }
            }
            if (state_ <= 0) {
                // Deleting and re-inserting can give the record a new place, so both steps share
                // one beginCommEdit/endCommEdit bracket.
                if (recreate != 0) {
                    // the annotation needs to move to another section.
                    app.beginCommEdit();
                    app.deleteAnnotation(app.annotationRecNo);
                    app.insertAnnotation(app.annotationEditRec);
                    app.endCommEdit();
                } else {

                    // rewrite record same place
                    app.beginCommEdit();
                    app.writeAnnotation(app.annotationRecNo,
                            app.annotationEditRec);
                    app.endCommEdit();
                    // rewrite tag record if tags changed
                    newTags = app.annotationEditRec.element(4);
                    // rebuildTags gets the union of old and new tags, so every tag present before
                    // or after the edit is covered.
                    if (!oldTags.equals(newTags)) {
                        app.rebuildTags(newStartChap,
                                XMixed.New(app.set_union(oldTags, newTags)));
                    }
                }
            }
            if ((state_ <= 0) &&
                    app.editReturnPage.compareTo("annotation-search-results") != 0) {
                // return to calling page
                ran_ = 1;
                app.go_to(X.makeJavaId(app.editReturnPage));
            } else {
                // We're in a search.

                if (state_ <= 0) {
                    // the search may come up empty now.
                    haveResults = app.setUpAnnotationSearch();
                }
                if ((state_ <= 0) && (haveResults != 0)) {
                    ran_ = 1;
                    app.go_to(X.makeJavaId(app.editReturnPage));
                } else {
                    // no such tag, or no hits
                    if (state_ <= 0) {
                        //
                        // search is now empty
                        //
                        if (app.searchTagsList.size() > 1) {
                            // multiple tags searched
                            msg = "There are nolonger any notes taged with these tags.";
                        } else {
                            msg = "There are nolonger notes taged with " +
                                    app.searchTagsList.asString() + ".";
                        }
                    }
                    // The notice is shown only before any continuation was taken. msg is kept in
                    // Ctx so the text survives a resume.
                    if (state_ < 1) {
                        Xdialog.std(app, "Notice", msg, "o", "o");
                    }
                    app.go_to("annotationsSearching");
                }
            }
        } // catch XContinuation
        catch (XContinuation xc_) {
            // Saves every local so a resumed submit sees the values computed before the throw.
            ctx_ = new Ctx();

            ctx_.org = org;
            ctx_.oldStartChap = oldStartChap;
            ctx_.oldEndChap = oldEndChap;
            ctx_.oldTags = oldTags;
            ctx_.newStartChap = newStartChap;
            ctx_.newEndChap = newEndChap;
            ctx_.recreate = recreate;
            ctx_.newTags = newTags;
            ctx_.haveResults = haveResults;
            ctx_.msg = msg;

            // ran_ is 1 once a go_to was reached, so the pushed state is 1 or 2.
            xc_.pushContext(ctx_, ran_ + 1);
            throw xc_;
        } // catch XContinuation
    } // submit

    /**
     * Reloads the record from commFile only when annotationEditRec is empty. A record that is
     * already set, for example on return from wikiRef, is kept.
     */
    @Override
    public BaseManager load() {
        //Initializing app.
        app = (acrobibleniv) getApplication();
        _ext = app._ext;

        BaseManager savePanel = new PageManager( this, 0 );

        /********************** Context menu creation **************************/

        menu1 = new Vector<>();
        menu1.addElement(new XMenu(this, "Copy", 1));
        menu1.addElement(new XMenu(this, "Cut", 2));
        menu1.addElement(new XMenu(this, "Paste", 3));
        menu1.addElement(new XMenu(this, "Insert Reference", 4));
        menu1.addElement(new XMenu(this, "Cancel", 5));

        /************************ Page content *********************************/

        if (app.annotationEditRec.asString().compareTo("") == 0) {
            // annotationEditRec was not preset by a user action.
            app.annotationEditRec =
                    Xpdb.unpack(app.commFile, app.annotationRecNo.asInt(), "iiuuvvv");
        }
        notes = app.annotationEditRec.element(5); // annotation-string
        trace("notes");
        // Both flags are cleared after one use, so a later load does not apply the same reference
        // again.
        if (app.wikiRefReturn.compareTo("") != 0) {
            // a wiki ref sub has been specified
            //   [notes text] [notes -> wikiRefReturn]
            XAcuteRegExp.subLinkPlaceholder(app.currentBody.asString(),
                    "[[" + app.wikiRefReturn + "]]", notes);
            app.wikiRefReturn = "";
        } else if (app.wikiRefCancel != 0) {
            // a wiki ref return is NOT to be be processed.
            XAcuteRegExp.subLinkPlaceholder(app.currentBody.asString(), "", notes);
            app.wikiRefCancel = 0;
        }

        //Binding keys with focus until this Activity is left.
        bindInput(X.chain("clr", new XListString(1)));

        //Adding the fields of screen content to the panel.

        /**** User Interface - Main ****/

        savePanel.add(this, new InputField(notes.asString(), this,
                        204800, 0, 4),
                202755, 6);

        // gotoWikiRef() finds the editor through this tag.
        tag(6, "editor");

        // Field number 7 is the "Done" case in click().
        savePanel.add(this, new XButtonField("Done", this, 64),
                4224, 7);

        return savePanel;
    } // load (Page Init)

    @Override
    public void trace(String name) {
        if (loaded)
            if (name == "notes")
                ((EditText) searchField(6)).setText(notes.asString());
    } // trace

    @Override
    public void reload(View f, int childNum) {
        if (!loaded) return;
    }

    @Override
    protected boolean click(View f, int fldNum, XContinuation ct)
            throws XContinuation {
        boolean result = false; // Base action
        XContinuation.Context ctx_ = (ct == null) ? null : ct.popContext(); // Recover thread state
        int state_ = (ctx_ == null) ? 0 : ctx_.state;
        /********CONTEXT MENU ******/
        switch (fldNum) {
            // Cases 1 to 5 match the ids given to the menu1 entries in load().
            case 1: //copy
                X.clipboard_copy();
                result = true;
                break;
            case 2: // cut
                X.clipboard_cut();
                result = true;
                break;
            case 3: // paste
                X.clipboard_paste();
                result = true;
                break;
            case 4: //insert ref
                gotoWikiRef();
                result = true;
                break;
            // Leaves without writing anything to commFile.
            case 5: //cancel
                app.go_to(X.makeJavaId(app.editReturnPage));
                result = true;
                break;
            case 7: // Done
                // Passes ct on so that a pending submit resumes in its saved state.
                submit(ct);
                result = true;
                break;
            default:
                break;
        } // switch fldNum
        return result;
    } // click

    @Override
    public void leave(View f, int childNum) {
        switch (childNum) {
            case 6: //notes
                // notes is refreshed only when field 6 loses focus. submit() saves whatever this
                // last captured.
                notes = XMixed.New(((EditText) f).getText().toString());
                break;
            default:
                break;
        }
    } // leave

    @Override
    protected void xsignal(String name, String text, XContinuation ct)
            throws XContinuation {
        XContinuation.Context ctx_ = (ct == null) ? null : ct.popContext();
        int state_ = (ctx_ == null) ? 0 : ctx_.state;

        // OS Events
        app.osSignalName = name;
        app.osSignalValue = text;

        // The key is remapped before the comparison, so any key that maps to "clr" leaves without
        // saving.
        app.osSignalValue = app.remapKey(app.osSignalValue).asString();
        if (app.osSignalValue.compareTo("clr") == 0) {
            app.go_to(X.makeJavaId(app.editReturnPage));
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

    @Override
    public void leave() {
        // Release focus from keys
        releaseInput(X.chain("clr", new XListString(1)));
    } // leave

    @Override
    public void click() {
    } // click

} // editAnnotation
