/*
 * Shows a numeric keypad for typing a chapter number in the current book, then opens that chapter
 * or goes on to verse selection. load builds the layout: a header with the book's display name, a
 * "Chapter (1 - n):" label beside a field showing the digits typed so far, digit buttons 0–9 with
 * Clear, and Verse and Done buttons. Each widget's numeric id is passed to add, and click switches
 * on those ids. click edits the shared chapter string and calls trace to copy it into field 6. The
 * "clr" input is bound in load and released in leave, and xsignal returns to readselect when it
 * arrives.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class touchChapter extends XPage {
  XExt _ext;
  acrobibleniv app;

  String crange;
  /**
   * Digits typed so far, kept as a string; empty at load and after Clear, and passed unchecked to
   * go or goVerse.
   */
  String chapter;
  int nchapters;

  /**
   * Runs app.checkChapter on the typed chapter against the book's chapter count first, so the
   * value it returns is the one used for both the history entry and the chapter read, each
   * starting at verse 1.
   */
  void go(XMixed chap, int nchap) {
    chap = app.checkChapter(chap, nchap);
    app.addHistory(app.theBook, chap, XMixed.New(1));
    app.readChapterVerse(app.theBook, chap, XMixed.New(1));
  }

  /**
   * Stores the checked chapter in app.theChapter before navigating, because touchVerse is opened
   * with no arguments and the stored value is all it is given.
   */
  void goVerse(String chap, int nchap) {
    app.theChapter = app.checkChapter(XMixed.New(chap), nchap);
    app.go_to("touchVerse");
  }

  public touchChapter() {
    xpagename = "touch-chapter";
  }

  public BaseManager load() {
    app = (acrobibleniv)getApplication();
    _ext = app._ext;
    Vector stack = new Vector();
    BaseManager _p = (BaseManager)null;
    BaseManager _v = (BaseManager)null;

    xBackground(0xff000000);

    
    // Vertical manager (0)
    _p = new PageManager(this,0);
    // Chapter count of the current book, looked up in app.booklength by book index; for a book of
    // 50 chapters the label below reads "Chapter (1 - 50):  ".
    nchapters = app.booklength.element(app.theBook.asInt());
    crange = "Chapter (1 - " + X.rep(nchapters) + "):  ";
    chapter = "";
    trace("chapter");
    // Claims the "clr" input while this page is shown; leave releases the same list, and xsignal
    // reacts to it.
    bindInput(X.chain("clr",new XListString(1)));

    // stack holds the open containers. Index 0 is the current parent, insertElementAt(_, 0)
    // pushes and removeElementAt(0) pops.
    stack.insertElementAt(_p, 0);
    
    // Horizontal manager (0)
    _p = new RowManager(this,65600,0,0);
    _p.makeBackground(0xffffffff, 10, 3);
    ((BaseManager)stack.firstElement()).add(this, _p,71681,1);
    _p.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
    
    // String Field
    View _item = new MessageField(app.displayName.element(app.theBook.asInt()),
      2,this,4,0,0);
    // The last argument of each add is the widget id that click and searchField use, so ids such
    // as 6 (chapter field) and 10–36 (buttons) must stay in step with the switch in click.
    _p.add(this, _item,4224,2);
    ((MessageField)_item).xForeground(0xffffffff);
    
    // Vertical manager (1)
    _p = new ColumnManager(this,196672,0,0);
    _p.makeBackground(0xffffecbf, 10, 12);
    ((BaseManager)stack.firstElement()).add(this, _p,202755,3);

    // Pushes vertical manager (1) so the chapter row and the keypad row are added inside it rather
    // than to the page.
    stack.insertElementAt(_p, 0);
    
    // Horizontal manager (1)
    _p = new RowManager(this,65600,0,0);
    ((BaseManager)stack.firstElement()).add(this, _p,71681,4);
    
    // String Field
    _p.add(this, new MessageField(crange,0,this,0,0,0),6144,5);

    // String Field
    _p.add(this, new MessageField(chapter,0,this,65540,0,0),71681,6);
    
    // Horizontal manager (2)
    _p = new RowManager(this,65600,0,0);
    ((BaseManager)stack.firstElement()).add(this, _p,71681,7);

    // Pushes horizontal manager (2) so the digit column and the Verse/Done column sit side by
    // side.
    stack.insertElementAt(_p, 0);
    
    // Vertical manager (2)
    _p = new ColumnManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this, _p,6145,8);

    // Pushes vertical manager (2); the four keypad rows and their spacers go into it until it is
    // popped after the Clear button.
    stack.insertElementAt(_p, 0);
    
    // Horizontal manager (3)
    _p = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this, _p,4224,9);
    
    // Button
    _p.add(this, new XButtonField("7", this, 64),6144,10);
    
    // spacer
    _p.add(this, new SpaceField(this, 64, 2, 0),6144,11);
    
    // Button
    _p.add(this, new XButtonField("8", this, 64),6144,12);
    
    // spacer
    _p.add(this, new SpaceField(this, 64, 2, 0),6144,13);
    
    // Button
    _p.add(this, new XButtonField("9", this, 64),6144,14);
    
    // spacer
    ((BaseManager)stack.firstElement()).add(this, new SpaceField(this, 64, 0, 1),6144,15);
    
    // Horizontal manager (4)
    _p = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this, _p,4224,16);
    
    // Button
    _p.add(this, new XButtonField("4", this, 64),6144,17);
    
    // spacer
    _p.add(this, new SpaceField(this, 64, 2, 0),6144,18);
    
    // Button
    _p.add(this, new XButtonField("5", this, 64),6144,19);
    
    // spacer
    _p.add(this, new SpaceField(this, 64, 2, 0),6144,20);
    
    // Button
    _p.add(this, new XButtonField("6", this, 64),6144,21);
    
    // spacer
    ((BaseManager)stack.firstElement()).add(this, new SpaceField(this, 64, 0, 1),6144,22);
    
    // Horizontal manager (5)
    _p = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this, _p,4224,23);
    
    // Button
    _p.add(this, new XButtonField("1", this, 64),6144,24);
    
    // spacer
    _p.add(this, new SpaceField(this, 64, 2, 0),6144,25);
    
    // Button
    _p.add(this, new XButtonField("2", this, 64),6144,26);
    
    // spacer
    _p.add(this, new SpaceField(this, 64, 2, 0),6144,27);
    
    // Button
    _p.add(this, new XButtonField("3", this, 64),6144,28);
    
    // spacer
    ((BaseManager)stack.firstElement()).add(this, new SpaceField(this, 64, 0, 1),6144,29);
    
    // Horizontal manager (6)
    _p = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this, _p,4224,30);
    
    // Button
    _p.add(this, new XButtonField("0", this, 64),6144,31);
    
    // spacer
    _p.add(this, new SpaceField(this, 64, 2, 0),6144,32);
    
    // Button
    _p.add(this, new XButtonField("Clear", this, 64),6144,33);

    // close vertical manager (2)
    stack.removeElementAt(0);
    
    // Vertical manager (3)
    _p = new ColumnManager(this,131136,0,0);
    ((BaseManager)stack.firstElement()).add(this, _p,137218,34);
    
    // Button
    _p.add(this, new XButtonField("Verse", this, 64),6144,35);
    
    // Button
    _p.add(this, new XButtonField("Done", this, 64),3074,36);

    // close horizontal manager (2) and vertical manager (1)
    stack.removeElementAt(0);
    // Pops vertical manager (1), leaving only the page manager pushed at the start.
    stack.removeElementAt(0);
    // The page manager is the root returned to the caller; the stack is emptied after it is read.
    _v = ((BaseManager)stack.firstElement());
    stack.removeElementAt(0);
    return _v;
  }

  public void trace(String _name) {
    if (loaded) {
      // Only "chapter" is handled, and only once the page is loaded, since searchField(6) needs
      // the built layout.
      if (_name == "chapter") {
    		((MessageField)searchField(6)).setText(chapter);
      }
    }
  }
  
  public void reload(View f, int id) {
    if (!loaded) { 
    }
  }
  
  protected boolean click(View _f, int _id, XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = (_ct == null ? null : _ct.popContext());
    int _cstate = _cctx == null ? 0 : _cctx.state;
    boolean _handled = false;

    // Ids 10–31 are the digit buttons in keypad order (7 8 9 / 4 5 6 / 1 2 3 / 0), 33 is Clear, 35
    // is Verse and 36 is Done.
    switch (_id) {
      case 10: // Button
	// Each digit button appends its digit: pressing 1 and then 2 turns "" into "12", and trace
	// then shows "12" in field 6.
	chapter = chapter + X.rep(7);
        trace("chapter");
        _handled = true;
        break;
      case 12: // Button
	chapter = chapter + X.rep(8);
        trace("chapter");
        _handled = true;
        break;
      case 14: // Button
	chapter = chapter + X.rep(9);
        trace("chapter");
        _handled = true;
        break;
      case 17: // Button
	chapter = chapter + X.rep(4);
        trace("chapter");
        _handled = true;
        break;
      case 19: // Button
	chapter = chapter + X.rep(5);
        trace("chapter");
        _handled = true;
        break;
      case 21: // Button
	chapter = chapter + X.rep(6);
        trace("chapter");
        _handled = true;
        break;
      case 24: // Button
	chapter = chapter + X.rep(1);
        trace("chapter");
        _handled = true;
        break;
      case 26: // Button
	chapter = chapter + X.rep(2);
        trace("chapter");
        _handled = true;
        break;
      case 28: // Button
	chapter = chapter + X.rep(3);
        trace("chapter");
        _handled = true;
        break;
      case 31: // Button
	chapter = chapter + X.rep(0);
        trace("chapter");
        _handled = true;
        break;
      case 33: // Button
	// Clear empties the string and refreshes the field so the display matches the state.
	chapter = "";
        trace("chapter");
        _handled = true;
        break;
      case 35: // Button
	// The string may be empty or out of range here; goVerse leaves checking to app.checkChapter.
	goVerse(chapter,nchapters);
        _handled = true;
        break;
      case 36: // Button
	go(XMixed.New(chapter),nchapters);
        _handled = true;
        break;
    }
    return _handled;
  }
  
  public void leave(View _f, int _id) {
    switch (_id) {
    }
  }
  
  protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = (_ct == null ? null : _ct.popContext());
    int _cstate = _cctx == null ? 0 : _cctx.state;
    app.osSignalName = _n;
    app.osSignalValue = _v;
    // Only the "clr" value navigates away; the signal name and value are first stored on the app
    // whatever they are.
    if (app.osSignalValue.compareTo("clr") == 0) {
      app.go_to("readselect");
    }
  }
  
  public void xidle() {
  }
  
  protected void xenter(XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = (_ct == null ? null : _ct.popContext());
    int _cstate = _cctx == null ? 0 : _cctx.state;
  }
  
  public void leave() {
    // Releases exactly the list bound in load so "clr" is not left claimed after the page closes.
    releaseInput(X.chain("clr",new XListString(1)));
  }

  public void click() {};
};
