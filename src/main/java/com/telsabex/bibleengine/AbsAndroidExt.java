/*
 * Serves Bible text to a scripting host from per-testament record databases, which are either
 * bundled assets or files under the download directory, and adds a few sync and vector-drawing
 * bridges. The host picks a translation with init_bible_database, which opens the New Testament
 * text file and reads a file version from the translation's info file. After that, the chapter,
 * verse, footnote and search calls reopen whichever testament they need through openTestament,
 * which replaces the single shared openFile only when the new file is valid. Books 0–26 are New
 * Testament and 27–65 Old Testament, and bookmap turns a book and chapter into a chapter index
 * within its testament file, offset by that file's chapterone. BibleFile parses the record table,
 * builds the word dictionary and loads records, reading bundled text from per-book assets.
 */
package com.telsabex.bibleengine;

import android.util.Log;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xsvg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

public abstract class AbsAndroidExt
{
  /**
   * Fallback directory for databases missing from the bundled assets; names are built by appending
   * basename and a suffix such as nt.pdb directly, so the trailing slash is required.
   */
  final static String downloadPath = "/sdcard/AcroBible/";

  /**
   * Index of each book's first chapter within its testament file: entries 0–26 are New Testament
   * books counted from 0, entries 27–65 are Old Testament books counted again from 0, and entry 66
   * is the Old Testament total 929. Example: book 1 chapter 3 gives 28 + 2 = 30, read as record
   * chapterone + 30.
   */
  final static int[] bookmap = {0,28,44,68,89,117,133,149,162,168,174,178,182,
    187,190,196,200,203,204,217,222,227,230,235,236,237,238,0,50,90,117,153,
    187,211,232,236,267,291,313,338,367,403,413,426,436,478,628,659,671,679,
    745,797,802,850,862,876,879,888,889,893,900,903,906,909,911,925,929};
  /**
   * Pairs of file basename and display name; the even entry builds file names, the following odd
   * entry is what bible_list returns and what init_bible_database matches case-insensitively.
   */
  final static String[] versions =
   {"niv","NIV","nas","NASB","asv","ASV","kjv","KJV","mkj","MKJV","nkj","NKJV",
    "nlt","NLT","ylt","YLT","rsv","RSV","tlb","TLB","nrs","NRSV","bbe","BBE",
    "cev","CEV","gwv","GW","esv","ESV","rva","RVA","net","NET","dar","Darby",
    "let","LITV","web","WEB","paa","AA","lsg","LSG"};

  /**
   * Result of the last bible_list call, also read by init_bible_database to pick a default
   * translation.
   */
  private XListString bibles;
  private String basename;
  /**
   * The one text or footnote file currently open; newTestament and footnotes describe which file
   * it is.
   */
  private BibleFile openFile;
  /**
   * Version from the info file, applied to every file openTestament opens.
   */
  private int filever;
  private boolean newTestament;
  /**
   * True while openFile is a footnote file; text readers then reopen the text file rather than
   * reuse it.
   */
  private boolean footnotes;
  public XApp app;

  public AbsAndroidExt(XApp _app)
  {
    app = _app;
    openFile = null;
  }

  // This function creates a list of installed bible versions.
  public XMixed bible_list()
  {
    // Rebuilt on each call, so only what is present right now is listed.
    bibles = new XListString(8);

    for (int i = 0; i < versions.length; i += 2)
    {
      // A bundled ntd.pdb asset is checked first and the downloaded nt.pdb only when it is absent;
      // only the New Testament file is tested for either source.
      InputStream istream = app.openAsset(versions[i] + "ntd.pdb", 1);

      if (istream != null)
      {
        bibles.addElement(versions[i+1]);
        try
        {
          istream.close();
        }
        catch (IOException ii)
        {

        }
      }
      else
      {
        File file = new File(downloadPath + versions[i] + "nt.pdb");

        if (file.exists())
          bibles.addElement(versions[i+1]);
      }
    }

    return XMixed.New(bibles);
  }

  /**
   * Opens the text file (refs false) or footnote file (refs true) of one testament for the current
   * basename, trying the bundled asset first and the download directory second. Bundled text
   * assets get basename as prefix, so BibleFile reads their chapters from per-book assets;
   * footnote assets and downloaded files are read whole. On failure the new file is closed and
   * openFile, newTestament and footnotes stay unchanged; on success the previous openFile is
   * closed before being replaced.
   */
  private boolean openTestament(boolean newTest, boolean refs)
  {
    BibleFile bible = null;

    if (refs)
    {
      InputStream istream;
        
      if (newTest)
        istream = app.openAsset(basename + "nt-fn.pdb", 1);
      else
        istream = app.openAsset(basename + "ot-fn.pdb", 1);

      if (istream != null)
        bible = new BibleFile(app, istream, null, false);
      else
      {
        RandomAccessFile rfile = null;

        try
        {
          if (newTest)
            rfile = new RandomAccessFile(downloadPath + basename + "nt-fn.pdb", "r");
          else
            rfile = new RandomAccessFile(downloadPath + basename + "ot-fn.pdb", "r");

          if (rfile != null)
            bible = new BibleFile(app, rfile, false);
        }
        catch (FileNotFoundException ee)
        {

        }
      }
    }
    else
    {
      InputStream istream;

      if (newTest)
        istream = app.openAsset(basename + "ntd.pdb", 1);
      else
        istream = app.openAsset(basename + "otd.pdb", 1);

      if (istream != null)
        bible = new BibleFile(app, istream, basename, false);
      else
      {
        RandomAccessFile rfile = null;

        try
        {
          if (newTest)
            rfile = new RandomAccessFile(downloadPath + basename + "nt.pdb", "r");
          else
            rfile = new RandomAccessFile(downloadPath + basename + "ot.pdb", "r");

          if (rfile != null)
            bible = new BibleFile(app, rfile, false);
        }
        catch (FileNotFoundException ee)
        {

        }
      }
    }

    if (bible == null || bible.valid() == false)
    {
      if (bible != null)
        bible.close();
      return false;
    }

    if (openFile != null)
      openFile.close();

    // init_bible_database's first open gets the previous filever here; init_bible_info then sets
    // the new one on it.
    bible.setFilever(filever);
    openFile = bible;
    newTestament = newTest;
    footnotes = refs;

    return true;
  }

  //==============================================================
  // Chapter Info
  //==============================================================

  public XMixed get_info(XMixed recno)
  {
    // Opens the info file afresh on each call, without a dictionary, reads record recno as text in
    // the platform default charset and closes it; a missing file, an invalid header or a missing
    // record gives an empty string.
    String ret;

    BibleFile bible;
    InputStream istream = app.openAsset(basename + "i.pdb", 1);
    if (istream != null)
      bible = new BibleFile(app, istream, null, true);
    else
    {
      RandomAccessFile rfile = null;
      try
      {
        rfile = new RandomAccessFile(downloadPath + basename + "i.pdb", "r");
      }
      catch (FileNotFoundException ee)
      {
      }

      if (rfile != null)
        bible = new BibleFile(app, rfile, true);
      else
        return XMixed.New("");
    }

    if (bible == null || bible.valid() == false)
    {
      if (bible != null)
        bible.close();
      ret = "";
    }
    else
    {
      byte[] bytes;

      bytes = bible.loadRecord(recno.asInt(), null);
      bible.close();

      if (bytes == null)
        ret = "";
      else
        ret = new String(bytes);
    }

    return XMixed.New(ret);
  }

  /**
   * The version is the first character of info record 0, taken as an unsigned byte, or 0 when that
   * record is empty or missing; bible gets it now, later files through the filever field.
   */
  private void init_bible_info(BibleFile bible)
  {
    XMixed r = get_info(XMixed.New(0));
    String hdr = r.asString();

    if (hdr.length() > 0)
      filever = X.unsigned((byte)hdr.charAt(0));
    else
      filever = 0;
      
    bible.setFilever(filever);
  }

  /**
   * Returns 1 when the named translation's New Testament text opens, else 0. An empty name takes
   * the first entry of bible_list, so with nothing installed it returns 0. Example: "kjv" matches
   * display name "KJV" at index 7, so basename becomes versions[6].
   */
  public XMixed init_bible_database(XMixed version)
  {
    String ver = version.asString();

    if (ver.length() == 0)
    {
      bible_list();
      if (bibles.size() == 0)
        return XMixed.New(0);
      ver = bibles.element(0);
    }

    int i;

    for (i = 0; i < versions.length; i += 2)
    {
      if (ver.equalsIgnoreCase(versions[i+1]))
        break;
    }

    if (i < versions.length)
    {
      // basename must be set before openTestament, which builds file names from it; restoring it
      // on failure keeps it consistent with the file still open.
      String oldBasename = basename;
      basename = versions[i];
      if (openTestament(true, false))
      {
        init_bible_info(openFile);
        setCurrentTranslation(versions[i+1]);
        return XMixed.New(1);
      }
      basename = oldBasename;
    }

    return XMixed.New(0);
  }

  /**
   * Called with the display name once a translation has opened.
   */
  protected abstract void setCurrentTranslation(String translation);

  /**
   * Returns the first byte of the chapter record, the same byte footnotes uses as the chapter's
   * last verse number; 0 when the text file can't be opened.
   */
  public XMixed get_chapter_length(XMixed book, XMixed chapter)
  {
    int ord = book.asInt();
    int recno = bookmap[ord] + (chapter.asInt() - 1);
    // Example: book 30 is Old Testament and reads bookmap[30] = 117.
    boolean newTest = (ord < 27);

    // Short-circuit: openTestament runs only when a footnote file is open or the testament
    // differs; otherwise the open text file is reused.
    if ((footnotes == false && newTest == newTestament) || openTestament(newTest, false))
    {
      byte[] bytes = openFile.loadRecord(openFile.chapterone + recno, null);
      return XMixed.New(X.unsigned(bytes[0]));
    }

    return XMixed.New(0);
  }

  /**
   * Decodes verses start to end of one chapter, rich output through uncompress_rich, which also
   * gets the chapter index, and plain output through uncompress; a bold notice replaces the text
   * when no text file opens.
   */
  private XMixed get_verses(XMixed book, XMixed chapter, XMixed start, XMixed end, boolean rich)
  {
    int ord = book.asInt();
    boolean newTest = (ord < 27);
    int recno = bookmap[ord] + (chapter.asInt() - 1);

    if ((footnotes == false && newTest == newTestament) || openTestament(newTest, false))
    {
      byte[] bytes = openFile.loadRecord(openFile.chapterone + recno, null);

      if (rich)
        return XMixed.New(openFile.uncompress_rich(bytes, bytes.length, start.asInt(), end.asInt(), 32767, recno, false));

      return XMixed.New(openFile.uncompress(bytes, 0, bytes.length, start.asInt(), end.asInt(), 32767));
    }

    return XMixed.New("{\\b Bible database not available.}");
  }

  // get_verses(book, chapter, vstart, vend)
  // return the bible text as a formatted XMixed string

  public XMixed get_verses(XMixed xbook, XMixed xchapter, XMixed xvstart, XMixed xvend)
  {
    // Clears BibleUtil's notes before decoding, as get_rich does; get_ex does not call it.
    BibleUtil.clearNotes();

    return get_verses(xbook, xchapter, xvstart, xvend, false);
  }

  public XMixed get_rich(XMixed xbook, XMixed xchapter, XMixed xvstart, XMixed xvend)
  {
    BibleUtil.clearNotes();
    return get_verses(xbook, xchapter, xvstart, xvend, true);
  }

  // get_ex(book, chapter, vstart, vend, cfile, pen_colors)
  //
  // Return the bible text and notes of the given chapter
  // in an XList with two elements: The formatted text at index
  // 0, and the notes collected from cfile at index 1.
  //

  public XMixed get_ex(XMixed xbook, XMixed xchapter, XMixed xvstart, XMixed xvend,
                       XMixed xcfile, XMixed xcolors)
  {
    XListMixed r = new XListMixed(2);

    // Notes are collected from cfile before the rich text is decoded.
    XListMixed list = BibleUtil.collect_notes(xcfile, xbook.asInt(), xchapter.asInt());

    r.addElement(get_verses(xbook, xchapter, xvstart, xvend, true)); // formatted text
    r.addElement(XMixed.New(list));

    return XMixed.New(r);
  }

  // footnotes(book, chapter, vstart, vend)
  //
  // Return the footnotes of the whole chapter as formatted text.
  //

  public XMixed footnotes(XMixed xbook, XMixed xchapter, XMixed xvstart, XMixed xvend)
  {
    int ord = xbook.asInt();
    int recno = bookmap[ord] + (xchapter.asInt() - 1);

    String rText;
    boolean newTest = (ord < 27);
      
    // Kept when no footnote file exists for this testament or reading it throws.
    rText = "{\\b There are no footnotes.}";

    {
      // The text file's state is saved and openFile cleared so openTestament won't close the text
      // file when it opens the footnote file; afterwards the footnote file is closed and the saved
      // state restored, leaving the caller's text file open. The verse range arguments don't limit
      // the output.
      BibleFile oldFile = openFile;
      boolean oldTestament = newTestament;
      boolean oldRefs = footnotes;

      try
      {
        openFile = null;

        if (openTestament(newTest, true))
        {
          byte[] bytes = openFile.loadRecord(openFile.chapterone + recno, null);
          // Decodes every verse from 1 to the count in the record's first byte; the last argument
          // is true here and false in get_verses.
          rText = openFile.uncompress_rich(bytes, bytes.length, 1, X.unsigned(bytes[0]), 32767, recno, true);
        }
      }
      catch (Exception ee)
      {

      }

      if (openFile != null)
        openFile.close();
      openFile = oldFile;
      newTestament = oldTestament;
      footnotes = oldRefs;
    }  

    return XMixed.New(rText);
  }

  //=============================================================
  // Search
  //=============================================================

  boolean search_exact;
  /**
   * 1 searches the New Testament, anything else the Old.
   */
  private int search_testament;
  /**
   * Verse number to resume from in the current chapter; matches before it were already returned.
   */
  private int search_verse;
  /**
   * Chapter index within the testament file, from 0 to 259 or 928.
   */
  private int search_record;
  /**
   * Book holding search_record, advanced when search_record reaches the next book's first chapter.
   */
  private int search_book;
  /**
   * Search terms prepared by the open file's add_search_word, one per keyword.
   */
  private Vector<Object> search_words;
  /**
   * Set only after every keyword was accepted; verse_search returns an empty list while it is
   * false.
   */
  boolean searchOk;
  
  /**
   * Resets the cursor to the first chapter and verse of the chosen testament and returns 1, or 0
   * when the text file can't be opened or a keyword is rejected. The cursor fields are already
   * reset when a keyword fails.
   */
  public XMixed start_verse_search(XMixed keywords, XMixed testament, XMixed exact)
  {
    boolean newTest = (testament.asInt() == 1);
    XListString wordlist = keywords.asListString();
    String tr;

    searchOk = false;
    if ((footnotes == false && newTest == newTestament) || openTestament(newTest, false))
    {
      search_exact = exact.asBool();
      search_testament = testament.asInt();
      search_book = (search_testament == 1) ? 0 : 27;
      search_record = 0;
      search_verse = 1;
      
      search_words = new Vector<Object>(wordlist.size());
      for (int i = 0; i < wordlist.size(); i++)
      {
        tr = wordlist.element(i);
        if (openFile.add_search_word(tr, search_words) == false)
          return XMixed.New(0);
      }

      searchOk = true;
      return XMixed.New(1);
    }

    return XMixed.New(0);
  }

  /**
   * Returns the next matching verse as a list of book, chapter, verse and snippet, and moves the
   * cursor past it; an empty list means not started, no words, or no chapters left. Repeated calls
   * walk the testament in order from search_record and search_verse.
   */
  public XMixed verse_search()
  {
    XListMixed r = new XListMixed(4);
    byte[] bible_db;
    boolean newTest = (search_testament == 1);
    // Chapter totals of the two testaments, the same values as notes_bookmap[27] and bookmap[66].
    int total_chapters = newTest ? 260 : 929;

    if (searchOk == false ||
      search_words.size() == 0 ||
      search_record >= total_chapters)
      return XMixed.New(r);
    
    // Other calls may have switched openFile to the other testament in between.
    if (newTestament != newTest && openTestament(newTest, false) == false)
      return XMixed.New(r);

    bible_db = openFile.loadRecord(openFile.chapterone + search_record, null);
    if (bible_db == null) return XMixed.New(r);

    int len = bible_db.length;
    int i, j;

    // skip the verses of this chapter that were already searched
    for (i = 1, j = 1; i < len && j < search_verse; i += X.unsigned(bible_db[i]))
    {
      // Entry layout as read here: byte i+1 is the verse number (0 for an entry that isn't a
      // verse, skipped without counting), byte i+2 a length measured from itself to the next
      // entry, and text from i+3. Example: search_verse 6 stops once five verse entries are
      // passed.
      if (bible_db[i+1] != 0) j++;
      i += 2;
      if (i >= len) return XMixed.New(r);
    }

    while (true)
    {
      if (i < len)
      {
        // Entries with verse number 0 never match; j is set to 0 for them below.
        if (bible_db[i+1] != 0)
        {
          // Loose mode: every word must occur somewhere in the verse; j reaches the word count
          // only if none is missing.
          if (search_exact == false)
          {
            for (j = 0; j < search_words.size(); j++)
            {
              if (openFile.search_word(bible_db, i+3, len, search_words.elementAt(j)) == 0)
                break;
            }
          }
          else
          {
            // Exact mode: each occurrence of the first word is tried and the other words must
            // follow in order via match_word; j equals the word count only for a complete run, and
            // with one word any occurrence matches.
            j = 0;

            for (int start = openFile.search_word(bible_db, i+3, len, search_words.elementAt(0));
              start != 0;
              start = openFile.search_word(bible_db, start, len, search_words.elementAt(0)))
            {
              int next = start;
              for (j = 1; j < search_words.size(); j++)
              {
                next = openFile.match_word(bible_db, next, search_words.elementAt(j));
                if (next == 0)
                  break;
              }
              if (j == search_words.size())
                break;
            }
          }
        }
        else
          j = 0;

        // No match: step to the next entry using its length byte.
        if (j < search_words.size())
        {
          i += 2;
          i += X.unsigned(bible_db[i]);
          continue;
        }

        r.addElement(XMixed.New(search_book)); // book_order
        // Chapter counted from 1 within the book; e.g. Old Testament record 52 in book 28 gives 52
        // + 1 − 50 = 3.
        r.addElement(XMixed.New(search_record+1 - bookmap[search_book])); // chapter
        r.addElement(XMixed.New(X.unsigned(bible_db[i+1]))); // verse
        // Snippet decoded from one byte before the matched entry, passing 40 where get_verses
        // passes 32767.
        r.addElement(XMixed.New(openFile.uncompress(bible_db, i-1, len, 1, 1, 40)));
        // The next call resumes after this verse.
        search_verse = X.unsigned(bible_db[i+1]) + 1;
        return XMixed.New(r);
      }

      // continue with the next chapter
      if (++search_record == total_chapters) return XMixed.New(r);
      // bookmap[27] is 0, so a New Testament search never moves past book 26 this way and ends at
      // total_chapters instead.
      if (search_record == bookmap[search_book+1])
      {
        ++search_book;
        // The old buffer is offered for reuse and may be longer than the record, so len is taken
        // from lastLoadSize.
        bible_db = openFile.loadRecord(openFile.chapterone + search_record, bible_db);
        if (bible_db == null) {return XMixed.New(r);}
        len = openFile.lastLoadSize;
      }
      else
      {
        bible_db = openFile.loadRecord(openFile.chapterone + search_record, bible_db);
        len = openFile.lastLoadSize;
      }

      // Start at the first entry; byte 0 is the byte get_chapter_length reports.
      i = 1;
    }
  }

  //=================================================================
  // Sync some Stuff
  //=================================================================

  public void remap_annotations()
  {
    // dummy method, app can override as required
  }

  /**
   * Stores version on the Xpdb held by xdb; the cast throws if xdb holds anything else.
   */
  public void setsync(XMixed xdb, XMixed version)
  {
    Xpdb db = (Xpdb)xdb.asObject();

    db.set_version(version.asInt());
  }

  /**
   * Returns the version reported by the Xpdb held by xdb.
   */
  public XMixed getsync(XMixed xdb)
  {
    Xpdb db = (Xpdb)xdb.asObject();

    return XMixed.New(db.get_version());
  }

//=================================
// SVG
//=================================
  
  public XMixed svg(XMixed cmd)
  {
    // Only group creates an object; any other command returns null, while the four-argument form
    // returns an empty XMixed.
    if (cmd.equals("group"))
    {
      return new XMixed(Xsvg.group());
    }

    return null;
  }

  public XMixed svg(XMixed cmd, XMixed arg1, XMixed arg2, XMixed arg3)
  {
    if (cmd.equals("create"))
    {
      Object obj = Xsvg.create(arg1.asInt(), arg2.asInt(), arg3.asString());
      return new XMixed(obj);
    }
    
    return new XMixed();
  }

  public void svg(XMixed cmd, XMixed xsvg)
  {
    // One-argument commands; gradient passes an object to fill while fill passes a string, and
    // unknown commands do nothing.
    if (cmd.equals("stroke"))
      Xsvg.stroke(xsvg.asString());
    else if (cmd.equals("clear"))
      Xsvg.clear(xsvg.asObject());
    else if (cmd.equals("scene"))
      Xsvg.scene(xsvg.asObject());
    else if (cmd.equals("gradient"))
      Xsvg.fill(xsvg.asObject());
    else if (cmd.equals("fill"))
      Xsvg.fill(xsvg.asString());
    else if (cmd.equals("navigate"))
      Xsvg.navigate(xsvg.asObject(), true);
    else if (cmd.equals("unplace"))
      Xsvg.unplace(xsvg.asObject());
    else if (cmd.equals("delete"))
      Xsvg.delete(xsvg.asObject());
  }
  
  /**
   * draw here and drawgroup below render onto the host's drawCanvas with the integer arguments
   * given.
   */
  public void svg(XMixed cmd, XMixed arg1, XMixed arg2)
  {
    if (cmd.equals("add"))
    {
      if (arg1.equals("path"))
        Xsvg.add_path(arg2.asListMixed());
    }

    else if (cmd.equals("animate"))
    {
      Xsvg.animate(arg1.asObject(), arg2.asListMixed());
    }
    
    else if (cmd.equals("draw"))
    {
      Xsvg.draw(app.drawCanvas, arg1.asInt(), arg2.asInt());
    }
    else if (cmd.equals("name"))
    {
      Xsvg.name(arg1.asObject(), arg2.asString());
    }
  }

  public void svg(XMixed cmd, XMixed arg1, XMixed arg2, XMixed arg3, XMixed arg4, XMixed arg5)
  {
    if (cmd.equals("drawgroup"))
    {
      Xsvg.drawGroup(app.drawCanvas, arg1.asObject(), arg2.asInt(), arg3.asInt(), arg4.asInt(), arg5.asInt());
    }
  }

  /**
   * Only add with linear is handled; every other combination returns null.
   */
  public XMixed svg(XMixed cmd, XMixed subcmd, XMixed arg1, XMixed arg2, XMixed arg3, XMixed arg4, XMixed arg5)
  {
    XMixed ret = null;

    if (cmd.equals("add") && subcmd.equals("linear"))
    {
      ret = new XMixed(Xsvg.add_linear(arg1.asListMixed(), arg2.asInt(), arg3.asInt(), arg4.asInt(), arg5.asInt()));
    }

    return ret;
  }



//=================================================================
// Internal Stuff
//=================================================================

  final static class BibleFile extends BibleEngine
  {
    /**
     * The same book starts as bookmap, counted across both testaments: Old Testament entries are
     * shifted by 260, e.g. 310 = 260 + 50, ending at 1189. Adjacent differences give each book's
     * chapter count, even for book 26 (260 − 238 = 22), where bookmap[27] restarts at 0.
     */
    final static int notes_bookmap[] = {0,28,44,68,89,117,133,149,162,168,174,
      178,182,187,190,196,200,203,204,217,222,227,230,235,236,237,238,260,310,
      350,377,413,447,471,492,496,527,551,573,598,627,663,673,686,696,738,888,
      919,931,939,1005,1057,1062,1110,1122,1136,1139,1148,1149,1153,1160,1163,
      1166,1169,1171,1185,1189};

    /**
     * loaded is the validity flag; partitioned means chapter records come from per-book assets
     * named from prefix.
     */
    private boolean loaded, partitioned;
    /**
     * baserec and nobookrecs give the record range of the book asset currently open; it starts
     * empty, so the first chapter load always opens one.
     */
    private int norecs, nobookrecs, baserec;
    private String prefix;
    private InputStream istream;
    /**
     * Bytes advanced in istream since its mark, used to seek by skipping forward or resetting.
     */
    private int istreampos;
    private XApp app;
    /**
     * fileTable holds 8 bytes per record, the first 4 a big-endian start offset; cacheRecData is
     * the single cached record.
     */
    private byte[] fileTable, cacheRecData;
    private int cacheRecNo;
    private RandomAccessFile rafile;
    /**
     * lastLoadSize is the length of the last record read from the file; chapterone is the first
     * chapter record after the dictionary records, 2 or ndict + 1, and stays 0 for info files.
     */
    public int lastLoadSize, chapterone;

    /**
     * Reads the header: 72 bytes skipped, 6 bytes whose last two give the big-endian record count
     * (bytes 1 and 44 give 300), then 8 bytes per record into fileTable. The stream is marked for
     * its whole available length and reset, so records can later be reached by reset and skip. A
     * read failure is logged and leaves the file invalid.
     */
    public BibleFile(XApp _app, InputStream is, String part, boolean infoFile)
    {
      app = _app;
      istream = is;
      partitioned = (part != null);
      prefix = part;
      loaded = false;
      nobookrecs = 0;
      baserec = 0;

      try
      {
        is.mark(is.available());
        byte x[] = new byte [72];
        is.read(x, 0, 72);
        byte r[] = new byte[8];
        is.read(r, 0, 6);
        norecs = (int)X.unsigned(r[4]);
        norecs = (norecs << 8) | (int)X.unsigned(r[5]);

        fileTable = new byte[8 * norecs];
        is.read(fileTable, 0, 8 * norecs);
        is.reset();

        istreampos = 0;

        cacheRecNo = -1;
        cacheRecData = null;

        if (!infoFile)
          loaded = load_dictionary();
        else
          loaded = true;
      }
      catch (IOException ie)
      {
        Log.d("BibleFile", ie.toString());
      }

      // A partitioned file keeps only its record table and dictionary; loadRecord opens a per-book
      // asset on first use.
      if (partitioned)
      try
      {
        is.close();
        istream = null;
      }
      catch (IOException ioe)
      {
      }
    }

    /**
     * Same header parsing on a file reached by seeking, so no mark is needed; such a file is never
     * partitioned.
     */
    public BibleFile(XApp _app, RandomAccessFile raf, boolean infoFile)
    {
      app = _app;
      rafile = raf;
      partitioned = false;
      prefix = null;
      loaded = false;
      nobookrecs = 0;
      baserec = 0;

      try
      {
        byte x[] = new byte [72];
        raf.read(x, 0, 72);
        byte r[] = new byte[8];
        raf.read(r, 0, 6);
        norecs = (int)X.unsigned(r[4]);
        norecs = (norecs << 8) | (int)X.unsigned(r[5]);

        fileTable = new byte[8 * norecs];
        raf.read(fileTable, 0, 8 * norecs);

        cacheRecNo = -1;
        cacheRecData = null;

        if (!infoFile)
          loaded = load_dictionary();
        else
          loaded = true;
      }
      catch (IOException ie)
      {
        Log.d("BibleFile", ie.toString());
      }
    }

    public boolean valid() {return loaded;}
    public int count() {return norecs;}
    
    /**
     * For a partitioned file, a record outside the open book's range first swaps in the asset
     * prefix + "bk" + book + ".pdb", returning null if it is missing. baserec becomes that book's
     * first chapter record and nobookrecs its chapter count; e.g. book 1 gives chapterone + 28 and
     * 44 − 28 = 16 records.
     */
    public byte[] loadRecord(int recno, byte[] recycle)
    {
      if (partitioned &&
        (recno < baserec || recno >= baserec + nobookrecs))
      {
        // Relative to chapterone so the index lines up with bookmap.
        int book = book_for_chapter(recno - chapterone);

        InputStream istream2 = app.openAsset(prefix + "bk" + String.valueOf(book) + ".pdb", 1);

        if (istream2 == null)
          return null;

        if (istream != null)
        try
        {
          istream.close();
        }
        catch (IOException ioe)
        {
        }
        
        try
        {
          // Marked so load_bytes can seek backwards by reset.
          istream2.mark(istream2.available());
        }
        catch (IOException ioe)
        {
        }

        istream = istream2;
        istreampos = 0;

        baserec = chapterone + bookmap[book];
        nobookrecs = notes_bookmap[book+1] - notes_bookmap[book];
      }

      return load_bytes(partitioned, recno, recycle);
    }

    /**
     * Clears each source after closing it, so a second call does nothing.
     */
    public void close()
    {
      if (istream != null)
      {
        try {istream.close();} catch (IOException e){}
        istream = null;
      }
      if (rafile != null)
      {
        try {rafile.close();} catch (IOException e){}
        rafile = null;
      }
    }

    /**
     * Returns the book whose bookmap start is the last one not above chapter, scanning the New
     * Testament range when the file has under 300 records and the Old Testament range otherwise.
     * Example: New Testament chapter 30 stops at bookmap[2] = 44 and returns 1; an index past the
     * last book returns 26 or 65.
     */
    private int book_for_chapter(int chapter)
    {
      boolean newTest = (norecs<300);
      int bookstart = newTest ? 0 : 27;
      int bookend = newTest ? 27 : 66;

      int i;
      for (i = bookstart; i < bookend; i++)
        if (bookmap[i] > chapter)
          break;

      i--;
      
      return i;
    }

    /**
     * Builds the word dictionary from the records before chapterone and sets chapterone and
     * int32dict; any missing or inconsistent record returns false, leaving the file invalid.
     */
    private boolean load_dictionary()
    {
      // Load first record -- if it's not zero then we have
      // the original format
      db_dict1 = load_bytes(false, 0, null);

      if (db_dict1 == null || db_dict1.length < 2)
        return false;

      db_dict1_count = X.unsigned(db_dict1[0]) << 8 | X.unsigned(db_dict1[1]);
      
      if (db_dict1_count == 0)
      {
        // The first record holds the number of line dicts, the
        // total number of words and the size of the dict data.

        int ndict,total,newsize,tableaddr,newbase,oldbase,count,offset;
        byte[] data;

        if (db_dict1.length < 12)
          return false;

        // The line dicts are records 1 to ndict, so ndict must be below norecs.
        ndict = X.unsigned(db_dict1[2]) << 8 | X.unsigned(db_dict1[3]);
        total = X.readInt(db_dict1, 4);
        newsize = X.readInt(db_dict1, 8);

        // For a file, sizes larger than the file are rejected before anything is allocated; a
        // stream has no length to check against.
        long limit = Long.MAX_VALUE;
        if (rafile != null)
        {
          try
          {
            limit = rafile.length();
          }
          catch (IOException ioe)
          {
            return false;
          }
        }

        if (ndict >= norecs || total < 0 || newsize < 0 ||
          2L * total > limit || newsize > limit)
          return false;

        // Each line dict starts with a 16-bit table of count + 2 entries, so the tables take 2 ×
        // (2 × ndict + total) bytes; removing them leaves the string data size. Example: ndict 2
        // and total 5 remove 18 bytes.
        newsize -= 2 * (ndict * 2 + total);
        if (newsize < 0 || 4L * (total + 1 + 1) + newsize > Integer.MAX_VALUE)
          return false;

        // Layout: an unused 4-byte slot at 0, word j's offset at 4 × j for j from 1 to total, an
        // end offset at 4 × (total + 1), then string data from 4 × (total + 2); with total 5 the
        // data starts at 28.
        db_dict1 = new byte[4 * (total + 1 + 1) + newsize];

        tableaddr = 4;
        newbase = 4 * (total + 1 + 1);
        data = null;

        // Merge the line dicts into a single dict, and also
        // build a 32-bit offset table.
        
        for (int i = 1; i <= ndict; i++)
        {
          int j, k;

          data = load_bytes(false, i, data);
          if (data == null)
            return false;

          if (data.length < 2)
            return false;

          count = X.unsigned(data[0]) << 8 | X.unsigned(data[1]);
          // Strings of this dict begin after its own table and are rebased from oldbase to
          // newbase; e.g. a first dict with count 3 has oldbase 10, so offset 10 becomes 28.
          oldbase = 2 * ( count + 1 + 1 );

          // Rejects a dict whose table overruns its record or whose entries would spill past the
          // offset table into the data area.
          if (oldbase > data.length || tableaddr + 4L * count > 4L * (total + 1))
            return false;

          for (j = 1; j <= count; j++)
          {
            k = j << 1;
            offset = X.unsigned(data[k]) << 8 | X.unsigned(data[k + 1]);
            X.writeInt(db_dict1, tableaddr, offset - oldbase + newbase);
            tableaddr += 4;
          }

          // After the loop j is count + 1, whose offset marks the end of this dict's strings and
          // gives the byte count to copy.
          k = j << 1;
          offset = X.unsigned(data[k]) << 8 | X.unsigned(data[k + 1]);
          count = offset - oldbase;

          if (count < 0 || oldbase + count > data.length ||
            (long)newbase + count > db_dict1.length)
            return false;

          for (k = 0; k < count; k++)
            db_dict1[newbase + k] = data[oldbase + k];

          newbase += count;
        }

        // Slot total + 1 receives the offset just past all string data.
        X.writeInt(db_dict1, tableaddr, newbase);

        db_dict_win1 = new StringWindow(db_dict1);

        // From here the count is the merged word total, and chapter records start right after the
        // line dicts.
        db_dict1_count = total;
        chapterone = ndict + 1;
        int32dict = true;
      }
      else
      {
        // older format with two separate dictionaries
        // and 16-bit offsets; the first one is loaded.

        db_dict2 = load_bytes(false, 1, null);
        if (db_dict2 == null)
          return false;

        db_dict_win1 = new StringWindow(db_dict1);
        db_dict_win2 = new StringWindow(db_dict2);
        // Records 0 and 1 are the two dictionaries, so chapters start at 2.
        chapterone = 2;
        int32dict = false;
      }

      return true;
    }

    /**
     * Reads record recno through fileTable offsets. With part, the offset is made relative to
     * record baserec's start, since the open book asset begins with that record's bytes. Length is
     * the next record's start minus this one's, or the rest of the stream or file for the last
     * record; out-of-range records, negative offsets or lengths, overruns and I/O errors give
     * null.
     */
    private byte[] load_bytes(boolean part, int recno, byte recycle[])
    {
      // One record is cached, keyed only by record number. A hit returns the shared cached array
      // even when a recycle buffer was passed, so callers must not write into the result; nor is
      // the cached array reused as a recycle buffer below, so it always holds cacheRecNo.
      if (cacheRecData != null && cacheRecNo == recno)
        return cacheRecData;

      if (recno < 0 || recno >= norecs || fileTable == null ||
        8 * recno + 8 > fileTable.length)
        return null;

      try
      {
        int theStart = 0;

        if (part)
        {
          if (baserec < 0 || baserec >= norecs)
            return null;

          int p = 8 * baserec;

          // Big-endian 32-bit start of the book's first chapter, read from the main file's table.
          theStart = (int)X.unsigned(fileTable[p++]);
          theStart = (theStart << 8) | (int)X.unsigned(fileTable[p++]);
          theStart = (theStart << 8) | (int)X.unsigned(fileTable[p++]);
          theStart = (theStart << 8) | (int)X.unsigned(fileTable[p++]);
        }

        int pos = 8 * recno;
        int bufferstart;
        bufferstart = (int)X.unsigned(fileTable[pos++]);
        bufferstart = (bufferstart << 8) | (int)X.unsigned(fileTable[pos++]);
        bufferstart = (bufferstart << 8) | (int)X.unsigned(fileTable[pos++]);
        bufferstart = (bufferstart << 8) | (int)X.unsigned(fileTable[pos++]);
        pos += 4; // skip the record attributes

        if (bufferstart < 0)
          return null;

        if (rafile != null)
        {
          rafile.seek(bufferstart);
        }
        else if (part)
        {
          int local = bufferstart - theStart;

          // A stream can't seek backwards, so it resets to the mark and skips from 0; forward
          // moves skip the difference, and istreampos adds what skip actually returned.
          if (local < istreampos)
          {
            istream.reset();
            istreampos = (int)istream.skip(local);
          }
          else if (local > istreampos)
          {
            long skip = local - istreampos;
            istreampos += (int)istream.skip(skip);
          }
        }
        else
        {
          if (bufferstart < istreampos)
          {
            istream.reset();
            istreampos = (int)istream.skip(bufferstart);
          }
          else if (bufferstart > istreampos)
          {
            long skip = bufferstart - istreampos;
            istreampos += (int)istream.skip(skip);
          }
        }

        int reclen;

        // Example: starts of 1000 and 1600 in consecutive entries give a 600-byte record.
        if (recno+1 < norecs)
        {
          reclen = (int)X.unsigned(fileTable[pos++]);
          reclen = (reclen << 8) | (int)X.unsigned(fileTable[pos++]);
          reclen = (reclen << 8) | (int)X.unsigned(fileTable[pos++]);
          reclen = (reclen << 8) | (int)X.unsigned(fileTable[pos++]);
          reclen -= bufferstart;
        }
        else if (rafile == null)
          reclen = istream.available();
        else
          reclen = (int)(rafile.length() - bufferstart);

        if (reclen < 0)
          return null;

        if (rafile != null && (long)bufferstart + reclen > rafile.length())
          return null;

        // A cache hit returns earlier and leaves this unchanged.
        lastLoadSize = reclen;
        byte[] bytes = recycle;
        if (bytes == null || bytes == cacheRecData || reclen > bytes.length)
          bytes = new byte[reclen];

        if (rafile != null)
        {
          rafile.read(bytes);
        }
        else
        {
          // A read returning -1 adds nothing to istreampos, and a short read isn't retried.
          istreampos += Math.max(istream.read(bytes, 0, reclen), 0);
        }

        // only freshly allocated buffers are cached
        if (bytes != recycle)
        {
          cacheRecData = bytes;
          cacheRecNo = recno;
        }

        return bytes;
      }
      catch (IOException e)
      {
        return null;
      }
    }
  }
}
