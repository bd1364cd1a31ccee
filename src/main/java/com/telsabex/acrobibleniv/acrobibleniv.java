package com.telsabex.acrobibleniv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

public final class acrobibleniv extends XApp {
    int OT_search_todo;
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
    XListListMixed bookgrid;
    XListInt booklength;
    XListString booklist;
    XListMixed bookmarks;
    int bookmarksOnly;
    XListMixed bookref;
    XListString cats;
    int chapterNoteNo;
    XListListMixed chapterNotes;
    XMixed colorForRange;
    XListString colorNames;
    XArrayInt colorTable;
    XListMixed colorsList;
    XMixed commFile;
    String commFileName;
    XListListMixed commentaries;
    int commentaryNoteNo;
    XListListMixed commentaryNotes;
    String commentarySavePage;
    XMixed commentaryTitle;
    XMixed currentBody;
    XMixed currentBookmark;
    XMixed currentNote;
    String currentNotebook;
    String currentTag;
    XListString displayName;
    int dosearch;
    XListListMixed downloadList;
    String editReturnPage;
    int expandNotes;
    XMixed fd;
    XListInt firstChapterNo;
    int firstView;
    XListString fontList;
    XMixed fontNo;
    int gridRow;
    int gridY;
    String groupColor;
    int haveOT;
    XListListMixed history;
    XMixed ibiblepass;
    XMixed ibiblespace;
    int inFootnote;
    int inSync;
    int indexElement;
    int isTrackball;
    int keepList;
    XListMixed keymap1;
    XListMixed keymap2;
    String keywords;
    int lastAnnotation;
    XMixed lastSyncDate;
    XMixed lastVer;
    String lbrace;
    int liteVersion;
    XListMixed memorySettings;
    String msgboxMessage;
    String multiPartBoundary;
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
    XListMixed searchTagIndex;
    XListMixed searchTagsList;
    int search_NT;
    int search_OT;
    int search_exact;
    int search_more;
    XListString searchresults;
    String server;
    XArrayListMixed subtopic;
    XListMixed syncDeletes;
    XListInt syncInserts;
    XListMixed tags;
    XListMixed tagsForRange;
    int tagsPerPage;
    int tagsStartRec;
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
    XArrayListMixed wordTree;

    private void init0() {}

    private void init1() {
        server = "http://www.notesync.example";
    }

    private void init2() {
        programTitle = "AcroBible NIV";
        programDirName = "AcroBible";
        programVersion = "2.0";
        pageColor = "#000000";
        groupColor = "#ffecbf";
    }

    /**
     * Returns 1 when a and b have "*" at exactly the same positions of a; other characters are not
     * compared. "*0" against "*3" gives 1, "0" against "*" gives 0. b must be at least as long as
     * a.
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
        int r_space = len - l_space - Xstring.length(str);
        if (l_space < r_space) {
            return "<td " + cols + ">" + str;
        }
        if (l_space > r_space) {
            return "<td" + cols + " align=\"right\">" + str + "</td>";
        }
        return "<td" + cols + " align=\"center\">" + str + "</td>";
    }


// rtf tab run of the given length
    String dotab(int n) {
        String tabs = "";
        for (int i = 0; i < n; i++) {
            tabs += "\\tab";
        }
        return tabs;
    }

// convert note markup to rich text
    String noteRtf(XMixed art, int expand) {
        XListString StrList = new XListString();
        XListString StrList2 = new XListString();
        StrList = X.split(art.asString(), "\n");
        String outlineStr = "";
        int at_table = 0;
        int len = StrList.size();
        int istart = 0;
        String rtf = "";
        XMixed match = XMixed.New(0);
        XMixed ref = XMixed.New("");
        for (int i = istart; i < len; i++) {
            // needNL and needsSpace depend on the last character already written. At the start of
            // output neither applies.
            int needsSpace = 0;
            int needNL = 1;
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
            XMixed line = XMixed.New(StrList.element(i));
            // A blank source line becomes a paragraph break and skips all other formatting.
            if (line.equals("")) {
                rtf += "\\par ";
                continue;
            }
            int handleHeading = 0;
            int spaceCount = 0;
            int ret = XAcuteRegExp.matchHeading(line.asString(), match);
            if (ret != 0) {
                int len2 = Xstring.length(match.asString());
                spaceCount = len2 - 4;
                line = XMixed.New(Xstring.range(line.asString(), len2, XMixed.New("end")));
                handleHeading = 1;
            }
            XAcuteRegExp.subItalic(line.asString(), "{\\i \\1}", line);
            XAcuteRegExp.subSlash(line.asString(), "/", line);
            int hier;
            ret = XAcuteRegExp.matchOutlinePrefix(line.asString(), match);
            if (ret != 0) {
                hier = Xstring.length(match.asString());
                if (outlineStr.compareTo("") == 0) {
                    if (needNL != 0) {
// needs newline since this isn't at end of a line
                        rtf += "\n";
                        needNL = 0;
                    }
                    needsSpace = 0;
                }
                // Shorten the remembered outline to the current depth, one character per pass. For
                // example, a saved "*00" with a two-character prefix becomes "*0", so returning to
                // a shallower level continues that level's count.
                while (hier < Xstring.length(outlineStr)) {
                    XMixed xx = XMixed.New(Xstring.index(outlineStr, XMixed.New("end")));
                    outlineStr = Xstring.range(outlineStr, 0, XMixed.New("end-1"));
                }
                int outlen = Xstring.length(outlineStr);
                if (outlen != 0) {
                    // Compare the current prefix's first outlen characters with the kept outline.
                    // If bullet and numbered positions disagree, numbering restarts from an empty
                    // outline.
                    String s2 = Xstring.range(match.asString(), 0, XMixed.New(outlen - 1));
                    if (matchOutline(s2, outlineStr) == 0) 
                        outlineStr = "";
                }
                // Deepen the outline to the prefix length. A "*" in the prefix stays "*" and any
                // other character starts a counter at "0".
                while (hier > Xstring.length(outlineStr)) {
                    XMixed xx = XMixed.New(Xstring.index(match.asString(), XMixed.New(Xstring.length(outlineStr))));
                    if (xx.equals("*")) {
                        outlineStr += "*";
                    } else {
                        outlineStr += "0";
                    }
                }
// bullet items keep "*", numbered items count up
                XMixed xx = XMixed.New(Xstring.index(outlineStr, XMixed.New("end")));
                String prrs = null;
                if (xx.equals("*")) {
                    prrs = "*";
                } else {
                    // Numbered levels store their last count as the final character. A stored "0"
                    // prints as 1 and is saved back, so the next sibling at that depth prints 2.
                    prrs = String.valueOf(xx.asInt() + 1);
                    outlineStr = Xstring.replace(outlineStr, Xstring.length(outlineStr) - 1, XMixed.New("end"), prrs);
                }
                // Depth 1 gets 1 tab, depth 2 gets 3, depth 3 gets 5.
                String tabs = dotab(hier * 2 - 1);
                line = XMixed.New(tabs + " " + prrs + " " + Xstring.range(line.asString(), hier, XMixed.New("end")) + "\n");
            } else {
                outlineStr = "";
            }
            if (XAcuteRegExp.matchTableRow(line.asString()) != 0) {
                // The table opens only on its first row. A following non-table line, or the end of
                // the note, closes it.
                if (at_table == 0) {
                    rtf += "<table>\n";
                }
                StrList2 = X.split(line.asString(), "|");
                // Drop the fields outside the leading and trailing pipe. For "|a||b|" this leaves
                // ["a", "", "b"].
                StrList2 = StrList2.range(1, XMixed.New("end-1"));
                int stop = StrList2.size();
                int last = 0;
                line = XMixed.New("<tr>");
                String cell = StrList2.element(0);
                int k = 0;
// empty fields widen the preceding cell
                for (k = 1; k < stop; k++) {
                    if (StrList2.element(k).compareTo("") == 0) {
                        continue;
                    }
                    String cols = "";
                    // k - last counts the fields since the previous non-empty one. In "|a||b|",
                    // "a" gets colspan 2 and "b" gets none.
                    if (k - last > 1) {
                        cols = " colspan=\"" + X.rep(k - last) + "\"";
                    }
                    line = XMixed.New(line.asString() + align(cell, cols));
                    last = k;
                    cell = StrList2.element(k);
                }
                // Flush the last cell. Its span runs to the end of the row, so trailing empty
                // fields widen it too.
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
            XAcuteRegExp.subBold(line.asString(), "{\\b \\1}", line);	// convert bold
            XAcuteRegExp.subPlus(line.asString(), "+", line);

            // suball replaces every copy of the matched link. The loop ends only once the inserted
            // text no longer holds a link the matcher accepts.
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
            // When earlier output doesn't end in a newline, the rule gets a leading newline so it
            // starts on its own line.
            if (needNL != 0) {
                XAcuteRegExp.subHorizontalRule(line.asString(), "\n------------\n", line);
            } else {
                XAcuteRegExp.subHorizontalRule(line.asString(), "------------\n", line);
            }
            if (handleHeading != 0) {
                if (needNL != 0) {
                    rtf += "\n";
                }
                line = XMixed.New("{\\b " + line.asString() + "}\n");
            }
            // Lines of one paragraph are joined with a single space, unless either side already
            // has whitespace at the join.
            if ((needsSpace != 0) && (Xstring.is_space(Xstring.index(line.asString(), XMixed.New(0)))==0)) {
                rtf += " ";
            }
            rtf = rtf + line.asString();
        }
        if (at_table != 0) {
            rtf += "</table>\n";
        }
        return rtf;
    }

    String syncPage() {
        // Without an account, setup runs first. back and backCancelFail tell it where to go on
        // success and on cancel or failure.
        if (ibiblespace.equals("")) {
            back = "sync-info";
            backCancelFail = "main";
            go_to("setupAccount");
        } else {
            go_to("syncInfo");
        }
        return "";
    }

    XListString getNotebookFileList() {
        XListString names_list = new XListString();
        String str = Xos.path("documents") + "/" + programDirName + "/*-nb.db";
        names_list = X.glob(str);
        str = Xos.path("card/documents");
        // The card location is searched only when the platform reports one.
        if (str.compareTo("") != 0) {
            str = str + "/" + programDirName + "/*-nb.db";
            names_list.addList(X.glob(str));
        }
        XListString returnList = new XListString(0);
        int l = names_list.size();
        for (int i = 0; i < l; i++) {
            String str2 = names_list.element(i);
            str2 = X.file_tail(str2);
            str2 = X.file_rootname(str2);
            // Drop the "-nb" suffix: "Notes-nb.db" is listed as "Notes".
            str2 = Xstring.range(str2, 0, XMixed.New("end-3"));
            returnList.addElement(str2);
        }
        return returnList;
    }

    String openNotebook(String title) {
        // With no title, fall back to the first notebook in the documents folder, or to
        // Notes-nb.db. The choice is saved so it is reused next start.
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

        nbFile = Xpdb.open(currentNotebook, "rw");
        if (nbFile.equals(0)) {
            go_to("loadError");
        } else {
            int count = Xpdb.count(nbFile);
            // An empty notebook gets its 5 header records first. The sync file is rebuilt
            // afterward so it also has an entry for each header.
            if (count == 0) {
// add 5 records if empty
                Xpdb.insert(nbFile, Integer.MAX_VALUE, Xpdb.pack(X.chain(XMixed.New(""), X.chain(XMixed.New(title),
                        X.chain(XMixed.New(""), X.chain(XMixed.New(1), new XListMixed(4))))), "uvvv"));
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

    void gotoNotebook() {
        Xgui.status(this, 1);
        openNotebook("");
        Xgui.status(this, 0);
        // openNotebook leaves nbFile at 0 on failure and has already shown the load error.
        if (!nbFile.equals(0)) {
            go_to("browseNotebook");
        }
    }

//
// Search notebook for multiple criteria, return record numbers of matching notes
//
    XListInt searchNotebook(XListMixed crit) {
        XListInt nbNos = new XListInt();
        XMixed terms2 = crit.element(0);
        XMixed title = crit.element(1);
        XMixed tags = crit.element(2);
        XMixed text = crit.element(3);
        nbNos = new XListInt(0);
        long ret = 0;
        int m = Xpdb.count(nbFile);
        int n = terms2.asListString().size();
        // Records 0 to 4 are the notebook header written by openNotebook, so notes start at 5.
        int nbno = 5;
        while (nbno < m) {
            XListMixed rec = Xpdb.unpack(nbFile, nbno, "vvv");
            int i = 0;
            for (i = 0; i < n; i++) {
                int match2 = 0;
                // Only the record side is lowercased, so a term with capitals never matches title
                // or text.
                String term = terms2.asListMixed().element(i).asString();
                if (title.asBool() != false) {
                    String title2 = rec.element(0).asString().toLowerCase();
                    ret = title2.indexOf(term);
                    if (ret >= 0) {
                        match2 = 1;
                    }
                }
                // Tags must equal a term exactly; substrings do not count.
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
            // i reaches n only when no term broke out of the loop.
            if (i == n) {
                nbNos.addElement(nbno);
            }
            ++nbno;
        }
        return nbNos;
    }

    void browseAnnotations(String term) {
        annotationTerms = null;
        annotationLabels = null;
        annotationSearch = term;
        page_bookmark();
        go_to("browseAnnotations");
    }

    int firstAnnotation() {
        int n = Xpdb.search(commFile, 0, "i");
        if (n == Integer.MAX_VALUE) {
            n = Xpdb.next();
        }
        return n;
    }

    String initAnnotationFile(String path, String title) {
        XMixed fid = null;
        fid = Xpdb.open(path, "w");
        if (!fid.equals(0)) {
            // Five header records. Records 2 to 4 start with -1, which deleteAnnotationHeader
            // looks for.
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

    void deleteAnnotationHeader() {
        XListMixed info = new XListMixed();
        XMixed fid = null;
        fid = Xpdb.open(X.file_rootname(commFileName) + ".syd", "rw");
        int n = 0;
        n = Xpdb.count(commFile);
        // At most the 5 header records are examined.
        if (n > 5) {
            n = 5;
        }
        for (int i = 0; i < n; i++) {
            // Record 0 is read each pass because each deletion moves the next record to 0. The
            // .syd entry is removed with it so both files stay aligned by position.
            info = Xpdb.unpack(commFile, 0, "ii");
            if (info.element(0).equals(-1)) {
                Xpdb.delete(fid, 0);
                Xpdb.delete(commFile, 0);
            }
        }
        Xpdb.close(fid);
    }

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
        // The file is normally open read-only. beginCommEdit and endCommEdit switch it to
        // read-write and back.
        commFile = Xpdb.open(commFileName, "r");
        if (commFile.equals(0)) {
            initAnnotationFile(commFileName, title);
            commFile = Xpdb.open(commFileName, "r");
        } else {
            // An existing but empty file is closed and rewritten with headers before reopening.
            if (Xpdb.count(commFile) == 0) {
                Xpdb.close(commFile);
                initAnnotationFile(commFileName, title);
                commFile = Xpdb.open(commFileName, "r");
            }
        }
        if (commFile.equals(0)) {
            go_to("loadError");
        } else {
            tagtdb = Xpdb.open(X.file_rootname(commFileName) + ".tdb", "rw");
            if (tagtdb.equals(0)) {
                go_to("loadError");
            } else {
                // Tag database layout: record 0 holds tags, record 1 colors, 2 to 4 are empty,
                // then one empty list per tag.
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
                // Runs on both paths so the color table always matches the loaded tags.
                buildColorTable();
            }
        }
        return "";
    }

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

    void saveTags() {
        Xpdb.write(tagtdb, 0, tags.asString());
        Xpdb.write(tagtdb, 1, colorsList.asString());
        // The color table is rebuilt so it reflects the tags and colors just written.
        buildColorTable();
    }

    void closeAnnotationFile() {
        if (!commFile.equals(0)) {
            Xpdb.close(commFile);
            // Handles are reset to 0 so the equals(0) checks elsewhere treat the files as closed.
            commFile = XMixed.New(0);
        }
        if (!tagtdb.equals(0)) {
            Xpdb.close(tagtdb);
            tagtdb = XMixed.New(0);
        }
    }

    void deleteAnnotations() {
        // The file is closed before deletion. Reopening finds it missing and writes fresh headers.
        closeAnnotationFile();
        X.file_delete(commFileName);
        String title = null;
        title = programTitle + " Comments";
        openAnnotationFile(title);
        lastSyncDate = XMixed.New("");
        saveConfig();
    }

    /**
     * Writes one sync entry per record of fid, entry i holding i. For a 5-record header file this
     * gives entries 0 to 4.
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
}
