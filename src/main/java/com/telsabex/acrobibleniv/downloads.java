/*
 * Shows the records stored in downloads.db as a selectable list, lets the user view a record's
 * version and size or delete its files, and fetches the server's list of available downloads. Each
 * database record is unpacked into a list whose elements are version, title, file list and size,
 * and the in-memory list downloaded keeps the database's record order, so a list index also serves
 * as a record index. Fetching is asynchronous: getList starts a URL copy into available.txt, and
 * xsignal later receives the end or error signal, parses the file and passes new or newer entries
 * to the downloadSelect page through app.downloadList. remove, xsignal and xenter can pause on a
 * dialog and resume from a saved state number.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xurl;

import java.util.Vector;

public final class downloads extends XPage {
   /**
    * First line of available.txt; a value whose first character is "E" marks a server error, and
    * the whole line is shown to the user.
    */
   String header ;
   int i ;
   int n ;
   acrobibleniv app ;
   XExt ext ;
   /**
    * Record of the row last built or clicked; context8 sets it just before click event 9 passes it
    * to showInfo.
    */
   XListMixed rec ;
   /**
    * Records from downloads.db in record order; remove deletes by list index, and
    * processDownloadList uses these records to decide what is new.
    */
   XListListMixed downloaded ;
   XMixed availableFile ;
   /**
    * Handle of the pending list fetch, closed in xsignal when either the http-end or the http-err
    * signal arrives.
    */
   XMixed downloadHandle ;
   XMixed DB ;
 
   public downloads() { xpagename = "downloads" ; }
   /**
    * Uses element 0 as version, element 1 as title and element 3 as size in KB; for example, title
    * "Study", version 2 and size 512 give "Study, Version 2 (512 KB)".
    */
   void showInfo(XListMixed rec) throws XContinuation {
      XMixed Title;
      Title = rec.element(1);
      XMixed Version;
      Version = rec.element(0);
      XMixed Size;
      Size = rec.element(3);
      Xdialog.std(app, "Information", new StringBuilder(String.valueOf(Title
					.asString())).append(", Version ").append(Version.asString()).append(" (").append(Size.asString()).append(" KB)").toString(), "o", "o");
   }
   String doinfo() throws XContinuation {
      int sel;
      sel = Xgui.selected_index(app);
      // Does nothing when there is no selection (-1 or not a number).
      if ((X.rep(sel).compareTo("") == 0 || Xstring.is_digit(X
						    .rep(sel)) == 0)) {
      } else {
         showInfo(downloaded.element(sel));
      }
      return "";
   }
   private static final class RemoveContext extends XContinuation.Context {
   int sel ;
   XListMixed rec ;
   XMixed files ;
   int n ;
   int i ;
   int left ;
   String filename ;
   XMixed DB ;
   }
   /**
    * Each dialog here may pause by throwing XContinuation; the catch saves every local and pushes
    * ran + 1 as the state. A resume at state 1 continues after the confirm dialog, state 2 after
    * the partial-failure dialog, and state 3 after the "Failed to remove" dialog. Steps guarded by
    * $state <= 1 run only before the first two of these pauses, so files are not deleted a second
    * time on resume.
    */
   String remove(XContinuation ct) throws XContinuation {
      RemoveContext $context = (ct == null) ? null : (RemoveContext) ct.popContext();
      int ran = 0;
      int $state = ($context == null) ? 0 : $context.state;
      int sel;
      XListMixed rec;
      XMixed files;
      int n;
      int i;
      int left;
      String filename;
      XMixed DB;
      if ($context == null) {
         sel = 0;
         rec = new XListMixed();
         files = null;
         n = 0;
         i = 0;
         left = 0;
         filename = null;
         DB = null;
      } else {
         sel = $context.sel;
         rec = $context.rec;
         files = $context.files;
         n = $context.n;
         i = $context.i;
         left = $context.left;
         filename = $context.filename;
         DB = $context.DB;
      }
      try {
         if ($state <= 0) { sel = Xgui.selected_index(app); }
         if (($state > 0 || X.rep(sel).compareTo("") != 0) && ($state > 0 || Xstring.is_digit(X.rep(sel)) != 0)) {
            if ($state <= 0) { rec = downloaded.element(sel); }
            // Continues only when the confirm dialog returns 0; on resume, that answer is read
            // from ct.retcode instead of showing the dialog again.
            if ($state > 1 || (($state < 1) ? Xdialog.std(app, "Confirm", "Remove " + (rec.element(1).asString()) + " from your device?", "yn", "y") : ct.retcode) == 0) {
               ran = 1;
               if ($state <= 1) {
                  Xgui.status(app, 1);
                  files = rec.element(2);
                  n = files.asListString().size();
                  i = 0;
                  left = 0;
               }
               if ($state <= 1) {
                  // left counts files that existed and still exist after deletion; a file already
                  // missing counts as neither removed nor left. For example, 3 files with one
                  // failed delete give n=3 and left=1.
                  for (; i < n; i += 1) {
                     filename = files.asListMixed().element(i).asString();
                     if (X.file_exists(filename)) {
                        X.file_delete(filename);
                        if (X.file_exists(filename)) {
                           left += 1;
                        }
                     }
                  }
               }
               // The version list is rebuilt after the deletion; if the last-used version no
               // longer appears in it, the version is cleared, the config is saved and app.ok
               // becomes 0.
               if ($state <= 1) { app.version_list = ext.bible_list().asListMixed(); app.trace("::version_list"); }
               if ($state <= 1 && app.version_list.search(app.lastVer.asString()) < 0) {
                  app.lastVer = XMixed.New("");
                  app.saveConfig();
                  app.ok = XMixed.New(0);
               }
               if ($state <= 1) { Xgui.status(app, 0); }
               // The record is dropped when fewer files are left than listed: n=3 and left=1 shows
               // the error and still deletes it, while left=0 deletes it without a message. When
               // left equals n, including an empty file list where n=0, the record is kept and
               // "Failed to remove" is shown.
               if ($state <= 2 && ($state > 1 || left < n)) {
                  if (($state > 1 || left != 0) && $state < 2) { Xdialog.std(app, "Error", "Failed to remove all files.", "o", "o"); }
                  ran = 2;
                  DB = Xpdb.open("downloads.db", "rw");
                  if (!DB.equals(0)) {
                     // sel matches a record index because load filled downloaded from record 0
                     // upward; going to "downloads" again rebuilds the list from the database.
                     Xpdb.delete(DB, sel);
                     Xpdb.close(DB);
                  }
                  app.go_to("downloads");
               } else {
                  ran = 2;
                  if ($state < 3) { Xdialog.std(app, "Error", "Failed to remove " + rec.element(1).asString(), "o", "o"); }
               }
            }
         }
         return "";
      } catch (XContinuation ct2) {
         RemoveContext $context2 = new RemoveContext();
         $context2.sel = sel;
         $context2.rec = rec;
         $context2.files = files;
         $context2.n = n;
         $context2.i = i;
         $context2.left = left;
         $context2.filename = filename;
         $context2.DB = DB;
         ct2.pushContext($context2, ran + 1);
         throw ct2;
      }
   }
   /**
    * The URL carries the server, the app version number, the OS name and the escaped program
    * title. When ibiblespace is set, it also carries the escaped account, a code computed from the
    * account text joined with the current clock seconds, and sq, those seconds modulo 86400 (90061
    * gives 3661). The result is a handle, not the list; the downloaded file is read later in
    * xsignal.
    */
   XMixed getList() {
      String url;
      int tid;
      int sq;
      int s;
      url = new StringBuilder(String.valueOf(app.server)).append("/cgi-bin/extras?ver=").append(app.versionAsNumber())
	    .append("&pl=").append(Xos.name()).append("&ed=").toString();
      url = new StringBuilder(String.valueOf(url)).append(app.escapeURL(XMixed.New(app.programTitle))).toString();
      if (app.ibiblespace.equals("") == false) {
         s = X.clock_seconds();
         tid = app.computeCode(new StringBuilder(String.valueOf(app.ibiblespace
									  .asString())).append(X.rep(s)).toString());
         sq = s % 86400;
         url = new StringBuilder(String.valueOf(url)).append("&acc=").append(app.escapeURL(app.ibiblespace)).append("&tid=")
	      .append(X.rep(tid)).append("&sq=").append(X.rep(sq)).toString();
      }
      return (Xurl.copy(url, new StringBuilder(String.valueOf(app.temppath)).append("available.txt").toString()));
   }
   /**
    * Expects fd to be positioned after the header line. Server lines are read as lists with title
    * at element 0 and version at element 1, and lines with fewer than 4 elements are skipped. An
    * unknown title is added with flag 0 appended; a known one is added with flag 1 only when the
    * installed version is numerically lower, so an installed 3 against server 4 is added, while 3
    * against 3 is skipped. If haveList holds a title twice, the later record's version wins.
    */
   void processDownloadList(XMixed fd, XListListMixed haveList) {
      XListMixed rec;
      XMixed ver;
      XMixed title;
      XArrayMixed have;
      int n;
      rec = new XListMixed();
      have = new XArrayMixed();
      app.downloadList = new XListListMixed(0);
      app.trace("::downloadList");
      n = haveList.size();
      for (int i = 0; i < n; i += 1) {
         rec = haveList.element(i);
         have.set(rec.element(1).asString(), rec.element(0));
      }
      while (!X.eof(fd)) {
         rec = XListMixed.New(X.gets(fd));
         if (rec.size() >= 4) {
            title = rec.element(0);
            ver = rec.element(1);
            if (have.exists(title.asString()) != 0) {
               if (have.get(title.asString()).asInt() < ver
						.asInt()) {
                  rec.addElement(XMixed.New(1));
                  app.downloadList.addElement(rec);
                  app.trace("::downloadList");
               }
            } else {
               rec.addElement(XMixed.New(0));
               app.downloadList.addElement(rec);
               app.trace("::downloadList");
            }
         }
      }
   }
   @Override
   public BaseManager load() {
   BaseManager $xMgr,$PrimaryManager,$CurrentManager;
   View $xField;
   Vector stack=new Vector();
   app = (acrobibleniv) getApplication();
   ext = app._ext;
   xBackground(-16777216);
   $PrimaryManager = new PageManager(this,0);
   menu1 = new Vector();
   menu1.addElement(new XMenu(this,"Info",1));
   menu1.addElement(new XMenu(this,"Remove",2));
   menu2 = new Vector();
   menu2.addElement(new XMenu(this,"Done",3));
   menu2.addElement(new XMenu(this,"Get Downloads",4));
   downloaded = new XListListMixed(0);
   trace("downloaded");
   // When the open returns 0, the list stays empty, and xenter then offers to fetch downloads.
   DB = Xpdb.open("downloads.db", "r");
   if (!DB.equals(0)) {
      n = Xpdb.count(DB);
      for (i = 0; i < n; i += 1) {
         downloaded.addElement(Xpdb.unpack(DB, i, "uvvu"));
         trace("downloaded");
      }
      Xpdb.close(DB);
   }
   // The bound "clr" input reaches xsignal, which returns to the main page; leave() releases the
   // same binding.
   bindInput(X.chain("clr",new XListString(1)));
   stack.insertElementAt($PrimaryManager,0);
   $xMgr =  new RowManager ( this, 65600, 0,0 );
   $xMgr.makeBackground(-1,10,3);
   ((BaseManager)stack.firstElement()).add(this,$xMgr, 71681,5);
   $xMgr.makeGradient(-14586930,-14601563,-15716006,-15716006);
   $xField = new XLabelField ("Downloaded files",2,this,68);
   $xMgr.add(this,$xField, 4224,6);
   ((XLabelField)$xField).xForeground(-1);
   $PrimaryManager = (BaseManager)stack.firstElement();
   stack.removeElementAt(0);
   stack.insertElementAt($PrimaryManager,0);
   $CurrentManager =  new ColumnManager ( this, 196672, 0,0 );
   $CurrentManager.makeBackground(-4929,10,12);
   ((BaseManager)stack.firstElement()).add(this,$CurrentManager, 202755,7);
   stack.insertElementAt($CurrentManager,0);
   $xMgr =  new ColumnManager ( this, 204800, 0,0 );
   ((BaseManager)stack.firstElement()).add(this,$xMgr, 202755,8);
   this.foreach8($xMgr);
   $PrimaryManager = (BaseManager)stack.firstElement();
   stack.removeElementAt(0);
   $PrimaryManager = (BaseManager)stack.firstElement();
   stack.removeElementAt(0);
   return $PrimaryManager;
   }
 
   /**
    * Builds one MessageField per record showing its title and raising click event 9; after load,
    * it first clears the old rows and then announces the new content.
    */
   private void foreach8(BaseManager $xField) {
   XListListMixed l;
   int loopsize;
   l = downloaded;
   loopsize=l.size();
   if (loaded)$xField.deleteAll();
   $xField.setLoopSize(loopsize);
   for (int index = 0; index < loopsize; index++)
     {
   Xgui.setContext(index);
   rec = l.element(index);
   $xField.add(this,new MessageField(rec.element(1).asString(),2,this, 294976,0,0),4224,9);
   }//for
   if (loaded)newContent($xField);
   }
   private void context8(View $f) {
   XListListMixed l;
   l=downloaded;
   { int index = findContextIndex(8,$f);
    Xgui.setContext(index);
    rec = l.element(index);
   }
   }
   @Override
   public void trace(String T){
   // Only the "downloaded" name triggers a rebuild, and only once the page is loaded, because
   // during load foreach8 builds the rows directly.
   if (loaded && T == "downloaded")
      foreach8((BaseManager)searchField(8));
   }
   @Override
   public void reload(View $f, int index){
   if (!loaded)
     return;
   }
 
   @Override
   protected boolean click(View $v, int $evid, XContinuation ct) throws XContinuation {
   boolean handled = false;
   XContinuation.Context $context = (ct == null) ? null : ct.popContext();
   if ($context != null) { int state = $context.state; }
   switch($evid){
   case 1: { try {
doinfo();
} catch (XContinuation ct2) { }
 handled = true;
 break; }
   // ct is passed on so that a resumed dialog continues inside remove.
   case 2: { remove(ct);
 handled = true;
 break; }
   case 3: { app.go_to("main");
 handled = true;
 break; }
   case 4: { downloadHandle = getList();
 handled = true;
 break; }
   case 9: { context8($v);
try {
showInfo(rec);
} catch (XContinuation ct2) { }
 handled = true;
 break; }
   default: break;
   }
   return handled;
   }
   @Override
   public void leave(View f,int index){}
 
   @Override
   protected void xsignal(String type,String S, XContinuation ct) throws XContinuation {
      XContinuation.Context $context = (ct == null) ? null : ct.popContext();
      int $state = ($context == null) ? 0 : $context.state;
      app.osSignalName = type;
      app.osSignalValue = S;
      // On http-err, the fetch is closed and processHttpError handles the message with "main" as
      // its target; a resume at state 1 goes straight back to that call without closing again.
      if  ($state <= 1 && (($state > 0 || app.osSignalName
					  .compareTo("http-err") == 0))) {
         if  ($state < 1) { Xurl.close(downloadHandle); }
         app.processHttpError(app.osSignalValue, "main", ct);
      } else {
         _ran = 1;
         // A signal other than http-end or http-err acts only when its value is "clr", which
         // returns to the main page.
         if ($state <= 1 && (app.osSignalName.compareTo("http-end") != 0)) {
            _ran = 4;
            if (app.osSignalValue.compareTo("clr") == 0) {
               app.go_to("main");
            }
         } else {
            if  ($state <= 1) {
               Xurl.close(downloadHandle);
            }
            if  ($state <= 1) try {
               availableFile = X.open(new StringBuilder(String.valueOf(app.temppath))
	.append("available.txt").toString(), "r");
               app.setError(null);
            } catch (XTclException e) {
               app.setError(e.getMessage());
            }
            // A failure to open available.txt shows one error dialog; a resume at state 2 skips
            // it.
            if  ($state <= 2 && (($state > 1 || (app.getError() != null)))) {
               if  ($state < 2) { Xdialog.std(app, "Error", "Unknown error downloading file.", "o", "o"); }
            } else {
               _ran = 2;
               if  ($state <= 2) {
                  header = X.gets(availableFile);
               }
               // A resume at state 3 skips closing the file and showing the server-error dialog a
               // second time.
               if  ($state <= 3 && (($state > 2 || (Xstring.index(header, XMixed.New(0)).compareTo("E") == 0)))) {
                  if  ($state < 3) {
                     X.close(availableFile);
                  }
                  if  ($state < 3) { Xdialog.std(app, "Error", "Server error: " + header, "o", "o"); }
               } else {
                  _ran = 3;
                  if  ($state <= 3) {
                     processDownloadList(availableFile, downloaded);
                     X.close(availableFile);
                  }
                  // _ran values 1 to 4 mark the stage reached, so a resume after either closing
                  // dialog does not repeat the parsing or the navigation.
                  if  ($state <= 3 && (app.downloadList.size() > 0)) {
                     app.go_to("downloadSelect");
                  } else if ($state < 4) {
                     Xdialog.std(app, "Notice", "There are no additional downloads available.", "o", "o");
                  }
               }
            }
         }
      }
   }
   @Override
   public void xidle(){}
   @Override
   protected void xenter(XContinuation ct) throws XContinuation {
   XContinuation.Context $context = (ct == null) ? null : ct.popContext();
   int $state = ($context == null) ? 0 : $context.state;
   // With no downloads, the page asks whether to check; a return of 0, or ct.retcode on resume,
   // starts getList, and the result arrives through xsignal.
   if (($state > 0 || (downloaded.size() == 0)) && ($state < 1 ? Xdialog.std(app, "Notice", "You have no downloaded files.  Would you like to check for available downloads?", "yn", "y") : ct.retcode) == 0) {
      _ran = 1;
      downloadHandle = getList();
   }
   }
   @Override
   public void leave(){ releaseInput(X.chain("clr",new XListString(1))); }
   @Override
   public void click(){}
 
}
