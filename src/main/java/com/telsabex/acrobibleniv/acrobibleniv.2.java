package com.telsabex.acrobibleniv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

// Annotation handling (notes with colours and tags), their tag bookkeeping,
// and the steps that build and apply a sync with the iBibleSpace server.
// Members used here that are declared elsewhere in the class:
//   void deleteAnnotationHeader()
//   void beginCommEdit()
//   void endCommEdit()
//   void resetSyncFile(XMixed db, XMixed dbname)
//   XMixed makeRef(XMixed bookNo, XMixed chapterNo, XMixed verseNo)
//   int chapterInBible(XMixed book, XMixed chapter)
//   int computeCode(String uid)
//   XListMixed insertSorted(XListMixed list, XMixed item)
//   XListMixed set_union(XMixed s1, XMixed s2)
//   int scanhex(String s)
//   int saveConfig()
public final class acrobibleniv extends XApp {
  public XExt _ext;
  String back;
  String backCancelFail;
  String bible_version;
  XMixed commFile;
  String commFileName;
  XMixed ibiblespace;
  int inSync;
  XMixed lastSyncDate;
  String multiPartBoundary;
  XListMixed pendingSync;
  String server;
  XListMixed syncDeletes;
  XListInt syncInserts;
  XMixed tagtdb;
  String temppath;
  String theMsg;
  String theURL;

  /**
   * Locals of syncGeneric, saved when a dialog or page change suspends it and restored on resume.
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

  XListMixed annotationEditRec;
  XListMixed tags;
  XMixed colorForRange;
  XListMixed tagsForRange;
  /**
   * Moves the colour entry out of the note's tag list into colorForRange.
   */
  void splitColorAndTags () {
    new XListString();
    // split color from tags
    XListString colorChoices = X.chain ("yellow",
                               X.chain ("gray",
                               X.chain ("pink",
                               X.chain ("blue",
                               X.chain ("green",
                               X.chain ("gold",
                               X.chain ("none", new XListString(7))))))));
    colorForRange = XMixed.New ("none");
    tagsForRange = annotationEditRec.element (4).asListMixed ();
    int i = 0;
    // i advances only past non-colour entries, because after a removal the next entry moves into
    // slot i. The last colour found wins, and with none the colour stays "none".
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
   * Union of the tags of every annotation in chapter chapNo, or empty when there are none. The
   * scan starts at the first match and stops at the first record of another chapter, so it relies
   * on commFile staying sorted by chapter.
   */
  XListString tagsForChapter (XMixed chapNo) {
    new XListString();
    new XListMixed();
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
   * Brings tagtdb in line with commFile for one chapter after a note with these tags was added or
   * removed. Call it after commFile changed, since it reads the chapter's current tags. Record
   * tagNo+5 holds the ascending chapters using tag tagNo. Tags not in this.tags are skipped.
   */
  void rebuildTags (XMixed chapNo, XMixed tags) {
    new XListString();
    new XListMixed();
    XListString chapterTags = tagsForChapter (chapNo);
    int l = tags.asListString().size ();
    for (int i = 0; i < l; i++) {
      XMixed tag = tags.asListMixed ().element (i);
      int tagNo = this.tags.search (tag.asString ());
      if (tagNo >= 0) {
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
            int n = chapList.size ();
            // Stops at the first larger chapter, or at n to append. Range k..k-1 replaces nothing,
            // so modify inserts before k.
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
    // The .syd file stays index-aligned with commFile. Entry n holds the server record number of
    // annotation n, or -1 until it has been synced. Every insert or delete in commFile needs the
    // same change here, or prepareSync pairs the wrong numbers.
    Xpdb.insert (db, i.asInt (), Xpdb.pack (X.chain (XMixed.New (-1),
                 new XListMixed (1)), "i"));
    Xpdb.close (db);
    XMixed tags = rec.element (4);
    rebuildTags (sc, tags);
    _ext.remap_annotations ();
    return i;
  }

  /**
   * Removes annotation annotationNo from commFile and its .syd entry. A server number (>= 0) moves
   * to the end of .syd, past the last annotation, where prepareSync sends it as a delete. A
   * never-synced note (-1) leaves nothing behind.
   */
  void deleteAnnotation (XMixed annotationNo) {
    new XListMixed();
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
    // Read before deleting, since the chapter and tags are needed to rebuild the tag index
    // afterwards.
    recToDel = Xpdb.unpack (commFile, annotationNo.asInt (), "iiuuv");
    chapNo = recToDel.element (0);
    delTagList = recToDel.element (4);
    Xpdb.delete (commFile, annotationNo.asInt ());
    rebuildTags (chapNo, delTagList);
    _ext.remap_annotations ();
  }

  void writeAnnotation (XMixed recno, XListMixed rec) {
    Xpdb.write (commFile, recno.asInt (), Xpdb.pack (rec, "iiuuvvv"));
  }

  /**
   * range holds start chapter, start verse, end chapter, end verse. Fields follow the packing
   * order: start and end chapter in Bible, start and end refs, tags, notes, version.
   */
  XMixed tagNewRange (XMixed notes, XListMixed tags, XListMixed range, XMixed bookNo) {
    new XListMixed();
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
   * Returns 1 if the user confirmed and the note was deleted, 0 otherwise. When resumed after the
   * dialog suspends, the answer comes from ct.retcode (0 is yes) and the dialog is not shown
   * again.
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
   * Writes a multipart/form-data newsync body to sync.bin under temppath with every changed, new
   * and deleted record of db. Keeps the new and deleted lists for finishSync. Returns 0 if the
   * file can't be opened, 1 otherwise.
   */
  int prepareSync (XMixed db, XMixed account, String filename,
                   XMixed sorted, int firstSync) {
    new XListInt();
    new XListMixed();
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
      ver = _ext.getsync (db);
      // A first sync of commFile at version 0 removes the header record before records are
      // collected.
      if (firstSync != 0 && ver.equals (0) && db.equals (commFile)) {
        deleteAnnotationHeader ();
      }
      // E.g. version 12 and account "a" hash "12_a_12".
      tid = computeCode (("" +
                          ((ver.asString () + ("_")) +
                           account.asString ())) + ("_" + ver.asString ()));
      // puts adds the newline after each "\r", giving CRLF line ends.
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
      inserted = new XListInt (0);
      deleted = new XListMixed (0);
      int total = 0;
      // SYNC_NO_UPDATE_F lists changed records without marking them synced, so they stay pending
      // until finishSync walks the list again.
      sync = Xpdb.sync_open (db, SYNC_NO_UPDATE_F);
      for (recno = Xpdb.sync_next (sync);
           recno < Integer.MAX_VALUE; ) {
        rno = Xpdb.unpack (syncDB, recno, "i").element (0);
        // A changed record with no server number is new and is sent after the deletes. One with a
        // number goes out as W, 4 hex server number, 4 hex length, bytes: server record 10 of 37
        // bytes gives "W000A0025".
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
      // With sorted set, a new record goes out as S with its first packed integer in 8 hex digits,
      // a zero byte, 4 hex length and the bytes, and no local number. Otherwise it is I, local
      // number, length, bytes.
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
      syncInserts = inserted;
      syncDeletes = deleted;
      return 1;
    }
  }

  /**
   * Applies the server reply sbuf. Needs syncInserts and syncDeletes from the prepareSync of this
   * same sync, and clears both. Byte 0 is skipped, bytes 1 to 8 hold the new sync id in hex, and
   * entries start at 9.
   */
  void finishSync (XMixed db, XMixed dbname, String sbuf) {
    new XListMixed();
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
    // Walks syncInserts from last to first, so when the list is ascending, deleting a record never
    // shifts one still to be deleted.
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
    // Placeholders are inserted in list order, so with an ascending list each lands at its listed
    // index.
    for (int i1 = 0, n = syncDeletes.size (); i1 < n; i1++) {
      Xpdb.insert (db,
                   syncDeletes.element (i1).asInt (),
                   Xpdb.pack (trec,
                              "iiuuvvv"));
    }
    syncDeletes = null;
    // read records
    pos = 9;
    i = 0;
    count = XMixed.New (0);
    // Each entry starts with one letter: I (4 hex recno, 4 hex length, data), D (4 hex recno) or W
    // (laid out like I). Any other letter, including the closing ".", ends the loop. So does a
    // number or length outside db or sbuf, and the steps after the loop still run.
    for (; ; ) {
      cmd = Xstring.index (sbuf, XMixed.New (pos++));
      if (cmd.compareTo ("I") == 0) {
        recno = XMixed.New (scanhex (Xstring.range (sbuf, pos, XMixed.New (pos + 3))));
        pos += 4;
        datalen = scanhex (Xstring.range (sbuf, pos, XMixed.New (pos + 3)));
        pos += 4;
        // recno may equal the count, which appends. W below needs an existing record.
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
    resetSyncFile (db, dbname);
    // tag sync date
    lastSyncDate = XMixed.New (X.clock_format (X.clock_seconds (),
                               "-format",
                               "%x %X"));
    saveConfig ();
  }

  /**
   * Starts the sync in pendingSync: element 1 db, 2 file name, 3 title, 4 account, 5 sorted flag.
   * With an account in ibiblespace it builds sync.bin and moves to syncFile. Otherwise it offers
   * account setup or creation.
   */
  String syncGeneric (XContinuation ct) throws XContinuation {
    XProcContext_syncGeneric cctx = (ct == null) ? null : (XProcContext_syncGeneric)
                                    ct.popContext();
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
      if (st <= 0 && (!ibiblespace.equals (""))) {
        ran = 2;
        db = this.pendingSync.element (1);
        dbname = this.pendingSync.element (2);
        title = this.pendingSync.element (3);
        acc = this.pendingSync.element (4);
        sorted = this.pendingSync.element (5);
        // An empty account in the notes header marks this file's first sync.
        if (acc.equals ("")) {
          firstSync = 1;
        }
        else {
          firstSync = 0;
        }
        theMsg = (("Synchronizing " + title.asString ()) + (" ..."));
        file = X.file_rootname (dbname.asString ());
        int retcode = prepareSync (db, ibiblespace, file, sorted,
                                   firstSync);
        if (retcode != 0) {
          theURL = server +
                   "/cgi-bin/noteapi";
          go_to ("syncFile");
        }
      }
      else if (st <= 0 && ((st < 1)
                           ? Xdialog.std (this,
                                          "iBibleSpace Account",
                                          "Do you already have an account on ibiblespace.org?",
                                          "yn",
                                          "y")
                           : ct.retcode) == 0) {
        ran = 1;
        backCancelFail = back;
        go_to ("setupAccount");
      }
      else {
        ran = 1;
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

  private static final class XProcContext_syncAnnotations extends XContinuation.Context {
    XMixed acc;
    XListMixed rec;
    XMixed title;
  }

  /**
   * Steps guarded by st run only on the first call, not on resume, so the header is read and
   * beginCommEdit called once.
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
          // The header keeps the account in field 3 and the title in field 4. Without a header the
          // account is empty, which makes syncGeneric treat this as a first sync.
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
        beginCommEdit ();
      }
      if (st < 1) {
        // Layout read by syncGeneric. Element 5 set to 1 sends new notes by their first field, the
        // chapter.
        pendingSync = X.chain (XMixed.New (1),
                               X.chain (acc,
                               X.chain (title,
                               X.chain (XMixed.New (commFileName),
                               X.chain (commFile,
                               X.chain (XMixed.New ("unused"),
                                        new XListMixed (6)))))));
      }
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
}
