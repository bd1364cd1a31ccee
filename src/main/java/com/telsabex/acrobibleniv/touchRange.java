/*
 * Lets the user pick a verse range in one chapter on a grid of numbered cells, then passes that
 * range on to annotation. load chooses the initial range: it uses app.rangeToTag when
 * app.tagsForRange is non-empty, and otherwise the current chapter and verse. It then sizes the
 * grid from the chapter length and the row font. The inner Canvas4 forwards enter, paint, touch
 * and drag to the page's _Canvas4_* methods, which share the geometry and selection fields. Touch
 * sets an anchor verse and drag extends the range from it. Next runs tonote, which checks the
 * range, stores it on the app and opens annotationAux; the "clr" signal cancels back to the view
 * page.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class touchRange extends XPage {
  XExt _ext;
  acrobibleniv app;

  /**
   * Selection state: start and end chapter and verse, plus startNverses, the verse count of the
   * start chapter, which bounds the grid and the range check.
   */
  XMixed startChapter;
  XMixed startVerse;
  XMixed startNverses;
  XMixed endChapter;
  XMixed endVerse;

  int colWidth;
  int nCols;
  int xoff;
  int row;
  int col;
  int rowHeight;
  int nRows;
  int touchVerse;
  int dragVerse;
  int lastVerse;
  int xmargin;
  int ymargin;
  int h;
  int lh;
  int xw;

  /**
   * Rejects a start verse below zero or past the chapter end with an error dialog and stores
   * nothing. Otherwise it clamps the end into [start, n]: with n=20, b=5 and e=25, e becomes 20;
   * with e=3, e becomes 5. It then records the range, clears tags, sets the colour to "none" and
   * opens annotationAux. It returns "" in every case.
   */
  String tonote() throws XContinuation {
    XMixed n = startNverses;
    XMixed b = startVerse;
    XMixed e = endVerse;
    if (b.asInt() < 0) {
      Xdialog.std(app,"Error","Please select one or more verses","o","o");
    } else if (b.asInt() > n.asInt()) {
      Xdialog.std(app,"Error","Please select one or more verses","o","o");
    } else {
      if (e.asInt() < b.asInt()) {
        e = b;
      } else if (e.asInt() > n.asInt()) {
        e = n;
      }
      // load reads this list back as elements 0–3: start chapter, start verse, end chapter, end
      // verse.
      app.rangeToTag = X.chain(e,X.chain(endChapter,X.chain(b,X.chain(startChapter,new XListMixed(4)))));
      app.tagsForRange = new XListMixed(0);
      app.colorForRange = XMixed.New("none");
      app.go_to("annotationAux");
    }
    return "";
  }

  /**
   * Emptying tagsForRange makes the next load of this page start from the current chapter and
   * verse instead of rangeToTag.
   */
  void cancel() {
    app.tagsForRange = new XListMixed(0);
    app.go_to("view");
  }

  /**
   * Draws cells left to right and row by row from verse 1. Colours switch to "highlight" at the
   * cell equal to v1 and back to normal after the cell equal to v2, so cells v1..v2 inclusive are
   * highlighted. Each cell is erased in the current background before its number is drawn.
   */
  void drawGrid(XMixed v1, XMixed v2) {
    int xx = Xgui.get_clientx(app), x;
    int yy = Xgui.get_clienty(app), y = yy;

    Xgui.set_foreground(app,0xff000000);
    Xgui.set_background(app,app.groupColor);

    int currentVerse = 1;
    for (int i=0 ; i<nRows ; i++) {
      x = xx;
      for (int j=0 ; j<nCols ; j++) {
        if (XMixed.New(currentVerse).equals(v1)) {
          Xgui.color(app,"highlight");
        }
        Xgui.erase_rectangle(app,x,y,colWidth,rowHeight);
        Xgui.draw_text(app,X.rep(currentVerse),xmargin+x,ymargin+y,app.rowFont);
        if (XMixed.New(currentVerse).equals(v2)) {
          Xgui.set_foreground(app,0xff000000);
          Xgui.set_background(app,app.groupColor);
        }
        currentVerse++;
        x += colWidth;
        // stop after the last verse of the chapter
        if (currentVerse > startNverses.asInt()) break;
      }
      // Also leaves the row loop so no row is drawn after the last verse.
      if (currentVerse > startNverses.asInt()) break;
      y += rowHeight;
    }
    // Restores the default colours so later drawing is not left in the highlight state.
    Xgui.set_foreground(app,0xff000000);
    Xgui.set_background(app,0xffffffff);
  }

  public touchRange() {
    xpagename = "touch-range";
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
    if (app.tagsForRange.size() != 0) {
      startChapter = app.rangeToTag.element(0);
      startVerse = app.rangeToTag.element(1);
      endChapter = app.rangeToTag.element(2);
      endVerse = app.rangeToTag.element(3);
    } else {
      startChapter = app.theChapter;
      startVerse = app.theVerse;
      endChapter = app.theChapter;
      endVerse = app.theVerse;
    }
    // Length is taken for the start chapter only, so the grid and the check in tonote cover just
    // that chapter.
    startNverses = _ext.get_chapter_length(app.theBook, startChapter);
    lh = Xgui.get_textheight(app,"X",app.rowFont);
    xw = Xgui.get_textwidth(app,"X",app.rowFont);
    // Cells are four "X" widths wide with half a width of left padding; for xw=12 a cell is 48
    // pixels.
    xmargin = xw >> 1;
    colWidth = xw << 2;
    ymargin = app.rowBaseline;
    rowHeight = app.rowHeight;
    // With xres=480 and colWidth=48, nCols=(470)/48=9; nRows rounds up, so 31 verses need
    // (31+8)/9=4 rows.
    nCols = (Xgui.xres(app)-10)/colWidth;
    xoff = Xgui.xres(app)-(nCols*colWidth);
    nRows = (startNverses.asInt()+nCols-1)/nCols;

    bindInput(X.chain("clr",new XListString(1)));
    stack.insertElementAt(_p, 0);
    
    // Horizontal manager (0)
    _p = new RowManager(this,65600,0,0);
    _p.makeBackground(0xffffffff, 10, 3);
    ((BaseManager)stack.firstElement()).add(this, _p,71681,1);
    _p.makeGradient(0xff216bce, 0xff2132a5, 0xff10315a, 0xff10315a);
    
    // String Field
    View _item = new MessageField("Select verses:",
      2,this,4,0,0);
    _p.add(this, _item,4224,2);
    ((MessageField)_item).xForeground(0xffffffff);
    
    // Vertical manager (1)
    _p = new ColumnManager(this,196672,0,0);
    _p.makeBackground(0xffffecbf, 10, 12);
    ((BaseManager)stack.firstElement()).add(this, _p,202755,3);
    
    // Canvas
    _p.add(this, newCanvas4(this),202755,4);
    
    // Button
    _p.add(this, new XButtonField("Next", this, 64),4352,5);

    _v = ((BaseManager)stack.firstElement());
    stack.removeElementAt(0);
    return _v;
  }
  
  /**
   * When the canvas is shorter than the grid, rows are shrunk to fit, and text is centred in the
   * new height if it still fits: h=200 with 4 rows gives rowHeight 50, and with lh=20 ymargin
   * becomes 15.
   */
  protected void _Canvas4_enter(View _f) {
    h = Xgui.get_clientheight(app);
    if (h < nRows * rowHeight) {
      rowHeight = h/nRows;
      if (rowHeight > lh) {
        ymargin = (rowHeight - lh) >> 1;
      } else {
        ymargin = 0;
      }
    }
  }

  protected void _Canvas4_xpaint(View _f) {
    drawGrid(startVerse, endVerse);
  }

  protected void _Canvas4_touch(View _f) {
    // Clamping the column maps touches in the leftover strip at the right edge to the last column.
    col = Math.min(Xgui.pen_x(app)/colWidth, nCols-1);
    row = Xgui.pen_y(app)/rowHeight;
    // Row-major verse number: with nCols=9, row 2 and column 3 give 2*9+3+1=22.
    touchVerse = row*nCols+col+1;
    // The touched verse becomes the fixed anchor for drags, and the selection starts as that
    // single verse.
    dragVerse = touchVerse;
    startVerse = XMixed.New(touchVerse);
    endVerse = XMixed.New(touchVerse);
    drawGrid(startVerse, endVerse);
  }

  protected void _Canvas4_drag() {
    col = Math.min(Xgui.pen_x(app)/colWidth, nCols-1);
    row = Xgui.pen_y(app)/rowHeight;
    lastVerse = dragVerse;
    dragVerse = row*nCols+col+1;
    // Redraws only when the pen enters a different cell. The range is ordered so start never
    // exceeds end: touching 10 and dragging to 4 selects 4..10.
    if (dragVerse != lastVerse) {
      if (dragVerse >= touchVerse) {
        startVerse = XMixed.New(touchVerse);
        endVerse = XMixed.New(dragVerse);
      } else {
        startVerse = XMixed.New(dragVerse);
        endVerse = XMixed.New(touchVerse);
      }
      drawGrid(startVerse, endVerse);
    }
  }

  public void trace(String _name) {
    if (!loaded) {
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

    switch (_id) {
      case 5: // Button
	// Any XContinuation thrown by tonote is swallowed here, and the click still counts as handled.
	try { 
          tonote();
	} catch (XContinuation _ct_) { } 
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
    if (app.osSignalValue.compareTo("clr") == 0) {
      cancel();
    }
  }
  
  public void xidle() {
  }
  
  protected void xenter(XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = (_ct == null ? null : _ct.popContext());
    int _cstate = _cctx == null ? 0 : _cctx.state;
  }
  
  public void leave() {
    releaseInput(X.chain("clr",new XListString(1)));
  }

  public void click() { };

  private XCanvas newCanvas4(XPage _page0) {
    return new Canvas4(_page0);
  }

  /**
   * Each callback calls Xgui.setCaller(this) before running the page handler, so the Xgui calls
   * the handler makes run with this canvas set as caller. touchy is set so touch and drag events
   * reach this canvas.
   */
  private final class Canvas4 extends XCanvas {
    public Canvas4(XPage _page) {
      super(_page,196672,1,1);
      touchy = true;
    }

    protected void enter() {
      Xgui.setCaller(this);
      _Canvas4_enter(this);
    }

    protected void xpaint() {
      Xgui.setCaller(this);
      _Canvas4_xpaint(this);
    }

    protected void touch() {
      Xgui.setCaller(this);
      _Canvas4_touch(this);
    }

    protected void drag() {
      Xgui.setCaller(this);
      _Canvas4_drag();
    }
  }

};
