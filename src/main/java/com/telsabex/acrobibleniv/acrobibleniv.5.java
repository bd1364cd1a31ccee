package com.telsabex.acrobibleniv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;

/**
 * The reader keeps its state in package-private fields. init4 gives them their starting values and
 * then loads stored settings.
 */
public final class acrobibleniv extends XApp {

/**
 * 1 on blackberry and android, otherwise 0; set in init4.
 */
int isTrackball;

int gridRow;
int gridY;
int rowFont;
/**
 * Height of one grid row: the text height in rowFont, at least 15, plus platform padding or, on
 * touch screens, twice rowBaseline.
 */
int rowHeight;
int rowBaseline;


/**
 * 1 on ppc, foleo and android, otherwise 0. It selects the row font and row sizing in init4.
 */
int touchscreen;
int viewDataRestore;

/**
* FIELDS
**/
XMixed fontNo;
XListMixed version_list;
String keywords;
String thetopic;
XListString used;
XMixed lastVer;
XListListMixed history;
XMixed theBook;
XMixed theChapter;
XMixed theVerse;
XMixed theScroll;
String bookPage;
String searchResultsPage;
XListMixed readingPrefs;
XMixed nbFile;
XListMixed bookmarks;
XMixed currentBookmark;
String currentTag;
XListMixed tags;
XListMixed colorsList;
XListString colorNames;
int inFootnote;
int firstView;
XMixed commFile;
XMixed tagtdb;
XMixed ok;
String commFileName;
String currentNotebook;
XListMixed nbSearchInfo;
XArrayListMixed topic;
XArrayListMixed subtopic;
XArrayListMixed wordTree;
XListMixed rangeToTag;
XMixed ibiblepass;
XMixed ibiblespace;
XListMixed memorySettings;
String wikiRefReturn;
int wikiRefCancel;

XListListMixed bookgrid;
XListString cats;
XListListMixed annotationSearchPageList;

XMixed readingPlan;int readingPlanMode;
XListString readingsList;

XListMixed tagsForRange;

int tagsPerPage;
int tagsStartRec;
XListMixed searchTagsList;

int keepList;
String acropath;
String temppath;


XMixed lastSyncDate;

XListString displayName;
XListString booklist;
/**
 * Position of each book's first chapter among all chapters, in the same order as booklist.
 */
XListInt firstChapterNo;
/**
 * Chapter count per book, in the same order as booklist.
 */
XListInt booklength;
XListMixed keymap1;
XListMixed keymap2;

String lbrace;
String rbrace;

/**
 * Not set in init4. It must be set before init4 runs, because it names the storage folder built
 * there.
 */
String programDirName;   

int expandNotes;

String multiPartBoundary;

/**
 * Fills the book name tables, the topic lists and the default settings,
 * then loads the configuration, the history and the annotation file.
 */
private void init4(){
   // wordTree, topic, subtopic and bookgrid are not created in this method; they must already
   // exist before init4 runs, because they are only filled here. Keys are lowercase typed
   // prefixes, with a space after a leading digit ("1 c"). Each value lists book names whose
   // spelling begins with the key. The number given to new XListMixed equals the count of names
   // chained onto it. Longer keys narrow shorter ones: "jo" gives five names and "joh" gives only
   // John. Only prefixes set here have entries, so "gen", for example, has none of its own.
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
   // The 16 given here counts two copies of each of the eight names chained in. Editing one copy
   // leaves the other unchanged.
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

   // This test uses Xos.kind(), while every other platform test in this method uses Xos.name().
   if(Xos.kind().compareTo("brew")==0){
      // On brew only the 27 names that the other tables hold first are given, and some are
      // shortened ("2 Thess.", "1 Corinth."). booklist, booklength and firstChapterNo still hold
      // all 66 entries.
      this.displayName=X.chain("Revelation",X.chain("Jude",X.chain("3 John",X.chain("2 John",X.chain("1 John",X.chain("2 Peter",X.chain("1 Peter",X.chain("James",X.chain("Hebrews",X.chain("Philemon",X.chain("Titus",X.chain("2 Timothy",X.chain("1 Timothy",X.chain("2 Thess.",X.chain("1 Thess.",X.chain("Colossians",X.chain("Philippians",X.chain("Ephesians",X.chain("Galatians",X.chain("2 Corinth.",X.chain("1 Corinth.",X.chain("Romans",X.chain("Acts",X.chain("John",X.chain("Luke",X.chain("Mark",X.chain("Matthew",new XListString(27))))))))))))))))))))))))))));
   }else{
      // Same book order as booklist, read innermost outward: the 27 New Testament names come
      // before the 39 Old Testament ones (27 + 39 = 66). Each position therefore matches the same
      // position in booklist, booklength and firstChapterNo.
      this.displayName=X.chain("Malachi",X.chain("Zechariah",X.chain("Haggai",X.chain("Zephaniah",X.chain("Habakkuk",X.chain("Nahum",X.chain("Micah",X.chain("Jonah",X.chain("Obadiah",X.chain("Amos",X.chain("Joel",X.chain("Hosea",X.chain("Daniel",X.chain("Ezekiel",X.chain("Lamentations",X.chain("Jeremiah",X.chain("Isaiah",X.chain("Song of Songs",X.chain("Ecclesiastes",X.chain("Proverbs",X.chain("Psalms",X.chain("Job",X.chain("Esther",X.chain("Nehemiah",X.chain("Ezra",X.chain("2 Chronicles",X.chain("1 Chronicles",X.chain("2 Kings",X.chain("1 Kings",X.chain("2 Samuel",X.chain("1 Samuel",X.chain("Ruth",X.chain("Judges",X.chain("Joshua",X.chain("Deuteronomy",X.chain("Numbers",X.chain("Leviticus",X.chain("Exodus",X.chain("Genesis",X.chain("Revelation",X.chain("Jude",X.chain("3 John",X.chain("2 John",X.chain("1 John",X.chain("2 Peter",X.chain("1 Peter",X.chain("James",X.chain("Hebrews",X.chain("Philemon",X.chain("Titus",X.chain("2 Timothy",X.chain("1 Timothy",X.chain("2 Thessalonians",X.chain("1 Thessalonians",X.chain("Colossians",X.chain("Philippians",X.chain("Ephesians",X.chain("Galatians",X.chain("2 Corinthians",X.chain("1 Corinthians",X.chain("Romans",X.chain("Acts",X.chain("John",X.chain("Luke",X.chain("Mark",X.chain("Matthew",new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
   }

   // booklist, booklength and firstChapterNo are parallel lists: the same position in each
   // describes one book. Every X.chain argument is evaluated before its call, so the innermost
   // value (Mt) is handled first and the source reads last to first. These abbreviations are also
   // the book tokens used inside the subtopic references below.
   this.booklist=X.chain("Mal",X.chain("Zec",X.chain("Hag",X.chain("Zep",X.chain("Hab",X.chain("Na",X.chain("Mic",X.chain("Jnh",X.chain("Ob",X.chain("Am",X.chain("Joel",X.chain("Hos",X.chain("Da",X.chain("Eze",X.chain("La",X.chain("Jer",X.chain("Isa",X.chain("SS",X.chain("Ecc",X.chain("Pr",X.chain("Ps",X.chain("Job",X.chain("Est",X.chain("Ne",X.chain("Ezr",X.chain("2Ch",X.chain("1Ch",X.chain("2Ki",X.chain("1Ki",X.chain("2Sa",X.chain("1Sa",X.chain("Ru",X.chain("Jdg",X.chain("Jos",X.chain("Dt",X.chain("Nu",X.chain("Lev",X.chain("Ex",X.chain("Ge",X.chain("Rev",X.chain("Jude",X.chain("3Jn",X.chain("2Jn",X.chain("1Jn",X.chain("2Pe",X.chain("1Pe",X.chain("Jas",X.chain("Heb",X.chain("Phm",X.chain("Tit",X.chain("2Ti",X.chain("1Ti",X.chain("2Th",X.chain("1Th",X.chain("Col",X.chain("Php",X.chain("Eph",X.chain("Gal",X.chain("2Co",X.chain("1Co",X.chain("Ro",X.chain("Ac",X.chain("Jn",X.chain("Lk",X.chain("Mk",X.chain("Mt",new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

   // Each value is the sum of the booklength entries before it, read from the innermost call
   // outward. Mt starts at 0, and its 28 chapters put Mk at 28; adding 16 puts Lk at 44, and
   // adding 24 puts Jn at 68. The outermost value, 1185, plus Mal's 4 gives 1189 chapters in all.
   // Changing any length in booklength means recomputing every later value here.
   this.firstChapterNo=X.chain(1185,X.chain(1171,X.chain(1169,X.chain(1166,X.chain(1163,X.chain(1160,X.chain(1153,X.chain(1149,X.chain(1148,X.chain(1139,X.chain(1136,X.chain(1122,X.chain(1110,X.chain(1062,X.chain(1057,X.chain(1005,X.chain(939,X.chain(931,X.chain(919,X.chain(888,X.chain(738,X.chain(696,X.chain(686,X.chain(673,X.chain(663,X.chain(627,X.chain(598,X.chain(573,X.chain(551,X.chain(527,X.chain(496,X.chain(492,X.chain(471,X.chain(447,X.chain(413,X.chain(377,X.chain(350,X.chain(310,X.chain(260,X.chain(238,X.chain(237,X.chain(236,X.chain(235,X.chain(230,X.chain(227,X.chain(222,X.chain(217,X.chain(204,X.chain(203,X.chain(200,X.chain(196,X.chain(190,X.chain(187,X.chain(182,X.chain(178,X.chain(174,X.chain(168,X.chain(162,X.chain(149,X.chain(133,X.chain(117,X.chain(89,X.chain(68,X.chain(44,X.chain(28,X.chain(0,new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

   // Chapter count per book, in the same order as booklist: Mt 28, Mk 16, Lk 24, and so on outward
   // to Mal 4. Together they total 1189, the end of the last range in firstChapterNo.
   this.booklength=X.chain(4,X.chain(14,X.chain(2,X.chain(3,X.chain(3,X.chain(3,X.chain(7,X.chain(4,X.chain(1,X.chain(9,X.chain(3,X.chain(14,X.chain(12,X.chain(48,X.chain(5,X.chain(52,X.chain(66,X.chain(8,X.chain(12,X.chain(31,X.chain(150,X.chain(42,X.chain(10,X.chain(13,X.chain(10,X.chain(36,X.chain(29,X.chain(25,X.chain(22,X.chain(24,X.chain(31,X.chain(4,X.chain(21,X.chain(24,X.chain(34,X.chain(36,X.chain(27,X.chain(40,X.chain(50,X.chain(22,X.chain(1,X.chain(1,X.chain(1,X.chain(5,X.chain(3,X.chain(5,X.chain(5,X.chain(13,X.chain(1,X.chain(3,X.chain(4,X.chain(6,X.chain(3,X.chain(5,X.chain(4,X.chain(4,X.chain(6,X.chain(6,X.chain(13,X.chain(16,X.chain(16,X.chain(28,X.chain(21,X.chain(24,X.chain(16,X.chain(28,new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // keymap2 holds the uppercase form of keymap1 at every position. Both end, innermost, with the
    // number 0 rather than a letter. Edit the two lists together so their positions keep matching.
    this.keymap1=X.chain(XMixed.New("g"),X.chain(XMixed.New("a"),X.chain(XMixed.New("c"),X.chain(XMixed.New("x"),X.chain(XMixed.New("z"),X.chain(XMixed.New("f"),X.chain(XMixed.New("d"),X.chain(XMixed.New("s"),X.chain(XMixed.New("r"),X.chain(XMixed.New("e"),X.chain(XMixed.New("w"),X.chain(XMixed.New(0),new XListMixed(12)))))))))))));
    this.keymap2=X.chain(XMixed.New("G"),X.chain(XMixed.New("A"),X.chain(XMixed.New("C"),X.chain(XMixed.New("X"),X.chain(XMixed.New("Z"),X.chain(XMixed.New("F"),X.chain(XMixed.New("D"),X.chain(XMixed.New("S"),X.chain(XMixed.New("R"),X.chain(XMixed.New("E"),X.chain(XMixed.New("W"),X.chain(XMixed.New(0),new XListMixed(12)))))))))))));
   // Each category here is also a key set in topic below. Each name in a topic list is a key set
   // in subtopic, spelled the same way.
   this.cats=X.chain("Church",X.chain("Salvation",X.chain("Personal Walk",X.chain("Relationships",new XListString(4))))); trace("::cats");
   // At the end of each chain, the number passed to new XListMixed equals the count of items
   // chained onto it. Keep it in step when adding or removing an entry.
   this.topic.set("Relationships",X.chain(XMixed.New("Enemies"),X.chain(XMixed.New("Disagreement/Dislikes"),X.chain(XMixed.New("Marriage"),X.chain(XMixed.New("Love"),X.chain(XMixed.New("General"),new XListMixed(5)))))));
   // Each entry has the form "{title} {Abbr chapter verse [lastVerse]}", where Abbr is one of the
   // booklist abbreviations. "{Jas 2 1 4}" reads as James chapter 2, verses 1 to 4, and "{Jas 5
   // 16}" as the single verse 16.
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
   this.subtopic.set("General",X.chain(XMixed.New("{Instructions to elders} {1Pe 5 1 4}"),X.chain(XMixed.New("{Rules for elders} {Tit 1 5 9}"),X.chain(XMixed.New("{The uses of scripture in ministry} {2Ti 3 16 17}"),X.chain(XMixed.New("{Command to honor elders} {1Ti 5 17 20}"),X.chain(XMixed.New("{Rules for deacons} {1Ti 3 8 13}"),X.chain(XMixed.New("{Rules for bishops/overseers} {1Ti 3 2 7}"),X.chain(XMixed.New("{Callings and purpose of ministry} {Eph 4 11 12}"),X.chain(XMixed.New("{Preachers deserve their wages} {1Co 9 3 14}"),X.chain(XMixed.New("{You will do greater works} {Jn 14 12}"),X.chain(XMixed.New("{Power given to the seventy} {Lk 10 17 20}"),X.chain(XMixed.New("{Apostles called to preach} {Mk 3 13 15}"),X.chain(XMixed.New("{The faithful in little, made ruler} {Mt 25 22 23}"),X.chain(XMixed.New("{The worker is worth his keep} {Mt 10 9 10}"),X.chain(XMixed.New("{Instruction to the twelve} {Mt 10 7 8}"),new XListMixed(14))))))))))))))));

   // Each platform adds 17 rows in the same book order as the tables above. Seven New Testament
   // rows (six of four plus one of three = 27 books) are followed by ten Old Testament rows (nine
   // of four plus one of three = 39). Within a row the innermost label comes first, so the first
   // row reads Matthew, Mark, Luke, John. Only the label spellings differ between platforms.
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

   // The flag only ever holds 0 or 1. ppc, foleo and android count as touch platforms.
   touchscreen=0;//SET TO ZERO INITIALLY
   if(Xos.name().compareTo("ppc")==0){
      touchscreen=1;

   }else if(Xos.name().compareTo("foleo")==0){
      touchscreen=1;
      
   }else if(Xos.name().compareTo("android")==0){
      touchscreen=1;
   }

   isTrackball=0;
   // android is set as both a touch and a trackball platform; the two flags are set independently.
   if(Xos.name().compareTo("blackberry")==0){
    isTrackball=1;
   }else if(Xos.name().compareTo("android")==0){
    isTrackball=1;
   }

   this.gridRow=0; //SET NUMBER OF ROW ALREADY SELECTED TO ZERO

   // Touch platforms measure rows in font 1 and all others in font 0.
   if(touchscreen==1){
      this.rowFont=1;
   }else{
      this.rowFont=0;
   }
   // rowFont has to be chosen before this call, because the height is measured in that font.
   this.rowHeight = Xgui.get_textheight(this,"X",this.rowFont);
   // The floor of 15 is applied before any padding, so every layout below starts from at least 15.
   if(this.rowHeight<15){
      this.rowHeight=15;
   }

   if(touchscreen==1){
     this.gridY=10;
     // Multiplying before dividing keeps more of the integer result. From a height of 15 the
     // baseline is 15*3/4 = 11, where 15/4*3 would give 9. The row then grows by twice the
     // baseline, to 37.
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

   // -1 stands for no chosen font. The check at the end of this method calls font_set only for
   // values of 0 or above.
   fontNo=XMixed.New(-1);

   version_list=new XListMixed(0);   trace("::version_list");

   thetopic="";
   used=XListString.New("");
   lastVer=XMixed.New("");

   
   history=new XListListMixed(0);

   this.bookmarks=new XListMixed(0);
   this.currentBookmark=XMixed.New("");


   this.currentTag="";
   // The tag list starts with the single entry "none", which matches the "none" entry in
   // colorsList.
   this.tags=X.chain(XMixed.New("none"),new XListMixed(1));
   // colorsList has 16 entries and colorNames has 17. Read innermost outward, "none" here sits at
   // position 7, the same position as "None" in colorNames, where 0 is blank and Red through Cyan
   // fill positions 1 to 6. Positions 0 to 15 line up; colorNames has one extra blank entry
   // outermost.
   this.colorsList=X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New("none"),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(""),new XListMixed(16)))))))))))))))));
   this.colorNames=X.chain("",X.chain("Gray",X.chain("Dark Cyan",X.chain("Dark Yellow",X.chain("Dark Magenta",X.chain("Dark Blue",X.chain("Dark Green",X.chain("Dark Red",X.chain("",X.chain("None",X.chain("Cyan",X.chain("Yellow",X.chain("Magenta",X.chain("Blue",X.chain("Green",X.chain("Red",X.chain("",new XListString(17))))))))))))))))));
   this.rangeToTag=new XListMixed(0);
   this.commFileName="";
   this.currentNotebook="";
   this.tagsForRange=new XListMixed(0);

   this.expandNotes=0;

   this.lbrace="{";
   this.rbrace="}";
   this.tagsPerPage=25;
   this.tagsStartRec=5;
   this.searchResultsPage="annotation-search-results";
   this.searchTagsList=new XListMixed(0);
   this.keepList=0;
   // This text serves as a multipart boundary, so it must not occur inside any part that is sent
   // with it.
   this.multiPartBoundary="----------------------------7392676437";
   this.annotationSearchPageList=new XListListMixed(0);

   this.ibiblespace=XMixed.New("");
   this.ibiblepass=XMixed.New("");
   
   this.nbSearchInfo=new XListMixed(0);

   this.wikiRefReturn="";
   this.wikiRefCancel=0;
   
   this.memorySettings=X.chain(XMixed.New(1),X.chain(XMixed.New(""),X.chain(XMixed.New(""),X.chain(XMixed.New(-1),new XListMixed(4)))));

    this.readingPlan=XMixed.New("");
    this.readingsList=new XListString(0);
    this.readingPrefs=X.chain(XMixed.New("daily"),X.chain(XMixed.New(0),X.chain(XMixed.New(0),new XListMixed(3))));
    this.readingPlanMode=0;

    this.nbFile=XMixed.New(0);

	this.firstView=1;
   // These starting values are assigned before loadConfig and loadHistory run, so anything those
   // calls store replaces them and is not overwritten here.
   this.theBook=XMixed.New(0);
   this.theChapter=XMixed.New(1);
   this.theVerse=XMixed.New(1);
   this.theScroll=XMixed.New(0);
   this.bookPage="main";

   keywords="";   trace("::keywords");
   this.viewDataRestore=0;

   this.lastSyncDate=XMixed.New("");

   // Exactly one of acropath and temppath ends up non-empty. BlackBerry gets a folder on the card
   // in temppath and an empty acropath; every other platform gets the reverse.
   if(Xos.name().compareTo("blackberry")==0){
      //---BLACKBERRY---
      acropath="";
      // programDirName is not assigned in this method. It must already hold the folder name,
      // because concatenating a null String field produces the text "null".
      temppath=Xos.path("card/documents")+"/"+programDirName;
      if(!X.file_isdirectory(temppath)){
        X.file_mkdir(temppath);
      }
      // The slash is added only after the directory test and mkdir, so those calls see the plain
      // folder path. Later code can append a file name directly.
      temppath+="/";

   }else{
      //---OTHER PLATFORMS---
      acropath=Xos.path("documents")+"/"+programDirName;
      if(!X.file_isdirectory(acropath)){
        X.file_mkdir(acropath);
      }
      // As on BlackBerry, the slash is added after the directory test and mkdir, so acropath can
      // be prefixed straight onto a file name.
      acropath+="/";
      temppath="";

   }

   // This runs after every default above and after acropath and temppath are built. Moving it
   // earlier would let the defaults overwrite whatever it loads.
   loadConfig();
   loadHistory();

   // commFile and tagtdb are both 0 when openAnnotationFile is called; the call is given an empty
   // name.
   this.commFile=XMixed.New(0);
   this.tagtdb=XMixed.New(0);
   openAnnotationFile("");

   // fontNo is still -1 unless something between its default and this point changed it. Only a
   // value of 0 or above leads to font_set.
   if(fontNo.asInt()>=0){
      Xgui.font_set(this,fontNo.asInt());
   }
   this.ok=XMixed.New(0);
}

}
