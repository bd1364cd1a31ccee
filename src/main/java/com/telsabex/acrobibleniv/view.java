/*
 * Shows one chapter as a scrollable rich-text page with a title bar, a notes icon, a version label
 * and an icon bar, and routes menu items, taps and OS signals to navigation. load builds the
 * layout from app.viewData. It recomputes that data through the extension unless a flag set by the
 * previous leave() asks to keep it. xenter then restores the scroll offset or scrolls to a verse.
 * next, previous, openSearch and okToLeave can be suspended by dialogs through XContinuation: each
 * pops its saved locals on entry and pushes them with a state code as the exception unwinds, so a
 * resumed call skips steps already done.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class view extends XPage {
    acrobibleniv app;
    XExt ext;
    /**
     * Second element of app.viewData. Its size picks whether gotoNotes opens a single note, a note
     * list or nothing.
     */
    XMixed currentNotes;
    String currentText;
    /**
     * 1 when currentNotes is non-empty. load passes it to Xgui.show for the note icon (field 12).
     */
    int hasNotes;
    String loc;
    /**
     * In reading-plan mode, the first entry of app.readingsList from index 1 onward, shown in the
     * title.
     */
    XListString range;
    /**
     * Set to 1 before moving to a page that returns here. leave() turns it into
     * app.viewDataRestore, so the next load reuses app.viewData instead of calling get_ex again.
     */
    int saveData;

    public view() {
        xpagename = "view";
    }

    /**
     * Runs okToLeave with the same continuation. On resume this method pops its own context first
     * and okToLeave then pops its own, the reverse of the inner-first push during unwinding. A
     * suspension inside okToLeave leaves leRan at 0, so state 1 is recorded.
     */
    String openSearch(XContinuation ct) throws XContinuation {
        XProcContext_openSearch leCtx = ct == null ? null : (XProcContext_openSearch) ct.popContext();
        int leRan = 0;
        if (leCtx != null) {
            int state = leCtx.state;
        }
        int leSaveData = leCtx == null ? 0 : leCtx.saveData;

        try {
            if (okToLeave(ct) != 0) {
                leRan = 1;
                // The scroll offset of the "richctl" text is kept in app.theScroll so xenter can
                // restore it on return.
                app.theScroll = XMixed.New(com.telsabex.xacute.Xgui.get_yscroll(this.app, "richctl"));
                leSaveData = 1;
                // Tells the search page which page opened it.
                app.searchOriginator = "view";
                app.go_to("search");
            }
            return "";
        } catch (XContinuation e) {
            // Keep the local state so the procedure can resume where it was suspended
            XProcContext_openSearch c = new XProcContext_openSearch();
            c.saveData = leSaveData;
            e.pushContext(c, leRan + 1);
            throw e;
        }
    }

    /**
     * Sets bookmarksOnly before page_bookmark and the page change, so the bookmarks page opens
     * filtered to bookmarks.
     */
    void gotoMarks() {
        app.bookmarksOnly = 1;
        app.page_bookmark();
        app.go_to("bookmarksEtc");
    }

    void addMark() {
        app.setBookRef("add-bookmark");
    }

    /**
     * The tag goes through X.makeJavaId before go_to. The scroll offset is saved first so the
     * chapter reopens at the same place.
     */
    void saveAndGoto(String tag) {
        app.theScroll = XMixed.New(com.telsabex.xacute.Xgui.get_yscroll(this.app, "richctl"));
        app.go_to(X.makeJavaId(tag));
    }

    /**
     * One note opens chapterNote at index 0. Several open the chapterNotes list. An empty list
     * does nothing. Both paths set saveData so the chapter text is reused on return.
     */
    void gotoNotes() {
        XMixed leTemp = currentNotes;
        if (leTemp.asListString().size() == 1) {
            app.theScroll = XMixed.New(com.telsabex.xacute.Xgui.get_yscroll(app, "richctl"));
            app.chapterNotes = leTemp.asListListMixed();
            this.saveData = 1;
            app.chapterNoteNo = 0;
            app.page_bookmark();
            app.go_to("chapterNote");
        } else if (leTemp.asListString().size() > 0) {
            app.theScroll = XMixed.New(com.telsabex.xacute.Xgui.get_yscroll(app, "richctl"));
            app.chapterNotes = leTemp.asListListMixed();
            this.saveData = 1;
            app.page_bookmark();
            app.go_to("chapterNotes");
        }
    }

    /**
     * Returns 1 if the page may be left, else 0. Outside reading-plan mode it always allows
     * leaving. In plan mode with more than one reading left, it asks for confirmation. With one
     * reading left it reports completion. With none it just leaves plan mode.
     */
    int okToLeave(XContinuation ct) throws XContinuation {
        XProcContext_okToLeave leCtx = ct == null ? null : (XProcContext_okToLeave) ct.popContext();
        int leRan = 0;
        int leState = leCtx == null ? 0 : leCtx.state;
        int leOk = leCtx == null ? 0 : leCtx.ok;

        try {
            // leState is 0 on a first call. A resumed call carries leRan + 1 from the unwind,
            // which steers it past the first branch into the one that was suspended.
            if ((leState <= 0) && (app.readingPlanMode == 0)) {
                leOk = 1;
            } else if ((leState <= 1) && ((leState > 0) || (app.readingsList.size() > 1))) {
                // On resume the dialog's answer comes back in the continuation's return code
                int leDoNotExit = (leState < 1) ? Xdialog.std(app, "Confirmation", "You have not completed your reading.  Are you sure you want to leave?", "yn", "n") : ct.retcode;
                // A zero answer abandons the plan: the readings list is trimmed, the configuration
                // saved and plan mode turned off. Any other answer refuses to leave.
                if (leDoNotExit == 0) {
                    leRan = 1;
                    app.readingsList.trim(1, "end");
                    app.saveConfig();
                    app.readingPlanMode = 0;
                    leOk = 1;
                } else {
                    leOk = 0;
                }
            } else {
                // Trace on resume after the "Completed" dialog: leRan was 1, so leState is 2. Both
                // earlier branches fail, the inner test leState <= 1 fails, and the dialog is
                // skipped before the list is cleared.
                leRan = 1;
                // An empty readings list (size 0) just leaves plan mode with no dialog or counter
                // change.
                if ((leState <= 1) && (app.readingsList.size() != 1)) {
                    leRan = 2;
                    app.readingPlanMode = 0;
                    leOk = 1;
                } else {
                    if (leState < 2) {
                        com.telsabex.xacute.Xdialog.std(app, "Completed", "Your have completed your " + app.readingPrefs.element(2).asString() + " reading.", "o", "o");
                    }
                    // Finishing the last reading clears the list and adds 1 to readingPrefs
                    // element 1, then saves. Element 2 names the plan in the dialog text.
                    app.readingsList = new XListString(0);
                    app.readingPrefs.lset(1, XMixed.New(app.readingPrefs.element(1).asInt() + 1));
                    app.saveConfig();
                    app.readingPlanMode = 0;
                    leOk = 1;
                }
            }
            return leOk;
        } catch (XContinuation e) {
            XProcContext_okToLeave c = new XProcContext_okToLeave();
            c.ok = leOk;
            e.pushContext(c, leRan + 1);
            throw e;
        }
    }

    /**
     * Outside plan mode, moves to the following chapter, or to chapter 1 of the next book, and
     * loads it. In plan mode, drops to the next reading or finishes the plan. The book and chapter
     * worked out are saved in the context so a resumed call reuses them.
     */
    String next(XContinuation ct) throws XContinuation {
        XProcContext_next leCtx = ct == null ? null : (XProcContext_next) ct.popContext();
        int leRan = 0;
        int leState = leCtx == null ? 0 : leCtx.state;
        XMixed leBook = leCtx == null ? null : leCtx.book;
        int leChap = leCtx == null ? 0 : leCtx.chap;

        try {
            if ((leState <= 0) && (app.readingPlanMode == 0)) {
                // booklength is indexed by book and holds the last chapter number, so the chapter
                // moves forward within the book until it reaches that value. The last books of
                // the testaments, Revelation (26) and Malachi (65), lead nowhere.
                if (app.theChapter.asInt() < app.booklength.element(app.theBook.asInt())) {
                    // Example: at chapter 3 with a booklength entry of 50, the target is chapter
                    // 3+1=4 of the same book. At chapter 50 the next branch gives book+1, chapter
                    // 1.
                    leBook = app.theBook;
                    leChap = app.theChapter.asInt() + 1;
                } else if (app.theBook.asInt() != 26 && app.theBook.asInt() < 65) {
                    leBook = XMixed.New(app.theBook.asInt() + 1);
                    leChap = 1;
                } else {
                    return "";
                }
                // History is recorded before the chapter is read, always at verse 1.
                app.addHistory(leBook, XMixed.New(leChap), XMixed.New(1));
                app.readChapterVerse(leBook, XMixed.New(leChap), XMixed.New(1));
            } else {
                // The trim runs only on a first call; a resumed call at state 1 or 2 must not trim
                // again.
                if (leState <= 0) {
                    app.readingsList.trim(1, "end");
                }
                // An empty list after the trim means the plan is done. The "Completed" dialog is
                // shown only when leState < 1, so after it returns the counter is raised, the
                // configuration saved, and the book page opened.
                if ((leState <= 1) && ((leState > 0) || (app.readingsList.size() == 0))) {
                    if (leState < 1) {
                        com.telsabex.xacute.Xdialog.std(app, "Completed", "Your have completed your " + app.readingPrefs.element(2).asString() + " reading.", "o", "o");
                    }
                    app.readingPrefs.lset(1, XMixed.New(app.readingPrefs.element(1).asInt() + 1));
                    app.saveConfig();
                    app.readingPlanMode = 0;
                    app.go_to(X.makeJavaId(this.app.bookPage));
                } else {
                    // Readings remain. leRan 1 records state 2, and both guarded calls are skipped
                    // on resume.
                    leRan = 1;
                    if (leState < 2) {
                        app.saveConfig();
                    }
                    if (leState < 2) {
                        app.continueReading();
                    }
                }
            }
            return "";
        } catch (XContinuation e) {
            XProcContext_next c = new XProcContext_next();
            c.book = leBook;
            c.chap = leChap;
            e.pushContext(c, leRan + 1);
            throw e;
        }
    }

    /**
     * Goes back one chapter only after okToLeave allows it. The book number and chapter are kept
     * in the context for a resumed call.
     */
    String previous(XContinuation ct) throws XContinuation {
        XProcContext_previous leCtx = ct == null ? null : (XProcContext_previous) ct.popContext();
        int leRan = 0;
        if (leCtx != null) {
            int state = leCtx.state;
        }
        XMixed leBookno = leCtx == null ? null : leCtx.bookno;
        int leChap = leCtx == null ? 0 : leCtx.chap;

        try {
            if (okToLeave(ct) != 0) {
                leRan = 1;
                // Example: book 5 chapter 1 fails the first test and becomes book 4, chapter
                // booklength[4]. Book 5 chapter 7 becomes chapter 6.
                if (app.theChapter.asInt() > 1) {
                    leBookno = app.theBook;
                    leChap = app.theChapter.asInt() - 1;
                } else if (app.theBook.asInt() > 0 && app.theBook.asInt() != 27) {
                    // Books 0 and 27 fail this test and end the move without reading anything.
                    leBookno = XMixed.New(app.theBook.asInt() - 1);
                    leChap = app.booklength.element(leBookno.asInt());
                } else {
                    return "";
                }
                app.addHistory(leBookno, XMixed.New(leChap), XMixed.New(1));
                app.readChapterVerse(leBookno, XMixed.New(leChap), XMixed.New(1));
            }
            return "";
        } catch (XContinuation e) {
            XProcContext_previous c = new XProcContext_previous();
            c.bookno = leBookno;
            c.chap = leChap;
            e.pushContext(c, leRan + 1);
            throw e;
        }
    }

    /**
     * Builds the page: the menu items, whose ids match the click cases 1 to 8, a title row, a
     * column holding the chapter text, and an icon row. The chapter text comes from app.viewData;
     * the title comes from the reading plan or from book and chapter.
     */
    @Override
    public BaseManager load() {
        app = (acrobibleniv) getApplication();
        ext = this.app._ext;
        Vector stack = new Vector();

        xBackground(-16777216);
        BaseManager leRoot = new PageManager(this, 0);
        this.menu1 = new Vector();
        this.menu1.addElement(new XMenu(this, "Next", 1));
        this.menu1.addElement(new XMenu(this, "Previous", 2));
        this.menu1.addElement(new XMenu(this, "Footnotes", 3));
        this.menu1.addElement(new XMenu(this, "Commentary", 4));
        this.menu1.addElement(new XMenu(this, "History", 5));
        this.menu2 = new Vector();
        this.menu2.addElement(new XMenu(this, "Move Bookmark", 6));
        this.menu2.addElement(new XMenu(this, "Translation", 7));
        this.menu2.addElement(new XMenu(this, "Exit", 8));
        app.firstView = 0;
        // Status 1 is set here and cleared to 0 in xenter once the page is shown.
        com.telsabex.xacute.Xgui.status(app, 1);
        app.verseStart = 1;
        // The whole chapter is shown, from verse 1 to its length. A requested verse past the end
        // is clamped to the last verse.
        app.verseEnd = this.ext.get_chapter_length(app.theBook, app.theChapter);
        if (app.theVerse.asInt() > app.verseEnd.asInt()) {
            app.theVerse = app.verseEnd;
        }
        // Returning from a footnote keeps the current viewData and clears the flag. Otherwise
        // get_ex rebuilds it unless viewDataRestore asks to keep it.
        if (app.inFootnote != 0) {
            app.inFootnote = 0;
        } else if (app.viewDataRestore == 0) {
            app.viewData = this.ext.get_ex(app.theBook, app.theChapter, XMixed.New(app.verseStart), app.verseEnd, app.commFile, XMixed.New(app.colorTable));
        }
        // Cleared on every load, so a restore request lasts for one reload only.
        app.viewDataRestore = 0;
        currentText = app.viewData.asListMixed().element(0).asString();
        currentNotes = app.viewData.asListMixed().element(1);
        if (this.currentNotes.asListString().size() > 0) {
            hasNotes = 1;
        } else {
            hasNotes = 0;
        }
        // In plan mode the title reads "Read " plus the book name and the range. Otherwise it is
        // the book name and chapter number.
        if (app.readingPlanMode != 0) {
            range = XListString.New(app.readingsList.element(0)).range(1, XMixed.New("end"));
            loc = "Read " + app.displayName.element(this.app.theBook.asInt()) + " " + this.range.asString();
        } else {
            this.loc = this.app.displayName.element(app.theBook.asInt()) + " " + app.theChapter.asString();
        }
        saveData = 0;
        app.pagestate = "view";
        // With a trackball, only "clr" and alphanumeric input are bound. Otherwise "right" and
        // "left" are bound as well; they reach xsignal as previous and next.
        if (app.isTrackball != 0) {
            bindInput(X.chain("clr", (X.chain("alnum", new XListString(2)))));
        } else {
            bindInput(X.chain("clr", (X.chain("right", (X.chain("left", (X.chain("alnum", new XListString(4)))))))));
        }
        BaseManager leTop = leRoot;
        // stack is used one level deep, holding the root manager. Each section is added to its
        // first element and then put back.
        stack.insertElementAt(leTop, 0);
        // Title row: the title message (field 10), a spacer, the note icon (12) and the version
        // label (13).
        BaseManager leBs = new RowManager(this, 65600, 0, 0);
        leBs.makeBackground(-1, 10, 3);
        ((BaseManager) stack.firstElement()).add(this, leBs, 71681, 9);
        leBs.makeGradient(-14586930, -14601563, -15716006, -15716006);
        MessageField leMf = new MessageField(loc, 2, this, 4, 0, 0);
        leBs.add(this, leMf, 6144, 10);
        leMf.xForeground(-1);
        leBs.add(this, new SpaceField(this, 64, 2, 0), 6144, 11);
        leBs.add(this, new XSvgField(XSvgResources.getResource("note"), this, 64, 4, 2), 6144, 12);
        // The note icon is made the caller for Xgui.show, so it is shown only when hasNotes is 1.
        com.telsabex.xacute.Xgui.setCaller(this.searchField(12));
        com.telsabex.xacute.Xgui.show(app, XMixed.New(hasNotes));
        MessageField leVersionMf = new MessageField(app.bible_version, 2, this, 0, 0, 0);
        leBs.add(this, leVersionMf, 4353, 13);
        leVersionMf.xForeground(-1);
        leTop = (BaseManager) stack.firstElement();
        stack.removeElementAt(0);
        stack.insertElementAt(leTop, 0);
        leBs = new ColumnManager(this, 196672, 0, 0);
        leBs.makeBackground(-1, 10, 15);
        ((BaseManager) stack.firstElement()).add(this, leBs, 202755, 14);
        // Field 15 is tagged "richctl". The scroll calls, Xgui.view and reload all find the
        // chapter text through this tag.
        RtfField leRtf = new RtfField(currentText, 0, this, 204800, 0, 0);
        leBs.add(this, leRtf, 200835, 15);
        tag(15, "richctl");
        leTop = (BaseManager) stack.firstElement();
        stack.removeElementAt(0);
        stack.insertElementAt(leTop, 0);
        // Icon row. The odd ids 17 to 27 are the icons handled in click; the even ids are spacers
        // with no case.
        leBs = new RowManager(this, 65600, 0, 0);
        leBs.makeBackground(-4929, 10, 12);
        ((BaseManager) stack.firstElement()).add(this, leBs, 71681, 16);
        leBs.makeGradient(-4929, -9856, -5014272, -9856);
        leBs.add(this, new XSvgField(XSvgResources.getResource("home"), this, 64, 6, 4), 6144, 17);
        leBs.add(this, new SpaceField(this, 64, 2, 0), 6144, 18);
        leBs.add(this, new XSvgField(XSvgResources.getResource("search"), this, 64, 6, 4), 6144, 19);
        leBs.add(this, new SpaceField(this, 64, 3, 0), 6144, 20);
        leBs.add(this, new XSvgField(XSvgResources.getResource("bookmarks"), this, 64, 6, 4), 6144, 21);
        leBs.add(this, new SpaceField(this, 64, 3, 0), 6144, 22);
        leBs.add(this, new XSvgField(XSvgResources.getResource("bookmark"), this, 64, 6, 4), 6144, 23);
        leBs.add(this, new SpaceField(this, 64, 2, 0), 6144, 24);
        leBs.add(this, new XSvgField(XSvgResources.getResource("pencil"), this, 64, 6, 4), 6144, 25);
        leBs.add(this, new SpaceField(this, 64, 2, 0), 6144, 26);
        leBs.add(this, new XSvgField(XSvgResources.getResource("split"), this, 64, 6, 4), 6144, 27);
        leTop = (BaseManager) stack.firstElement();
        stack.removeElementAt(0);
        return leTop;
    }

    @Override
    public void trace(String leS) {
        if (!this.loaded) ;
    }

    /**
     * Only field 15 is refreshed, from currentText, and only once the page is loaded.
     */
    @Override
    public void reload(View leF, int leId) {
        if (this.loaded) {
            switch (leId) {
                case 15:
                    ((RtfField) leF).setText(currentText);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches menu ids 1 to 8 and the field ids from load. A handled id returns true; an
     * unknown one returns false.
     */
    @Override
    protected boolean click(View leF, int leId, XContinuation ct) throws XContinuation {
        XContinuation.Context leCtx = ct == null ? null : ct.popContext();
        if (leCtx != null) {
            int state = leCtx.state;
        }

        switch (leId) {
            case 1:
                next(ct);
                return true;
            case 2:
                previous(ct);
                return true;
            case 3:
                saveAndGoto("footnote-view");
                return true;
            case 4:
                // A suspension inside these calls is caught and the click still reports true. No
                // context is pushed here for a resume.
                try {
                    app.theScroll = XMixed.New(com.telsabex.xacute.Xgui.get_yscroll(this.app, "richctl"));
                    this.saveData = 1;
                    app.gotoCommentaries();
                } catch (XContinuation leCont) {
                    return true;
                }
                return true;
            case 5:
                // History and home (17) go through okToLeave, so a reading plan is confirmed or
                // closed first.
                if (okToLeave(ct) != 0) {
                    app.page_bookmark();
                    app.go_to("history");
                }
                return true;
            case 6:
                try {
                    if (app.bookmarks.size() <= 0) {
                        com.telsabex.xacute.Xdialog.std(app, "Notice", "There are no bookmarks to move.", "o", "o");
                    } else {
                        this.saveData = 1;
                        app.setBookRef("move-bookmark");
                    }
                } catch (XContinuation leCont) {
                    return true;
                }
                return true;
            case 7:
                app.page_bookmark();
                app.go_to("changeVersion");
                return true;
            case 8:
                // Kept in state.txt, so the next start reopens the chapter where it was read.
                app.theScroll = XMixed.New(com.telsabex.xacute.Xgui.get_yscroll(this.app, "richctl"));
                // The scroll offset is stored just above, before the exit.
                X.exit();
                return true;
            // Tapping the title opens the chapter picker. Tapping the version label (13) does what
            // menu item 7 does.
            case 10:
                app.go_to("touchChapter");
                return true;
            case 12:
                gotoNotes();
                return true;
            case 13:
                app.page_bookmark();
                app.go_to("changeVersion");
                return true;
            case 17:
                if (okToLeave(ct) != 0) {
                    app.go_to("main");
                }
                return true;
            case 19:
                openSearch(ct);
                return true;
            case 21:
                gotoMarks();
                return true;
            case 23:
                addMark();
                return true;
            case 25:
                saveAndGoto("touch-range");
                return true;
            case 27:
                saveAndGoto("split-view");
                return true;
        }
        return false;
    }

    @Override
    public void leave(View leF, int leId) {}

    /**
     * Stores the signal in app. A "flick" left goes to next and right to previous. A bare "left"
     * goes to previous and "right" to next. "rtfurl" opens the footnote view. "clr" asks okToLeave
     * and returns to the book page. A nonzero leState of 1 to 4 selects its branch without testing
     * the signal.
     */
    @Override
    protected void xsignal(String leName, String leValue, XContinuation ct) throws XContinuation {
        XContinuation.Context leCtx = ct == null ? null : ct.popContext();
        int leState = leCtx == null ? 0 : leCtx.state;

        app.osSignalName = leName;
        app.osSignalValue = leValue;
        // Trace: leState 2 passes this test, fails the inner leState <= 1, and passes leState > 1,
        // so previous runs. A flick with any value other than left or right does nothing.
        if ((leState <= 2) && ((leState > 0) || (this.app.osSignalName.compareTo("flick") == 0))) {
            if ((leState <= 1) && ((leState > 0) || (app.osSignalValue.compareTo("left") == 0))) {
                next(ct);
            } else {
                if ((leState > 1) || (app.osSignalValue.compareTo("right") == 0)) {
                    previous(ct);
                }
            }
        } else if ((leState <= 3) && ((leState > 2) || (app.osSignalValue.compareTo("left") == 0))) {
            previous(ct);
        } else if ((leState <= 4) && ((leState > 3) || (app.osSignalValue.compareTo("right") == 0))) {
            next(ct);
        } else if ((leState <= 4) && (app.osSignalValue.compareTo("clr") != 0)) {
            // For any other non-"clr" signal, only "rtfurl" acts. saveData keeps the chapter text
            // for the return.
            if (this.app.osSignalName.compareTo("rtfurl") == 0) {
                app.theScroll = XMixed.New(com.telsabex.xacute.Xgui.get_yscroll(app, "richctl"));
                this.saveData = 1;
                app.go_to("footnoteView");
            }
        } else if (okToLeave(ct) != 0) {
            // The book page name is converted by makeJavaId before go_to, as in next.
            app.go_to(X.makeJavaId(this.app.bookPage));
        }
    }

    @Override
    public void xidle() {}

    /**
     * A scroll offset above 0 saved before leaving is restored. Otherwise, if the verse is not 1,
     * the text is scrolled to that verse. Both values are then reset, so the next entry starts at
     * the top unless something sets them again.
     */
    @Override
    protected void xenter(XContinuation ct) throws XContinuation {
        XContinuation.Context leCtx = ct == null ? null : ct.popContext();
        if (leCtx != null) {
            int state = leCtx.state;
        }

        if (app.theScroll.asInt() > 0) {
            Xgui.set_yscroll(this.app, "richctl", app.theScroll.asInt());
        } else if (!app.theVerse.equals(1)) {
            Xgui.view(this.app, "richctl", app.theVerse.asString());
        }
        app.theVerse = XMixed.New(1);
        app.theScroll = XMixed.New(0);
        Xgui.status(app, 0);
    }

    /**
     * Passes saveData on as viewDataRestore for the next load, then releases the bound input.
     */
    @Override
    public void leave() {
        if (this.saveData != 0) {
            app.viewDataRestore = 1;
        }
        releaseInput(X.chain("clr", (X.chain("right", (X.chain("left", new XListString(3)))))));
    }

    @Override
    public void click() {;}

    /**
     * Each context class holds one procedure's locals between a suspension and its resume.
     * pushContext's second argument is read back as the context's state.
     */
    private static final class XProcContext_previous extends XContinuation.Context {
        XMixed bookno;
        int chap;

        private XProcContext_previous() {
        }
    }

    private static final class XProcContext_okToLeave extends XContinuation.Context {
        int ok;

        private XProcContext_okToLeave() {
        }
    }

    private static final class XProcContext_openSearch extends XContinuation.Context {
        int saveData;

        private XProcContext_openSearch() {
        }
    }

    private static final class XProcContext_next extends XContinuation.Context {
        XMixed book;
        int chap;

        private XProcContext_next() {
        }
    }
}
