/*
 * Runs a scripture reader on the XApp framework. It holds the reading position, history, bookmarks
 * and settings, renders note markup to rich text, and keeps two record databases (an annotation
 * file and a notebook) with a tag index and sync bookkeeping. realizeApp allocates every
 * collection field and then runs init0 to init4; init4 ends by loading the settings, the history
 * and the annotation file, and leave writes the reading state and history and closes that file.
 * The annotation file and the notebook each start with five header records, and each has a
 * parallel ".syd" file that maps local record numbers to server record numbers. A sync starts in
 * syncAnnotations or syncNotebook, which fill pendingSync. It then passes through syncGeneric and
 * prepareSync, which write a multipart request body, and ends in finishSync, which applies the
 * server's reply and rebuilds the ".syd" file.
 */
package com.telsabex.acrobibleniv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

/**
 * Nested X.chain calls build lists innermost-first: X.chain(a, X.chain(b, new XListMixed(2))) has
 * b at element 0 and a at element 1, and the packed records, pendingSync and saved settings below
 * all follow this order. Methods that can show a dialog are resumable. They pop a state from ct
 * and run each step only while the state is below that step's index. When a dialog suspends, the
 * catch pushes the locals with state ran + 1 and rethrows, so a resumed call skips the steps it
 * already ran.
 */
public final class acrobibleniv extends XApp {
    /**
     * FIELDS
     **/
    int OT_search_todo;
    /**
     * Supplies verse text, chapter lengths, verse search, the per-database sync number and
     * annotation remapping to the methods below.
     */
    public XExt _ext;
    String acropath;
    XListMixed annotationEditRec;
    XListString annotationLabels;
    XListListMixed annotationList;
    XMixed annotationRecNo;
    String annotationSearch;
    XListListMixed annotationSearchPageList;
    String annotationTerm;
    XListString annotationTerms;
    String back;
    String backCancelFail;
    String backgroundImg;
    int batchDownloadNo;
    XListString batchDownloaded;
    String batchPath;
    int batchProgress;
    String bible_version;
    String bookPage;
    /**
     * Rows of short book labels for the book grid, filled per platform in init4; each row holds
     * four labels except the last row of a block, which holds three.
     */
    XListListMixed bookgrid;
    /**
     * One entry per book, in booklist order, filled in init4.
     */
    XListInt booklength;
    /**
     * Short book names indexed by book number: index 0 is "Mt", indexes 0 to 26 run Mt to Rev and
     * 27 to 65 run Ge to Mal. parseRef matches against these names without regard to case, and the
     * title formatters print them.
     */
    XListString booklist;
    XListMixed bookmarks;
    int bookmarksOnly;
    XListMixed bookref;
    XListString cats;
    int chapterNoteNo;
    XListListMixed chapterNotes;
    XMixed colorForRange;
    XListString colorNames;
    /**
     * Maps each tag name to a color slot index into colorsList and colorNames; rebuilt by
     * buildColorTable whenever tags or colorsList change.
     */
    XArrayInt colorTable;
    /**
     * Sixteen color slots, each a list of the tag names shown in that color; slot 7 holds "none".
     * Stored as record 1 of the tag database.
     */
    XListMixed colorsList;
    /**
     * Handle of the open annotation database, or 0 when closed; read-only by default and
     * read-write only between beginCommEdit and endCommEdit.
     */
    XMixed commFile;
    String commFileName;
    XListListMixed commentaries;
    int commentaryNoteNo;
    /**
     * Filled by loadCommentary with one [title, record] pair per note on the current chapter.
     */
    XListListMixed commentaryNotes;
    String commentarySavePage;
    XMixed commentaryTitle;
    XMixed currentBody;
    XMixed currentBookmark;
    XMixed currentNote;
    String currentNotebook;
    String currentTag;
    XMixed currentTitle;
    XListString displayName;
    int dosearch;
    XListListMixed downloadList;
    String editReturnPage;
    int expandNotes;
    XMixed fd;
    /**
     * Whole-Bible number of each book's first chapter, counting from 0 and indexed like booklist;
     * chapterInBible adds the chapter within the book to it.
     */
    XListInt firstChapterNo;
    int firstView;
    XListString fontList;
    XMixed fontNo;
    int gridRow;
    int gridY;
    String groupColor;
    int haveOT;
    /**
     * Visited positions, most recent first, each [book, chapter, verse]; addHistory keeps it free
     * of duplicates.
     */
    XListListMixed history;
    XMixed ibiblepass;
    XMixed ibiblespace;
    int inFootnote;
    int inSync;
    /**
     * Cursor into searchTagIndex; together with lastAnnotation it lets continueAnnotationSearch
     * resume where the previous page stopped.
     */
    int indexElement;
    int isTrackball;
    int keepList;
    XListMixed keymap1;
    XListMixed keymap2;
    String keywords;
    /**
     * Record number in commFile at which continueAnnotationSearch reads next.
     */
    int lastAnnotation;
    XMixed lastSyncDate;
    XMixed lastVer;
    /**
     * Literal braces used when building rich text in formatAnnotationDetailed.
     */
    String lbrace;
    int liteVersion;
    XListMixed memorySettings;
    String msgboxMessage;
    String multiPartBoundary;
    /**
     * Handle of the open notebook database, or 0 while no notebook is open.
     */
    XMixed nbFile;
    XListMixed nbSearchInfo;
    String newpass;
    int newsearch;
    String newuser;
    String notebookBack;
    XMixed ok;
    String osSignalName;
    String osSignalValue;
    String pageColor;
    String pagestate;
    /**
     * Arguments for syncGeneric, laid out as [unused, database handle, database file name, title,
     * account, sorted flag]; element 5 is 1 for the annotation file and 0 for a notebook.
     */
    XListMixed pendingSync;
    String programDirName;
    String programTitle;
    String programVersion;
    XListMixed rangeToTag;
    String rbrace;
    XMixed readingPlan;
    int readingPlanMode;
    XListMixed readingPrefs;
    XListString readingsList;
    int rowBaseline;
    int rowFont;
    int rowHeight;
    XListString searchContext;
    String searchOriginator;
    String searchResultsPage;
    /**
     * Chapter numbers that carry every searched tag, computed by setUpAnnotationSearch as the
     * intersection of the tag database's chapter lists.
     */
    XListMixed searchTagIndex;
    XListMixed searchTagsList;
    int search_NT;
    int search_OT;
    int search_exact;
    int search_more;
    XListString searchresults;
    String server;
    /**
     * Maps a subtopic key to entries of the form "{label} {book chapter verse [lastverse]}".
     */
    XArrayListMixed subtopic;
    /**
     * Server record numbers of deleted records, ascending and without repeats; set by prepareSync
     * and consumed by finishSync.
     */
    XListMixed syncDeletes;
    /**
     * Local record numbers of records the server has not yet seen; set by prepareSync and consumed
     * by finishSync.
     */
    XListInt syncInserts;
    XListMixed tags;
    XListMixed tagsForRange;
    int tagsPerPage;
    int tagsStartRec;
    /**
     * Handle of the tag database: record 0 is tags, record 1 is colorsList, records 2 to 4 are
     * empty, and record 5 + n lists the chapters where tag n occurs.
     */
    XMixed tagtdb;
    String temppath;
    XMixed theBook;
    String theCategory;
    XMixed theChapter;
    XListListMixed theLinks;
    String theMsg;
    XMixed theScroll;
    XMixed theTopic;
    String theURL;
    XMixed theVerse;
    String thetopic;
    /**
     * Maps each category name to the names of its subtopics.
     */
    XArrayListMixed topic;
    int touchscreen;
    XListString used;
    XMixed verseEnd;
    int verseStart;
    XListMixed version_list;
    XMixed viewData;
    int viewDataRestore;
    int wikiRefCancel;
    String wikiRefReturn;
    /**
     * Maps a lowercase prefix of a book name to the full book names that begin with it.
     */
    XArrayListMixed wordTree;

    /**
     * Locals of syncGeneric kept across a suspension, along with the inherited state.
     */
    private static final class XProcContext_syncGeneric extends XContinuation.Context {
        XMixed acc;
        XMixed db;
        XMixed dbname;
        String file;
        int firstSync;
        XMixed sorted;
        XMixed title;
    }

    /**
     * Locals of syncAnnotations, saved when a dialog inside syncGeneric suspends.
     */
    private static final class XProcContext_syncAnnotations extends XContinuation.Context {
        XMixed acc;
        XListMixed rec;
        XMixed title;
    }

    /**
     * Locals of syncNotebook, saved when a dialog inside syncGeneric suspends.
     */
    private static final class XProcContext_syncNotebook extends XContinuation.Context {
        XMixed acc;
        XListMixed rec;
        XMixed title;
    }

    /**
     * Keeps processHttpError's message so that a resumed call does not recompute it.
     */
    private static final class XProcContext_processHttpError extends XContinuation.Context {
        String msg;
    }

    private void init0() {}

    private void init1() {
        // A JVM system property can replace the default host; the news, help and sync URLs are all
        // built from server.
        server = System.getProperty("acrobible.server", "http://www.notesync.example");
    }

    /**
     * programDirName is the folder under the documents path that holds the settings, notebooks,
     * annotation and commentary files, and init4 uses it, so this must run first.
     */
    private void init2() {
        programTitle = "AcroBible NIV";
        programDirName = "AcroBible";
        programVersion = "2.0";
        pageColor = "#000000";
        groupColor = "#ffecbf";
    }

    /**
     * Returns 1 when b has "*" at exactly the positions where a has it, over the length of a, and
     * 0 otherwise; other characters need not match. "*0" against "*3" gives 1, while "*0" against
     * "00" gives 0. noteRtf uses this to decide whether a new outline prefix continues the current
     * bullet and number pattern.
     */
    int matchOutline(String a, String b) {
        for (int i = 0; i < Xstring.length(a); i++) {
            if (Xstring.index(a, XMixed.New(i)).compareTo("*") == 0) {
                if (Xstring.index(b, XMixed.New(i)).compareTo("*") != 0) {
                    return 0;
                }
            } else {
                if (Xstring.index(b, XMixed.New(i)).compareTo("*") == 0) {
                    return 0;
                }
            }
        }
        return 1;
    }

// build a table cell, aligned by the spaces around its text
    String align(String data, String cols) {
// determine start spaces
        int len = Xstring.length(data);
        String str = Xstring.trimleft(data);
        int l_space = len - Xstring.length(str);
        str = Xstring.trimright(str);
        // r_space is what trimming the right side removed from the remaining text. For " x  "
        // (length 4), l_space is 1 and r_space is 4 - 1 - 1 = 2, so the first branch emits a plain
        // left-aligned cell; "  x " is right aligned and " x " centered.
        int r_space = len - l_space - Xstring.length(str);
        if (l_space < r_space) {
            return "<td " + cols + ">" + str + "</td>";
        }
        if (l_space > r_space) {
            return "<td" + cols + " align=\"right\">" + str + "</td>";
        }
        return "<td" + cols + " align=\"center\">" + str + "</td>";
    }


// rtf tab run of the given length
    String dotab(int n) {
        // Builds n copies of the RTF \tab control word. noteRtf asks for depth * 2 - 1, so one
        // outline level indents by one tab and two levels by three.
        String tabs = "";
        for (int i = 0; i < n; i++) {
            tabs += "\\tab";
        }
        return tabs;
    }

// convert note markup to rich text
    String noteRtf(XMixed art, int expand) {
        // Converts note markup, line by line, into RTF text with HTML-style table tags. Blank
        // lines become \par and headings become bold. Outline lines become tab-indented bullets or
        // numbers, pipe rows become table rows, and [[ref]] links become hyperlink fields, or with
        // expand nonzero the reference plus its verse text. rtf accumulates the output, while
        // outlineStr and at_table carry outline and table state from one line to the next.
        XListString lines;
        XListString cells;
        lines = X.split(art.asString(), "\n");
        String outlineStr = "";
        int at_table = 0;
        int len = lines.size();
        int istart = 0;
        String rtf = "";
        XMixed match = XMixed.New(0);
        XMixed ref = XMixed.New("");
        for (int i = istart; i < len; i++) {
            int needsSpace = 0;
            int needNL = 1;
            // needNL is cleared when the output already ends in a newline or is still empty.
            // needsSpace is set when the output ends in a non-space character, so that joined
            // lines do not run together.
            if (rtf.compareTo("") != 0) {
                String endStr = Xstring.index(rtf, XMixed.New("end"));
                if (endStr.compareTo("\n") == 0) {
                    needNL = 0;
                } else {
                    if (Xstring.is_space(endStr) == 0) {
                        needsSpace = 1;
                    }
                }
            } else {
                needNL = 0;
            }
            XMixed line = XMixed.New(lines.element(i));
            // An empty source line ends a paragraph without touching the outline or table state.
            if (line.equals("")) {
                rtf += "\\par ";
                continue;
            }
            int handleHeading = 0;
            int spaceCount = 0;
            // The heading prefix that matchHeading finds is cut off the line; the rest of the line
            // is wrapped in bold further down.
            int ret = XAcuteRegExp.matchHeading(line.asString(), match);
            if (ret != 0) {
                int len2 = Xstring.length(match.asString());
                spaceCount = len2 - 4;
                line = XMixed.New(Xstring.range(line.asString(), len2, XMixed.New("end")));
                handleHeading = 1;
            }
            // Each XAcuteRegExp sub call takes the text and a replacement and passes its result
            // back through line, which is why line is an XMixed rather than a String.
            XAcuteRegExp.subItalic(line.asString(), "{\\i \\1}", line);
            XAcuteRegExp.subSlash(line.asString(), "/", line);
            int depth;
            // An outline prefix sets depth to its length. outlineStr keeps one character per open
            // level: "*" for a bullet level, or the last number used at a numbered level.
            ret = XAcuteRegExp.matchOutlinePrefix(line.asString(), match);
            if (ret != 0) {
                depth = Xstring.length(match.asString());
                // The first outline line after ordinary text starts on a new line and takes no
                // joining space.
                if (outlineStr.compareTo("") == 0) {
                    if (needNL != 0) {
// needs newline since this isn't at end of a line
                        rtf += "\n";
                        needNL = 0;
                    }
                    needsSpace = 0;
                }
                // Levels deeper than the new line's depth are dropped from the end of outlineStr.
                while (depth < Xstring.length(outlineStr)) {
                    XMixed xx = XMixed.New(Xstring.index(outlineStr, XMixed.New("end")));
                    outlineStr = Xstring.range(outlineStr, 0, XMixed.New("end-1"));
                }
                int outlen = Xstring.length(outlineStr);
                // If the kept levels do not have bullets in the same places as the new prefix, the
                // whole outline restarts and numbering begins again at 1.
                if (outlen != 0) {
                    String s2 = Xstring.range(match.asString(), 0, XMixed.New(outlen - 1));
                    if (matchOutline(s2, outlineStr) == 0) 
                        outlineStr = "";
                }
                // Each new level opens as "*" or "0", following the prefix character at that
                // position.
                while (depth > Xstring.length(outlineStr)) {
                    XMixed xx = XMixed.New(Xstring.index(match.asString(), XMixed.New(Xstring.length(outlineStr))));
                    if (xx.equals("*")) {
                        outlineStr += "*";
                    } else {
                        outlineStr += "0";
                    }
                }
// bullet items keep "*", numbered items count up
                XMixed xx = XMixed.New(Xstring.index(outlineStr, XMixed.New("end")));
                // A bullet level prints "*", and a numbered level adds 1 and stores the new number
                // back in outlineStr. Example with two lines whose prefix is one non-* character:
                // on the first, outlineStr "" becomes "0", so the marker is 1 and outlineStr
                // becomes "1". On the second, the pattern still matches, so the marker is 2.
                String marker = null;
                if (xx.equals("*")) {
                    marker = "*";
                } else {
                    marker = String.valueOf(xx.asInt() + 1);
                    outlineStr = Xstring.replace(outlineStr, Xstring.length(outlineStr) - 1, XMixed.New("end"), marker);
                }
                // The item is rebuilt as the tab run, the marker, and the text after the depth
                // prefix characters, ending in a newline.
                String tabs = dotab(depth * 2 - 1);
                line = XMixed.New(tabs + " " + marker + " " + Xstring.range(line.asString(), depth, XMixed.New("end")) + "\n");
            } else {
                outlineStr = "";
            }
            // A pipe-delimited row opens a table when none is open; any other line closes an open
            // table.
            if (XAcuteRegExp.matchTableRow(line.asString()) != 0) {
                if (at_table == 0) {
                    rtf += "<table>\n";
                }
                // Splitting on | leaves an empty field before the first bar and another after the
                // last, and range(1, end-1) drops both. For "|a||b|" the cells are a, an empty
                // cell, and b.
                cells = X.split(line.asString(), "|");
                cells = cells.range(1, XMixed.New("end-1"));
                int stop = cells.size();
                int last = 0;
                line = XMixed.New("<tr>");
                String cell = cells.element(0);
                int k = 0;
// empty fields widen the preceding cell
                for (k = 1; k < stop; k++) {
                    // Tracing "|a||b|": at k = 1 the empty cell is skipped. At k = 2, k - last is
                    // 2, so cell a gets colspan 2. After the loop k is 3 and last is 2, so b gets
                    // no colspan.
                    if (cells.element(k).compareTo("") == 0) {
                        continue;
                    }
                    String cols = "";
                    if (k - last > 1) {
                        cols = " colspan=\"" + X.rep(k - last) + "\"";
                    }
                    line = XMixed.New(line.asString() + align(cell, cols));
                    last = k;
                    cell = cells.element(k);
                }
                String cols = "";
                if (k - last > 1) {
                    cols = " colspan=\"" + X.rep(k - last) + "\"";
                }
                line = XMixed.New(line.asString() + align(cell, cols) + "</tr>");
                at_table = 1;
            } else {
                if (at_table != 0) {
                    rtf += "</table>\n";
                    at_table = 0;
                }
            }
            // The bold and plus substitutions run after the table step, so they also apply inside
            // cell text.
            XAcuteRegExp.subBold(line.asString(), "{\\b \\1}", line);	// convert bold
            XAcuteRegExp.subPlus(line.asString(), "+", line);

            // Each match fills ref with the link text. suball then replaces every copy of [[ref]]
            // in the line, so the next match finds a different link or none, which ends the loop.
            while (XAcuteRegExp.matchNoteLink(line.asString(), match, ref) != 0) {
                String link = "";
                if (expand != 0) {
                    link = expandNoteRef(ref);
                } else {
                    link = "{\\field{\\*\\fldinst HYPERLINK " + ref.asString() + "}\\cf3 " + ref.asString() + "}";
                }
// edit link into line
                line = suball("[[" + ref.asString() + "]]", line, link);
            }
            // A horizontal rule in the middle of the output gets a newline before it; at the start
            // of a line it does not.
            if (needNL != 0) {
                XAcuteRegExp.subHorizontalRule(line.asString(), "\n------------\n", line);
            } else {
                XAcuteRegExp.subHorizontalRule(line.asString(), "------------\n", line);
            }
            // A heading starts on its own line and ends with a newline.
            if (handleHeading != 0) {
                if (needNL != 0) {
                    rtf += "\n";
                }
                line = XMixed.New("{\\b " + line.asString() + "}\n");
            }
            // A joining space is added only when the previous output ends in a non-space and this
            // line does not begin with whitespace.
            if ((needsSpace != 0) && (Xstring.is_space(Xstring.index(line.asString(), XMixed.New(0)))==0)) {
                rtf += " ";
            }
            rtf = rtf + line.asString();
        }
        // A table that is still open at the end of the note is closed here.
        if (at_table != 0) {
            rtf += "</table>\n";
        }
        return rtf;
    }

    /**
     * With no account name stored, back and backCancelFail are set for the account setup page
     * before going there; otherwise the sync info page opens directly.
     */
    String syncPage() {
        if (ibiblespace.equals("")) {
            back = "sync-info";
            backCancelFail = "main";
            go_to("setupAccount");
        } else {
            go_to("syncInfo");
        }
        return "";
    }

    /**
     * Lists notebook names from every *-nb.db file in the program folder under documents, plus the
     * card documents folder when it differs. Folder, extension and the "-nb" suffix are stripped,
     * so ".../Notes-nb.db" gives "Notes".
     */
    XListString getNotebookFileList() {
        XListString names_list = new XListString();
        String str = Xos.path("documents") + "/" + programDirName + "/*-nb.db";
        names_list = X.glob(str);
        str = Xos.path("card/documents");
        // The card location is searched only when the platform reports one apart from documents.
        if (str.compareTo("") != 0 && str.compareTo(Xos.path("documents")) != 0) {
            str = str + "/" + programDirName + "/*-nb.db";
            names_list.addList(X.glob(str));
        }
        XListString returnList = new XListString(0);
        int l = names_list.size();
        for (int i = 0; i < l; i++) {
            String str2 = names_list.element(i);
            str2 = X.file_tail(str2);
            str2 = X.file_rootname(str2);
            str2 = Xstring.range(str2, 0, XMixed.New("end-3"));
            returnList.addElement(str2);
        }
        return returnList;
    }

    /**
     * Reopens nbFile on currentNotebook. An empty title selects the default notebook: if
     * currentNotebook is not an existing file, the first *-nb.db in the folder is used, or
     * Notes-nb.db when there is none, and the choice is saved to the settings.
     */
    String openNotebook(String title) {
        if (title.compareTo("") == 0) {
            if (!X.file_isfile(currentNotebook)) {
                String name = null;
                name = Xos.path("documents") + "/" + programDirName;
                XListString notebooks2 = X.glob(name + "/*-nb.db");
                if (notebooks2.size() > 0) {
                    currentNotebook = notebooks2.element(0);
                } else {
                    currentNotebook = name + "/Notes-nb.db";
                }
                saveConfig();
            }
            title = programTitle + " Notebook";
        }

        // The previous notebook handle is closed first, so only one notebook is open at a time.
        if (!nbFile.equals(0)) {
            Xpdb.close(nbFile);
        }
        // Xpdb.open returns 0 on failure; that case goes to the load error page and leaves nbFile
        // at 0.
        nbFile = Xpdb.open(currentNotebook, "rw");
        if (nbFile.equals(0)) {
            go_to("loadError");
        } else {
            int count = Xpdb.count(nbFile);
            // An empty notebook gets its 5 header records first. The sync file is rebuilt
            // afterward so it also has an entry for each header: the server's records 0 to 4.
            if (count == 0) {
// add 5 records if empty
                Xpdb.insert(nbFile, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(""), X.chain(XMixed.New(title),
                        X.chain(XMixed.New(""), X.chain(XMixed.New(1), new XListMixed(4))))), "uvvv"));
                // The record inserted just before this one unpacks under "uvvv" as [1, "", title,
                // ""], and syncNotebook reads the account from element 1 and the title from
                // element 2. This record holds four zeros; after it come [1] and two empty
                // records.
                Xpdb.insert(nbFile, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(0), X.chain(XMixed.New(0),
                        X.chain(XMixed.New(0), X.chain(XMixed.New(0), new XListMixed(4))))), "vvvv"));
                Xpdb.insert(nbFile, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(1), new XListMixed(1)), "v"));
                Xpdb.insert(nbFile, Integer.MAX_VALUE, "");
                Xpdb.insert(nbFile, Integer.MAX_VALUE, "");
                resetSyncFile(nbFile, XMixed.New(currentNotebook));
            }
        }
        return "";
    }

    /**
     * Shows a busy status around openNotebook and opens the notebook browser only when a handle
     * was obtained.
     */
    void gotoNotebook() {
        Xgui.status(this, 1);
        openNotebook("");
        Xgui.status(this, 0);
        if (!nbFile.equals(0)) {
            go_to("browseNotebook");
        }
    }

//
// Search notebook for multiple criteria, return record numbers of matching notes
//
    XListInt searchNotebook(XListMixed crit) {
        // crit is [terms, title flag, tags flag, text flag]. A note matches when every term is
        // found in at least one enabled field: as a substring of the title or text, or as an exact
        // entry of the tag list. Fields are lowercased before the test but terms are not, so terms
        // must already be lower case to match. Scanning starts at record 5, after the headers, and
        // with no terms every note matches.
        XListInt nbNos = new XListInt();
        XMixed terms2 = crit.element(0);
        XMixed title = crit.element(1);
        XMixed tags = crit.element(2);
        XMixed text = crit.element(3);
        nbNos = new XListInt(0);
        long ret = 0;
        int m = Xpdb.count(nbFile);
        int n = terms2.asListString().size();
        int nbno = 5;
        while (nbno < m) {
            XListMixed rec = Xpdb.unpack(nbFile, nbno, "vvv");
            int i = 0;
            // i reaches n only when no term broke out of this loop, so the i == n test below means
            // that all terms matched.
            for (i = 0; i < n; i++) {
                int match2 = 0;
                String term = terms2.asListMixed().element(i).asString();
                if (title.asBool() != false) {
                    String title2 = rec.element(0).asString().toLowerCase();
                    ret = title2.indexOf(term);
                    if (ret >= 0) {
                        match2 = 1;
                    }
                }
                if ((tags.asBool() != false) && (XListString.New(rec.element(1).asString().toLowerCase()).search(term) >= 0)) {
                    match2 = 1;
                }
                if (text.asBool() != false) {
                    String text2 = rec.element(2).asString().toLowerCase();
                    ret = text2.indexOf(term);
                    if (ret >= 0) {
                        match2 = 1;
                    }
                }
                if (match2 == 0) {
                    break;
                }
            }
            if (i == n) {
                nbNos.addElement(nbno);
            }
            ++nbno;
        }
        return nbNos;
    }

    /**
     * Drops the cached term and label lists, keeps the search term, and bookmarks the current page
     * before opening the annotation browser.
     */
    void browseAnnotations(String term) {
        annotationTerms = null;
        annotationLabels = null;
        annotationSearch = term;
        page_bookmark();
        go_to("browseAnnotations");
    }

    /**
     * Returns the position Xpdb.search gives for key 0; when search reports Integer.MAX_VALUE, the
     * value of Xpdb.next() is returned instead.
     */
    int firstAnnotation() {
        int n = Xpdb.search(commFile, 0, "i");
        if (n == Integer.MAX_VALUE) {
            n = Xpdb.next();
        }
        return n;
    }

    /**
     * Creates the annotation file with five header records whose first field is -1, which is how
     * deleteAnnotationHeader and syncAnnotations recognise them. Record 0 unpacks under "iiuvv" as
     * [-1, -1, 1, "", title], with the account in element 3 and the title in element 4. A matching
     * .syd file is built, and the handle is closed again, so callers must reopen the file.
     */
    String initAnnotationFile(String path, String title) {
        XMixed fid = null;
        fid = Xpdb.open(path, "w");
        if (!fid.equals(0)) {
            Xpdb.insert(fid, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(title), X.chain(XMixed.New(""),
                    X.chain(XMixed.New(1), X.chain(XMixed.New(-1), X.chain(XMixed.New(-1), new XListMixed(5)))))), "iiuvv"));
            Xpdb.insert(fid, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(0), X.chain(XMixed.New(-1),
                    X.chain(XMixed.New(-1), new XListMixed(3)))), "iiv"));
            Xpdb.insert(fid, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(-1), X.chain(XMixed.New(-1), new XListMixed(2))), "ii"));
            Xpdb.insert(fid, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(-1), X.chain(XMixed.New(-1), new XListMixed(2))), "ii"));
            Xpdb.insert(fid, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(-1), X.chain(XMixed.New(-1), new XListMixed(2))), "ii"));
            resetSyncFile(fid, XMixed.New(path));
            Xpdb.close(fid);
        }
        return "";
    }

    /**
     * Removes up to five leading header records, those whose first int is -1, from both commFile
     * and its .syd file so the two stay aligned. Each pass looks at record 0 again, because a
     * delete shifts the next record into place; a pass whose record 0 is not a header changes
     * nothing. commFile must be open read-write, as it is during a sync.
     */
    void deleteAnnotationHeader() {
        XListMixed info = new XListMixed();
        XMixed fid = null;
        fid = Xpdb.open(X.file_rootname(commFileName) + ".syd", "rw");
        int n = 0;
        n = Xpdb.count(commFile);
        if (n > 5) {
            n = 5;
        }
        for (int i = 0; i < n; i++) {
            info = Xpdb.unpack(commFile, 0, "ii");
            if (info.element(0).equals(-1)) {
                Xpdb.delete(fid, 0);
                Xpdb.delete(commFile, 0);
            }
        }
        Xpdb.close(fid);
    }

    /**
     * Opens the annotation file read-only together with its tag database, which has the same root
     * name and a .tdb extension. An empty title selects the default file: the first *-an.db in the
     * folder, or else Comments-an.db, creating the folder when that file does not exist. A missing
     * or empty file is recreated by initAnnotationFile and then reopened.
     */
    String openAnnotationFile(String title) {
        if (title.compareTo("") == 0) {
            if (!X.file_isfile(commFileName)) {
                String name = null;
                name = Xos.path("documents") + "/" + programDirName;
                XListString notebooks2 = X.glob(name + "/*-an.db");
                if (notebooks2.size() > 0) {
                    commFileName = notebooks2.element(0);
                } else {
                    commFileName = name + "/Comments-an.db";
                    if (!X.file_exists(commFileName)) {
                        X.file_mkdir(name);
                    }
                }
            }
            title = programTitle + " Comments";
        }
        commFile = Xpdb.open(commFileName, "r");
        if (commFile.equals(0)) {
            initAnnotationFile(commFileName, title);
            commFile = Xpdb.open(commFileName, "r");
        } else {
            if (Xpdb.count(commFile) == 0) {
                Xpdb.close(commFile);
                initAnnotationFile(commFileName, title);
                commFile = Xpdb.open(commFileName, "r");
            }
        }
        // If either open fails, the load error page opens and commFile or tagtdb stays 0.
        if (commFile.equals(0)) {
            go_to("loadError");
        } else {
            // The tag database opens read-write. An existing one supplies tags and colorsList. A
            // new one is seeded with the current tags, colorsList, three empty records and one
            // empty chapter list per tag, so that tag n always lives in record n + 5.
            tagtdb = Xpdb.open(X.file_rootname(commFileName) + ".tdb", "rw");
            if (tagtdb.equals(0)) {
                go_to("loadError");
            } else {
                if (Xpdb.count(tagtdb) > 0) {
                    tags = XListMixed.New(Xpdb.load(tagtdb, 0));
                    colorsList = XListMixed.New(Xpdb.load(tagtdb, 1));
                } else {
                    Xpdb.insert(tagtdb, Integer.MAX_VALUE, tags.asString());
                    Xpdb.insert(tagtdb, Integer.MAX_VALUE, colorsList.asString());
                    Xpdb.insert(tagtdb, Integer.MAX_VALUE, "");
                    Xpdb.insert(tagtdb, Integer.MAX_VALUE, "");
                    Xpdb.insert(tagtdb, Integer.MAX_VALUE, "");
                    int l = tags.size();
                    for (int i = 0; i < l; i++) {
                        Xpdb.insert(tagtdb, Integer.MAX_VALUE, new XListString(0).asString());
                    }
                }
                // colorTable is rebuilt after every successful open.
                buildColorTable();
            }
        }
        return "";
    }

    /**
     * Reopens commFile read-write for changes and does nothing while the file is closed. Each call
     * should be paired with endCommEdit, which returns the file to read-only.
     */
    void beginCommEdit() {
        if (!commFile.equals(0)) {
            Xpdb.close(commFile);
            commFile = Xpdb.open(commFileName, "rw");
        }
    }

// call if beginCommEdit() was ever called
    void endCommEdit() {
        if (!commFile.equals(0)) {
            Xpdb.close(commFile);
            commFile = Xpdb.open(commFileName, "r");
        }
    }

    /**
     * Writes tags and colorsList back to records 0 and 1 of the tag database and refreshes
     * colorTable.
     */
    void saveTags() {
        Xpdb.write(tagtdb, 0, tags.asString());
        Xpdb.write(tagtdb, 1, colorsList.asString());
        buildColorTable();
    }

    /**
     * Setting the handles back to 0 lets later equality checks treat the files as closed, so a
     * second call does nothing.
     */
    void closeAnnotationFile() {
        if (!commFile.equals(0)) {
            Xpdb.close(commFile);
            commFile = XMixed.New(0);
        }
        if (!tagtdb.equals(0)) {
            Xpdb.close(tagtdb);
            tagtdb = XMixed.New(0);
        }
    }

    /**
     * Deletes the annotation file, recreates an empty one with the default title through
     * openAnnotationFile, clears lastSyncDate and saves the settings; the .tdb file is reopened as
     * it is.
     */
    void deleteAnnotations() {
        closeAnnotationFile();
        X.file_delete(commFileName);
        String title = null;
        title = programTitle + " Comments";
        openAnnotationFile(title);
        lastSyncDate = XMixed.New("");
        saveConfig();
    }

    /**
     * Rewrites the .syd file beside name so that entry i holds i for every record in fid, meaning
     * local and server numbering agree. The sync logic keeps this layout: insertAnnotation adds -1
     * for records the server has not seen, and deleteAnnotation moves a synced record's server
     * number past the end, where prepareSync reads it as a deletion.
     */
    void resetSyncFile(XMixed fid, XMixed name) {
        XMixed sydb = null;
        sydb = Xpdb.open(X.file_rootname(name.asString()) + ".syd", "w");
        int n = Xpdb.count(fid);
        int i = 0;
        while (i < n) {
            Xpdb.insert(sydb, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(i), new XListMixed(1)), "i"));
            ++i;
        }
        Xpdb.close(sydb);
    }

// Annotation handling (notes with colours and tags), their tag bookkeeping,
// and the steps that build and apply a sync with the iBibleSpace server.
  void splitColorAndTags () {
    // split color from tags
    XListString colorChoices = X.chain ("yellow",
                               X.chain ("gray",
                               X.chain ("pink",
                               X.chain ("blue",
                               X.chain ("green",
                               X.chain ("gold",
                               X.chain ("none", new XListString(7))))))));
    // Starts at "none" in case the tag list contains no color name.
    colorForRange = XMixed.New ("none");
    // tagsForRange is the tag list of the record being edited, its element 4.
    tagsForRange = annotationEditRec.element (4).asListMixed ();
    int i = 0;
    // A color name is removed from the list and becomes colorForRange. i does not advance after a
    // removal because the next tag moves into position i. If several color names are present, the
    // last one wins.
    while (i < tagsForRange.size ()) {
      if (colorChoices.search (tagsForRange.element (i).asString ()) < 0) {
        i++;
        continue ;
      }
      colorForRange = tagsForRange.element (i);
      tagsForRange.modify (i, i, new XListMixed (0));
    }
  }

  /**
   * Collects the union of the tag lists of every annotation on one whole-Bible chapter.
   * Annotations are kept grouped by chapter in element 0, so the scan starts where Xpdb.search
   * finds chapNo and stops at the first record of another chapter. An empty file or a failed
   * search gives an empty list.
   */
  XListString tagsForChapter (XMixed chapNo) {
    XListString tagList = new XListString (0);
    int count = Xpdb.count (commFile);
    if (count > 0) {
      int i = Xpdb.search (commFile, chapNo.asInt (), "i");
      if (i != Integer.MAX_VALUE) {
        for ( ; i < count; ++i) {
          XListMixed rec = Xpdb.unpack (commFile, i, "iiuuv");
          if (rec.element (0).equals (chapNo)) {
            XMixed tags = rec.element (4);
            tagList = new XListString (set_union (XMixed.New (tagList),
                                                  tags));
          }
          else {
            break;
          }
        }
      }
    }
    return tagList;
  }

  /**
   * After an insert or delete in chapter chapNo, updates the tag database's chapter list for each
   * tag in tags. A tag still used by some annotation in the chapter gets chapNo added in ascending
   * position if it is missing, and a tag no longer used there has chapNo removed. Tags that are
   * not in this.tags are skipped.
   */
  void rebuildTags (XMixed chapNo, XMixed tags) {
    XListString chapterTags = tagsForChapter (chapNo);
    int l = tags.asListString().size ();
    for (int i = 0; i < l; i++) {
      XMixed tag = tags.asListMixed ().element (i);
      int tagNo = this.tags.search (tag.asString ());
      if (tagNo >= 0) {
        // Tag n's chapter list is in record n + 5, past the five tag database headers.
        int tagRecNo = (tagNo + 5);
        XListMixed chapList = XListMixed.New (Xpdb.load (tagtdb,
                                                         tagRecNo));
        int pos = chapList.search (chapNo.asString ());
        if (chapterTags.search (tag.asString ()) < 0) { // tag no longer in chapter
          if (pos >= 0) {
            chapList.modify (pos, pos, new XListMixed (0));
            Xpdb.write (tagtdb, tagRecNo, chapList.asString ());
          }
        }
        else { // tag in chapter
          if (pos < 0) {
            // add to list
            int k;
            // Finds the first larger chapter number and inserts before it; modify(k, k - 1, ...)
            // inserts without replacing anything. For example, chapList [3, 10] with chapNo 7
            // stops at k = 1 and becomes [3, 7, 10].
            int n = chapList.size ();
            for (k = 0; k < n; k++) {
              if (chapNo.asInt () < chapList.element (k).asInt ()) {
                break;
              }
            }
            chapList.modify (k, (k - 1), X.chain (chapNo,
                             new XListMixed (1)));
            Xpdb.write (tagtdb, tagRecNo, chapList.asString ());
          }
        }
      }
    }
  }

  /**
   * Inserts an annotation before the first record of its chapter, keeping records grouped by
   * chapter in element 0; when search finds no record, Xpdb.next() supplies the position. The .syd
   * file gets -1 at the same position, so it stays parallel to commFile and prepareSync will send
   * the record as new. commFile must be open read-write. Returns the new record number.
   */
  XMixed insertAnnotation (XListMixed rec) {
    XMixed i;
    XMixed sc = rec.element (0);
    if (Xpdb.count (commFile) > 0) {
      i = XMixed.New (Xpdb.search (commFile, sc.asInt (), "i"));
      if (i.equals (Integer.MAX_VALUE)) {
        i = XMixed.New (Xpdb.next ());
      }
    }
    else {
      i = XMixed.New (0);
    }
    i = XMixed.New (Xpdb.insert (commFile, i.asInt (), Xpdb.pack (rec,
                    "iiuuvvv")));
    XMixed db = Xpdb.open (("" + X.file_rootname (commFileName)) + (".syd"),
                    "rw");
    Xpdb.insert (db, i.asInt (), Xpdb.pack (X.chain (XMixed.New (-1),
                 new XListMixed (1)), "i"));
    Xpdb.close (db);
    XMixed tags = rec.element (4);
    // The tag chapter lists and the extension's annotation map are refreshed after both files have
    // changed.
    rebuildTags (sc, tags);
    _ext.remap_annotations ();
    return i;
  }

  /**
   * Removes annotation annotationNo from commFile and its .syd entry. If the server already knew
   * the record (entry >= 0), its server number is appended after the last .syd entry, so
   * prepareSync later reports it as deleted; an unsynced record simply disappears. The tags of the
   * removed record are then rechecked against its chapter.
   */
  void deleteAnnotation (XMixed annotationNo) {
    XMixed delTagList;
    XListMixed recToDel;
    XMixed chapNo;
    XMixed db;
    XMixed syncrec;
    db = Xpdb.open (("" + X.file_rootname (commFileName)) + (".syd"),
                    "rw");
    syncrec = Xpdb.unpack (db, annotationNo.asInt (), "i").element (0);
    Xpdb.delete (db, annotationNo.asInt ());
    if (syncrec.asInt () >= 0) {
      Xpdb.insert (db, Integer.MAX_VALUE, Xpdb.pack (X.chain (syncrec,
                   new XListMixed (1)), "i"));
    }
    Xpdb.close (db);
    // The record is read before deletion because rebuildTags needs its chapter and tags.
    recToDel = Xpdb.unpack (commFile, annotationNo.asInt (), "iiuuv");
    chapNo = recToDel.element (0);
    delTagList = recToDel.element (4);
    Xpdb.delete (commFile, annotationNo.asInt ());
    rebuildTags (chapNo, delTagList);
    _ext.remap_annotations ();
  }

  /**
   * Overwrites a record in place; the .syd entry is unchanged, so a synced record keeps its server
   * number.
   */
  void writeAnnotation (XMixed recno, XListMixed rec) {
    Xpdb.write (commFile, recno.asInt (), Xpdb.pack (rec, "iiuuvvv"));
  }

  /**
   * range is [startChapter, startVerse, endChapter, endVerse] within book bookNo. Chapters become
   * whole-Bible numbers and references are packed by makeRef, giving the record [sc, ec, startRef,
   * endRef, tags, notes, bible_version], which is stored under "iiuuvvv".
   */
  XMixed tagNewRange (XMixed notes, XListMixed tags, XListMixed range, XMixed bookNo) {
    XListMixed rec;
    XMixed startRef;
    XMixed endRef;
    XMixed sv;
    XMixed ev;
    XMixed startChapter;
    XMixed endChapter;
    int ec;
    int sc;
    startChapter = range.element (0);
    endChapter = range.element (2);
    sc = chapterInBible (bookNo, startChapter);
    ec = chapterInBible (bookNo, endChapter);
    sv = range.element (1);
    ev = range.element (3);
    startRef = makeRef (bookNo, startChapter, sv);
    endRef = makeRef (bookNo, endChapter, ev);
    rec = X.chain (XMixed.New (bible_version),
                 X.chain (notes,
                 X.chain (XMixed.New (tags),
                 X.chain (endRef,
                 X.chain (startRef,
                 X.chain (XMixed.New (ec),
                 X.chain (XMixed.New (sc),
                 new XListMixed (7))))))));
    return insertAnnotation (rec);
  }

  /**
   * Asks for confirmation before deleting. On a fresh call st is 0 and the dialog is shown; if it
   * suspends, the catch stores state 1, and the resumed call reads the answer from ct.retcode
   * instead of asking again. A return of 0 deletes the note between beginCommEdit and endCommEdit
   * and returns 1; any other answer returns 0.
   */
  int userDeleteAnnotation (XMixed annotationNo, XContinuation ct) throws
      XContinuation {
    XContinuation.Context cctx = (ct == null) ? null : ct.popContext();
    int ran = 0, st = (cctx == null) ? 0 : cctx.state;
    try {
      int i;
      if (((st < 1)
           ? Xdialog.std (this,
                          "Warning",
                          "Do you really want to delete this note?",
                          "yn",
                          "n")
           : ct.retcode) == 0) {
        ran = 1;
        beginCommEdit ();
        deleteAnnotation (annotationNo);
        endCommEdit ();
        i = 1;
      }
      else {
        i = 0;
      }
      return i;
    } catch (XContinuation xc) {
      cctx = new XContinuation.Context();
      xc.pushContext (cctx, (ran + 1));
      throw xc;
    }
  }

  /**
   * Writes the upload body for one database to temppath + "sync.bin" as multipart form data and
   * returns 1, or 0 when the file cannot be opened. The fields are cmd, usr, file, ts (the stored
   * sync number), tid, pl (the OS name), the syncdata part and n, the number of commands in
   * syncdata. On success, syncInserts and syncDeletes hold what finishSync must undo locally
   * before it applies the reply.
   */
  int prepareSync (XMixed db, XMixed account, String filename,
                   XMixed sorted, int firstSync) {
    XListInt inserted;
    XListMixed deleted;
    XMixed fd = XMixed.New (0);
    XMixed sync;
    XMixed rno;
    String rec;
    XMixed sort;
    XMixed syncDB;
    int tid;
    XMixed ver;
    // Passed to sync_open so that walking the change list here does not mark records as synced.
    int SYNC_NO_UPDATE_F = 1;
    int recno;
    try {
      fd = X.open (("" + temppath) + ("sync.bin"), "wb");
      setError (null);
    } catch (XTclException e) {
      setError (e.getMessage ());
    }
    if (getError () != null) {
      return 0;
    }
    {
      // ver is the sync number the extension keeps for this database, and 0 means it has never
      // synced. On a first sync of the annotation file with ver 0, the header records are dropped
      // before anything is sent.
      ver = _ext.getsync (db);
      if (firstSync != 0 && ver.equals (0) && db.equals (commFile)) {
        deleteAnnotationHeader ();
      }
      // tid is computeCode of ver + "_" + account + "_" + ver; with ver "0" and account "ab", the
      // input string is "0_ab_0".
      tid = computeCode (("" +
                          ((ver.asString () + ("_")) +
                           account.asString ())) + ("_" + ver.asString ()));
      X.puts (fd, ("--" + multiPartBoundary) + ("\r"));
      X.puts (fd,
              "Content-Disposition: form-data; name=\"cmd\"" + ("\r"));
      X.puts (fd, "\r");
      X.puts (fd, "newsync" + ("\r"));
      X.puts (fd, ("--" + multiPartBoundary) + ("\r"));
      X.puts (fd,
              "Content-Disposition: form-data; name=\"usr\"" + ("\r"));
      X.puts (fd, "\r");
      X.puts (fd, account.asString () + ("\r"));
      X.puts (fd, ("--" + multiPartBoundary) + ("\r"));
      X.puts (fd,
              "Content-Disposition: form-data; name=\"file\"" + ("\r"));
      X.puts (fd, "\r");
      X.puts (fd,
              X.file_tail (filename) + ("\r"));
      X.puts (fd, ("--" + multiPartBoundary) + ("\r"));
      X.puts (fd,
              "Content-Disposition: form-data; name=\"ts\"" + ("\r"));
      X.puts (fd, "\r");
      X.puts (fd, ver.asString () + ("\r"));
      X.puts (fd, ("--" + multiPartBoundary) + ("\r"));
      X.puts (fd,
              "Content-Disposition: form-data; name=\"tid\"" + ("\r"));
      X.puts (fd, "\r");
      X.puts (fd,
              X.rep (tid) + ("\r"));
      X.puts (fd, ("--" + multiPartBoundary) + ("\r"));
      X.puts (fd,
              "Content-Disposition: form-data; name=\"pl\"" + ("\r"));
      X.puts (fd, "\r");
      X.puts (fd, Xos.name () +
              ("\r"));
      X.puts (fd, ("--" + multiPartBoundary) + ("\r"));
      X.puts (fd,
              "Content-Disposition: form-data; name=\"syncdata\"; filename=\"sync.bin\"" +
              ("\r"));
      X.puts (fd, "\r");
      // write data
      syncDB = Xpdb.open (filename +
                          (".syd"), "r");
      // filename is the database's root name, so the .syd file opened above sits beside the
      // database and gives the server number of each changed record.
      inserted = new XListInt (0);
      deleted = new XListMixed (0);
      int total = 0;
      sync = Xpdb.sync_open (db, SYNC_NO_UPDATE_F);
      // Each changed record with a server number (>= 0) is sent as W, then its server number and
      // its length as four hex digits each, then the raw record. Server record 3 with 20 bytes
      // gives "W00030014" followed by the data. Records with -1 are new and are collected for
      // later.
      for (recno = Xpdb.sync_next (sync);
           recno < Integer.MAX_VALUE; ) {
        rno = Xpdb.unpack (syncDB, recno, "i").element (0);
        if (rno.asInt () < 0) {
          inserted.addElement (recno);
        }
        else {
          rec = Xpdb.load (db, recno);
          X.puts_nonewline (fd,
                            X.format (X.chain (XMixed.New (Xstring.length (rec)), X.chain (rno,
                                      X.chain (XMixed.New ("W%04X%04X"),
                                               new XListMixed (3))))));
          X.puts_nonewline (fd, rec);
          total++;
        }
        recno = Xpdb.sync_next (sync);
      }
      // convert inserted/deleted
      for (int i = Xpdb.count (db),
          n = Xpdb.count (syncDB); i < n; i++) {
        // Entries past the record count are server numbers of deleted records. insertSorted orders
        // them and drops repeats, and each is then sent as D with four hex digits, for example
        // "D0007".
        rno = Xpdb.unpack (syncDB, i, "i").element (0);
        deleted = insertSorted (deleted, rno);
      }
      for (int i = 0, n = deleted.size (); i < n; i++) {
        X.puts_nonewline (fd,
                          X.format (X.chain (deleted.element (i),
                                    X.chain (XMixed.New ("D%04X"),
                                             new XListMixed (2)))));
        total++;
      }
      if (sorted.asBool ()) {
        for (int i = 0, n = inserted.size (); i < n; i++) {
          recno = inserted.element (i);
          rec = Xpdb.load (db, recno);
          sort = Xpdb.unpack (rec, "i").element (0);
          X.puts_nonewline (fd,
                            X.format (X.chain (sort,
                                      X.chain (XMixed.New ("S%08X02i"),
                                               new XListMixed (2)))) +
                            X.binary ("c",
                                      X.chain (XMixed.New (0),
                                               new XListMixed (1))));
          X.puts_nonewline (fd,
                            X.format (X.chain (XMixed.New (Xstring.length (rec)),
                                      X.chain (XMixed.New ("%04X"),
                                               new XListMixed (2)))));
          X.puts_nonewline (fd, rec);
          total++;
        }
      }
      else {
        for (int i = 0, n = inserted.size (); i < n; i++) {
          recno = inserted.element (i);
          rec = Xpdb.load (db, recno);
          X.puts_nonewline (fd,
                            X.format (X.chain (XMixed.New (Xstring.length (rec)),
                                      X.chain (XMixed.New (recno),
                                      X.chain (XMixed.New ("I%04X%04X"),
                                               new XListMixed (3))))));
          X.puts_nonewline (fd, rec);
          total++;
        }
      }
      Xpdb.close (syncDB);
      // A lone "." line ends the syncdata part; n then carries total, and the closing boundary has
      // the trailing "--".
      X.puts (fd, "." + ("\r"));
      X.puts (fd, ("--" + multiPartBoundary) + ("\r"));
      X.puts (fd,
              "Content-Disposition: form-data; name=\"n\"" + ("\r"));
      X.puts (fd, "\r");
      X.puts (fd,
              X.rep (total) + ("\r"));
      X.puts (fd,
              (("--" + multiPartBoundary) + ("--")) + ("\r"));
      X.close (fd);
      // finishSync needs both lists and must run before another prepareSync replaces them.
      syncInserts = inserted;
      syncDeletes = deleted;
      return 1;
    }
  }

  /**
   * Applies the server's reply sbuf to db. Characters 1 to 8 hold the new sync number in hex, and
   * commands start at position 9. First the local state is rolled back to what the server last
   * saw: new records are deleted and placeholders are put back where deleted ones were, so the
   * server's record numbers line up with local ones. Then I, D and W commands insert, delete and
   * overwrite records until "." or an unreadable command. Finally the change list is drained, the
   * sync number stored, the .syd file reset and the sync time saved.
   */
  void finishSync (XMixed db, XMixed dbname, String sbuf) {
    XListMixed trec;
    String cmd;
    XMixed recno;
    int datalen;
    XMixed orec;
    XMixed count;
    XMixed ser;
    XMixed data;
    int pos;
    int i;
    int i0;
    // read sync id
    ser = XMixed.New (scanhex (Xstring.range (sbuf, 1, XMixed.New (8))));
    // erase all images of inserted records
    i0 = 1;
    // Walks syncInserts from its last element to its first; with ascending record numbers, this
    // deletes higher positions first so that the stored lower ones stay valid.
    for (i = (syncInserts.size () - i0); ; i -= i0) {
      if (i0 > 0 ? i < 0 : i >= 0) {
        break;
      }
      Xpdb.delete (db, syncInserts.element (i));
    }
    syncInserts = null;
    // restore images of deleted records
    trec = X.chain (XMixed.New ("c"),
                  X.chain (XMixed.New ("b"),
                  X.chain (XMixed.New ("a"),
                  X.chain (XMixed.New (0),
                  X.chain (XMixed.New (0),
                  X.chain (XMixed.New (0),
                  X.chain (XMixed.New (0),
                  new XListMixed (7)))))))); // dummy recs when deletes restored
    // syncDeletes is ascending, so inserting each placeholder at its server number in order
    // rebuilds the numbering the server had. The placeholder unpacks as [0, 0, 0, 0, "a", "b",
    // "c"].
    for (int i1 = 0, n = syncDeletes.size (); i1 < n; i1++) {
      Xpdb.insert (db,
                   syncDeletes.element (i1).asInt (),
                   Xpdb.pack (trec,
                              "iiuuvvv"));
    }
    syncDeletes = null;
    // read records
    pos = 9;
    // i counts the inserts and count the deletes applied so far; D commands are shifted by both.
    i = 0;
    count = XMixed.New (0);
    for (; ; ) {
      cmd = Xstring.index (sbuf, XMixed.New (pos++));
      if (cmd.compareTo ("I") == 0) {
        recno = XMixed.New (scanhex (Xstring.range (sbuf, pos, XMixed.New (pos + 3))));
        pos += 4;
        datalen = scanhex (Xstring.range (sbuf, pos, XMixed.New (pos + 3)));
        pos += 4;
        if (recno.asInt () < 0 || recno.asInt () > Xpdb.count (db)
            || datalen < 0 || pos + datalen > Xstring.length (sbuf)) {
          break;
        }
        data = XMixed.New (Xstring.range (sbuf, pos, XMixed.New (pos + datalen - 1)));
        pos += datalen;
        Xpdb.insert (db, recno.asInt (), data.asString ());
        i++;
      }
      else if (cmd.compareTo ("D") == 0) {
        recno = XMixed.New (scanhex (Xstring.range (sbuf, pos, XMixed.New (pos + 3))));
        pos += 4;
        // D numbers are shifted by the inserts and deletes already applied. After two inserts and
        // one delete, "D0005" removes local record 5 + 2 - 1 = 6.
        orec = XMixed.New (recno.asInt () + i - count.asInt ());
        if (orec.asInt () < 0 || orec.asInt () >= Xpdb.count (db)) {
          break;
        }
        Xpdb.delete (db, orec.asInt ());
        count = XMixed.New (count.asInt () + 1);
      }
      else if (cmd.compareTo ("W") == 0) {
        recno = XMixed.New (scanhex (Xstring.range (sbuf, pos, XMixed.New (pos + 3))));
        pos += 4;
        datalen = scanhex (Xstring.range (sbuf, pos, XMixed.New (pos + 3)));
        pos += 4;
        if (recno.asInt () < 0 || recno.asInt () >= Xpdb.count (db)
            || datalen < 0 || pos + datalen > Xstring.length (sbuf)) {
          break;
        }
        data = XMixed.New (Xstring.range (sbuf, pos, XMixed.New (pos + datalen - 1)));
        pos += datalen;
        Xpdb.write (db, recno.asInt (), data.asString ());
      }
      else {
        break;
      }
    }
    if (cmd.compareTo (".") == 0) {
    }
    // step through the sync list without SYNC_NO_UPDATE_F so the changes count as synced
    XMixed sync = Xpdb.sync_open (db);
    {
      int ts;
      for (ts = Xpdb.sync_next (sync); ts < Integer.MAX_VALUE; ts =
           Xpdb.sync_next (sync)) {
      }
    }
    // remember new sync number
    _ext.setsync (db, ser);
    // After this every .syd entry equals its own index, matching the numbering the server now has.
    resetSyncFile (db, dbname);
    // tag sync date
    lastSyncDate = XMixed.New (X.clock_format (X.clock_seconds (),
                               "-format",
                               "%x %X"));
    // lastSyncDate holds the local time formatted with %x %X and is saved with the other settings.
    saveConfig ();
  }

  /**
   * Runs the sync that pendingSync describes, or leads the user to account setup. With an account
   * name stored, it writes the request with prepareSync and opens the syncFile page with theURL
   * set. Without one, it asks whether an account exists: yes opens setupAccount, and no leads to a
   * second question, where yes opens newAccount.
   */
  String syncGeneric (XContinuation ct) throws XContinuation {
    XProcContext_syncGeneric cctx = (ct == null) ? null : (XProcContext_syncGeneric)
                                    ct.popContext();
    // st selects the resume point: 0 for a fresh call, 1 when the first account question
    // suspended, and 2 when the second one did.
    int ran = 0, st = (cctx == null) ? 0 : cctx.state;
    XMixed db, dbname, title, acc, sorted;
    int firstSync;
    String file;
    if (cctx == null) {
      db = dbname = title = acc = sorted = null;
      firstSync = 0;
      file = null;
    }
    else {
      db = cctx.db;
      dbname = cctx.dbname;
      title = cctx.title;
      acc = cctx.acc;
      sorted = cctx.sorted;
      firstSync = cctx.firstSync;
      file = cctx.file;
    }
    try {
      if (st <= 0) {
        inSync = 1;
      }
      // On resume (st >= 1) this branch is skipped even when an account exists, since the
      // suspension came from one of the questions.
      if (st <= 0 && (!ibiblespace.equals (""))) {
        ran = 2;
        db = this.pendingSync.element (1);
        dbname = this.pendingSync.element (2);
        title = this.pendingSync.element (3);
        acc = this.pendingSync.element (4);
        sorted = this.pendingSync.element (5);
        // An empty account in the database header marks a first sync; prepareSync then drops the
        // annotation header records if the sync number is still 0.
        if (acc.equals ("")) {
          firstSync = 1;
        }
        else {
          firstSync = 0;
        }
        theMsg = (("Synchronizing " + title.asString ()) + (" ..."));
        // file is the root name without extension; prepareSync appends ".syd" to it.
        file = X.file_rootname (dbname.asString ());
        int retcode = prepareSync (db, ibiblespace, file, sorted,
                                   firstSync);
        if (retcode != 0) {
          theURL = server +
                   "/cgi-bin/noteapi";
          go_to ("syncFile");
        }
      }
      else if (st <= 1 && ((st < 1)
                           ? Xdialog.std (this,
                                          "iBibleSpace Account",
                                          "Do you already have an account on ibiblespace.org?",
                                          "yn",
                                          "y")
                           : ct.retcode) == 0) {
        // A first answer of 0 means an account exists; backCancelFail takes the current back page
        // before setupAccount opens.
        ran = 1;
        backCancelFail = back;
        go_to ("setupAccount");
      }
      else {
        ran = 1;
        // ran is 1 here, so a suspension in the second question stores state 2, which skips both
        // earlier branches on resume.
        if (((st < 2)
             ? Xdialog.std (this,
                            "iBibleSpace Account",
                            "Would you like to create an account now?",
                            "yn",
                            "y")
             : ct.retcode) == 0) {
          ran = 2;
          go_to ("newAccount");
        }
      }
      return "";
    } catch (XContinuation xc) {
      // The locals go into the context so a resumed call can restore them, and state ran + 1
      // records how far this call got.
      cctx = new XProcContext_syncGeneric();
      cctx.db = db;
      cctx.dbname = dbname;
      cctx.title = title;
      cctx.acc = acc;
      cctx.sorted = sorted;
      cctx.firstSync = firstSync;
      cctx.file = file;
      xc.pushContext (cctx, (ran + 1));
      throw xc;
    }
  }

  /**
   * Prepares pendingSync for the annotation file and hands over to syncGeneric. Header record 0
   * supplies the title and account while its first field is still -1. Once a first sync has
   * dropped the headers, the title "Annotations" and an empty account are used instead.
   */
  void syncAnnotations (String returnPage, XContinuation ct) throws
      XContinuation {
    XProcContext_syncAnnotations cctx = (ct == null) ? null :
                                        (XProcContext_syncAnnotations) ct.popContext();
    int ran = 0, st = (cctx == null) ? 0 : cctx.state;
    XListMixed rec;
    XMixed title, acc;
    if (cctx == null) {
      rec = new XListMixed();
      title = acc = null;
    }
    else {
      rec = cctx.rec;
      title = cctx.title;
      acc = cctx.acc;
    }
    try {
      if (st <= 0) {
        rec = Xpdb.unpack (commFile, 0, "iiuvv");
      }
      if (st <= 0) {
        if (rec.element (0).equals (-1)) { // header record present
          title = rec.element (4);
          acc = rec.element (3);
        }
        else {
          title = XMixed.New ("Annotations");
          acc = XMixed.New ("");
        }
      }
      if (st < 1) {
        back = returnPage;
      }
      if (st < 1) {
        // beginCommEdit runs before pendingSync is built, so element 1 holds the read-write
        // handle. syncCancel and syncComplete compare that handle with commFile to decide whether
        // to call endCommEdit.
        beginCommEdit ();
      }
      if (st < 1) {
        pendingSync = X.chain (XMixed.New (1),
                               X.chain (acc,
                               X.chain (title,
                               X.chain (XMixed.New (commFileName),
                               X.chain (commFile,
                               X.chain (XMixed.New ("unused"),
                                        new XListMixed (6)))))));
      }
      // On resume, this method pops its own context first and then passes ct on, so syncGeneric
      // pops its own context. This is the reverse of the order in which the two catches pushed
      // them.
      syncGeneric (ct);
    } catch (XContinuation xc) {
      cctx = new XProcContext_syncAnnotations();
      cctx.rec = rec;
      cctx.title = title;
      cctx.acc = acc;
      xc.pushContext (cctx, (ran + 1));
      throw xc;
    }
  }

	/**
	 * Notebook counterpart of syncAnnotations. Header record 0 of nbFile, unpacked under "uvv",
	 * gives the account (element 1) and the title (element 2); the sorted flag is 0, and back is
	 * set to the notebook browser.
	 */
	void syncNotebook(XContinuation _ct) throws XContinuation {
		XProcContext_syncNotebook _cctx;
		if (_ct == null) _cctx = null; else _cctx = (XProcContext_syncNotebook) _ct.popContext();
		int _st = 0;
		if (_cctx != null) _st = _cctx.state;
		XListMixed rec;
		XMixed title;
		XMixed acc;
		if (_cctx == null) { rec = new XListMixed(); title = null; acc = null; } else { rec = _cctx.rec; title = _cctx.title; acc = _cctx.acc; }
		try {
			// On resumption the setup has already run; only the sync continues.
			if (_st < 1)
			{
				rec = Xpdb.unpack(nbFile, 0, "uvv");
				title = rec.element(2);
				acc = rec.element(1);
				back = "browse-notebook";
				pendingSync = X.chain(XMixed.New(0),X.chain(acc,X.chain(title,X.chain(XMixed.New(currentNotebook),X.chain(nbFile,X.chain(XMixed.New("unused"),new XListMixed(6)))))));
			}
			syncGeneric(_ct);
			return;
		} catch (XContinuation _xc) {
			XProcContext_syncNotebook _cctx1 = new XProcContext_syncNotebook();
			_cctx1.rec = rec;
			_cctx1.title = title;
			_cctx1.acc = acc;
			_xc.pushContext(_cctx1, 1);
			throw _xc;
		}
	}

	/**
	 * Ends a sync by clearing inSync and, when the synced database is the annotation file,
	 * returning commFile to read-only; the .syd file is not touched.
	 */
	void syncCancel()
	{
		inSync = 0;

		XMixed db = pendingSync.element(1);

		if(db.equals(commFile))
		{
			endCommEdit();
		}
	}

	/**
	 * Same steps as syncCancel.
	 */
	void syncComplete()
	{
		inSync = 0;

		XMixed db = pendingSync.element(1);

		if(db.equals(commFile))
		{
			endCommEdit();
		}
	}

	XMixed makeRef(XMixed bookNo, XMixed chapterNo, XMixed verseNo)
	{
		// Book from bit 18 up, chapter from bit 10, verse in the low bits.
		XMixed ref = XMixed.New( bookNo.asInt() << 18 | chapterNo.asInt() << 10 | verseNo.asInt() );

		// Book 1, chapter 3, verse 16 packs to 262144 + 3072 + 16 = 265232.
		return ref;
	}

	/**
	 * Reverses makeRef and returns [book, chapter, verse]. Chapter and verse are masked to 8 bits,
	 * so the round trip holds for values up to 255; 265232 gives book 1, chapter 259 & 0xff = 3,
	 * and verse 16.
	 */
	XListInt extractRef(int ref)
	{
		XListInt ret = new XListInt(3);
		int bookNo = ref >> 18;
		int chapterNo = (ref >> 10) & 0xff;
		int verseNo = ref & 0xff;

		return X.chain(verseNo,X.chain(chapterNo,X.chain(bookNo,ret)));
	}

	/**
	 * Formats "book chapter:verse" from an annotation record's start and end references (elements
	 * 2 and 3), using the start's book. Different chapters give "Mt 5:3-6:2", one chapter gives
	 * "Mt 5:3-9", and one verse gives "Mt 5:3".
	 */
	String formatNoteTitle(XMixed tagRec)
	{
		XListInt startRef = extractRef(tagRec.asListMixed().element(2).asInt());
		XListInt endRef = extractRef(tagRec.asListMixed().element(3).asInt());

		String ret;

		int bookNo = startRef.element(0);
		String shortName = booklist.element(bookNo);
		int startC = startRef.element(1);
		int startV = startRef.element(2);
		int endC = endRef.element(1);
		int endV = endRef.element(2);

		if(startC != endC)
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV)+"-"+ X.rep(endC)+":"+ X.rep(endV);
		else if(startV != endV)
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV)+"-"+ X.rep(endV);
		else
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV);

		return ret;
	}

	/**
	 * Returns a bold title, a paragraph break, then the note body (element 5) converted with its
	 * links left as hyperlinks.
	 */
	String formatCommentary(XMixed tagRec)
	{
		String line = formatNoteTitle(tagRec);
		
		return "{\\b "+ line +"}\\par "+ noteRtf(tagRec.asListMixed().element(5),0);
	}

	/**
	 * Builds the same reference text as formatNoteTitle, adds the tag list in parentheses when it
	 * is non-empty, and returns [label, note text].
	 */
	XListMixed formatAnnotation(XListMixed tagRec)
	{
		XListInt startRef = extractRef(tagRec.element(2).asInt());
		XListInt endRef = extractRef(tagRec.element(3).asInt());

		String ret;

		int bookNo = startRef.element(0);
		String shortName = booklist.element(bookNo);
		int startC = startRef.element(1);
		int startV = startRef.element(2);
		int endC = endRef.element(1);
		int endV = endRef.element(2);

		if(startC != endC)
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV)+"-"+ X.rep(endC)+":"+ X.rep(endV);
		else if(startV != endV)
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV)+"-"+ X.rep(endV);
		else
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV);

		XMixed tags = tagRec.element(4);
		if(Xstring.length(tags.asString()) != 0)
			ret += " (" + tags.asString() + ")";

		return X.chain(tagRec.element(5),X.chain(XMixed.New(ret),new XListMixed(2)));
	}

	/**
	 * Builds the expanded view of an annotation. It writes bold, colored chapter labels and the
	 * rich verse text of the whole range, then the version (element 6) and the tags joined by
	 * commas, then the note body in italics. Text starts at the start verse in the first chapter
	 * and at verse 1 in later ones. It ends at the end verse in the last chapter and at the
	 * chapter length otherwise, so 5:40 to 6:2 fetches 5:40 to the end of chapter 5 and then 6:1
	 * to 6:2.
	 */
	String formatAnnotationDetailed(XListMixed tagRec)
	{
		XListInt startRef = extractRef(tagRec.element(2).asInt());
		XListInt endRef = extractRef(tagRec.element(3).asInt());

		String ret;

		int bookNo = startRef.element(0);
		String shortName = booklist.element(bookNo);
		int startC = startRef.element(1);
		int startV = startRef.element(2);
		int endC = endRef.element(1);
		int endV = endRef.element(2);

		int start = startV;

		// Opens with the book and start chapter in bold color 3; each later chapter adds only its
		// number, on a new line.
		ret = lbrace +"\\b\\cf3 "+ shortName +" "+ X.rep(startC) + rbrace+":";

		XMixed end;
		XMixed text;

		// Add text.
		for(int i = startC; i <= endC; ++i)
		{
			if(i == endC)
				end = XMixed.New(endV);
			else
				end = _ext.get_chapter_length(XMixed.New(bookNo),XMixed.New(i));

			if(i > startC)
				ret += "\n"+ lbrace +"\\b\\cf3 "+ X.rep(i) + rbrace +":";

			text = _ext.get_rich(XMixed.New(bookNo),XMixed.New(i),XMixed.New(start),end);

			// One leading space of the fetched text is dropped so the text follows the colon
			// directly.
			if(Xstring.index(text.asString(),XMixed.New(0)).compareTo(" ") == 0)
				ret += (Xstring.range(text.asString(),1,XMixed.New("end")));
			else
				ret += (text.asString());

			// \cf0 resets the color after each chapter's text.
			ret += "\\cf0 ";
			start = 1;
		}

		String bodyRtf = noteRtf(tagRec.element(5),0);

		ret += " ("+ tagRec.element(6).asString() +") - "+ X.join(tagRec.element(4).asListString(),", ");

		ret += "\n"+ lbrace +"\\i "+ bodyRtf + rbrace;

		return ret;
	}

	/**
	 * Prepares a tag search over searchTagsList. It starts from the chapter list of the first tag
	 * and keeps only the chapters also listed for each further tag. When any chapter remains, it
	 * sets lastAnnotation to the first record of the first chapter and returns 1; otherwise it
	 * returns 0. indexElement restarts at 0 for continueAnnotationSearch.
	 */
	int setUpAnnotationSearch()
	{
		XMixed mainTag;
		XMixed compareTag;
		XMixed compareTagIndex;
		XListString newIndex;
		String ch;
		int k;
		int res;
		int haveResults = 0;

		mainTag = searchTagsList.element(0);

		searchTagIndex = XListMixed.New( Xpdb.load(tagtdb,tags.search(mainTag.asString()) + 5) );

		// Go through secondary tags and eliminate all of the resources off the list
		// that are not associated with them.
		
		if(searchTagsList.size() > 1)
		{
			int l = searchTagsList.size();
			for(int i = 1; i < l; ++i)
			{
				compareTag = searchTagsList.element(i);
				// Chapters are compared as strings, the form in which the tag database stores
				// them, and the surviving order follows the later tag's list.
				compareTagIndex = XMixed.New( Xpdb.load(tagtdb,tags.search(compareTag.asString()) + 5) );
				newIndex = new XListString(0);
				k = compareTagIndex.asListString().size();
				for(int j = 0; j < k; ++j)
				{
					ch = compareTagIndex.asListMixed().element(j).asString();
					res = searchTagIndex.search(ch);
					if(res >= 0)
					{
						newIndex.addElement(ch);
					}
				}

				searchTagIndex = new XListMixed(newIndex);
			}
		}

		indexElement = 0;

		if( searchTagIndex.size() != 0 )
		{
			lastAnnotation = Xpdb.search(commFile,searchTagIndex.element(0).asInt(),"i");
			haveResults = 1;
		}

		return haveResults;
	}

	/**
	 * Returns the next page of search hits as [labels or rich entries, record numbers], at most
	 * tagsPerPage long. It walks the chapters of searchTagIndex and, within each, the records from
	 * lastAnnotation while their chapter matches; a record counts only when it carries every
	 * searched tag. When the page fills it returns at once, leaving indexElement and
	 * lastAnnotation set so the next call continues with the following record.
	 */
	XListListMixed continueAnnotationSearch(int expand)
	{
		XListListMixed ret;
		XListListMixed pageList;
		XListInt recNumList;
		XListMixed richTag;
		XMixed recTags;
		int count;
		XMixed tag;
		int l;
		int j;
		int k;
		XListMixed rec;
		XMixed chapter;

		count = Xpdb.count(commFile);

		pageList = new XListListMixed(0);
		recNumList = new XListInt(0);

		l = searchTagIndex.size();
		while(indexElement < l)
		{
			chapter = searchTagIndex.element(indexElement);

			while(lastAnnotation < count)
			{
				rec = Xpdb.unpack(commFile,lastAnnotation,"iiuuvvv");

				// Records of a chapter are contiguous, so the first record of another chapter ends
				// this chapter's scan.
				if(rec.element(0).equals(chapter) == false)
					break;

				j = 0;
				recTags = rec.element(4);
				k = searchTagsList.size();
				for(; j < k; ++j)
				{
					tag = searchTagsList.element(j);
					if(recTags.asListString().search(tag.asString()) < 0)
						break;
				}

				if(j == k)
				{
					if(expand == 0)
						richTag = formatAnnotation(rec);
					else
						richTag = XListMixed.New( formatAnnotationDetailed(rec) );
					pageList.addElement(richTag);
					recNumList.addElement(lastAnnotation);
				}

				lastAnnotation += 1;

				if(pageList.size() == tagsPerPage)
				{
					ret = X.chain(new XListMixed(recNumList),X.chain(new XListMixed(pageList),new XListListMixed(2)));
					return ret;
				}
			}

			indexElement += 1;
			// Each new chapter's scan starts at its first record, found by key.
			if(indexElement < l)
				lastAnnotation = Xpdb.search(commFile,searchTagIndex.element(indexElement).asInt(),"i");
		}

		ret = X.chain(new XListMixed(recNumList),X.chain(new XListMixed(pageList),new XListListMixed(2)));
		return ret;
	}

	/**
	 * Returns the last two characters of the file's root name, so ".../Notes-nb.db" gives "nb".
	 */
	String getSyncType(XMixed dbname)
	{
		String base = X.file_rootname(X.file_tail(dbname.asString()));
		// The last two characters of the root name.
		return Xstring.range(base,Xstring.length(base) - 2,XMixed.New("end"));
	}

	/**
	 * Loads the commentary notes for the current book and chapter. Exactly one note opens
	 * directly, several open a list, and none shows a notice; bookPage is saved first.
	 */
	void gotoCommentary(XMixed filename) throws XContinuation {
		commentarySavePage = bookPage;
		Xgui.status(this,1);

		loadCommentary(filename,theBook,theChapter);
		Xgui.status(this,0);
		if(commentaryNotes.size() == 1)
		{
			commentaryNoteNo = 0;
			go_to("commentaryView");
		}
		else if(commentaryNotes.size() > 0)
			go_to("commentaryNotes");
		else
			Xdialog.std(this,"Notice","There are no commentary notes on this chapter.","o","o");
	}

	/**
	 * Lists installed commentaries as [path, name] pairs, where name is the file's root name
	 * without its "-cm" suffix. On "android" and "blackberry" the documents folder is searched for
	 * *-cm.pdb, elsewhere for *-cm.db, and the card folder is always searched for *-cm.db. A
	 * single commentary opens directly.
	 */
	void gotoCommentaries() throws XContinuation {
		XListListMixed ret;
		XListString files;
		int i;
		int l;
		String fileName;

		String path;
		String path2;

		path = Xos.path("documents");
		if(Xos.name().compareTo("android") == 0)
			files = X.glob(path + "/" + programDirName + "/*-cm.pdb");
		else if(Xos.name().compareTo("blackberry") == 0)
			files = X.glob(path + "/" + programDirName + "/*-cm.pdb");
		else
			files = X.glob(path + "/" + programDirName + "/*-cm.db");

		path2 = Xos.path("card/documents");
		if(path2.compareTo("") != 0 && path2.compareTo(path) != 0)
			files.addList(X.glob(path2 + "/" + programDirName + "/*-cm.db"));

		ret = new XListListMixed(0);

		l = files.size();
		for(i = 0; i < l; ++i)
		{
			fileName = X.file_tail(files.element(i));
			// The nested X.chain builds [path, name], so gotoCommentary receives element 0, the
			// path.
			ret.addElement(X.chain(XMixed.New(Xstring.range(X.file_rootname(fileName),0,XMixed.New("end-3"))),X.chain(XMixed.New(files.element(i)),new XListMixed(2))));
		}

		commentaries = ret;
		trace("::commentaries");

		if(ret.size() == 1)
			gotoCommentary(ret.element(0).element(0));
		else if(ret.size() > 0)
			go_to("selectCommentary");
		else
			Xdialog.std(this,"Note","There are no commentaries installed.","o","o");

	}

	/**
	 * Fills commentaryNotes with a [title, record] pair for each note on one chapter. The database
	 * opens read-only and has its title in element 4 of record 0. Notes are ordered by whole-Bible
	 * chapter in element 0, so reading starts at the search result and stops at the first larger
	 * chapter. A file that fails to open leaves the list empty.
	 */
	String loadCommentary(XMixed filename, XMixed bookno, XMixed chapter) {
		XMixed DB;
		XListMixed rec;
		XMixed title;

		int sc = 0;

		commentaryNotes = new XListListMixed(0);
		trace("::commentaryNotes");

		sc = chapterInBible(bookno,chapter);

		DB = Xpdb.open(filename.asString(),"r");
		if(DB.equals(0))
			{ return ""; }
		rec = Xpdb.unpack(DB,0,"iiuvv");
		commentaryTitle = rec.element(4);

		int max = Xpdb.count(DB);
		// When search reports Integer.MAX_VALUE the loop does not run, because recno is then not
		// below max.
		int recno = Xpdb.search(DB,sc,"i");
		while(recno < max)
		{
			rec = Xpdb.unpack(DB,recno,"iiuuvvv");
			if(rec.element(0).asInt() > sc)
				break;

			title = XMixed.New(formatNoteTitle(XMixed.New(rec)));

			commentaryNotes.addElement(X.chain(XMixed.New(rec),X.chain(title,new XListMixed(2))));
			trace("::commentaryNotes");

			++recno;
		}

		Xpdb.close(DB);

		return "";
	}

	private void init3() {
		liteVersion = 0;
	}

	/**
	 * Converts a book and chapter to a whole-Bible chapter number: firstChapterNo plus chapter
	 * minus 1. Book 1 (Mk), chapter 3 gives 28 + 3 - 1 = 30, and book 0, chapter 1 gives 0.
	 */
	int chapterInBible(XMixed book, XMixed chapter)
	{
		XMixed firstChapter = XMixed.New( firstChapterNo.element(book.asInt()) );
		int bibleChapter = (int)(firstChapter.asFloat() + chapter.asFloat()) - 1;

		return bibleChapter;
	}

	/**
	 * Maps a key to a digit or symbol by its position in keymap1, then in keymap2. With the lists
	 * built in init4, "e" gives 2, "a" at position 10 gives "*", and "g" at position 11 gives "#".
	 * Keys found in neither list are returned unchanged.
	 */
	XMixed remapKey(String key)
	{
		XMixed res;
		int num = keymap1.search(key);
		if(num == 10)
			res = XMixed.New( "*" );
		else if(num == 11)
			res = XMixed.New( "#" );
		else if(num >= 0)
			res = XMixed.New( num );
		else
		{
			num = keymap2.search(key);

			if(num == 10)
				res = XMixed.New( "*" );
			else if(num == 11)
				res = XMixed.New( "#" );
			else if(num >= 0)
				res = XMixed.New( num );
			else
				res = XMixed.New( key );
		}

		return res;
	}

	/**
	 * Replaces every occurrence of org in s by sub, searching again from the start after each
	 * replacement, so sub must not contain org or the loop never ends. suball("[[x]]", "see [[x]]
	 * and [[x]]", "L") gives "see L and L".
	 */
	XMixed suball(String org,XMixed s,String sub)
	{
		int olen = Xstring.length(org);
		int pos = s.asString().indexOf(org);
		while(pos >= 0)
		{
			s = XMixed.New( Xstring.replace(s.asString(),pos,XMixed.New(pos+olen-1),sub) );
			pos = s.asString().indexOf(org);
		}

		return s;
	}

	/**
	 * Turns a dotted version into major.minor, folding the parts after the second into minor in
	 * base 100. "2.0" stays "2.0", while "2.1.3" gives 1 * 100 + 3 = 103 and so "2.103". At least
	 * two parts are needed.
	 */
	String versionAsNumber()
	{
		XListString parts = X.split(programVersion,".");

		String major = parts.element(0);
		XMixed minor = XMixed.New( parts.element(1) );

		for(int i = 2; i < parts.size(); ++i)
			minor = XMixed.New( minor.asInt() * 100 + Integer.parseInt(parts.element(i)) );

		return major +"."+ minor.asString();
	}

	/**
	 * Folds a string into a 16-bit key. Each character's first byte is shifted left by 2, 3 or 4
	 * bits in turn, XORed with the key, added to 88 times the byte and masked to 16 bits. For
	 * "ab": a (97) gives 388 + 8536 = 8924, and b (98) gives (784 XOR 8924) + 8624 = 8652 + 8624 =
	 * 17276.
	 */
	int computeCode(String uid)
	{
		int c;
		int key = 0;
		int n = Xstring.length(uid);
		for(int i = 0; i < n; ++i)
		{
			// Computed serial key.
			c = Xstring.index(uid,XMixed.New(i)).getBytes()[0];
			key = ((c << (i % 3 + 2)) ^ key) + c * 88;
			key = key & 0xffff;
		}

		return key;
	}

	/**
	 * Inserts item into an ascending list unless an equal element exists, and returns the
	 * resulting list. [2, 5] with 3 stops at i = 1 and becomes [2, 3, 5]; with 5 the list is
	 * returned unchanged; a larger item is appended.
	 */
	XListMixed insertSorted(XListMixed list,XMixed item)
	{
		int i;
		int n = list.size();
		for(i = 0; i < n; ++i)
		{
			if(list.element(i).equals(item))
			{
				return list;
			}
			else if(list.element(i).asInt() > item.asInt())
				break;
		}

		return list.replace(i,XMixed.New(i-1),X.chain(item,new XListMixed(1)));
	}

	/**
	 * Builds a new list holding the same elements as s2, in the same order.
	 */
	XListMixed copy_list(XListMixed s2)
	{
		XListMixed res;
		res = new XListMixed(0);

		int n = s2.size();
		for(int i = 0; i < n; ++i)
		{
			res.addElement(s2.element(i));
		}

		return res;
	}

	/**
	 * Appends each element of s2 not already in s1, keeping the elements of s1 first.
	 */
	XListMixed set_union(XMixed s1, XMixed s2)
	{
		XListMixed res;
		res = s1.asListMixed();

		int n = s2.asListString().size();
		for(int i = 0; i < n; ++i)
		{
			if(res.search(s2.asListMixed().element(i).asString()) < 0)
				res.addElement(s2.asListMixed().element(i));
		}

		return res;
	}

	/**
	 * Pops saved pages until page_pop returns an empty name.
	 */
	void popAllPages()
	{
		while(Xstring.length(page_pop()) > 0) {}
	}

	/**
	 * Shows an error dialog and then goes to returnpage; a resumed call (state 1) skips the
	 * dialog.
	 */
	void report(String msg, String returnpage, XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx;
		if (_ct == null) _cctx = null; else _cctx = _ct.popContext();
		int _st = 0;
		if (_cctx != null) _st = _cctx.state;
		try {
			if (_st < 1)
				Xdialog.std(this,"Error",msg,"o","o");

			go_to(X.makeJavaId(returnpage));
			return;
		} catch (XContinuation _xc) {
			XContinuation.Context _cctx1 = new XContinuation.Context();
			_xc.pushContext(_cctx1, 1);
			throw _xc;
		}
	}

	/**
	 * Returns 1 when the GUI reports a selected index of 0 or more; otherwise shows "No <itemname>
	 * selected." and returns 0.
	 */
	int checkSelected(String itemname) throws XContinuation {
		int current = Xgui.selected_index(this);

		if(X.rep(current).compareTo("") != 0)
		{
			if(current >= 0)
				return 1;
			Xdialog.std(this,"Error","No "+ itemname +" selected.","o","o");
		}
		else
		{
			Xdialog.std(this,"Error","No "+ itemname +" selected.","o","o");
		}

		return 0;
	}

	/**
	 * Spaces become "+". Then each pass replaces the first occurrence of each of $ & , / : ; = ? @
	 * with its %XX code, repeating until a pass finds none; "a b/c" gives "a+b%2Fc". Other
	 * characters, % and + included, pass through unchanged.
	 */
	String escapeURL(XMixed url)
	{
		String ret;
		int i;
		boolean cont;
	
		ret = X.join(X.split(url.asString()," "),"+");

		cont = true;
		while(cont)
		{
			cont = false;

			i = ret.indexOf("$");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%24");
			}

			i = ret.indexOf("&");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%26");
			}

			i = ret.indexOf(",");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%2C");
			}

			i = ret.indexOf("/");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%2F");
			}

			i = ret.indexOf(":");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%3A");
			}

			i = ret.indexOf(";");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%3B");
			}

			i = ret.indexOf("=");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%3D");
			}

			i = ret.indexOf("?");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%3F");
			}

			i = ret.indexOf("@");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%40");
			}
		}

		return ret;
	}

	/**
	 * Parses s as hexadecimal, so "0014" gives 20; text that is not hex throws
	 * NumberFormatException, which finishSync does not catch.
	 */
	int scanhex(String s)
	{
		int res;
		String _data;

		_data = s;

		res = Integer.parseInt(_data,16);

		return res;
	}

	/**
	 * Negative codes are network-layer failures: the high bits of the magnitude pick a class and
	 * the low four bits a detail number. -35 gives 35, class 2 and number 3, so the message is
	 * "Unable to send request (3)."; class 4 gives "Cancelled", and a class above 4 gives an empty
	 * message. 404 has its own text, and other values read "Server error" followed by the code.
	 */
	String httpErrorMsg(XMixed errno)
	{
		int no;
		String msg;
		int _class;
		XMixed mixed;

		msg = "";
		if(errno.asInt() < 0)
		{
			mixed = XMixed.New( 0 - errno.asInt() );
			_class = mixed.asInt() >> 4;
			no = mixed.asInt() & 0xf;

			if(_class == 0)
				msg = "Failed to initialize network library.";
			else if(_class == 1)
				msg = "Unable to initialize connection ("+ X.rep(no)+").";
			else if(_class == 2)
			{
				if((int)no < 3)
					msg = "Unable to connect to server ("+ X.rep(no)+").";
				else
					msg = "Unable to send request ("+ X.rep(no)+").";
			}
			else if(_class == 3)
			{
				if((int)no < 3)
					msg = "Out of storage space.";
				else
					msg = "Download incomplete ("+ X.rep(no)+").";
			}
			else if(_class == 4)
				msg = "Cancelled";
		}
		else if(errno.equals(404))
			msg = "Page not found.";
		else
			msg = "Server error "+ errno.asString();

		return msg;
	}

// Resumable: when a continuation unwinds, msg and the reached step are saved and restored on resume.
void processHttpError(String errno,String next,XContinuation $suspension) throws XContinuation{
// "Cancelled" never reaches the dialog. A resumed call ($pc 1) takes the message from the context,
// skips the dialog and goes straight to next.
XProcContext_processHttpError $context=$suspension==null?null:(XProcContext_processHttpError)$suspension.popContext();
int $ran=0;
int $pc=$context==null?0:$context.state;
String msg=$context==null?null:$context.msg;
try { 
if ($pc<=0) {
msg=httpErrorMsg(XMixed.New(errno));
}
if ($pc>0||msg.compareTo("Cancelled")!=0) {
if (($pc<1) ) Xdialog.std(this,"Error",msg,"o","o");
}
$ran=1;
go_to(X.makeJavaId(next));
} catch (XContinuation c) {XProcContext_processHttpError $saved=new XProcContext_processHttpError();$saved.msg=msg;c.pushContext($saved,$ran+1);throw c;}
}

/**
 * Reads every line of a file until end of file; a file that cannot be opened gives an empty list.
 */
XListString readLines(String filename){
XListString r=new XListString();
r=new XListString(0);
XMixed fd=XMixed.New(0);
try{
fd=X.open(filename,"r");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
while(!X.eof(fd)){
{
String line=X.gets(fd);
r.addElement(line);
}
}
X.close(fd);
return r;
}
return r;
}
/**
 * Writes settings.txt under acropath, one item per line: the format number 1, then [used, lastVer,
 * ibiblespace, ibiblepass, fontNo, lastSyncDate], then [readingPlan, readingPrefs, readingsList],
 * then commFileName, currentNotebook and memorySettings. loadNewConfig reads the same positions
 * back. Returns 1 on success and 0 if the file cannot be opened.
 */
int saveNewConfig(){
XMixed fd=XMixed.New(0);
try{
fd=X.open((acropath + "settings.txt"),"w");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
{
X.puts(fd,X.rep(1));
X.puts(fd,X.chain(lastSyncDate.asString(),X.chain(fontNo.asString(),X.chain(ibiblepass.asString(),X.chain(ibiblespace.asString(),X.chain(lastVer.asString(),X.chain(used.asString(),new XListString(6))))))).asString());
X.puts(fd,X.chain(readingsList.asString(),X.chain(readingPrefs.asString(),X.chain(readingPlan.asString(),new XListString(3)))).asString());
X.puts(fd,commFileName);
X.puts(fd,currentNotebook);
X.puts(fd,memorySettings.asString());
X.close(fd);
return 1;
}
}
return 0;
}
/**
 * Only the "blackberry" platform name uses config.db; every other platform writes settings.txt.
 * config.db gets seven records: the format number, the settings under "vvvviv" (fontNo is the
 * int), bookmarks, the two file names, memorySettings, and the reading data under "vvv".
 */
int saveConfig(){
if (Xos.name().compareTo("blackberry") != 0) {
return saveNewConfig();
}
XMixed DB=Xpdb.open("config.db","w");
if (DB.equals(0)) {
go_to("loadError");
return 0;
}
Xpdb.insert(DB,0,Xpdb.pack(X.chain(XMixed.New(1),new XListMixed(1)),"i"));
Xpdb.insert(DB,1,Xpdb.pack(X.chain(lastSyncDate,X.chain(fontNo,X.chain(ibiblepass,X.chain(ibiblespace,X.chain(lastVer,X.chain(XMixed.New(used),new XListMixed(6))))))),"vvvviv"));
Xpdb.insert(DB,2,bookmarks.asString());
Xpdb.insert(DB,3,commFileName);
Xpdb.insert(DB,4,currentNotebook);
Xpdb.insert(DB,5,memorySettings.asString());
Xpdb.insert(DB,6,Xpdb.pack(X.chain(XMixed.New(readingsList),X.chain(XMixed.New(readingPrefs),X.chain(readingPlan,new XListMixed(3)))),"vvv"));
Xpdb.close(DB);
return 1;
}
/**
 * On other platforms the bookmarks go one per line into bookmarks.txt; on "blackberry" they are
 * part of config.db, written by saveConfig.
 */
int saveBookmarks(){
if (Xos.name().compareTo("blackberry") == 0) {
return saveConfig();
}
XMixed fd=XMixed.New(0);
try{
fd=X.open((acropath + "bookmarks.txt"),"w");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
int last=bookmarks.size()-1;
for (int i=0;i<=last; i ++ ){
X.puts(fd,bookmarks.element(i).asString());
}
X.close(fd);
return 1;
}
return 0;
}
/**
 * Restores the reading position that leave0 saved in temppath/state.txt as [page, book, chapter,
 * verse, scroll], then deletes the file so it is used only once. A non-empty second line replaces
 * history. Returns 1 only after going to a saved page other than main.
 */
int restoreState(){
XMixed fd=XMixed.New(0);
try{
fd=X.open((temppath + "state.txt"),"r");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
XMixed state=XMixed.New(X.gets(fd));
String history=X.gets(fd);
X.close(fd);
X.file_delete((temppath + "state.txt"));
if (Xstring.length(history)>0) {
this.history=XListListMixed.New(history);
}
String page=state.asListMixed().element(0).asString();
theBook=state.asListMixed().element(1);
theChapter=state.asListMixed().element(2);
theVerse=state.asListMixed().element(3);
theScroll=state.asListMixed().element(4);
bookPage="main";
if (page.compareTo("main") != 0) {
go_to(X.makeJavaId(page));
return 1;
}
}
return 0;
}
/**
 * Replaces history with the list leave0 saved in history.txt, when that line is non-empty.
 */
void loadHistory(){
XMixed fd=XMixed.New(0);
try{
fd=X.open((temppath + "history.txt"),"r");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
String history=X.gets(fd);
X.close(fd);
if (Xstring.length(history)>0) {
this.history=XListListMixed.New(history);
}
}
}
/**
 * Reads settings.txt in the layout saveNewConfig writes; a file with fewer than six lines leaves
 * the defaults from init4. Bookmarks are read from their own file in either case.
 */
void loadNewConfig(){
XListString r=new XListString();
r=readLines((acropath + "settings.txt"));
if (r.size()>=6) {
{
r.element(0);
XMixed rec=XMixed.New(r.element(1));
used=rec.asListMixed().element(0).asListString();
lastVer=rec.asListMixed().element(1);
ibiblespace=rec.asListMixed().element(2);
ibiblepass=rec.asListMixed().element(3);
fontNo=rec.asListMixed().element(4);
lastSyncDate=rec.asListMixed().element(5);
rec=XMixed.New(r.element(2));
readingPlan=rec.asListMixed().element(0);
readingPrefs=rec.asListMixed().element(1).asListMixed();
readingsList=rec.asListMixed().element(2).asListString();
commFileName=r.element(3);
currentNotebook=r.element(4);
memorySettings=XListMixed.New(r.element(5));
}
}
bookmarks=new XListMixed(readLines((acropath + "bookmarks.txt")));
}
/**
 * Loads settings, migrating them from config.db when that file exists. Without config.db,
 * platforms other than "blackberry" read the text files. A config.db with seven records is read;
 * on other platforms its contents are then written as text, and config.db is deleted only when
 * both saves succeed. A shorter config.db is deleted and rewritten as text elsewhere, or rewritten
 * by saveConfig on "blackberry".
 */
String loadConfig(){
XMixed DB=Xpdb.open("config.db","r");
if (DB.equals(0)) {
if (Xos.name().compareTo("blackberry") != 0) {
loadNewConfig();
}
return "";
}
if (Xpdb.count(DB)>=7) {
{
Xpdb.unpack(DB,0,"i");
XListMixed rec=Xpdb.unpack(DB,1,"vvvviv");
used=rec.element(0).asListString();
lastVer=rec.element(1);
ibiblespace=rec.element(2);
ibiblepass=rec.element(3);
fontNo=rec.element(4);
lastSyncDate=rec.element(5);
bookmarks=XListMixed.New(Xpdb.load(DB,2));
commFileName=Xpdb.load(DB,3);
currentNotebook=Xpdb.load(DB,4);
memorySettings=XListMixed.New(Xpdb.load(DB,5));
rec=Xpdb.unpack(DB,6,"vvv");
readingPlan=rec.element(0);
readingPrefs=rec.element(1).asListMixed();
readingsList=rec.element(2).asListString();
Xpdb.close(DB);
if (Xos.name().compareTo("blackberry") == 0) {
return "";
}
if (saveConfig() != 0) {
if (saveBookmarks() != 0) {
X.file_delete("config.db");
}
}
}
}
else {
{
Xpdb.close(DB);
if (Xos.name().compareTo("blackberry") != 0) {
X.file_delete("config.db");
saveConfig();
saveBookmarks();
}
else {
saveConfig();
}
}
}
return "";
}
/**
 * Collects the GUI's font descriptions into fontList before opening the font page.
 */
void set_font(){
int count=Xgui.font_count(this);
fontList=new XListString(0);
{
for(int i=0;i<count;i++){
fontList.addElement(Xgui.font_info(this,i));
}
}
go_to("setFont");
}
void show_rights(){
page_bookmark();
go_to(X.makeJavaId("rights-" + bible_version));
}
/**
 * Shows the rights page of bible_version the first time that version is used. The version is added
 * to used and saved, and the current page is bookmarked unless havemark says the caller already
 * did. Otherwise a bookmark made by the caller is returned to through page_return. Returns 1 when
 * the rights page is shown.
 */
int check_show_rights(int havemark){
if (Xstring.length(bible_version)>0 && used.search(bible_version)<0) {
{
if (havemark == 0) {
page_bookmark();
}
used.addElement(bible_version);
saveConfig();
go_to(X.makeJavaId("rights-" + bible_version));
return 1;
}
}
else {
{
if (havemark != 0) {
page_return();
}
return 0;
}
}
}
/**
 * Clamps a chapter entry to 1..nchapters. Empty or non-digit input gives 1, "0" gives 1, and "200"
 * with 150 chapters gives 150; a minus sign is not a digit, so "-3" also gives 1.
 */
XMixed checkChapter(XMixed chapter, int nchapters){
if (Xstring.length(chapter.asString()) == 0) {
chapter = XMixed.New(1);
}
else if (Xstring.is_digit(chapter.asString())!=0) {
if (chapter.asInt()<1) {
chapter = XMixed.New(1);
}
else if (chapter.asInt()>nchapters) {
chapter = XMixed.New(nchapters);
}
}
else {
chapter = XMixed.New(1);
}
return chapter;
}
/**
 * Same clamping as checkChapter, with nverses as the upper bound.
 */
XMixed checkVerse(XMixed verse, XMixed nverses){
if (Xstring.length(verse.asString()) == 0) {
verse = XMixed.New(1);
} else if (Xstring.is_digit(verse.asString())!=0) {
if (verse.asInt()<1) {
verse = XMixed.New(1);
}
else if (verse.asInt()>nverses.asInt()) {
verse = nverses;
}
}
else {
verse = XMixed.New(1);
}
return verse;
}
/**
 * Sets the position to read, with an empty chapter or verse meaning 1, resets the scroll offset
 * and clears viewDataRestore before opening the view page.
 */
void readChapterVerse(XMixed bookno, XMixed chapter, XMixed verse){
if (chapter.equals("")) {
chapter=XMixed.New(1);
}
if (verse.equals("")) {
verse=XMixed.New(1);
}
theBook=bookno;
theChapter=chapter;
theVerse=verse;
theScroll=XMixed.New(0);
viewDataRestore=0;
go_to("view");
}
/**
 * ref is a two-element list [book, spec], and book is matched against the short names in booklist
 * without regard to case. Returns [bookno, chapter, startVerse, endVerse], or an empty list for an
 * unknown book. ["Jn", "3:16-18"] gives [3, 3, 16, 18], and "3:16" gives start and end 16. A spec
 * without ":" covers the whole chapter, from verse 1 to the chapter's length.
 */
XListMixed parseRef(XMixed ref){
String chapter="";
String book=ref.asListMixed().element(0).asString().toLowerCase();
int bookno=-1;
{
int n=booklist.size();
for(int i=0;i<n;i++){
{
String btc=booklist.element(i).toLowerCase();
if (book.compareTo(btc) == 0) {
{
bookno=i;
break;
}
}
}
}
}
if (bookno<0) {
return new XListMixed(0);
} else {
XMixed endv;
XMixed startv;
if (ref.asListMixed().element(1).asString().indexOf(":")>=0) {
XListString chapVers=X.split(ref.asListMixed().element(1).asString(),":");
chapter=chapVers.element(0);
if (chapVers.element(1).indexOf("-")>=0) {
XListString verses=X.split(chapVers.element(1),"-");
startv=XMixed.New(verses.element(0));
endv=XMixed.New(verses.element(1));
}
else {
startv=XMixed.New(chapVers.element(1));
endv=startv;
}
}
else {
chapter=ref.asListMixed().element(1).asString();
startv=XMixed.New(1);
endv=_ext.get_chapter_length(XMixed.New(bookno),XMixed.New(chapter));
}
return X.chain(endv,X.chain(startv,X.chain(XMixed.New(chapter),X.chain(XMixed.New(bookno),new XListMixed(4)))));
}
}
/**
 * Reads a reference only when parseRef recognises the book; bookPage takes returnpage, and the
 * position is added to history first.
 */
void parseAndReadRef(String ref,String returnpage){
XListMixed parse=new XListMixed();
parse=parseRef(XMixed.New(ref));
if (parse.size() == 4) {
{
bookPage=returnpage;
XMixed bookno=parse.element(0);
XMixed chapter=parse.element(1);
XMixed verse=parse.element(2);
addHistory(bookno,chapter,verse);
readChapterVerse(bookno,chapter,verse);
}
}
}
/**
 * Expands a [[ref]] link for noteRtf into the reference in bold followed by its verse text in
 * parentheses, or just the bold reference when it does not parse.
 */
String expandNoteRef(XMixed ref){
XListMixed parse=new XListMixed();
parse=parseRef(ref);
if (parse.size() != 4) {
return "{\\b " + ref.asString() + "}";
}
XMixed bookno=parse.element(0);
XMixed chapter=parse.element(1);
XMixed fv=parse.element(2);
XMixed tv=parse.element(3);
return "{\\b " + ref.asString() + "} (" + _ext.get_verses(bookno,chapter,fv,tv).asString() + ")";
}
/**
 * Collects every parsable [[ref]] link of a note into theLinks and opens the link list. Each pass
 * removes the found link from tmp so the next match is a different link; unknown books give an
 * empty parse and are skipped.
 */
void gotoLinks(XMixed wiki) throws XContinuation{
XListListMixed links=new XListListMixed();
XListMixed ref1=new XListMixed();
XMixed match=XMixed.New(0);
XMixed ref=XMixed.New("");
links=new XListListMixed(0);
XMixed tmp=wiki;
for(;
XAcuteRegExp.matchNoteLink(tmp.asString(),match,ref)!=0;
tmp=suball("[[" + ref.asString() + "]]",tmp,"")){
ref1=parseRef(ref);
if (ref1.size() >= 3) {
links.addElement(ref1);
}
}
if (links.size() > 0) {
{
theLinks=links;
trace("::theLinks");
page_bookmark();
go_to("viewLinks");
}
}
else {
Xdialog.std(this,"Error","Note does not contain any links.","o","o");
}
}
/**
 * Opens the first reading of the plan; an invalid reference turns reading plan mode off and names
 * the reference in an error dialog.
 */
String continueReading() throws XContinuation{
XListMixed ref=new XListMixed();
String reading=readingsList.element(0);
ref=parseRef(XMixed.New(reading));
if (ref.size() == 0) {
readingPlanMode=0;
Xdialog.std(this,"Error","The current reading contains an invalid reference: " + reading + ".","o","o");
}
else {
{
XMixed book=ref.element(0);
XMixed chap=ref.element(1);
XMixed verse=ref.element(2);
addHistory(book,chap,verse);
readChapterVerse(book,chap,verse);
}
}
return "";
}
/**
 * Appends up to max hits from the running verse search to searchresults and searchContext. A hit
 * is [book, chapter, verse, context list]; its reference is formatted like "Mt 5:3" and the first
 * context item is kept. Any other result ends the loop. When OT_search_todo is set and the current
 * search returns nothing, the second search is started once with the same keywords and exact flag.
 */
void do_search(int max){
Xgui.status(this,1);
int count=0;
int cont=1;
while(cont!=0){
XMixed res=_ext.verse_search();
if (OT_search_todo != 0) {
if (res.asListString().size() == 0) {
{
_ext.start_verse_search(XMixed.New(keywords),XMixed.New(0),XMixed.New(search_exact));
res=_ext.verse_search();
OT_search_todo=0;
}
}
}
if (res.asListString().size() == 4) {
{
XMixed book=res.asListMixed().element(0);
XMixed chapter=res.asListMixed().element(1);
XMixed verse=res.asListMixed().element(2);
String ref=booklist.element(book.asInt()) + " " + chapter.asString() + ":" + verse.asString();
searchresults.addElement(ref);
trace("::searchresults");
searchContext.addElement(res.asListMixed().element(3).asListMixed().element(0).asString());
}
cont=X.isTrue((++count)<max);
}
else {
cont=0;
}
}
Xgui.status(this,0);
}
/**
 * Moves [theBook, chapter, verse] to the front of history, removing any equal entry first so the
 * list holds no duplicates.
 */
void addHistory(XMixed theBook, XMixed chapter, XMixed verse){
XListMixed address=new XListMixed();
address=X.chain(verse,X.chain(chapter,X.chain(theBook,new XListMixed(3))));
int isInList=history.search(address.asString());
if (isInList>=0) {
history.modify(isInList,isInList,new XListListMixed(0));
}
history.modify(0,-1,X.chain(address,new XListListMixed(1)));
}
/**
 * Saves [book, chapter, scroll offset of the rich text control] in bookref before leaving for
 * another page.
 */
void setBookRef(String goingTo){
bookref=X.chain(theChapter,X.chain(theBook,new XListMixed(2)));
bookref.addElement(XMixed.New(Xgui.get_yscroll(this,"richctl")));
go_to(X.makeJavaId(goingTo));
}
/**
 * Re-reads each record listed in chapterNotes, whose entries end in a record number, and returns
 * it as the record's seven fields followed by that record number.
 */
XListListMixed rebuildChapterNotes(){
XListListMixed record=new XListListMixed();
XListMixed ro=new XListMixed();
XListListMixed ret=new XListListMixed(0);
{
for(int i=0;i<chapterNotes.size();i++){
XMixed recno=chapterNotes.element(i).end();
ro=Xpdb.unpack(commFile,recno.asInt(),"iiuuvvv");
ro.addElement(recno);
ret.addElement(ro);
}
}
return ret;
}
/**
 * Every tag first gets color slot 7, the "none" slot, then the index of each colorsList slot that
 * lists it. A tag listed under two slots keeps the higher index. Entries are never removed here,
 * so a tag dropped from tags keeps its last color.
 */
void buildColorTable(){
{
int l=tags.size();
for(int i=0;i<l;i++){
XMixed tag=tags.element(i);
colorTable.set(tag.asString(),7);
}
}
{
int l=colorsList.size();
for(int i=0;i<l;i++){
XMixed nlist=colorsList.element(i);
{
int n=nlist.asListString().size();
for(int j=0;j<n;j++){
{
XMixed tag=nlist.asListMixed().element(j);
colorTable.set(tag.asString(),i);
}
}
}
}
}
}
/**
 * Puts tag at the front of the tag list of color slot color.
 */
void addToColorsList(XMixed tag, XMixed color){
XListMixed nlist=new XListMixed();
nlist=colorsList.element(color.asInt()).asListMixed();
nlist.modify(0,-1,X.chain(tag,new XListMixed(1)));
colorsList.lset(color.asInt(),XMixed.New(nlist));
}
/**
 * Removes tag from the list of its color slot, found by search.
 */
void removeFromColorsList(XMixed tag, XMixed color){
XMixed nlist=colorsList.element(color.asInt());
int where=nlist.asListString().search(tag.asString());
colorsList.lset(color.asInt(),XMixed.New(nlist.asListString().replace(where,XMixed.New(where),new XListString(0))));
}
/**
 * Replaces oldtag with newtag inside a color slot's list, keeping its position.
 */
void replaceInColorsList(XMixed oldtag, XMixed newtag, XMixed color){
XMixed nlist=colorsList.element(color.asInt());
int where=nlist.asListString().search(oldtag.asString());
colorsList.lset(color.asInt(),XMixed.New(nlist.asListMixed().replace(where,XMixed.New(where),X.chain(newtag,new XListMixed(1)))));
}
/**
 * Appends a download entry to downloads.db, packed under "uvvu" as [ver, title, file list, kb
 * (element 3 of rec)]. version_list is then refreshed from the extension, even when the database
 * could not be opened.
 */
void registerDownload(XListMixed rec, XListString filelist){
XListMixed drec=new XListMixed();
XMixed DB=Xpdb.open("downloads.db","rw");
if (!DB.equals(0)) {
{
XMixed title=rec.element(0);
XMixed ver=rec.element(1);
XMixed kb=rec.element(3);
Xpdb.insert(DB,Integer.MAX_VALUE,Xpdb.pack(X.chain(kb,X.chain(XMixed.New(filelist),X.chain(title,X.chain(ver,new XListMixed(4))))),"uvvu"));
Xpdb.close(DB);
}
}
version_list=_ext.bible_list().asListMixed();
trace("::version_list");
}
/**
 * Opens the news page with query parameters ver (from versionAsNumber), pl (the OS name) and ed
 * (programTitle), escaping ver and ed with escapeURL, and returns what Xos.open returns.
 */
int openNewsPage(){
String ver=versionAsNumber();
String url=server + "/cgi-bin/news?ver=";
url=url + escapeURL(XMixed.New(ver));
url=url + "&pl=" + Xos.name() + "&ed=";
url=url + escapeURL(XMixed.New(programTitle));
return Xos.open(url);
}
/**
 * Same as openNewsPage, but for the guide page.
 */
int openHelpPage(){
String ver=versionAsNumber();
String url=server + "/cgi-bin/guide?ver=";
url=url + escapeURL(XMixed.New(ver));
url=url + "&pl=" + Xos.name() + "&ed=";
url=url + escapeURL(XMixed.New(programTitle));
return Xos.open(url);
}

/**
 * Fills the book name tables, the topic lists and the default settings,
 * then loads the configuration, the history and the annotation file.
 */
private void init4(){
   // wordTree keys are lowercase prefixes, with a space after a leading digit, each mapped to the
   // book names it starts; the "1" and "2" keys list each matching book twice.
   wordTree.set("ga",X.chain(XMixed.New("Galatians"), new XListMixed(1)));
   wordTree.set("es",X.chain(XMixed.New("Esther"), new XListMixed(1)));
   wordTree.set("phi",X.chain(XMixed.New("Philemon"), X.chain(XMixed.New("Philippians"), new XListMixed(2))));
   wordTree.set("lu",X.chain(XMixed.New("Luke"), new XListMixed(1)));
   wordTree.set("phile",X.chain(XMixed.New("Philemon"), new XListMixed(1)));
   wordTree.set("ne",X.chain(XMixed.New("Nehemiah"), new XListMixed(1)));
   wordTree.set("1 c",X.chain(XMixed.New("1 Chronicles"), X.chain(XMixed.New("1 Corinthians"), new XListMixed(2))));
   wordTree.set("ge",X.chain(XMixed.New("Genesis"), new XListMixed(1)));
   wordTree.set("ex",X.chain(XMixed.New("Exodus"), new XListMixed(1)));
   wordTree.set("phili",X.chain(XMixed.New("Philippians"), new XListMixed(1)));
   wordTree.set("ez",X.chain(XMixed.New("Ezekiel"), X.chain(XMixed.New("Ezra"), new XListMixed(2))));
   wordTree.set("jude",X.chain(XMixed.New("Jude"), new XListMixed(1)));
   wordTree.set("ha",X.chain(XMixed.New("Haggai"), X.chain(XMixed.New("Habakkuk"), new XListMixed(2))));
   wordTree.set("judg",X.chain(XMixed.New("Judges"), new XListMixed(1)));
   wordTree.set("zec",X.chain(XMixed.New("Zechariah"), new XListMixed(1)));
   wordTree.set("jud",X.chain(XMixed.New("Judges"), X.chain(XMixed.New("Jude"), new XListMixed(2))));
   wordTree.set("1 j",X.chain(XMixed.New("1 John"), new XListMixed(1)));
   wordTree.set("1 ch",X.chain(XMixed.New("1 Chronicles"), new XListMixed(1)));
   wordTree.set("1 k",X.chain(XMixed.New("1 Kings"), new XListMixed(1)));
   wordTree.set("ac",X.chain(XMixed.New("Acts"), new XListMixed(1)));
   wordTree.set("he",X.chain(XMixed.New("Hebrews"), new XListMixed(1)));
   wordTree.set("1 p",X.chain(XMixed.New("1 Peter"), new XListMixed(1)));
   wordTree.set("mal",X.chain(XMixed.New("Malachi"), new XListMixed(1)));
   wordTree.set("1 co",X.chain(XMixed.New("1 Corinthians"), new XListMixed(1)));
   wordTree.set("job",X.chain(XMixed.New("Job"), new XListMixed(1)));
   wordTree.set("nu",X.chain(XMixed.New("Numbers"), new XListMixed(1)));
   wordTree.set("1 s",X.chain(XMixed.New("1 Samuel"), new XListMixed(1)));
   wordTree.set("1 t",X.chain(XMixed.New("1 Timothy"), X.chain(XMixed.New("1 Thessalonians"), new XListMixed(2))));
   wordTree.set("2 c",X.chain(XMixed.New("2 Chronicles"), X.chain(XMixed.New("2 Corinthians"), new XListMixed(2))));
   wordTree.set("joe",X.chain(XMixed.New("Joel"), new XListMixed(1)));
   wordTree.set("am",X.chain(XMixed.New("Amos"), new XListMixed(1)));
   wordTree.set("zep",X.chain(XMixed.New("Zephaniah"), new XListMixed(1)));
   wordTree.set("ho",X.chain(XMixed.New("Hosea"), new XListMixed(1)));
   wordTree.set("mar",X.chain(XMixed.New("Mark"), new XListMixed(1)));
   wordTree.set("ph",X.chain(XMixed.New("Philemon"), X.chain(XMixed.New("Philippians"), new XListMixed(2))));
   wordTree.set("joh",X.chain(XMixed.New("John"), new XListMixed(1)));
   wordTree.set("mat",X.chain(XMixed.New("Matthew"), new XListMixed(1)));
   wordTree.set("ja",X.chain(XMixed.New("James"), new XListMixed(1)));
   wordTree.set("2 j",X.chain(XMixed.New("2 John"), new XListMixed(1)));
   wordTree.set("2 k",X.chain(XMixed.New("2 Kings"), new XListMixed(1)));
   wordTree.set("jon",X.chain(XMixed.New("Jonah"), new XListMixed(1)));
   wordTree.set("je",X.chain(XMixed.New("Jeremiah"), new XListMixed(1)));
   wordTree.set("a",X.chain(XMixed.New("Amos"), X.chain(XMixed.New("Acts"), new XListMixed(2))));
   wordTree.set("2 p",X.chain(XMixed.New("2 Peter"), new XListMixed(1)));
   wordTree.set("pr",X.chain(XMixed.New("Proverbs"), new XListMixed(1)));
   wordTree.set("c",X.chain(XMixed.New("Colossians"), new XListMixed(1)));
   wordTree.set("ps",X.chain(XMixed.New("Psalms"), new XListMixed(1)));
   wordTree.set("eze",X.chain(XMixed.New("Ezekiel"), new XListMixed(1)));
   wordTree.set("jos",X.chain(XMixed.New("Joshua"), new XListMixed(1)));
   wordTree.set("d",X.chain(XMixed.New("Daniel"), X.chain(XMixed.New("Deuteronomy"), new XListMixed(2))));
   wordTree.set("2 ch",X.chain(XMixed.New("2 Chronicles"), new XListMixed(1)));
   wordTree.set("1 th",X.chain(XMixed.New("1 Thessalonians"), new XListMixed(1)));
   wordTree.set("2 s",X.chain(XMixed.New("2 Samuel"), new XListMixed(1)));
   wordTree.set("e",X.chain(XMixed.New("Ezekiel"), X.chain(XMixed.New("Ecclesiastes"), X.chain(XMixed.New("Esther"), X.chain(XMixed.New("Ezra"), X.chain(XMixed.New("Exodus"), X.chain(XMixed.New("Ephesians"), new XListMixed(6))))))));
   wordTree.set("da",X.chain(XMixed.New("Daniel"), new XListMixed(1)));
   wordTree.set("1 ti",X.chain(XMixed.New("1 Timothy"), new XListMixed(1)));
   wordTree.set("2 t",X.chain(XMixed.New("2 Timothy"), X.chain(XMixed.New("2 Thessalonians"), new XListMixed(2))));
   wordTree.set("g",X.chain(XMixed.New("Genesis"), X.chain(XMixed.New("Galatians"), new XListMixed(2))));
   wordTree.set("re",X.chain(XMixed.New("Revelation"), new XListMixed(1)));
   wordTree.set("h",X.chain(XMixed.New("Haggai"), X.chain(XMixed.New("Habakkuk"), X.chain(XMixed.New("Hosea"), X.chain(XMixed.New("Hebrews"), new XListMixed(4))))));
   wordTree.set("i",X.chain(XMixed.New("Isaiah"), new XListMixed(1)));
   wordTree.set("jo",X.chain(XMixed.New("Jonah"), X.chain(XMixed.New("Joel"), X.chain(XMixed.New("Job"), X.chain(XMixed.New("Joshua"), X.chain(XMixed.New("John"), new XListMixed(5)))))));
   wordTree.set("de",X.chain(XMixed.New("Deuteronomy"), new XListMixed(1)));
   wordTree.set("j",X.chain(XMixed.New("Jonah"), X.chain(XMixed.New("Joel"), X.chain(XMixed.New("Jeremiah"), X.chain(XMixed.New("Job"), X.chain(XMixed.New("Judges"), X.chain(XMixed.New("Joshua"), X.chain(XMixed.New("Jude"), X.chain(XMixed.New("James"), X.chain(XMixed.New("John"), new XListMixed(9)))))))))));
   wordTree.set("2 co",X.chain(XMixed.New("2 Corinthians"), new XListMixed(1)));
   wordTree.set("l",X.chain(XMixed.New("Lamentations"), X.chain(XMixed.New("Leviticus"), X.chain(XMixed.New("Luke"), new XListMixed(3)))));
   wordTree.set("m",X.chain(XMixed.New("Malachi"), X.chain(XMixed.New("Micah"), X.chain(XMixed.New("Mark"), X.chain(XMixed.New("Matthew"), new XListMixed(4))))));
   wordTree.set("la",X.chain(XMixed.New("Lamentations"), new XListMixed(1)));
   wordTree.set("n",X.chain(XMixed.New("Nahum"), X.chain(XMixed.New("Nehemiah"), X.chain(XMixed.New("Numbers"), new XListMixed(3)))));
   wordTree.set("ze",X.chain(XMixed.New("Zechariah"), X.chain(XMixed.New("Zephaniah"), new XListMixed(2))));
   wordTree.set("o",X.chain(XMixed.New("Obadiah"), new XListMixed(1)));
   wordTree.set("ju",X.chain(XMixed.New("Judges"), X.chain(XMixed.New("Jude"), new XListMixed(2))));
   wordTree.set("p",X.chain(XMixed.New("Proverbs"), X.chain(XMixed.New("Psalms"), X.chain(XMixed.New("Philemon"), X.chain(XMixed.New("Philippians"), new XListMixed(4))))));
   wordTree.set("ec",X.chain(XMixed.New("Ecclesiastes"), new XListMixed(1)));
   wordTree.set("ezr",X.chain(XMixed.New("Ezra"), new XListMixed(1)));
   wordTree.set(X.rep(1),X.chain(XMixed.New("1 Chronicles"), X.chain(XMixed.New("1 Kings"), X.chain(XMixed.New("1 Samuel"), X.chain(XMixed.New("1 John"), X.chain(XMixed.New("1 Peter"), X.chain(XMixed.New("1 Timothy"), X.chain(XMixed.New("1 Thessalonians"), X.chain(XMixed.New("1 Corinthians"), X.chain(XMixed.New("1 Chronicles"), X.chain(XMixed.New("1 Kings"), X.chain(XMixed.New("1 Samuel"), X.chain(XMixed.New("1 John"), X.chain(XMixed.New("1 Peter"), X.chain(XMixed.New("1 Timothy"), X.chain(XMixed.New("1 Thessalonians"), X.chain(XMixed.New("1 Corinthians"), new XListMixed(16))))))))))))))))));
   wordTree.set("ro",X.chain(XMixed.New("Romans"), new XListMixed(1)));
   wordTree.set("le",X.chain(XMixed.New("Leviticus"), new XListMixed(1)));
   wordTree.set(X.rep(2),X.chain(XMixed.New("2 Chronicles"), X.chain(XMixed.New("2 Kings"), X.chain(XMixed.New("2 Samuel"), X.chain(XMixed.New("2 John"), X.chain(XMixed.New("2 Peter"), X.chain(XMixed.New("2 Timothy"), X.chain(XMixed.New("2 Thessalonians"), X.chain(XMixed.New("2 Corinthians"), X.chain(XMixed.New("2 Chronicles"), X.chain(XMixed.New("2 Kings"), X.chain(XMixed.New("2 Samuel"), X.chain(XMixed.New("2 John"), X.chain(XMixed.New("2 Peter"), X.chain(XMixed.New("2 Timothy"), X.chain(XMixed.New("2 Thessalonians"), X.chain(XMixed.New("2 Corinthians"), new XListMixed(16))))))))))))))))));
   wordTree.set("r",X.chain(XMixed.New("Ruth"), X.chain(XMixed.New("Revelation"), X.chain(XMixed.New("Romans"), new XListMixed(3)))));
   wordTree.set("hab",X.chain(XMixed.New("Habakkuk"), new XListMixed(1)));
   wordTree.set(X.rep(3),X.chain(XMixed.New("3 John"), new XListMixed(1)));
   wordTree.set("s",X.chain(XMixed.New("Song of Songs"), new XListMixed(1)));
   wordTree.set("t",X.chain(XMixed.New("Titus"), new XListMixed(1)));
   wordTree.set("phil",X.chain(XMixed.New("Philemon"), X.chain(XMixed.New("Philippians"), new XListMixed(2))));
   wordTree.set("ma",X.chain(XMixed.New("Malachi"), X.chain(XMixed.New("Mark"), X.chain(XMixed.New("Matthew"), new XListMixed(3)))));
   wordTree.set("ru",X.chain(XMixed.New("Ruth"), new XListMixed(1)));
   wordTree.set("hag",X.chain(XMixed.New("Haggai"), new XListMixed(1)));
   wordTree.set("z",X.chain(XMixed.New("Zechariah"), X.chain(XMixed.New("Zephaniah"), new XListMixed(2))));
   wordTree.set("ep",X.chain(XMixed.New("Ephesians"), new XListMixed(1)));
   wordTree.set("2 th",X.chain(XMixed.New("2 Thessalonians"), new XListMixed(1)));
   wordTree.set("mi",X.chain(XMixed.New("Micah"), new XListMixed(1)));
   wordTree.set("2 ti",X.chain(XMixed.New("2 Timothy"), new XListMixed(1)));
   wordTree.set("na",X.chain(XMixed.New("Nahum"), new XListMixed(1)));

   // The "brew" platform kind gets only the 27 names from Matthew to Revelation, while other
   // platforms get all 66. In both lists index 0 is Matthew, because the innermost X.chain name
   // comes first.
   if(Xos.kind().compareTo("brew")==0){
      this.displayName=X.chain("Revelation",X.chain("Jude",X.chain("3 John",X.chain("2 John",X.chain("1 John",X.chain("2 Peter",X.chain("1 Peter",X.chain("James",X.chain("Hebrews",X.chain("Philemon",X.chain("Titus",X.chain("2 Timothy",X.chain("1 Timothy",X.chain("2 Thess.",X.chain("1 Thess.",X.chain("Colossians",X.chain("Philippians",X.chain("Ephesians",X.chain("Galatians",X.chain("2 Corinth.",X.chain("1 Corinth.",X.chain("Romans",X.chain("Acts",X.chain("John",X.chain("Luke",X.chain("Mark",X.chain("Matthew",new XListString(27))))))))))))))))))))))))))));
   }else{
      this.displayName=X.chain("Malachi",X.chain("Zechariah",X.chain("Haggai",X.chain("Zephaniah",X.chain("Habakkuk",X.chain("Nahum",X.chain("Micah",X.chain("Jonah",X.chain("Obadiah",X.chain("Amos",X.chain("Joel",X.chain("Hosea",X.chain("Daniel",X.chain("Ezekiel",X.chain("Lamentations",X.chain("Jeremiah",X.chain("Isaiah",X.chain("Song of Songs",X.chain("Ecclesiastes",X.chain("Proverbs",X.chain("Psalms",X.chain("Job",X.chain("Esther",X.chain("Nehemiah",X.chain("Ezra",X.chain("2 Chronicles",X.chain("1 Chronicles",X.chain("2 Kings",X.chain("1 Kings",X.chain("2 Samuel",X.chain("1 Samuel",X.chain("Ruth",X.chain("Judges",X.chain("Joshua",X.chain("Deuteronomy",X.chain("Numbers",X.chain("Leviticus",X.chain("Exodus",X.chain("Genesis",X.chain("Revelation",X.chain("Jude",X.chain("3 John",X.chain("2 John",X.chain("1 John",X.chain("2 Peter",X.chain("1 Peter",X.chain("James",X.chain("Hebrews",X.chain("Philemon",X.chain("Titus",X.chain("2 Timothy",X.chain("1 Timothy",X.chain("2 Thessalonians",X.chain("1 Thessalonians",X.chain("Colossians",X.chain("Philippians",X.chain("Ephesians",X.chain("Galatians",X.chain("2 Corinthians",X.chain("1 Corinthians",X.chain("Romans",X.chain("Acts",X.chain("John",X.chain("Luke",X.chain("Mark",X.chain("Matthew",new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
   }

   // The booklist index is the book number used by every reference: 0 to 26 are Mt to Rev, and 27
   // to 65 are Ge to Mal.
   this.booklist=X.chain("Mal",X.chain("Zec",X.chain("Hag",X.chain("Zep",X.chain("Hab",X.chain("Na",X.chain("Mic",X.chain("Jnh",X.chain("Ob",X.chain("Am",X.chain("Joel",X.chain("Hos",X.chain("Da",X.chain("Eze",X.chain("La",X.chain("Jer",X.chain("Isa",X.chain("SS",X.chain("Ecc",X.chain("Pr",X.chain("Ps",X.chain("Job",X.chain("Est",X.chain("Ne",X.chain("Ezr",X.chain("2Ch",X.chain("1Ch",X.chain("2Ki",X.chain("1Ki",X.chain("2Sa",X.chain("1Sa",X.chain("Ru",X.chain("Jdg",X.chain("Jos",X.chain("Dt",X.chain("Nu",X.chain("Lev",X.chain("Ex",X.chain("Ge",X.chain("Rev",X.chain("Jude",X.chain("3Jn",X.chain("2Jn",X.chain("1Jn",X.chain("2Pe",X.chain("1Pe",X.chain("Jas",X.chain("Heb",X.chain("Phm",X.chain("Tit",X.chain("2Ti",X.chain("1Ti",X.chain("2Th",X.chain("1Th",X.chain("Col",X.chain("Php",X.chain("Eph",X.chain("Gal",X.chain("2Co",X.chain("1Co",X.chain("Ro",X.chain("Ac",X.chain("Jn",X.chain("Lk",X.chain("Mk",X.chain("Mt",new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

   // Indexed like booklist: Mt starts at 0, Mk at 28, and Ge (index 27) at 260.
   this.firstChapterNo=X.chain(1185,X.chain(1171,X.chain(1169,X.chain(1166,X.chain(1163,X.chain(1160,X.chain(1153,X.chain(1149,X.chain(1148,X.chain(1139,X.chain(1136,X.chain(1122,X.chain(1110,X.chain(1062,X.chain(1057,X.chain(1005,X.chain(939,X.chain(931,X.chain(919,X.chain(888,X.chain(738,X.chain(696,X.chain(686,X.chain(673,X.chain(663,X.chain(627,X.chain(598,X.chain(573,X.chain(551,X.chain(527,X.chain(496,X.chain(492,X.chain(471,X.chain(447,X.chain(413,X.chain(377,X.chain(350,X.chain(310,X.chain(260,X.chain(238,X.chain(237,X.chain(236,X.chain(235,X.chain(230,X.chain(227,X.chain(222,X.chain(217,X.chain(204,X.chain(203,X.chain(200,X.chain(196,X.chain(190,X.chain(187,X.chain(182,X.chain(178,X.chain(174,X.chain(168,X.chain(162,X.chain(149,X.chain(133,X.chain(117,X.chain(89,X.chain(68,X.chain(44,X.chain(28,X.chain(0,new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

   // Also indexed like booklist. Mt's entry is 28, and Mk's entry is 16, the same as 44 - 28 from
   // firstChapterNo.
   this.booklength=X.chain(4,X.chain(14,X.chain(2,X.chain(3,X.chain(3,X.chain(3,X.chain(7,X.chain(4,X.chain(1,X.chain(9,X.chain(3,X.chain(14,X.chain(12,X.chain(48,X.chain(5,X.chain(52,X.chain(66,X.chain(8,X.chain(12,X.chain(31,X.chain(150,X.chain(42,X.chain(10,X.chain(13,X.chain(10,X.chain(36,X.chain(29,X.chain(25,X.chain(22,X.chain(24,X.chain(31,X.chain(4,X.chain(21,X.chain(24,X.chain(34,X.chain(36,X.chain(27,X.chain(40,X.chain(50,X.chain(22,X.chain(1,X.chain(1,X.chain(1,X.chain(5,X.chain(3,X.chain(5,X.chain(5,X.chain(13,X.chain(1,X.chain(3,X.chain(4,X.chain(6,X.chain(3,X.chain(5,X.chain(4,X.chain(4,X.chain(6,X.chain(6,X.chain(13,X.chain(16,X.chain(16,X.chain(28,X.chain(21,X.chain(24,X.chain(16,X.chain(28,new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // remapKey depends on position here. Element 0 is 0, elements 1 to 9 are "w", "e", "r", "s",
    // "d", "f", "z", "x", "c", and elements 10 and 11 are "a" and "g". keymap2 repeats this in
    // capitals.
    this.keymap1=X.chain(XMixed.New("g"),X.chain(XMixed.New("a"),X.chain(XMixed.New("c"),X.chain(XMixed.New("x"),X.chain(XMixed.New("z"),X.chain(XMixed.New("f"),X.chain(XMixed.New("d"),X.chain(XMixed.New("s"),X.chain(XMixed.New("r"),X.chain(XMixed.New("e"),X.chain(XMixed.New("w"),X.chain(XMixed.New(0),new XListMixed(12)))))))))))));
    this.keymap2=X.chain(XMixed.New("G"),X.chain(XMixed.New("A"),X.chain(XMixed.New("C"),X.chain(XMixed.New("X"),X.chain(XMixed.New("Z"),X.chain(XMixed.New("F"),X.chain(XMixed.New("D"),X.chain(XMixed.New("S"),X.chain(XMixed.New("R"),X.chain(XMixed.New("E"),X.chain(XMixed.New("W"),X.chain(XMixed.New(0),new XListMixed(12)))))))))))));
   // Each category here is also a key set in topic below. Each name in a topic list is a key set
   // in subtopic, spelled the same way; a name that two categories share ("General") is keyed
   // "<category> <name>" for the second.
   this.cats=X.chain("Church",X.chain("Salvation",X.chain("Personal Walk",X.chain("Relationships",new XListString(4))))); trace("::cats");
   this.topic.set("Relationships",X.chain(XMixed.New("Enemies"),X.chain(XMixed.New("Disagreement/Dislikes"),X.chain(XMixed.New("Marriage"),X.chain(XMixed.New("Love"),X.chain(XMixed.New("General"),new XListMixed(5)))))));
   this.subtopic.set("General",X.chain(XMixed.New("{Confess and pray one for another} {Jas 5 16}"),X.chain(XMixed.New("{Avoid showing favoritism} {Jas 2 1 4}"),X.chain(XMixed.New("{Do not forsake assembling together} {Heb 10 25}"),X.chain(XMixed.New("{Esteem others better than yourself} {Php 2 3}"),X.chain(XMixed.New("{Submit to one another} {Eph 5 21}"),X.chain(XMixed.New("{Do not envy one another} {Gal 5 26}"),X.chain(XMixed.New("{Do not offend, but seek peace} {Ro 14 19 21}"),X.chain(XMixed.New("{If a brother sins against you...} {Mt 18 15 17}"),X.chain(XMixed.New("{Warning about judging others} {Mt 7 1 5}"),new XListMixed(9)))))))))));
   this.subtopic.set("Love",X.chain(XMixed.New("{Love one another, for God is love} {1Jn 4 7 12}"),X.chain(XMixed.New("{Love covers a multitude of sins} {1Pe 4 8}"),X.chain(XMixed.New("{Honor all men} {1Pe 2 17}"),X.chain(XMixed.New("{Love one another with a pure heart} {1Pe 1 22}"),X.chain(XMixed.New("{What good is faith without action} {Jas 2 14 17}"),X.chain(XMixed.New("{You must show mercy to receive it} {Jas 2 12 13}"),X.chain(XMixed.New("{Walk in love as Christ has loved} {Eph 5 1 2}"),X.chain(XMixed.New("{Do everything in love} {1Co 16 14}"),X.chain(XMixed.New("{Love is patient, love is kind, ...} {1Co 13 4 7}"),X.chain(XMixed.New("{If I have not love, I am nothing} {1Co 13 1 3}"),X.chain(XMixed.New("{Seek the good of others} {1Co 10 24}"),X.chain(XMixed.New("{Honoring one another} {Ro 12 10}"),X.chain(XMixed.New("{Love one another as I have loved you} {Jn 15 9 17}"),X.chain(XMixed.New("{Command to love God & neighbor} {Lk 10 25 28}"),new XListMixed(14))))))))))))))));
   this.subtopic.set("Marriage",X.chain(XMixed.New("{Husbands, be considerate to wives} {1Pe 3 7}"),X.chain(XMixed.New("{Wives, be submissive to husbands} {1Pe 3 1 6}"),X.chain(XMixed.New("{Husbands, love your wives} {Eph 5 25 33}"),X.chain(XMixed.New("{Wives, submit to your husbands} {Eph 5 22 24}"),X.chain(XMixed.New("{Do not be yoked with unbelievers} {2Co 6 14 18}"),X.chain(XMixed.New("{Instruction to widows} {1Co 7 39 40}"),X.chain(XMixed.New("{Instruction to the unmarried} {1Co 7 25 38}"),X.chain(XMixed.New("{Marriage with unbelievers} {1Co 7 12 17}"),X.chain(XMixed.New("{Do not remarry} {1Co 7 10 11}"),X.chain(XMixed.New("{Do not divorce} {1Co 7 10 11}"),X.chain(XMixed.New("{Duties of a husband and wife} {1Co 7 1 5}"),X.chain(XMixed.New("{God has joined, let no man separate} {Mt 19 3 6}"),X.chain(XMixed.New("{Divorce in the case of unfaithfulness} {Mt 5 31 32}"),new XListMixed(13)))))))))))))));
   this.subtopic.set("Disagreement/Dislikes",X.chain(XMixed.New("{Him who hates is in darkness} {1Jn 2 9 11}"),X.chain(XMixed.New("{Be of one mind having compassion} {1Pe 3 8}"),X.chain(XMixed.New("{Do not speak evil of one another} {Jas 4 11 12}"),X.chain(XMixed.New("{We should not curse men} {Jas 3 9 10}"),X.chain(XMixed.New("{Be quick to hear, but slow to anger} {Jas 1 19 20}"),X.chain(XMixed.New("{Dealing with divisive people} {Tit 3 10 11}"),X.chain(XMixed.New("{Avoid disputing about the law} {Tit 3 9}"),X.chain(XMixed.New("{Pray without anger or disputing} {1Ti 2 8}"),X.chain(XMixed.New("{Do not sin in your anger} {Eph 4 26}"),X.chain(XMixed.New("{Keep the unity of the Spirit} {Eph 4 1 3}"),X.chain(XMixed.New("{Settling disputes among believers} {1Co 6 1 8}"),X.chain(XMixed.New("{Do not judge on disputable matters} {Ro 14 1 4}"),X.chain(XMixed.New("{Live peaceably with all men} {Ro 12 18}"),X.chain(XMixed.New("{How many times should we forgive} {Mt 18 21 22}"),X.chain(XMixed.New("{A house divided cannot stand} {Mt 12 25 26}"),X.chain(XMixed.New("{Forgive, and you will be forgiven} {Mt 6 14 15}"),X.chain(XMixed.New("{Warning about anger to be reconciled} {Mt 5 21 24}"),X.chain(XMixed.New("{Blessed are the peacemakers} {Mt 5 9}"),new XListMixed(18))))))))))))))))))));
   this.subtopic.set("Enemies",X.chain(XMixed.New("{Do not avenge} {Ro 12 19 21}"),X.chain(XMixed.New("{Do not repay evil for evil} {Ro 12 17}"),X.chain(XMixed.New("{Love your enemies} {Mt 5 43 48}"),new XListMixed(3)))));
   this.topic.set("Personal Walk",X.chain(XMixed.New("Serving"),X.chain(XMixed.New("Witnessing"),X.chain(XMixed.New("Temptation"),X.chain(XMixed.New("Trials"),X.chain(XMixed.New("Worry"),X.chain(XMixed.New("Fear"),X.chain(XMixed.New("Wealth/Things"),X.chain(XMixed.New("Happiness"),X.chain(XMixed.New("Vigilance"),X.chain(XMixed.New("Prayer"),X.chain(XMixed.New("Encouragement"),X.chain(XMixed.New("Faith"),new XListMixed(12))))))))))))));
   this.subtopic.set("Faith",X.chain(XMixed.New("{Faith without works is dead} {Jas 2 14 17}"),X.chain(XMixed.New("{Examples of faith} {Heb 11 1 39}"),X.chain(XMixed.New("{Live by faith in the Son of God} {Gal 2 20}"),X.chain(XMixed.New("{Example of faith for healing} {Lk 17 19}"),X.chain(XMixed.New("{Example of faith for healing} {Mk 10 51 52}"),X.chain(XMixed.New("{If you believe, all things are possible} {Mk 9 23}"),X.chain(XMixed.New("{Do not be afraid, just believe} {Mk 5 35 36}"),X.chain(XMixed.New("{Faith as small as a mustard seed} {Mt 17 14 21}"),X.chain(XMixed.New("{Peter's faith to walk on water} {Mt 14 25 30}"),X.chain(XMixed.New("{Results of a lack of faith} {Mt 13 58}"),X.chain(XMixed.New("{Example of faith for healing} {Mt 9 20 22}"),X.chain(XMixed.New("{Example faith of the centurion} {Mt 8 5 13}"),new XListMixed(12))))))))))))));
   this.subtopic.set("Encouragement",X.chain(XMixed.New("{Inseparable from the love of God} {Ro 8 38 39}"),X.chain(XMixed.New("{If we obey, we are his friends} {Jn 15 14 16}"),X.chain(XMixed.New("{We are the children of God} {1Jn 3 1 2}"),X.chain(XMixed.New("{He cares for you} {1Pe 5 7}"),X.chain(XMixed.New("{Humble yourselves, he will lift you up} {Jas 4 10}"),X.chain(XMixed.New("{I can do everything through Christ} {Php 4 13}"),X.chain(XMixed.New("{It is God who works in us to will and do} {Php 2 13}"),X.chain(XMixed.New("{He who began a good work...} {Php 1 6}"),X.chain(XMixed.New("{He is able to do abundantly above} {Eph 3 20}"),X.chain(XMixed.New("{We are a new creation in Christ} {2Co 5 17}"),X.chain(XMixed.New("{We are changed from glory to glory} {2Co 3 18}"),X.chain(XMixed.New("{We always triumph in Christ} {2Co 2 14}"),X.chain(XMixed.New("{The promises of God are yes & amen} {2Co 1 20}"),new XListMixed(13)))))))))))))));
   this.subtopic.set("Prayer",X.chain(XMixed.New("{Prayer of the righteous heard} {1Pe 3 12}"),X.chain(XMixed.New("{Warning to husbands about prayer} {1Pe 3 7}"),X.chain(XMixed.New("{Prayer of righteous man is powerful} {Jas 5 16}"),X.chain(XMixed.New("{Anoint the sick with oil} {Jas 5 14 15}"),X.chain(XMixed.New("{Prayer unanswered due to motives} {Jas 4 3}"),X.chain(XMixed.New("{Ask in faith, not wavering} {Jas 1 5 8}"),X.chain(XMixed.New("{Ask God for wisdom} {Jas 1 5}"),X.chain(XMixed.New("{Prayer with reverence heard} {Heb 5 7}"),X.chain(XMixed.New("{Come boldly unto the throne...} {Heb 4 15 16}"),X.chain(XMixed.New("{Prayer for authorities} {1Ti 2 1 4}"),X.chain(XMixed.New("{Be devoted to prayer} {Col 4 2}"),X.chain(XMixed.New("{By prayer and with thanksgiving} {Php 4 6}"),X.chain(XMixed.New("{Pray with the spirit and with the mind} {1Co 14 14 15}"),X.chain(XMixed.New("{Abide in me, and it will be given you} {Jn 15 7}"),X.chain(XMixed.New("{Ask in Jesus' name and he will do it} {Jn 14 12 14}"),X.chain(XMixed.New("{Parable of persistence} {Lk 18 1 8}"),X.chain(XMixed.New("{Example of persistence} {Lk 11 5 10}"),X.chain(XMixed.New("{Prayer and forgiveness} {Mk 11 25}"),X.chain(XMixed.New("{Prayer for the Father's will} {Mt 26 39}"),X.chain(XMixed.New("{If you have faith and do not doubt} {Mt 21 21 22}"),X.chain(XMixed.New("{God's house, called a house of prayer} {Mt 21 13}"),X.chain(XMixed.New("{If two pray in agreement...} {Mt 18 19}"),X.chain(XMixed.New("{Seek and you will find} {Mt 7 7 12}"),X.chain(XMixed.New("{Example prayer Our Father} {Mt 6 9 13}"),X.chain(XMixed.New("{Do not pray to be seen or heard} {Mt 6 5 8}"),new XListMixed(25)))))))))))))))))))))))))));
   this.subtopic.set("Vigilance",X.chain(XMixed.New("{Day of the Lord will come as a thief} {2Pe 3 10}"),X.chain(XMixed.New("{Be alert; your enemy the devil prowls} {1Pe 5 8 9}"),X.chain(XMixed.New("{Do not sleep, but be alert} {1Th 5 4 8}"),X.chain(XMixed.New("{Put on the whole armor of God} {Eph 6 11 20}"),X.chain(XMixed.New("{Beware of those who cause division} {Ro 16 17 18}"),X.chain(XMixed.New("{Watch and pray to avoid temptation} {Mt 26 41}"),X.chain(XMixed.New("{Watch for the hour is not known} {Mt 24 42 44}"),X.chain(XMixed.New("{Signs of false Christs vs. Son of Man} {Mt 24 23 28}"),X.chain(XMixed.New("{False prophets will arise} {Mt 24 11}"),X.chain(XMixed.New("{Do not be deceived by false Christs} {Mt 24 4 5}"),X.chain(XMixed.New("{Parable of the leaven of the Pharisees} {Mt 16 5 12}"),X.chain(XMixed.New("{Be wise as serpents} {Mt 10 16 18}"),X.chain(XMixed.New("{False prophets known by their fruit} {Mt 7 15 20}"),new XListMixed(13)))))))))))))));
   this.subtopic.set("Happiness",X.chain(XMixed.New("{Do not envy; be content} {Heb 13 5}"),X.chain(XMixed.New("{Having food and clothing, be content} {1Ti 6 6 10}"),X.chain(XMixed.New("{Be joyful always, giving thanks} {1Th 5 16 18}"),X.chain(XMixed.New("{Learning to be content in all} {Php 4 11 13}"),X.chain(XMixed.New("{Rejoice always} {Php 4 4}"),X.chain(XMixed.New("{Do everything without complaining} {Php 2 14 16}"),X.chain(XMixed.New("{Warning not to grumble} {1Co 10 10}"),X.chain(XMixed.New("{Obtaining full joy} {Jn 15 10 11}"),X.chain(XMixed.New("{Jesus came to give life abundantly} {Jn 10 10}"),X.chain(XMixed.New("{God will take care of you} {Mt 6 25 34}"),new XListMixed(10))))))))))));
   this.subtopic.set("Wealth/Things",X.chain(XMixed.New("{Do not love the things in the world} {1Jn 2 15 17}"),X.chain(XMixed.New("{The rich man will fade away} {Jas 1 10 11}"),X.chain(XMixed.New("{Do not trust in uncertain riches} {1Ti 6 17 19}"),X.chain(XMixed.New("{Love of money is the root of all evil} {1Ti 6 10}"),X.chain(XMixed.New("{Set your heart on things above} {Col 3 1 4}"),X.chain(XMixed.New("{God will meet all your needs} {Php 4 19}"),X.chain(XMixed.New("{God is able to make abound} {2Co 9 8}"),X.chain(XMixed.New("{God loves a cheerful giver} {2Co 9 7}"),X.chain(XMixed.New("{The principle of sowing and reaping} {2Co 9 6}"),X.chain(XMixed.New("{Meeting others needs in our plenty} {2Co 8 13 15}"),X.chain(XMixed.New("{Good stewardship admonished} {Lk 16 10 12}"),X.chain(XMixed.New("{Life is not the abundance of things} {Lk 12 15 21}"),X.chain(XMixed.New("{Give and it will be given to you} {Lk 6 38}"),X.chain(XMixed.New("{Giving out of poverty} {Mk 12 41 44}"),X.chain(XMixed.New("{Story of the rich young ruler} {Mt 19 16 22}"),X.chain(XMixed.New("{To gain the world, but lose your soul} {Mt 16 24 27}"),X.chain(XMixed.New("{Worldly cares choke the word} {Mt 13 22}"),X.chain(XMixed.New("{Cannot serve both God and money} {Mt 6 24}"),X.chain(XMixed.New("{Your heart is where your treasure is} {Mt 6 21}"),X.chain(XMixed.New("{Do not store up treasures on earth} {Mt 6 19 20}"),new XListMixed(20))))))))))))))))))))));
   this.subtopic.set("Fear",X.chain(XMixed.New("{Perfect love casts out fear} {1Jn 4 18}"),X.chain(XMixed.New("{What can man do to you} {Heb 13 6}"),X.chain(XMixed.New("{God has not given us a spirit of fear} {2Ti 1 7}"),X.chain(XMixed.New("{Inseparable from the love of God} {Ro 8 38 39}"),X.chain(XMixed.New("{We are not slaves to fear} {Ro 8 15}"),X.chain(XMixed.New("{Let not your heart be troubled} {Jn 14 27}"),X.chain(XMixed.New("{Cannot be taken from is hand} {Jn 10 27 29}"),X.chain(XMixed.New("{Don't be troubled by rumors of wars} {Mt 24 6}"),X.chain(XMixed.New("{Peter walks on water} {Mt 14 25 30}"),X.chain(XMixed.New("{Do not fear those who kill the body} {Mt 10 28 31}"),X.chain(XMixed.New("{Do not worry about what to say} {Mt 10 19 20}"),new XListMixed(11)))))))))))));
   this.subtopic.set("Worry",X.chain(XMixed.New("{He cares for you} {1Pe 5 7}"),X.chain(XMixed.New("{To the one who trusts in him...} {1Pe 2 6}"),X.chain(XMixed.New("{Do not be anxious for anything} {Php 4 6 8}"),X.chain(XMixed.New("{Let not your heart be troubled} {Jn 14 27}"),X.chain(XMixed.New("{His yoke is easy, his burden is light} {Mt 11 28 30}"),X.chain(XMixed.New("{Do not worry about your life} {Mt 6 25 27}"),new XListMixed(6))))))));
   this.subtopic.set("Trials",X.chain(XMixed.New("{Blessings to those how endure} {Jas 1 12}"),X.chain(XMixed.New("{Trials produce perseverance} {Jas 1 3 4}"),X.chain(XMixed.New("{The fruit of discipline} {Heb 12 11}"),X.chain(XMixed.New("{Discipline of the Father} {Heb 12 7 11}"),X.chain(XMixed.New("{Endure hardship} {2Ti 2 3 4}"),X.chain(XMixed.New("{His grace is sufficient for you} {2Co 12 8 10}"),X.chain(XMixed.New("{Persecution exchanged for glory} {2Co 4 17 18}"),X.chain(XMixed.New("{Persecuted, but not overcome} {2Co 4 8 10}"),X.chain(XMixed.New("{God comforts us in tribulation} {2Co 1 3 5}"),X.chain(XMixed.New("{Bless your persecutors} {Ro 12 14}"),X.chain(XMixed.New("{All things work for good} {Ro 8 28}"),X.chain(XMixed.New("{We rejoice in sufferings} {Ro 5 1 5}"),X.chain(XMixed.New("{Take heart, he has overcome} {Jn 16 33}"),X.chain(XMixed.New("{If the world hates you...} {Jn 15 18 25}"),X.chain(XMixed.New("{Not a hair on your head will perish} {Lk 21 17 19}"),X.chain(XMixed.New("{Blessed are those that weep} {Lk 6 21}"),X.chain(XMixed.New("{Persecution in end times} {Mt 24 9 13}"),X.chain(XMixed.New("{Those without root fall away } {Mt 13 20 21}"),X.chain(XMixed.New("{Jesus speaks peace in the storm} {Mt 8 23 27}"),X.chain(XMixed.New("{Blessed are the persecuted} {Mt 5 10 12}"),X.chain(XMixed.New("{They that mourn are comforted} {Mt 5 4}"),new XListMixed(21)))))))))))))))))))))));
   this.subtopic.set("Temptation",X.chain(XMixed.New("{Jesus understands our weaknesses} {Heb 4 15}"),X.chain(XMixed.New("{He can help for he himself suffered} {Heb 2 18}"),X.chain(XMixed.New("{He is faithful to sanctify} {1Th 5 23 24}"),X.chain(XMixed.New("{Restore the one who fails} {Gal 6 1}"),X.chain(XMixed.New("{Walk in the Spirit} {Gal 5 16 17}"),X.chain(XMixed.New("{Crucified with Christ, we live by faith} {Gal 2 20}"),X.chain(XMixed.New("{Not tempted beyond our limits} {1Co 10 13}"),X.chain(XMixed.New("{Make no provision for the flesh} {Ro 13 13 14}"),X.chain(XMixed.New("{There is now no condemnation} {Ro 8 1}"),X.chain(XMixed.New("{Our old man is crucified with him} {Ro 6 6 8}"),new XListMixed(10))))))))))));
   this.subtopic.set("Witnessing",X.chain(XMixed.New("{Be prepared to answer unbelievers} {1Pe 3 15}"),X.chain(XMixed.New("{Live good lives to God's glory} {1Pe 2 12}"),X.chain(XMixed.New("{Try to please masters} {Tit 2 9 10}"),X.chain(XMixed.New("{Be ready in season and out} {2Ti 4 2}"),X.chain(XMixed.New("{Instruct in meekness} {2Ti 2 24 26}"),X.chain(XMixed.New("{Let your speech be full of grace} {Col 4 6}"),X.chain(XMixed.New("{We are ambassadors for Christ} {2Co 5 20}"),X.chain(XMixed.New("{Tongues are a sign for the unbeliever} {1Co 14 22}"),X.chain(XMixed.New("{Pleasing all men that they be saved} {1Co 10 33}"),X.chain(XMixed.New("{Becoming all things to win lost} {1Co 9 19 23}"),X.chain(XMixed.New("{Not with eloquence or wisdom} {1Co 2 1 5}"),X.chain(XMixed.New("{One sows and another reaps} {Jn 4 35 38}"),X.chain(XMixed.New("{The great commission} {Mt 28 18 20}"),X.chain(XMixed.New("{Do not worry about what to say} {Mt 10 19 20}"),X.chain(XMixed.New("{The harvest plentiful} {Mt 9 37 38}"),X.chain(XMixed.New("{Called to reach sinners} {Mt 9 10 13}"),new XListMixed(16))))))))))))))))));
   this.subtopic.set("Serving",X.chain(XMixed.New("{Love not in word but with actions} {1Jn 3 16 20}"),X.chain(XMixed.New("{Every man has received a gift} {1Pe 4 10}"),X.chain(XMixed.New("{Pray one for another} {Jas 5 16}"),X.chain(XMixed.New("{Provide for your relatives} {1Ti 5 8}"),X.chain(XMixed.New("{Do not neglect your gift} {1Ti 4 14}"),X.chain(XMixed.New("{Each part brings growth to the body} {Eph 4 16}"),X.chain(XMixed.New("{We are created for good works} {Eph 2 10}"),X.chain(XMixed.New("{Do not grow weary in doing well} {Gal 6 9 10}"),X.chain(XMixed.New("{Give always to work of the Lord} {1Co 15 58}"),X.chain(XMixed.New("{All parts of the body are necessary} {1Co 12 12 31}"),X.chain(XMixed.New("{Share and be hospitable} {Ro 12 13}"),X.chain(XMixed.New("{Different gifts in the body} {Ro 12 4 8}"),X.chain(XMixed.New("{Jesus washes feet as an example} {Jn 13 3 17}"),X.chain(XMixed.New("{The servant will be first} {Mk 9 35}"),X.chain(XMixed.New("{To serve the needy, is to serve God} {Mt 25 34 40}"),X.chain(XMixed.New("{Serve others as to the Lord} {Mt 10 40 42}"),new XListMixed(16))))))))))))))))));
   this.topic.set("Salvation",X.chain(XMixed.New("Jesus"),X.chain(XMixed.New("Hell"),X.chain(XMixed.New("More"),X.chain(XMixed.New("Basics"),new XListMixed(4))))));
   this.subtopic.set("Basics",X.chain(XMixed.New("{If we confess, he's faithful to forgive} {1Jn 1 9}"),X.chain(XMixed.New("{One mediator between God and men} {1Ti 2 5 6}"),X.chain(XMixed.New("{Salvation is a gift, and not by works} {Eph 2 8 9}"),X.chain(XMixed.New("{If you confess Jesus, and beleive...} {Ro 10 9 10}"),X.chain(XMixed.New("{The wages of sin is death} {Ro 6 23}"),X.chain(XMixed.New("{Christ died, while we were still sinners} {Ro 5 7 8}"),X.chain(XMixed.New("{Peace with God through Jesus Christ} {Ro 5 1 2}"),X.chain(XMixed.New("{All have sinned, and fallen short} {Ro 3 23}"),X.chain(XMixed.New("{He is the way, the truth, and the life} {Jn 14 6}"),X.chain(XMixed.New("{Whoever believes in him...} {Jn 3 15 16}"),X.chain(XMixed.New("{You must be born again} {Jn 3 3}"),X.chain(XMixed.New("{Believe and be baptized} {Mk 16 16 18}"),new XListMixed(12))))))))))))));
   this.subtopic.set("More",X.chain(XMixed.New("{God is love} {1Jn 4 7 10}"),X.chain(XMixed.New("{Jesus is our atonement} {1Jn 2 2}"),X.chain(XMixed.New("{If we walk in the light...} {1Jn 1 5 7}"),X.chain(XMixed.New("{God desires all be saved} {2Pe 3 9}"),X.chain(XMixed.New("{Apostles were eyewitnesses} {2Pe 1 16 18}"),X.chain(XMixed.New("{We are made holy by his sacrifice} {Heb 10 10}"),X.chain(XMixed.New("{No forgiveness without bloodshed} {Heb 9 22}"),X.chain(XMixed.New("{We were enemies of God} {Col 1 21}"),X.chain(XMixed.New("{Jesus has abolished the enmity} {Eph 2 14 16}"),X.chain(XMixed.New("{Justified by faith in Jesus Christ} {Gal 2 16}"),X.chain(XMixed.New("{Reconciled to God through Jesus} {2Co 5 18}"),X.chain(XMixed.New("{Saved from wrath through Jesus} {Ro 5 9 11}"),X.chain(XMixed.New("{Righteousness is by faith in Jesus} {Ro 3 21 24}"),X.chain(XMixed.New("{Nobody will be justified by the law} {Ro 3 20}"),X.chain(XMixed.New("{There is none righteous} {Ro 3 9 18}"),X.chain(XMixed.New("{The truth shall set free from sin} {Jn 8 31 35}"),X.chain(XMixed.New("{The fourfold witness of Christ} {Jn 5 31 47}"),X.chain(XMixed.New("{Whoever believes has eternal life} {Jn 5 24}"),X.chain(XMixed.New("{He that believes, has everlasting life} {Jn 3 35 36}"),X.chain(XMixed.New("{He that is not for him, is against him} {Mt 12 30}"),X.chain(XMixed.New("{Saved by faith} {Lk 7 50}"),X.chain(XMixed.New("{Parable about repentance} {Mt 21 28 32}"),X.chain(XMixed.New("{Eye of a needle illustration} {Mt 19 23 26}"),X.chain(XMixed.New("{Not willing that any be lost} {Mt 18 12 14}"),X.chain(XMixed.New("{Unless you become as a child...} {Mt 18 2 4}"),X.chain(XMixed.New("{Take up your cross, and follow him} {Mt 16 24 27}"),X.chain(XMixed.New("{Jesus' compassion} {Mt 9 36}"),X.chain(XMixed.New("{Narrow is the way that leads to life} {Mt 7 13 14}"),new XListMixed(28))))))))))))))))))))))))))))));
   this.subtopic.set("Hell",X.chain(XMixed.New("{The unfruitful will be burned} {Heb 6 7 8}"),X.chain(XMixed.New("{Punished with everlasting destruction} {2Th 1 8 10}"),X.chain(XMixed.New("{Jesus delivers from coming wrath} {1Th 1 10}"),X.chain(XMixed.New("{Wrath for those who do evil} {Ro 2 8 9}"),X.chain(XMixed.New("{The rich man and Lazarus} {Lk 16 19 31}"),X.chain(XMixed.New("{Everlasting punishment of the wicked} {Mt 25 41 46}"),X.chain(XMixed.New("{Parable of the wedding feast} {Mt 22 1 14}"),X.chain(XMixed.New("{Better maimed than cast in the fire} {Mt 18 8 9}"),X.chain(XMixed.New("{Parable of the fishing net} {Mt 13 47 50}"),X.chain(XMixed.New("{Parable of the wheat and tares} {Mt 13 24 43}"),X.chain(XMixed.New("{Chaff burnt with unquenchable fire} {Mt 3 10}"),new XListMixed(11)))))))))))));
   this.subtopic.set("Jesus",X.chain(XMixed.New("{By him, all things were created} {Col 1 16}"),X.chain(XMixed.New("{He is the chief cornerstone} {Eph 2 19 22}"),X.chain(XMixed.New("{Jesus was sinless, but took our sin} {2Co 5 21}"),X.chain(XMixed.New("{He is the way, the truth, and the life} {Jn 14 6}"),X.chain(XMixed.New("{Jesus is the resurrection and the life} {Jn 11 25}"),X.chain(XMixed.New("{Jesus is the good shepherd} {Jn 10 11}"),X.chain(XMixed.New("{He is I AM} {Jn 8 58}"),X.chain(XMixed.New("{He is the bread of life} {Jn 6 35}"),X.chain(XMixed.New("{He is the Lamb of God} {Jn 1 29}"),X.chain(XMixed.New("{Jesus is the Word} {Jn 1 1}"),X.chain(XMixed.New("{Jesus is our savior} {Lk 2 11}"),X.chain(XMixed.New("{Jesus is the Holly One of God} {Mk 1 23 24}"),X.chain(XMixed.New("{Jesus will judge all nations} {Mt 25 31 33}"),X.chain(XMixed.New("{Came to give his life as a ransom} {Mt 20 28}"),X.chain(XMixed.New("{He is the Christ} {Mt 16 13 20}"),X.chain(XMixed.New("{He fulfills the sign of Jonah} {Mt 12 39 40}"),X.chain(XMixed.New("{He has the power to forgive sins} {Mt 9 5 7}"),X.chain(XMixed.New("{He is the Son of God} {Mt 3 17}"),X.chain(XMixed.New("{He is God with us} {Mt 1 23}"),X.chain(XMixed.New("{Jesus is born of virgin} {Mt 1 22 23}"),X.chain(XMixed.New("{He will save his people from their sin} {Mt 1 21}"),X.chain(XMixed.New("{Jesus is the son of David} {Mt 1 1}"),new XListMixed(22))))))))))))))))))))))));
   this.topic.set("Church",X.chain(XMixed.New("General"),new XListMixed(1)));
   this.subtopic.set("Church General",X.chain(XMixed.New("{Instructions to elders} {1Pe 5 1 4}"),X.chain(XMixed.New("{Rules for elders} {Tit 1 5 9}"),X.chain(XMixed.New("{The uses of scripture in ministry} {2Ti 3 16 17}"),X.chain(XMixed.New("{Command to honor elders} {1Ti 5 17 20}"),X.chain(XMixed.New("{Rules for deacons} {1Ti 3 8 13}"),X.chain(XMixed.New("{Rules for bishops/overseers} {1Ti 3 2 7}"),X.chain(XMixed.New("{Callings and purpose of ministry} {Eph 4 11 12}"),X.chain(XMixed.New("{Preachers deserve their wages} {1Co 9 3 14}"),X.chain(XMixed.New("{You will do greater works} {Jn 14 12}"),X.chain(XMixed.New("{Power given to the seventy} {Lk 10 17 20}"),X.chain(XMixed.New("{Apostles called to preach} {Mk 3 13 15}"),X.chain(XMixed.New("{The faithful in little, made ruler} {Mt 25 22 23}"),X.chain(XMixed.New("{The worker is worth his keep} {Mt 10 9 10}"),X.chain(XMixed.New("{Instruction to the twelve} {Mt 10 7 8}"),new XListMixed(14))))))))))))))));

   // Book grid labels differ by platform; within each row the labels sit in reverse of the written
   // order, so row 0 starts with Matthew.
   if(Xos.name().compareTo("foleo")==0){
      this.bookgrid.addElement(X.chain(XMixed.New("John"),X.chain(XMixed.New("Luke"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matthew"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2 Corinthians"),X.chain(XMixed.New("1 Corinthians"),X.chain(XMixed.New("Romans"),X.chain(XMixed.New("Acts"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Colossians"),X.chain(XMixed.New("Philpians"),X.chain(XMixed.New("Ephesians"),X.chain(XMixed.New("Galatians"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("2 Thessalonians"),X.chain(XMixed.New("1 Thessalonians"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("James"),X.chain(XMixed.New("Hebrews"),X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Titus"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2 John"),X.chain(XMixed.New("1 John"),X.chain(XMixed.New("2 Peter"),X.chain(XMixed.New("1 Peter"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Rev"),X.chain(XMixed.New("Jude"),X.chain(XMixed.New("3 John"),new XListMixed(3)))));

      this.bookgrid.addElement(X.chain(XMixed.New("Numbers"),X.chain(XMixed.New("Leviticus"),X.chain(XMixed.New("Exodus"),X.chain(XMixed.New("Genesis"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Ruth"),X.chain(XMixed.New("Judg"),X.chain(XMixed.New("Josh"),X.chain(XMixed.New("Deut"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2Kng"),X.chain(XMixed.New("1Kng"),X.chain(XMixed.New("2Sam"),X.chain(XMixed.New("1Sam"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Nehm"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("2Chr"),X.chain(XMixed.New("1Chr"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Prov"),X.chain(XMixed.New("Pslm"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Esth"),new XListMixed(4))))));

      this.bookgrid.addElement(X.chain(XMixed.New("Jerh"),X.chain(XMixed.New("Isai"),X.chain(XMixed.New("SofS"),X.chain(XMixed.New("Eccl"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Hosa"),X.chain(XMixed.New("Danl"),X.chain(XMixed.New("Ezek"),X.chain(XMixed.New("Lam"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Jona"),X.chain(XMixed.New("Obad"),X.chain(XMixed.New("Amos"),X.chain(XMixed.New("Joel"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Zeph"),X.chain(XMixed.New("Habk"),X.chain(XMixed.New("Nahm"),X.chain(XMixed.New("Mica"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Mali"),X.chain(XMixed.New("Zech"),X.chain(XMixed.New("Haga"),new XListMixed(3)))));
   }else if(Xos.name().compareTo("android")==0){
      this.bookgrid.addElement(X.chain(XMixed.New("John"),X.chain(XMixed.New("Luke"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matt"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2 Cor"),X.chain(XMixed.New("1 Cor"),X.chain(XMixed.New("Roman"),X.chain(XMixed.New("Acts"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Colo"),X.chain(XMixed.New("Philp"),X.chain(XMixed.New("Ephe"),X.chain(XMixed.New("Gala"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2 Tim"),X.chain(XMixed.New("1 Tim"),X.chain(XMixed.New("2 Thes"),X.chain(XMixed.New("1 Thes"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("James"),X.chain(XMixed.New("Hebrew"),X.chain(XMixed.New("Philm"),X.chain(XMixed.New("Titus"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2 John"),X.chain(XMixed.New("1 John"),X.chain(XMixed.New("2 Peter"),X.chain(XMixed.New("1 Peter"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Rev"),X.chain(XMixed.New("Jude"),X.chain(XMixed.New("3 John"),new XListMixed(3)))));

      this.bookgrid.addElement(X.chain(XMixed.New("Num"),X.chain(XMixed.New("Lev"),X.chain(XMixed.New("Exod"),X.chain(XMixed.New("Gen"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Ruth"),X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Joshua"),X.chain(XMixed.New("Deut"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2 Kings"),X.chain(XMixed.New("1 Kings"),X.chain(XMixed.New("2 Sam"),X.chain(XMixed.New("1 Sam"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Nehm"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("2 Chron"),X.chain(XMixed.New("1 Chron"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Prov"),X.chain(XMixed.New("Psalms"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Esther"),new XListMixed(4))))));

      this.bookgrid.addElement(X.chain(XMixed.New("Jerh"),X.chain(XMixed.New("Isaiah"),X.chain(XMixed.New("Song"),X.chain(XMixed.New("Eccl"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Hosea"),X.chain(XMixed.New("Daniel"),X.chain(XMixed.New("Ezek"),X.chain(XMixed.New("Lam"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Jonah"),X.chain(XMixed.New("Obad"),X.chain(XMixed.New("Amos"),X.chain(XMixed.New("Joel"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Zeph"),X.chain(XMixed.New("Habk"),X.chain(XMixed.New("Nahum"),X.chain(XMixed.New("Micah"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Mali"),X.chain(XMixed.New("Zech"),X.chain(XMixed.New("Haggai"),new XListMixed(3)))));

   }else{
      this.bookgrid.addElement(X.chain(XMixed.New("John"),X.chain(XMixed.New("Luke"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matt"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2Cori"),X.chain(XMixed.New("1Cori"),X.chain(XMixed.New("Rom"),X.chain(XMixed.New("Acts"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Colo"),X.chain(XMixed.New("Philp"),X.chain(XMixed.New("Ephe"),X.chain(XMixed.New("Gala"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2Tim"),X.chain(XMixed.New("1Tim"),X.chain(XMixed.New("2Thes"),X.chain(XMixed.New("1Thes"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Jam"),X.chain(XMixed.New("Hebr"),X.chain(XMixed.New("Philm"),X.chain(XMixed.New("Titus"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2Joh"),X.chain(XMixed.New("1Joh"),X.chain(XMixed.New("2Pet"),X.chain(XMixed.New("1Pet"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Rev"),X.chain(XMixed.New("Jude"),X.chain(XMixed.New("3Joh"),new XListMixed(3)))));

      this.bookgrid.addElement(X.chain(XMixed.New("Num"),X.chain(XMixed.New("Lev"),X.chain(XMixed.New("Exod"),X.chain(XMixed.New("Gen"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Ruth"),X.chain(XMixed.New("Judg"),X.chain(XMixed.New("Josh"),X.chain(XMixed.New("Deut"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("2Kng"),X.chain(XMixed.New("1Kng"),X.chain(XMixed.New("2Sam"),X.chain(XMixed.New("1Sam"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Nehm"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("2Chr"),X.chain(XMixed.New("1Chr"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Prov"),X.chain(XMixed.New("Pslm"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Esth"),new XListMixed(4))))));

      this.bookgrid.addElement(X.chain(XMixed.New("Jerh"),X.chain(XMixed.New("Isai"),X.chain(XMixed.New("SofS"),X.chain(XMixed.New("Eccl"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Hosa"),X.chain(XMixed.New("Danl"),X.chain(XMixed.New("Ezek"),X.chain(XMixed.New("Lam"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Jona"),X.chain(XMixed.New("Obad"),X.chain(XMixed.New("Amos"),X.chain(XMixed.New("Joel"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Zeph"),X.chain(XMixed.New("Habk"),X.chain(XMixed.New("Nahm"),X.chain(XMixed.New("Mica"),new XListMixed(4))))));
      this.bookgrid.addElement(X.chain(XMixed.New("Mali"),X.chain(XMixed.New("Zech"),X.chain(XMixed.New("Haga"),new XListMixed(3)))));
   }

   inFootnote=0;

   // touchscreen and isTrackball depend only on the platform name.
   touchscreen=0;//SET TO ZERO INITIALLY
   if(Xos.name().compareTo("ppc")==0){
      touchscreen=1;

   }else if(Xos.name().compareTo("foleo")==0){
      touchscreen=1;
      
   }else if(Xos.name().compareTo("android")==0){
      touchscreen=1;
   }

   isTrackball=0;
   if(Xos.name().compareTo("blackberry")==0){
    isTrackball=1;
   }else if(Xos.name().compareTo("android")==0){
    isTrackball=1;
   }

   this.gridRow=0; //SET NUMBER OF ROW ALREADY SELECTED TO ZERO

   if(touchscreen==1){
      this.rowFont=1;
   }else{
      this.rowFont=0;
   }
   // Row metrics start from the text height of "X", raised to at least 15. On a touchscreen the
   // row adds twice the baseline, which is 3/4 of the height, so 15 becomes 15 + 2 * 11 = 37 with
   // gridY 10. "s60" adds 2 and other platforms add 6, and both use the row height as gridY.
   this.rowHeight = Xgui.get_textheight(this,"X",this.rowFont);
   if(this.rowHeight<15){
      this.rowHeight=15;
   }

   if(touchscreen==1){
     this.gridY=10;
     this.rowBaseline=(this.rowHeight)*3/4;
     this.rowHeight+=this.rowBaseline*2;

   }else if(Xos.name().compareTo("s60")==0){
     this.rowHeight+=2;
     this.gridY=this.rowHeight;
     this.rowBaseline=2;
   }else{
     this.rowHeight+=6;
     this.gridY=this.rowHeight;
     this.rowBaseline=3;
   }

   fontNo=XMixed.New(-1);

   version_list=new XListMixed(0);   trace("::version_list");

   thetopic="";
   used=XListString.New("");
   lastVer=XMixed.New("");

   history=new XListListMixed(0);

   this.bookmarks=new XListMixed(0);
   this.currentBookmark=XMixed.New("");

   this.currentTag="";
   // tags starts with only "none"; openAnnotationFile replaces it from the tag database when one
   // exists.
   this.tags=X.chain(XMixed.New("none"),new XListMixed(1));
   // Sixteen color slots in X.chain order: slot 7 holds "none" and the others are empty.
   // colorNames below has "None" at the same index 7 and "Red" at index 1.
   this.colorsList=X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New("none"),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),new XListMixed(16)))))))))))))))));
   this.colorNames=X.chain("",X.chain("Gray",X.chain("Dark Cyan",X.chain("Dark Yellow",X.chain("Dark Magenta",X.chain("Dark Blue",X.chain("Dark Green",X.chain("Dark Red",X.chain("",X.chain("None",X.chain("Cyan",X.chain("Yellow",X.chain("Magenta",X.chain("Blue",X.chain("Green",X.chain("Red",X.chain("",new XListString(17))))))))))))))))));
   this.rangeToTag=new XListMixed(0);
   this.commFileName="";
   this.currentNotebook="";
   this.tagsForRange=new XListMixed(0);

   this.expandNotes=0;

   this.lbrace="{";
   this.rbrace="}";
   // tagsPerPage caps one page of annotation search results.
   this.tagsPerPage=25;
   this.tagsStartRec=5;
   this.searchResultsPage="annotation-search-results";
   this.searchTagsList=new XListMixed(0);
   this.keepList=0;
   // Boundary string placed around each field of the upload that prepareSync writes.
   this.multiPartBoundary="----------------------------7392676437";
   this.annotationSearchPageList=new XListListMixed(0);

   this.ibiblespace=XMixed.New("");
   this.ibiblepass=XMixed.New("");
   
   this.nbSearchInfo=new XListMixed(0);

   this.wikiRefReturn="";
   this.wikiRefCancel=0;
   
   // Default memorySettings; loadConfig replaces them when saved settings exist.
   this.memorySettings=X.chain(XMixed.New(1),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(-1),new XListMixed(4)))));

    this.readingPlan=XMixed.New("");
    this.readingsList=new XListString(0);
    // Default reading preferences; loadConfig replaces them when saved settings exist.
    this.readingPrefs=X.chain(XMixed.New("daily"),X.chain(XMixed.New(0),X.chain(XMixed.New(0),new XListMixed(3))));
    this.readingPlanMode=0;

    // 0 marks the notebook as not open.
    this.nbFile=XMixed.New(0);

	this.firstView=1;
   this.theBook=XMixed.New(0);
   this.theChapter=XMixed.New(1);
   this.theVerse=XMixed.New(1);
   this.theScroll=XMixed.New(0);
   this.bookPage="main";

   keywords="";   trace("::keywords");
   this.viewDataRestore=0;

   this.lastSyncDate=XMixed.New("");

   // On "blackberry", settings live in config.db and temporary files go under the card's program
   // folder. Elsewhere, settings go under the documents program folder and temporary files use a
   // relative path. Both paths end in "/" when non-empty, so file names can be appended directly.
   if(Xos.name().compareTo("blackberry")==0){
      //---BLACKBERRY---
      acropath="";
      temppath=Xos.path("card/documents")+"/"+programDirName;
      if(!X.file_isdirectory(temppath)){
        X.file_mkdir(temppath);
      }
      temppath+="/";

   }else{
      //---OTHER PLATFORMS---
      acropath=Xos.path("documents")+"/"+programDirName;
      if(!X.file_isdirectory(acropath)){
        X.file_mkdir(acropath);
      }
      acropath+="/";
      temppath="";

   }

   // Settings must load before the annotation file opens, because they supply commFileName;
   // history loads from temppath.
   loadConfig();
   loadHistory();

   // Handles start at 0, so the close and edit checks treat the files as closed until they are
   // opened.
   this.commFile=XMixed.New(0);
   this.tagtdb=XMixed.New(0);
   openAnnotationFile("");

   // A font number saved in the settings is applied; -1 keeps the default font.
   if(fontNo.asInt()>=0){
      Xgui.font_set(this,fontNo.asInt());
   }
   this.ok=XMixed.New(0);
}

  //===================

  private void leave0() {

      // Saves [page state, book, chapter, verse, scroll] for restoreState and the history for
      // loadHistory, then closes the annotation file. A file that fails to open is simply not
      // written.
      try {
        fd=X.open(temppath+"state.txt", "w");
        setError(null);
      } catch (XTclException ex) {
        setError(ex.getMessage());
      }
      if (getError()==null) {
        X.puts(fd, X.chain(theScroll.asString(),X.chain(theVerse.asString(), X.chain(theChapter.asString(), X.chain(theBook.asString(), X.chain(pagestate, new XListString(5)))))).asString());
        X.close(fd);
      }
      try {
        fd=X.open(temppath+"history.txt", "w");
        setError(null);
      } catch (XTclException ex) {
        setError(ex.getMessage());
      }
      if (getError()==null) {
        X.puts(fd, history.asString());
        X.close(fd);
      }
      closeAnnotationFile();
  }

  //=======

  @Override
  protected void realizeApp() {
// Loads the scroll images, sets the package name and creates the extension. It then allocates
// every collection field before the init steps run, since init4 calls set and addElement on
// wordTree, topic, subtopic and bookgrid.
scrollUpImage=getResources().getDrawable(R.drawable.scrollup);
scrollDnImage=getResources().getDrawable(R.drawable.scrolldown);

 _package="com.telsabex.acrobibleniv";
      _ext=new XExt(this);

   history=new XListListMixed();
  bookref=new XListMixed();
   booklist=new XListString();
   cats=new XListString();
   version_list=new XListMixed();

   downloadList=new XListListMixed();
   batchDownloaded=new XListString();
   displayName=new XListString();
   booklength=new XListInt();
   rangeToTag=new XListMixed();
   tags=new XListMixed();
   tagsForRange=new XListMixed();
   bookmarks=new XListMixed();
   chapterNotes=new XListListMixed();
   readingsList=new XListString();
   readingPrefs=new XListMixed();
   colorTable=new XArrayInt();

   annotationEditRec=new XListMixed();
   commentaryNotes=new XListListMixed();
   searchresults=new XListString();
   searchContext=new XListString();
   colorNames=new XListString();
   colorsList=new XListMixed();
   searchTagsList=new XListMixed();
   annotationTerms=new XListString();
   annotationLabels=new XListString();

   annotationList=new XListListMixed();
   annotationSearchPageList=new XListListMixed();
   wordTree=new XArrayListMixed();
   nbSearchInfo=new XListMixed();
  pendingSync=new XListMixed();
   topic=new XArrayListMixed();
   subtopic=new XArrayListMixed();
   fontList=new XListString();
      syncInserts=new XListInt();
      syncDeletes=new XListMixed();

   searchTagIndex=new XListMixed();
   commentaries=new XListListMixed();
   firstChapterNo=new XListInt();
   keymap1=new XListMixed();
   keymap2=new XListMixed();
   used=new XListString();
   memorySettings=new XListMixed();
   theLinks=new XListListMixed();
   bookgrid=new XListListMixed();

      // The order matters: init2 sets programDirName and programTitle, which init4 uses to build
      // paths and openAnnotationFile uses for the default title.
      init0(); init1(); init2(); init3(); init4();
  }

  @Override
  protected void leave() {
    leave0();
  }
} // class acrobibleniv
