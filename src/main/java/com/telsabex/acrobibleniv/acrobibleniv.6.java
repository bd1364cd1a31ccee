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

public final class acrobibleniv extends XApp {

  public XExt _ext;
  XListMixed annotationEditRec;
  XListString annotationLabels;
  XListListMixed annotationList;
  XListListMixed annotationSearchPageList;
  XListString annotationTerms;
  XListString batchDownloaded;
  XListListMixed bookgrid;
  XListInt booklength;
  XListString booklist;
  XListMixed bookmarks;
  XListMixed bookref;
  XListString cats;
  XListListMixed chapterNotes;
  XListString colorNames;
  XArrayInt colorTable;
  XListMixed colorsList;
  XListListMixed commentaries;
  XListListMixed commentaryNotes;
  XListString displayName;
  XListListMixed downloadList;
  XMixed fd;
  XListInt firstChapterNo;
  XListString fontList;
  XListListMixed history;
  XListMixed keymap1;
  XListMixed keymap2;
  XListMixed memorySettings;
  XListMixed nbSearchInfo;
  String pagestate;
  XListMixed pendingSync;
  XListMixed rangeToTag;
  XListMixed readingPrefs;
  XListString readingsList;
  XListString searchContext;
  XListMixed searchTagIndex;
  XListMixed searchTagsList;
  XListString searchresults;
  XArrayListMixed subtopic;
  XListMixed syncDeletes;
  XListInt syncInserts;
  XListMixed tags;
  XListMixed tagsForRange;
  String temppath;
  XMixed theBook;
  XMixed theChapter;
  XListListMixed theLinks;
  XMixed theScroll;
  XMixed theVerse;
  XArrayListMixed topic;
  XListString used;
  XListMixed version_list;
  XArrayListMixed wordTree;

  //===================

  private static final class XProcContext_processHttpError extends XContinuation.Context {
    String msg;
  } // class XProcContext_processHttpError

  /**
   * Saves the reading position and history under temppath when the app leaves; a file that cannot
   * be opened is skipped without stopping the rest.
   */
  private void leave0() {

      try {
        fd=X.open(temppath+"state.txt", "w");
        // Clearing the error after a successful open keeps an earlier failure from suppressing
        // this write, since the check below reads getError.
        setError(null);
      } catch (XTclException ex) {
        setError(ex.getMessage());
      }
      if (getError()==null) {
        // The scroll, verse, chapter, book and page state go out together as one list string; fd
        // is closed only on this path, where the open succeeded.
        X.puts(fd, X.chain(theScroll.asString(),X.chain(theVerse.asString(), X.chain(theChapter.asString(), X.chain(theBook.asString(), X.chain(pagestate, new XListString(5)))))).asString());
        X.close(fd);
      }
      // The error is reset here too, so history is still saved when state.txt could not be opened.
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
      // Runs whatever happened with either file.
      closeAnnotationFile();
  }

  //=======

  private static final class XProcContext_syncAnnotations extends XContinuation.Context {
    XMixed acc;
    XMixed title;
    XListMixed rec;
  } // class XProcContext_syncAnnotations

  private static final class XProcContext_syncNotebook extends XContinuation.Context {
    XMixed acc;
    XMixed title;
    XListMixed rec;
  } // class XProcContext_syncNotebook

  private static final class XProcContext_syncGeneric extends XContinuation.Context {
    XMixed sorted;
    int firstSync;
    String file;
    XMixed acc;
    XMixed db;
    XMixed title;
    XMixed dbname;
  } // class XProcContext_syncGeneric

  @Override
  protected void realizeApp() {
scrollUpImage=getResources().getDrawable(R.drawable.scrollup);
scrollDnImage=getResources().getDrawable(R.drawable.scrolldown);

 _package="com.telsabex.acrobibleniv";
      _ext=new XExt(this);

   // Every collection field gets a fresh empty instance here, so none is null once init0 starts.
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

      // The init steps run only after _ext and all the collections above exist, in this fixed
      // order.
      init0(); init1(); init2(); init3(); init4();
  }

  @Override
  protected void leave() {
    leave0();
  }

} // class acrobibleniv
