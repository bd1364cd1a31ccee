/*
 * Builds the app's start screen and sends its taps and menu choices to the other pages. When
 * app.ok is false, load opens the Bible database and checks whether the Old Testament is present.
 * It then picks landscape or portrait from the screen size. It builds two layouts, a single
 * stacked column and two side-by-side columns, and shows only the one that matches the
 * orientation. Each icon and label gets its own field id, and click maps those ids, plus menu ids
 * 1 to 11, to app navigation calls. xenter restores saved state unless the rights notice is due,
 * and xresize goes to "main" again.
 */
package com.telsabex.acrobibleniv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.LayerManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLayer;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

//************************************************************************
//
// PAGE Main
//
// CALLEES: search, readselect, preface, history, changeVersion, rights, syncPage, bookmarksEtc, plans, downloads, set_font, gotoNotebook
//
//*************************************************************************
public final class main extends XPage
{
  //************************************************************************
  //
  // EXTERNALLY VISIBLE FIELDS
  //
  //*************************************************************************
  XExt ext;

  /**************************************************************************/
  /*                            Global Values                               */
  /**************************************************************************/
  acrobibleniv app;
  /**
   * Width threshold for landscape, set in load to the screen height plus four text lines.
   */
  int vert;
  /**
   * Orientation flags holding 0 or 1. load sets exactly one of them to 1, and each is passed to
   * Xgui.show to show or hide its matching layout.
   */
  int portrait, landscape;

  public main()
  {
    // Same "main" name that load stores in app.pagestate and app.bookPage and that xresize passes
    // to go_to.
    xpagename = "main";
  }

  /**************************************************************************/
  /*                            Utility Functions                           */
  /**************************************************************************/
  void openSearch()
  {
    // The origin is set before go_to, so it is already in place when the search page is entered.
    app.searchOriginator = "main";
    app.go_to("search");
  }

  void openBookmarksEtc()
  {
    // Both the portrait fields (29/31) and the landscape fields (64/65) come here, so both take
    // the same reset of bookmarksOnly to 0 and the same page_bookmark call before leaving.
    app.bookmarksOnly = 0;
    app.page_bookmark(); 
    app.go_to("bookmarksEtc"); 
  }
  
  /**************************************************************************/
  /*                         Page Activation Methods                        */
  /**************************************************************************/
  public BaseManager load()
  {
    //|obtain info block description
    app = (acrobibleniv)getApplication();
    // ext supplies the database calls used just below.
    ext = app._ext;
    //|local variables
    java.util.Vector stack = new java.util.Vector();
    // The page manager becomes the bottom of the build stack and is the value load returns at the
    // end.
    this._layers = new LayerManager(0);
    BaseManager _base2 = new PageManager(this,0);
    this._layers.add(_base2);
    // Menu ids 1-11 are the ids handled by cases 1-11 in click().
    menu1 = new java.util.Vector();
    menu1.addElement(new XMenu(this,"History",1));
    menu1.addElement(new XMenu(this,"Web Sync",2));
    menu1.addElement(new XMenu(this,"Translation",3));
    // Notebook uses id 11, after the menu2 ids 4 to 10, so menu1 is not in numeric id order.
    menu1.addElement(new XMenu(this,"Notebook",11));
    menu2 = new java.util.Vector();
    menu2.addElement(new XMenu(this,"Updates",4));
    menu2.addElement(new XMenu(this,"About",5));
    menu2.addElement(new XMenu(this,"Help",6));
    menu2.addElement(new XMenu(this,"Bible Rights",7));
    menu2.addElement(new XMenu(this,"Bible Preface",8));
    menu2.addElement(new XMenu(this,"Font",9));
    menu2.addElement(new XMenu(this,"Exit",10));
    // Init DB
    if (app.ok.asBool() == false)
    {
      // This only runs while app.ok is false, so a successful open is not repeated on later loads.
      // haveOT is reset first, so a failed open leaves it at 0.
      app.ok = ext.init_bible_database(app.lastVer);
      app.haveOT = 0;
      // haveOT becomes 1 only if the chapter length found for "Ge" chapter 1 is above 1. If the
      // open fails, bible_version becomes "No Bible", and the "Read " labels built below then read
      // "Read No Bible".
      if (app.ok.asBool())
      {
      	// check for old testament availability
        if (ext.get_chapter_length(XMixed.New(app.booklist.search("Ge")),XMixed.New(1)).asInt() > 1)
          app.haveOT = 1;
      }
      else
      	// no bible
        app.bible_version = "No Bible";
    }              
    
    // break point for low resolution layouts
    vert = Xgui.yres(app) + 4 * Xgui.get_textheight(app,"X");
    
    // decide between landscape and portrait
    if (Xgui.xres(app) > vert)
    {
      // Example: yres 480 with a text height of 20 gives vert 560. An 800-wide screen is then
      // landscape and a 540-wide one is portrait, because the width must beat the height plus four
      // lines, not just the height.
      portrait = 0;
      landscape = 1;
      // The chosen image name is kept on app and turned into the page background a few steps
      // below.
      app.backgroundImg = "JordanLS.jpg";
    }
    else
    {
      landscape = 0;
      portrait = 1;
      app.backgroundImg = "Jordan.jpg";
    }

    // set background image
    app.pagestate="main";
    // Records this page as both the current page state and the book page.
    app.bookPage = "main";
    xBackground(app.bitmapResource(app.backgroundImg));
    // stack holds the containers being filled, newest first. Each block below reads the top with
    // firstElement, adds to it, and pushes new containers with insertElementAt(..., 0).
    stack.insertElementAt(_base2,0);
    //display: "AcroBible"
    BaseManager _layer6 = new XLayer(-805280077,10,3,this,65600,0,0);
    _layer6.makeGradient(-14586930,-14601563,-15716006,-15716006);
    View _text8 = new MessageField("AcroBible",2,this,4,0,0);
    _layer6.add(this,_text8,4224,12);
    ((MessageField)_text8).xForeground(-1);
    this._layers.addLayer((XLayer)_layer6,68097,11);
    //row
    BaseManager _cont9 = (BaseManager)stack.firstElement();
    // Popping and re-pushing the same element leaves the stack as [_base2] before the portrait
    // layer goes on top.
    stack.removeElementAt(0);
    stack.insertElementAt(_cont9,0);
    // This layer holds both layouts. At the end it is popped and added as the layer with id 13.
    BaseManager _layer11 = new XLayer(-1056964609,10,15,this,64,0,0);
    stack.insertElementAt(_layer11,0);
    // Portrait column with field id 14, the id that searchField looks up before Xgui.show toggles
    // it.
    BaseManager _cont16 = new ColumnManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_cont16,6144,14);
    View _space18 = new SpaceField(this,64,0,1);
    _cont16.add(this,_space18,6144,15);
    stack.insertElementAt(_cont16,0);
    //row column
    BaseManager _cont19 = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_cont19,4224,16);
    //[read]
    View _icon21 = new XSvgField(XSvgResources.getResource("bible"),this,64,7,5);
    // Each portrait row gives its icon and label consecutive odd ids (17/19, 23/25, 29/31, 35/37,
    // 41/43), and click runs the same action for both ids of a pair.
    _cont19.add(this,_icon21,6144,17);
    //[space]
    View _space23 = new SpaceField(this,64,1,0);
    _cont19.add(this,_space23,6144,18);
    // Read Translation
    View _text25 = new MessageField("Read " + app.bible_version,2,this,32772,0,0);
    _cont19.add(this,_text25,2560,19);
    //[space]
    View _space27 = new SpaceField(this,64,1,0);
    _cont19.add(this,_space27,6144,20);
    //spacer spacing
    BaseManager _cont31 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    View _space33 = new SpaceField(this,64,0,1);
    _cont31.add(this,_space33,6144,21);
    stack.insertElementAt(_cont31,0);
    //row column
    BaseManager _cont34 = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_cont34,4224,22);
    //[plan] 
    View _icon36 = new XSvgField(XSvgResources.getResource("plan"),this,64,7,5);
    _cont34.add(this,_icon36,6144,23);
    //[space] 
    View _space38 = new SpaceField(this,64,1,0);
    _cont34.add(this,_space38,6144,24);
    // Reading Plan
    View _text40 = new MessageField("Reading Plan",2,this,32772,0,0);
    _cont34.add(this,_text40,2560,25);
    //[space]
    View _space42 = new SpaceField(this,64,1,0);
    _cont34.add(this,_space42,6144,26);
    //spacer spacing 
    BaseManager _cont46 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    View _space48 = new SpaceField(this,64,0,1);
    _cont46.add(this,_space48,6144,27);
    stack.insertElementAt(_cont46,0);
    //row column
    BaseManager _cont49 = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_cont49,4224,28);
    //[bookmarks]
    View _icon51 = new XSvgField(XSvgResources.getResource("bookmarks"),this,64,7,5);
    _cont49.add(this,_icon51,6144,29);
    //[space] 
    View _space53 = new SpaceField(this,64,1,0);
    _cont49.add(this,_space53,6144,30);
    // Bookmarks Etc.
    View _text55 = new MessageField("Bookmarks Etc.",2,this,32772,0,0);
    _cont49.add(this,_text55,2560,31);
    //[space]
    View _space57 = new SpaceField(this,64,1,0);
    _cont49.add(this,_space57,6144,32);
    //spacer spacing
    BaseManager _cont61 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    View _space63 = new SpaceField(this,64,0,1);
    _cont61.add(this,_space63,6144,33);
    stack.insertElementAt(_cont61,0);
    //row column
    BaseManager _cont64 = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_cont64,4224,34);
    //[search]
    View _icon66 = new XSvgField(XSvgResources.getResource("search"),this,64,7,5);
    _cont64.add(this,_icon66,6144,35);
    //[space] 
    View _space68 = new SpaceField(this,64,1,0);
    _cont64.add(this,_space68,6144,36);
    // Search Verses
    View _text70 = new MessageField("Search Verses",2,this,32772,0,0);
    _cont64.add(this,_text70,2560,37);
    //[space] 
    View _space72 = new SpaceField(this,64,1,0);
    _cont64.add(this,_space72,6144,38);
    //spacer spacing
    BaseManager _cont76 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    View _space78 = new SpaceField(this,64,0,1);
    _cont76.add(this,_space78,6144,39);
    stack.insertElementAt(_cont76,0);
    //row column
    BaseManager _cont79 = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_cont79,4224,40);
    //[downloads]
    View _icon81 = new XSvgField(XSvgResources.getResource("downloads"),this,64,7,5);
    _cont79.add(this,_icon81,6144,41);
    //[space]
    View _space83 = new SpaceField(this,64,1,0);
    _cont79.add(this,_space83,6144,42);
    // Downloads
    View _text85 = new MessageField("Downloads",2,this,32772,0,0);
    _cont79.add(this,_text85,2560,43);
    //[space]
    View _space87 = new SpaceField(this,64,1,0);
    _cont79.add(this,_space87,6144,44);
    //spacer spacing
    BaseManager _cont91 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    View _space93 = new SpaceField(this,64,0,1);
    _cont91.add(this,_space93,6144,45);
    //show main screen
    Xgui.setCaller(searchField(14));
    Xgui.show(app,XMixed.New(portrait));
    BaseManager _cont50 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(_cont50,0);
    // Landscape row with id 46, holding two columns side by side inside _layer11.
    BaseManager _row52 = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_row52,6144,46);
    stack.insertElementAt(_row52,0);
    //left column
    BaseManager _column = new ColumnManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_column,2560,47);
    View _space56 = new SpaceField(this,64,0,1);
    _column.add(this,_space56,6144,48);
    stack.insertElementAt(_column,0);
    //read row
    BaseManager _readRow = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_readRow,4224,49);
    //[read]
    View _readLogo = new XSvgField(XSvgResources.getResource("bible"),this,64,7,5);
    _readRow.add(this,_readLogo,6144,50);
    // Read Translation
    View _readLabel = new MessageField("Read " + app.bible_version,2,this,32772,0,0);
    _readRow.add(this,_readLabel,2560,51);
    //spacer spacing
    BaseManager _cont108 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    View _space110 = new SpaceField(this,64,0,1);
    _cont108.add(this,_space110,6144,52);
    stack.insertElementAt(_cont108,0);
    //plan row
    BaseManager _planRow = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_planRow,4224,53);
    //[plan] 
    View _planLogo = new XSvgField(XSvgResources.getResource("plan"),this,64,7,5);
    _planRow.add(this,_planLogo,6144,54);
    // Reading Plan
    View _planLabel = new MessageField("Reading Plan",2,this,32772,0,0);
    _planRow.add(this,_planLabel,2560,55);
    //spacer spacing
    BaseManager _cont131 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    View _space133 = new SpaceField(this,64,0,1);
    _cont131.add(this,_space133,6144,56);
    stack.insertElementAt(_cont131,0);
    //downloads row
    BaseManager _dRow = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_dRow,4224,57);
    //[downloads]
    View _dLogo = new XSvgField(XSvgResources.getResource("downloads"),this,64,7,5);
    _dRow.add(this,_dLogo,6144,58);
    // Downloads
    View _dLabel = new MessageField("Downloads",2,this,32772,0,0);
    _dRow.add(this,_dLabel,2560,59);
    // Pops the finished left column, so _row52 is on top again for the gap and the right column.
    BaseManager _space148 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    //spacer spacing
    BaseManager _cont139 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    // SpaceField separating the left and right columns inside _row52.
    View _space141 = new SpaceField(this,64,4,0);
    _cont139.add(this,_space141,6144,60);
    stack.insertElementAt(_cont139,0);
    //bookmark column
    BaseManager _bkColumn = new ColumnManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_bkColumn,2560,61);
    View _space144 = new SpaceField(this,64,0,1);
    _bkColumn.add(this,_space144,6144,62);
    stack.insertElementAt(_bkColumn,0);
    //bookmark row
    BaseManager _bkRow = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_bkRow,4224,63);
    //[bookmarks]
    View _bkLogo = new XSvgField(XSvgResources.getResource("bookmarks"),this,64,7,5);
    _bkRow.add(this,_bkLogo,6144,64);
    // Bookmarks etc.
    View _bkLabel = new MessageField("Bookmarks etc.",2,this,32772,0,0);
    _bkRow.add(this,_bkLabel,2560,65);
    //spacer spacing
    BaseManager _cont155 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    View _space157 = new SpaceField(this,64,0,1);
    _cont155.add(this,_space157,6144,66);
    stack.insertElementAt(_cont155,0);
    //search row
    BaseManager _sRow = new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,_sRow,4224,67);
    //[search]
    View _sLogo = new XSvgField(XSvgResources.getResource("search"),this,64,7,5);
    _sRow.add(this,_sLogo,6144,68);
    // Search Verses
    View _sLabel = new MessageField("Search Verses",2,this,32772,0,0);
    _sRow.add(this,_sLabel,2560,69);
    // Pops the right column and then _row52, which leaves [_layer11, _base2].
    BaseManager _space172 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    BaseManager _cont163 = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    // Same show step as for portrait, this time toggling the two-column row with the landscape
    // flag.
    Xgui.setCaller(searchField(46));
    Xgui.show(app,XMixed.New(landscape));
    
    // return layer
    BaseManager _cont = (BaseManager)stack.firstElement();
    // After these two pops the stack is empty: _layer11 is added as a layer and the page manager
    // becomes the page's base.
    stack.removeElementAt(0);
    this._layers.addLayer((XLayer)_cont,6144,13);
    BaseManager _base = (BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    return _base;
  }

  public void trace(String _name)
  {
    // remove this loaded test if another declaration of trace is not needed&
    if (loaded == false)
    {
    }
  }
  
  public void reload(View f, int fieldId)
  {
    if (loaded == false)
    {
    }
  }
  
  /**************************************************************************/
  /*                            Click Handler                               */
  /**************************************************************************/
  protected boolean click(View _f, int _id, XContinuation _ct)throws XContinuation
  {
    boolean _handled = false;
    XContinuation.Context _cctx;
    //native procedures
    _cctx = (_ct == null ? null : _ct.popContext());
    // Ids 1 to 11 come from the menus. The others are field ids assigned in load, where the icon
    // and label of one row share one action, in both the portrait and landscape layouts.
    switch (_id)
    {
      case 1:
      {
        //|title: History
        try
        {
          // An empty history only shows a notice. Otherwise the current page is bookmarked before
          // going to the history page.
          if (app.history.size() <= 0)
            Xdialog.std(app,"Notice","There is no history at this time.","o","o");
          else
          {
            app.page_bookmark();
            app.go_to("history");
          }
        }
        catch (XContinuation o)
        {
          // a pending dialog continuation is dropped
        }
        _handled = true;
        break;
      }
      
      // Sync only calls app.syncPage; unlike History and Translation, it takes no page bookmark
      // first.
      case 2:
      {
        //|title: Sync
        // open web page to online bible
        app.syncPage();
        _handled = true;
        break;
      }
      
      case 3:
      {
        //|title: Translation
        app.page_bookmark();
        // As with History, page_bookmark runs before the page change.
        app.go_to("changeVersion");
        _handled = true;
        break;
      }
      
      case 4:
      {
        //|title: Updates
        app.openNewsPage();
        _handled = true;
        break;
      }
      case 5:
      {
        //|title: About
        try
        {
          // Shown as a standard dialog; any continuation it raises is caught below.
          Xdialog.std(app,"About","AcroBible NIV v2.0 \nCopyright 2002-2009\nTelsaBex Technologies,\nAll rights reserved.","o","o");
        }
        catch (XContinuation o)
        {
          // a pending dialog continuation is dropped
        }
        _handled = true;
        break;
      }
      
      case 6:
      {
        // show help page
        app.openHelpPage();
        _handled = true;
        break;
      }
      
      case 7:
      {
        app.show_rights();
        _handled = true;
        break;
      }
      
      case 8:
      {
        app.go_to("preface");
        _handled = true;
        break;
      }
      
      case 9:
      {
        //|set_font
        app.set_font();
        _handled = true;
        break;
      }
      
      case 10:
      {
        //|xexit()
        X.exit();
        _handled = true;
        break;
      }
      
      case 11:
      {
        app.gotoNotebook();
        _handled = true;
        break;
      }
      
      // 17 and 19 are the portrait icon and label of the read row. 50 and 51 further down are the
      // same row in landscape.
      case 17:
      {
      	app.go_to("readselect");
      	_handled = true;
      	break;
      }
      case 19:
      {
        app.go_to("readselect");
        _handled = true;
        break;
      }
      
      case 23:
      {
      	app.go_to("plans");
      	_handled = true;
      	break;
      }
      case 25:
      {
        app.go_to("plans");
        _handled = true;
        break;
      }
      
      case 29:
      {
      	openBookmarksEtc();
      	_handled = true;
      	break;
      }
      case 31:
      {
        openBookmarksEtc();
        _handled = true;
        break;
      }
      
      case 35:
      {
      	openSearch();
      	_handled = true;
      	break;
      }
      case 37:
      {
        openSearch();
        _handled = true;
        break;
      }
      
      case 41:
      {
      	app.go_to("downloads");
      	_handled = true;
      	break;
      }
      case 43:
      {
        app.go_to("downloads");
        _handled = true;
        break;
      }
      case 64:
      {
      	openBookmarksEtc();
      	_handled = true;
      	break;
      }
      case 65:
      {
      	openBookmarksEtc();
      	_handled = true;
      	break;
      }
      case 68:
      {
      	openSearch();
      	_handled = true;
      	break;
      }
      case 69:
      {
      	openSearch();
      	_handled = true;
      	break;
      }
      case 51:
      {
      	app.go_to("readselect");
      	_handled = true;
      	break;
      }
      case 55:
      {
      	app.go_to("plans");
      	_handled = true;
      	break;
      }
      case 59:
      {
      	app.go_to("downloads");
      	_handled = true;
      	break;
      }
      case 50:
      {
        app.go_to("readselect");
        _handled = true;
        break;
      }
      case 54:
      {
        app.go_to("plans");
        _handled = true;
        break;
      }
      case 58:
      {
        app.go_to("downloads");
        _handled = true;
        break;
      }
      
    }
    // Ids with no case here come back as false.
    return _handled;
  }
  
  public void changed(View f, int fieldId)
  {
    switch (fieldId)
    {
    }
  }
   
  //************************************************************************
  //
  // FIELD EVENT METHODS FOR CHARACTER APP (INPUT/OUTPUT FROM KEYBOARD)
  //
  //************************************************************************
  public void leave(View _f, int _id)
  {

    switch (_id)
    {
      /* add native case code if desired */
    }
  }
  
      //******************************************************
      //
      //  PAGE SIGHTING METHODS
      //
      //******************************************************
      protected void xsignal(String _n, String _v, XContinuation _ct)throws XContinuation
      {
        //native procedures
        XContinuation.Context _cctx;
        _cctx = (_ct == null ? null : _ct.popContext());
        switch (_cctx == null ? 0 : _cctx.state)
        {
          case 0:
          {
          }
        }
        // Keeps the last signal's name and value on app for other pages to read.
        app.osSignalName = _n;
        app.osSignalValue = _v;
      }

      public void xidle()
      {
      }

      protected void xenter(XContinuation _ct)throws XContinuation
      {
        //native procedures
        XContinuation.Context _cctx;
        _cctx = (_ct == null ? null : _ct.popContext());
        switch (_cctx == null ? 0 : _cctx.state)
        {
          case 0:
          {
          }
        }
        // restore the saved state when the rights notice is not shown
        if (app.check_show_rights(0) == 0)
        {
		      app.restoreState();
		    }
      }

      public void xresize()
      {
      	// A resize goes to "main" by name, the page whose load makes the landscape or portrait
      	// choice from the screen size.
      	app.go_to("main");
      }

      public void leave()
      {
      }
  /**
   * No-argument overload with no action; taps are handled by the three-argument click.
   */
  public void click()
  {
  }
}
