/*
 * Builds the program's help page from a list of rich-text paragraphs. The set is chosen by whether
 * the device is a touchscreen and, on touchscreens, by whether the lite flag hides the
 * reading-plan and note sections. The paragraphs are joined into one RTF string and shown in a
 * scrolling field under a bold heading, with a Done button. Done and the bound "clr" key both go
 * to the "main" page.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

public final class help extends XPage {
    /**
     * Help paragraphs in display order. Each is an RTF fragment that starts with a heading group,
     * either bold or coloured.
     */
    XListString all;
    /**
     * All paragraphs joined by RTF paragraph marks. This is the text of the body field.
     */
    String big;
    XExt ext;
    acrobibleniv app;

    public help() {
        this.xpagename = "help";
    }

    @Override
    public BaseManager load() {
        this.app = (acrobibleniv) getApplication();
        this.ext = this.app._ext;
        xBackground(-16777216);
        // No manager stack is used here: the single PageManager is both the container for every
        // field and the return value.
        BaseManager mgr = new PageManager(this, 0);
        this.all = new XListString(0);
        // touchscreen 0 selects the keypad wording, which describes picking books by row and
        // column numbers and moving with the navigation keys. This branch always has eight
        // paragraphs and no Subject Index entry.
        if (this.app.touchscreen == 0) {
            // In these Java strings, "\\b" becomes the RTF bold control word inside a braced
            // group. "\n" puts a plain newline character into the text, unlike the "\par" marks
            // placed between entries.
            this.all.addElement("{\\b Reading:} To read a chapter of the Bible, select Read from the main page.  An array of books will appear.  On touchscreen devices, tap or select a book, or select More from the menu to see more books.  On smartphones, select a book with the five-way navigator or select a book by pressing first its row number and then column number.\nYou will then have the opportunity to enter the exact chapter and verse.  Both fields are optional, just press Done to go to the first chapter and verse.");
            this.all.addElement("{\\b Bible navigation:} From the Bible text page, you can press the up and down navigation keys to scroll the text.  The left and right navigation keys will jump to the previous or next chapters respectively.  You can also navigate using the Bookmarks and History menu items available on the main page and also the Bible text page.  From the Bible text page, you can also view the same text in a different translation by selecting the Translation menu item (if you have multiple translations installed).");
            this.all.addElement("{\\b Searching:} To search press, select Search from the main page.  Enter up to four keywords and then select one of the search options using the navigation keys or tapping.");
            this.all.addElement("{\\b Reading plans:} The reading plan feature helps you read the entire Bible by offering a plan of chapters to read each day and tracking your progress.  When you select Reading Plan, you will see an overview screen showing the progress you've made, where you should be, and the reading list for the day.  Select read to jump to the first reading of the day.  You will read the text in the normal Bible text page, but it will be in reading plan mode.  When you select Next from the menu you will go to the next reading of the day (rather than the next chapter as normally happens).  When you reach the last reading for the day, you will be returned to the overview screen.");
            // A short lead-in paragraph. The next three entries are the sections it introduces,
            // headed with a "\cf10" colour reference instead of bold.
            this.all.addElement("{\\b Taking notes:} There are two note features available.");
            // The notebook markers listed here (---++, +, /, *, #, [[ ]]) are not RTF control
            // characters, so they are displayed as typed rather than applied as formatting.
            this.all.addElement("{\\cf10 Notebooks:} The Notebook feature, available from the main page, allows you to create journal or sermon notes that may reference the Bible, but are not attached to any specific verse of the Bible.\nWhen creating notes in your notebook, there is some special syntax you can use to format your note.  Here is a summary:\nMain heading: begin line with ---++\nSub-heading: begin line with ---+++\nBold: surround text with plus like +bold text+\nItalic: surround text with slash like /italic text/\nNew paragraph: a blank line\nBullet list: begin each line with *\nNumbered list: begin each line with #\nBible reference: surround reference with double square brackets like [[Jn 1:2-3]]\nThe Insert menu contains several menu items to make it easier to enter this special syntax.");
            this.all.addElement("{\\cf10 Margin Notes:} This note feature allows you to attach notes or highlighting to specific verses of the Bible.  Margin Notes are available from the main page's menu and from the Bible text page when you are viewing verses that have notes attached to them.  To add a margin note, select the Add Note menu item from the Bible text page.");
            this.all.addElement("{\\cf10 Highlighting Verses:} The verse highlight feature is integrated into Margin Notes.  When you create a margin note, you have the option of assigning a tag to it.  If you assign a color to a given tag then verses that have an attached margin note with that tag will be highlighted with that color.  When you add a margin note and select New Tag from the menu, you have the option of giving the new tag a color.  You can assign or change the colors of existing tags by selecting Margin Notes from the main page, and selecting the Set Colors menu item.");
        } else {
            // This entry embeds its own "\\par", so it renders as two paragraphs within one list
            // element.
            this.all.addElement("{\\b Reading:} To read a chapter of the Bible, select Read from the main page.  An array of books will appear.  Tap or select a book, or More to see more books.\nYou will then have the opportunity to enter the exact chapter, or simply tap Done to go chapter 1 verse 1.  Optionally, tap Verse to enter a verse number.\\par From the main screen, you can also jump quickly to verses in the history or your bookmarks using the program menu.");
            this.all.addElement("{\\b Bible navigation:} From the Bible text page, you can use the up and down navigation keys or trackball to scroll the text.  You can also navigate using the Next, Previous, Bookmarks and History menu items.  From the Bible text page, you can also view the same text in a different translation by selecting the Translation menu item (if you have multiple translations installed).");
            this.all.addElement("{\\b Searching:} To search, select Search from the main page.  Enter up to four keywords and then select one of the search options using the navigation keys or tapping.");
            this.all.addElement("{\\b Subject Index:} The subject index contains a number of commonly referenced scriptures organized by subject.  Select Subject Index from the main page to open the subject index.");
            // liteVersion 0 adds the reading-plan and note sections. Any other value leaves the
            // touchscreen help with only the first four paragraphs.
            if (this.app.liteVersion == 0) {
                this.all.addElement("{\\b Reading plans:} The reading plan feature helps you read the entire Bible by offering a plan of chapters to read each day and tracking your progress.  When you select Reading Plan, you will see an overview screen showing the progress you've made, where you should be, and the reading list for the day.  Select read to jump to the first reading of the day.  You will read the text in the normal Bible text page, but it will be in reading plan mode.  When you select Next from the menu you will go to the next reading of the day (rather than the next chapter as normally happens).  When you reach the last reading for the day, you will be returned to the overview screen.");
                this.all.addElement("{\\b Taking notes:} There are two note features available.");
                this.all.addElement("{\\cf10 Notebooks:} The Notebook feature, available from the main page, allows you to create journal or sermon notes that may reference the Bible, but are not attached to any specific verse of the Bible.\nWhen creating notes in your notebook, there is some special syntax you can use to format your note.  Here is a summary:\nMain heading: begin line with ---++\nSub-heading: begin line with ---+++\nBold: surround text with plus like +bold text+\nItalic: surround text with slash like /italic text/\nNew paragraph: a blank line\nBullet list: begin each line with *\nNumbered list: begin each line with #\nBible reference: surround reference with double square brackets like [[Jn 1:2-3]]\nThe Insert menu contains several menu items to make it easier to enter this special syntax.");
                this.all.addElement("{\\cf10 Margin Notes:} This note feature allows you to attach notes or highlighting to specific verses of the Bible.  Margin Notes are available from the main page's menu and from the Bible text page when you are viewing verses that have notes attached to them.  To add a margin note, select the Add Note menu item from the Bible text page.");
                this.all.addElement("{\\cf10 Highlighting Verses:} The verse highlight feature is integrated into Margin Notes.  When you create a margin note, you have the option of assigning a tag to it.  If you assign a color to a given tag then verses that have an attached margin note with that tag will be highlighted with that color.  When you add a margin note and select New Tag from the menu, you have the option of giving the new tag a color.  You can assign or change the colors of existing tags by selecting Margin Notes from the main page, and selecting the Set Colors menu item.");
            }
        }
        // Joining with "\\par " puts the RTF paragraph mark and a space between entries. For
        // example, entries A, B and C become "A\par B\par C".
        this.big = X.join(this.all, "\\par ");
        // Binds the "clr" key for this page. xsignal handles it and leave() releases it.
        bindInput(X.chain("clr", new XListString(1)));
        // The heading is tag 1, the body is tag 2 and the Done button is tag 3, each added
        // straight to the page manager.
        View xview = new RtfView("\\b Program Help", 0, this, 4, 0, 0);
        mgr.add(this, xview, 4224, 1);
        // The body field gets the joined text once, when the page loads. reload does not refresh
        // it.
        xview = new RtfField(this.big, 0, this, 204800, 0, 0);
        mgr.add(this, xview, 202755, 2);
        xview = new XButtonField("Done", this, 64);
        mgr.add(this, xview, 4224, 3);
        return mgr;
    }

    @Override
    public void trace(String attr) {
    }

    @Override
    public void reload(View fld, int tag) {
        if (!this.loaded) {
        }
    }

    @Override
    protected boolean click(View xview, int tag, XContinuation xct) throws XContinuation {
        XContinuation.Context context = xct == null ? null : xct.popContext();
        int _state = context == null ? 0 : context.state;
        boolean xrtn = false;
        switch (tag) {
            // Tag 3 is Done. It always goes to "main", whichever page opened the help.
            case 3:
                this.app.go_to("main");
                return true;
            default:
                return xrtn;
        }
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
        // The "clr" key does the same as Done. Its value is compared as received, without
        // remapping.
        if (this.app.osSignalValue.compareTo("clr") == 0) {
            this.app.go_to("main");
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
        // Releases the key bound in load, so the binding does not outlast the page.
        releaseInput(X.chain("clr", new XListString(1)));
    }

    @Override
    public void click() {
    }
}
