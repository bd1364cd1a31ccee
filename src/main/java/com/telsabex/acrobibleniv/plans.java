/*
 * Shows the user's progress through a Bible reading plan and lets them read, skip or reset the
 * current reading. A plan is a text file holding a title, a description, a reading count and then
 * one comma-separated line of passages per reading. load writes a built-in plan when the folder
 * holds none, reads the header, and fills app.readingsList with the line at the current progress
 * index. Progress lives in app.readingPrefs (start time, readings done, frequency) and is saved
 * with app.saveConfig after each change. updateFrequency turns these into two percentages that
 * draw paints as bars at the y positions xenter reads from tagged spacer fields, while Skip and
 * Reset confirm through dialogs that may suspend by throwing XContinuation and later resume from a
 * saved state number.
 */
package com.telsabex.acrobibleniv;

import android.graphics.Canvas;
import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

/**
 * Events reach this page by the numeric ids given when load adds each field or menu entry; click
 * and leave switch on those ids.
 */
public final class plans extends XPage {

    /**
     * Goal period as shown in the dropdown, title-cased from readingPrefs element 2;
     * updateFrequency checks it against "Daily" and "Weekly" and treats anything else as monthly.
     */
    String frequency ;
    /**
     * Folder searched for files ending in -plan.txt, built from the documents path and
     * app.programDirName.
     */
    String path ;
    /**
     * First line of the plan file, shown in the header row; stays empty when no plan could be
     * opened.
     */
    String title ;
    /**
     * Left edge of both bar frames, set in draw to the pixel width of the text "X".
     */
    int    x ;
    /**
     * Top of the goal bar frame, two pixels below the GoalSpace spacer's client y; set in xenter.
     */
    int    goalY ;
    /**
     * Top of the progress bar frame, two pixels below the progressSpace spacer's client y; set in
     * xenter.
     */
    int    proY ;
    /**
     * Share of the plan that should be done by now, from updateFrequency; it can exceed 100, and
     * progBar clips the drawn width.
     */
    int    goalPercent ;
    /**
     * Readings done as a whole percentage of numReadings; xenter congratulates when it is exactly
     * 100.
     */
    int    progPercent ;
    /**
     * Second line of the plan file, the plan's description.
     */
    String comment ;
    /**
     * Passages of the current reading joined with ", " for the Next row.
     */
    String todo ;
    /**
     * Plan files found by the glob; the first becomes the plan when none is remembered.
     */
    XListString filelist ;
    /**
     * Set to 1 when no plan file exists even after writing the built-in one; xenter then shows an
     * error and returns to main.
     */
    int noPlans ;
    /**
     * Set to 1 when the chosen plan file fails to open; xenter reports it and returns to main.
     */
    int noFile ;
    /**
     * Start time from readingPrefs element 0, recorded as clock seconds when the first reading is
     * read or skipped; 0 means not started, which hides the bars and skips the percentage math.
     */
    XMixed startTime ;
    /**
     * Number of readings completed (readingPrefs element 1), which is also the zero-based index of
     * the next reading line in the plan.
     */
    XMixed progress ;
    /**
     * Handle of the open plan file; setReadingsList reads from it, so it must be open and already
     * past the three header lines.
     */
    XMixed planFile ;
    /**
     * Reading count from the plan's third line, 0 until a plan is read; updateFrequency divides by
     * it, so it runs only when this is positive.
     */
    XMixed numReadings ;
    int skip ;
    /**
     * Application object holding the plan path, preferences, reading list and error slot shared
     * with the rest of the program.
     */
    acrobibleniv app ;
    XExt ext;

    /**
     * Names the page "plans"; load sets app.pagestate to the same string.
     */
    public plans() {
        xpagename = "plans" ;
    }

    /**
     * Picks and opens the plan, loads the current reading and percentages, then builds the field
     * tree and returns its root page manager. The ids 1 to 19 passed to XMenu and add are the ids
     * click and leave switch on, and ids 7 and 11 are also tagged by name so xenter can find where
     * the bars go.
     */
    @Override
    public BaseManager load() {
        Vector _ctlStack = new Vector( );
        app = ((acrobibleniv)(getApplication()) ) ;
        ext = app._ext ;
        xBackground( -16777216 ) ;
        BaseManager _bm0 = new PageManager( this, 0 ) ;
        // Menu entries use ids 1 (Reset) and 2 (Select), handled in click.
        menu1 = new Vector();
        menu1.addElement ( new XMenu( this, "Reset", 1 ) );
        menu1.addElement ( new XMenu( this, "Select", 2 ) );
        path = String.valueOf( Xos.path( "documents" ) ) + "/" + app.programDirName ;
        noPlans = 0 ;
        // Forget a remembered plan whose file is gone
        if ( !app.readingPlan.equals( "" ) && !X.file_exists( app.readingPlan.asString( ) ) ) app.readingPlan = XMixed.New( "" ) ;
        // A plan is searched for only when none is remembered; otherwise the stored path is used
        // as it is.
        if ( app.readingPlan.equals( "" ) ) {
            filelist = X.glob( path + "/*-plan.txt" ) ;
            // No plans installed yet: write the built-in one and look again
            if ( filelist.size( ) == 0 ) { writeMcheynePlan( path + "/mcheyne-plan.txt" ) ; filelist = X.glob( path + "/*-plan.txt" ) ; }
            // The first glob result becomes the plan; if even the built-in plan could not be
            // written, noPlans makes xenter leave the page.
            if ( filelist.size( ) > 0 ) { app.readingPlan = XMixed.New( filelist.element( 0 ) ) ; } else { noPlans = 1 ; }
        }
        // readingPrefs holds start time, completed count and frequency at indexes 0, 1 and 2.
        startTime = ( app.readingPrefs.element( 0 ) ) ;
        progress = ( app.readingPrefs.element( 1 ) ) ;
        // read stores the frequency in lower case; title-casing it here matches the dropdown's
        // "Daily Weekly Monthly" choices.
        frequency = ( Xstring.totitle( app.readingPrefs.element( 2 ).asString( ) ) ) ;
        // Pushes frequency into the dropdown; trace does so only once the page is loaded.
        trace( "frequency" ) ;
        noFile = 0 ;
        title = "" ;
        comment = "" ;
        // Defaults keep the page drawable when no plan opens: numReadings 0 also stops
        // updateFrequency from dividing by zero.
        numReadings = XMixed.New( 0 ) ;
        if ( !app.readingPlan.equals( "" ) ) {
            // app's error slot carries the open result: null on success, the exception message on
            // failure, and the next line tests it.
            try {planFile = X.open ( app.readingPlan.asString( ) ,"r" ) ;app.setError(null);}catch( XTclException __e ){app.setError(__e.getMessage());}
            if ( app.getError( ) != null ) {
                noPlans = 0 ;
                noFile = 1 ;
            } else {
                // Plan file header: title, comment, number of readings
                title = X.gets( planFile ) ;
                comment = X.gets( planFile ) ;
                numReadings = XMixed.New( X.gets( planFile ) ) ;
                // The reading list is refilled from the file only when empty, so doskip and reset
                // clear it to make the next load read the line at the new progress. Calling it
                // before close relies on the three header lines having just been consumed.
                if ( app.readingsList.size( ) == 0 ) setReadingsList( progress ) ;
                X.close( planFile ) ;
            }
        }
        // An empty reading list gives an empty Next text.
        todo = X.join( app.readingsList ,", " ) ;
        if ( numReadings.asInt( ) > 0 ) {
            updateFrequency( ) ;
        }
        skip = 0 ;
        app.pagestate = "plans" ;
        // Binds the "clr" input while this page is shown; xsignal handles its arrival and leave()
        // releases it.
        bindInput ( X.chain( "clr", new XListString( 1 ) ) ) ;

        // _ctlStack keeps the current parent manager at index 0: a container is pushed when
        // children should go into it and popped when they are done.
        _ctlStack.insertElementAt(_bm0,0) ;
        BaseManager _bm5 = new RowManager ( this, 65600, 0, 0 ) ;
        _bm5.makeBackground( -1 , 10, 3) ;
        ((BaseManager)_ctlStack.firstElement()).add( this, _bm5, 71681, 3) ;
        _bm5.makeGradient( -14586930, -14601563, -15716006, -15716006 ) ;
        View _mf5 = new MessageField( title,1, this, 4, 0, 0 ) ;
        _bm5.add( this, _mf5, 4224, 4) ;
        ((MessageField) _mf5).xForeground( -1 ) ;

        // Taking and putting back the top entry leaves the page manager as parent for the next
        // container.
        BaseManager _prnt = (BaseManager)_ctlStack.firstElement() ;
        _ctlStack.removeElementAt(0);
        _ctlStack.insertElementAt(_prnt,0) ;

        BaseManager _bm7 = new ColumnManager ( this, 196672, 0, 0 ) ;
        _bm7.makeBackground( -4929 , 10, 12) ;
        ((BaseManager)_ctlStack.firstElement()).add( this, _bm7, 202755, 5) ;
        View _mf10 = new MessageField( "My Progress (" + numReadings.asString( ) + " total):" ,1, this, 0, 0, 0 ) ;
        _bm7.add( this, _mf10, 4224, 6) ;
        // Spacer id 7, tagged progressSpace just below, reserves the area where draw paints the
        // progress bar.
        _bm7.add( this, new SpaceField( this, 64, 0, 2 ), 6144, 7 );
        tag(7,"progressSpace") ;
        // The column becomes the parent of the goal row, its spacer, the Next row and the button
        // row.
        _ctlStack.insertElementAt(_bm7,0) ;

        BaseManager _bm9 = new RowManager ( this, 64, 0, 0 ) ;
        ((BaseManager)_ctlStack.firstElement()).add( this, _bm9, 4224, 8) ;
        View _mf13 = new XLabelField( "My Goal: ",1, this, 64 ) ;
        _bm9.add( this, _mf13, 2560, 9) ;
        // Dropdown id 10 offers the three frequencies and starts on the current one; leave and
        // click update frequency and the goal bar when it changes.
        String _choices14[] = XListString.makeArray( XListString.New( "Daily Weekly Monthly" ) ) ;
        _bm9.add( this, new DropboxField( _choices14, this, frequency ), 6144, 10) ;

        BaseManager _bm8 = (BaseManager)_ctlStack.firstElement() ;
        _ctlStack.removeElementAt(0);
        // Spacer id 11, tagged GoalSpace, reserves the area where draw paints the goal bar.
        _bm8.add( this, new SpaceField( this, 64, 0, 2 ), 6144, 11 );
        tag(11,"GoalSpace") ;
        _ctlStack.insertElementAt(_bm8,0) ;

        BaseManager _bm11 = new RowManager ( this, 64, 0, 0 ) ;
        ((BaseManager)_ctlStack.firstElement()).add( this, _bm11, 4224, 12) ;
        // Readings are numbered from 1 on screen, so progress 0 shows "Next (#1):".
        View _mf17 = new MessageField( "Next (#" + X.rep( progress.asInt( ) + 1 ) + "):" ,1, this, 4, 0, 0 ) ;
        _bm11.add( this, _mf17, 6144, 13) ;
        _bm11.add( this, new SpaceField( this, 64, 1, 0 ), 6144, 14 );
        View _mf19 = new MessageField( todo,1, this, 0, 0, 0 ) ;
        _bm11.add( this, _mf19, 6144, 15) ;

        _prnt = (BaseManager)_ctlStack.firstElement() ;
        _ctlStack.removeElementAt(0);
        _ctlStack.insertElementAt(_prnt,0) ;

        BaseManager _bm13 = new RowManager ( this, 64, 0, 0 ) ;
        ((BaseManager)_ctlStack.firstElement()).add( this, _bm13, 4224, 16) ;
        // Ids 17, 18 and 19 are the Leave, Read and Skip cases in click.
        _bm13.add( this, new XButtonField( "Leave",this, 64 ), 6144, 17) ;
        _bm13.add( this, new XButtonField( "Read",this, 64 ), 6144, 18) ;
        _bm13.add( this, new XButtonField( "Skip",this, 64 ), 6144, 19) ;

        // Popping the column leaves the page manager, which is then removed and returned as the
        // root of the tree.
        _ctlStack.removeElementAt(0);
        BaseManager _bm10 = (BaseManager)_ctlStack.firstElement() ;
        _ctlStack.removeElementAt(0);
        return _bm10 ;
    }

/**
 * Pushes a named value into its control; for "frequency" it selects the matching dropdown entry,
 * and only after the page has loaded.
 */
@Override
public void trace (
   final String _name ) {

    if ( loaded && _name == "frequency" ) {
		(((DropboxField) searchField( 10  ))).setSelectedIndex( frequency ) ;
	}
}


@Override
public void reload (
   final View _f ,
   final int _id) {

    if ( !(loaded) ) return ;
}

      /**
       * Dispatches menu ids 1 and 2, dropdown id 10 and button ids 17 to 19, returning true when
       * the id was handled and false otherwise.
       */
      @Override
      protected boolean click(
   final View _f ,
    final int _id,
   final XContinuation _control)
      throws XContinuation {

      if ( _control != null ) _control.popContext( ) ;
      switch( _id ) {
         case 1:
             reset(_control );
            return true;
         case 2:
            app.go_to( "selectPlan" ) ;
            return true;
         // Recomputes the percentages with the frequency leave last stored; the guard avoids
         // dividing by a zero reading count.
         case 10:
            if ( numReadings.asInt( ) > 0 ) updateFrequency( ) ;
            return true;
         case 17:
            app.go_to( "main" ) ;
            return true;
         case 18:
            // Any XContinuation thrown by read's dialogs ends here instead of propagating out of
            // click.
            try {   read( progress ,frequency );}catch( XContinuation __cRead ){}
            return true;
         case 19:
             doskip(_control );
            return true;
      }
      return false;
   }

/**
 * When the dropdown (id 10) loses focus, stores its chosen label in frequency, title-cased as load
 * expects; read later saves it in lower case.
 */
@Override
public void leave (
   final View _f ,
   final int _id) {

      switch( _id ) {
         case 10:
             final DropboxField _ctl18 = (((DropboxField) _f )) ;
            frequency = _ctl18.getChoice( _ctl18.getSelectedIndex( ) ) ;
            break;
      }
   }

/**
 * Writes the built-in plan in the format load reads: title, description, the count 365, then one
 * comma-separated line of passages per reading, 365 lines in all. Returns an empty string whether
 * or not the file opened.
 */
String writeMcheynePlan(
   final String fname) {

      XMixed fd = XMixed.New( 0 ) ;
      try {   fd = X.open ( fname ,"w" ) ;app.setError(null);}catch( XTclException __e ){app.setError(__e.getMessage());}
      // Without an open handle nothing is written; the caller's second glob then finds no file and
      // load sets noPlans.
      if ( app.getError( ) != null ) return "" ;
      X.puts( fd, "M'Cheyne One Year" );
      X.puts( fd, "The whole Bible with Psalms and the New Testament twice." );
      // Must equal the number of reading lines below, since progress is compared with this count
      // to detect the end of the plan.
      X.puts( fd, "365" );
          // Passages use short book names with optional chapter:verse ranges, separated by commas
          // with no spaces, which is what setReadingsList splits on.
          X.puts( fd ,"Ge 1,Mt 1,Ezr 1,Ac 1" ) ;
          X.puts( fd ,"Ge 2,Mt 2,Ezr 2,Ac 2" ) ;
          X.puts( fd ,"Ge 3,Mt 3,Ezr 3,Ac 3" ) ;
          X.puts( fd ,"Ge 4,Mt 4,Ezr 4,Ac 4" ) ;
          X.puts( fd ,"Ge 5,Mt 5,Ezr 5,Ac 5" ) ;
          X.puts( fd ,"Ge 6,Mt 6,Ezr 6,Ac 6" ) ;
          X.puts( fd ,"Ge 7,Mt 7,Ezr 7,Ac 7" ) ;
          X.puts( fd ,"Ge 8,Mt 8,Ezr 8,Ac 8" ) ;
          X.puts( fd ,"Ge 9,Ge 10,Mt 9,Ezr 9,Ac 9" ) ;
          X.puts( fd ,"Ge 11,Mt 10,Ezr 10,Ac 10" ) ;
          X.puts( fd ,"Ge 12,Mt 11,Ne 1,Ac 11" ) ;
          X.puts( fd ,"Ge 13,Mt 12,Ne 2,Ac 12" ) ;
          X.puts( fd ,"Ge 14,Mt 13,Ne 3,Ac 13" ) ;
          X.puts( fd ,"Ge 15,Mt 14,Ne 4,Ac 14" ) ;
          X.puts( fd ,"Ge 16,Mt 15,Ne 5,Ac 15" ) ;
          X.puts( fd ,"Ge 17,Mt 16,Ne 6,Ac 16" ) ;
          X.puts( fd ,"Ge 18,Mt 17,Ne 7,Ac 17" ) ;
          X.puts( fd ,"Ge 19,Mt 18,Ne 8,Ac 18" ) ;
          X.puts( fd ,"Ge 20,Mt 19,Ne 9,Ac 19" ) ;
          X.puts( fd ,"Ge 21,Mt 20,Ne 10,Ac 20" ) ;
          X.puts( fd ,"Ge 22,Mt 21,Ne 11,Ac 21" ) ;
          X.puts( fd ,"Ge 23,Mt 22,Ne 12,Ac 22" ) ;
          X.puts( fd ,"Ge 24,Mt 23,Ne 13,Ac 23" ) ;
          X.puts( fd ,"Ge 25,Mt 24,Est 1,Ac 24" ) ;
          X.puts( fd ,"Ge 26,Mt 25,Est 2,Ac 25" ) ;
          X.puts( fd ,"Ge 27,Mt 26,Est 3,Ac 26" ) ;
          X.puts( fd ,"Ge 28,Mt 27,Est 4,Ac 27" ) ;
          X.puts( fd ,"Ge 29,Mt 28,Est 5,Ac 28" ) ;
          X.puts( fd ,"Ge 30,Mk 1,Est 6,Ro 1" ) ;
          X.puts( fd ,"Ge 31,Mk 2,Est 7,Ro 2" ) ;
          X.puts( fd ,"Ge 32,Mk 3,Est 8,Ro 3" ) ;
          X.puts( fd ,"Ge 33,Mk 4,Est 9,Est 10,Ro 4" ) ;
          X.puts( fd ,"Ge 34,Mk 5,Job 1,Ro 5" ) ;
          X.puts( fd ,"Ge 35,Ge 36,Mk 6,Job 2,Ro 6" ) ;
          X.puts( fd ,"Ge 37,Mk 7,Job 3,Ro 7" ) ;
          X.puts( fd ,"Ge 38,Mk 8,Job 4,Ro 8" ) ;
          X.puts( fd ,"Ge 39,Mk 9,Job 5,Ro 9" ) ;
          X.puts( fd ,"Ge 40,Mk 10,Job 6,Ro 10" ) ;
          X.puts( fd ,"Ge 41,Mk 11,Job 7,Ro 11" ) ;
          X.puts( fd ,"Ge 42,Mk 12,Job 8,Ro 12" ) ;
          X.puts( fd ,"Ge 43,Mk 13,Job 9,Ro 13" ) ;
          X.puts( fd ,"Ge 44,Mk 14,Job 10,Ro 14" ) ;
          X.puts( fd ,"Ge 45,Mk 15,Job 11,Ro 15" ) ;
          X.puts( fd ,"Ge 46,Mk 16,Job 12,Ro 16" ) ;
          X.puts( fd ,"Ge 47,Lk 1:1-38,Job 13,1Co 1" ) ;
          X.puts( fd ,"Ge 48,Lk 1:39-80,Job 14,1Co 2" ) ;
          X.puts( fd ,"Ge 49,Lk 2,Job 15,1Co 3" ) ;
          X.puts( fd ,"Ge 50,Lk 3,Job 16,Job 17,1Co 4" ) ;
          X.puts( fd ,"Ex 1,Lk 4,Job 18,1Co 5" ) ;
          X.puts( fd ,"Ex 2,Lk 5,Job 19,1Co 6" ) ;
          X.puts( fd ,"Ex 3,Lk 6,Job 20,1Co 7" ) ;
          X.puts( fd ,"Ex 4,Lk 7,Job 21,1Co 8" ) ;
          X.puts( fd ,"Ex 5,Lk 8,Job 22,1Co 9" ) ;
          X.puts( fd ,"Ex 6,Lk 9,Job 23,1Co 10" ) ;
          X.puts( fd ,"Ex 7,Lk 10,Job 24,1Co 11" ) ;
          X.puts( fd ,"Ex 8,Lk 11,Job 25,Job 26,1Co 12" ) ;
          X.puts( fd ,"Ex 9,Lk 12,Job 27,1Co 13" ) ;
          X.puts( fd ,"Ex 10,Lk 13,Job 28,1Co 14" ) ;
          X.puts( fd ,"Ex 11,Ex 12:1-21,Lk 14,Job 29,1Co 15" ) ;
          X.puts( fd ,"Ex 12:22-51,Lk 15,Job 30,1Co 16" ) ;
          X.puts( fd ,"Ex 13,Lk 16,Job 31,2Co 1" ) ;
          X.puts( fd ,"Ex 14,Lk 17,Job 32,2Co 2" ) ;
          X.puts( fd ,"Ex 15,Lk 18,Job 33,2Co 3" ) ;
          X.puts( fd ,"Ex 16,Lk 19,Job 34,2Co 4" ) ;
          X.puts( fd ,"Ex 17,Lk 20,Job 35,2Co 5" ) ;
          X.puts( fd ,"Ex 18,Lk 21,Job 36,2Co 6" ) ;
          X.puts( fd ,"Ex 19,Lk 22,Job 37,2Co 7" ) ;
          X.puts( fd ,"Ex 20,Lk 23,Job 38,2Co 8" ) ;
          X.puts( fd ,"Ex 21,Lk 24,Job 39,2Co 9" ) ;
          X.puts( fd ,"Ex 22,Jn 1,Job 40,2Co 10" ) ;
          X.puts( fd ,"Ex 23,Jn 2,Job 41,2Co 11" ) ;
          X.puts( fd ,"Ex 24,Jn 3,Job 42,2Co 12" ) ;
          X.puts( fd ,"Ex 25,Jn 4,Pr 1,2Co 13" ) ;
          X.puts( fd ,"Ex 26,Jn 5,Pr 2,Gal 1" ) ;
          X.puts( fd ,"Ex 27,Jn 6,Pr 3,Gal 2" ) ;
          X.puts( fd ,"Ex 28,Jn 7,Pr 4,Gal 3" ) ;
          X.puts( fd ,"Ex 29,Jn 8,Pr 5,Gal 4" ) ;
          X.puts( fd ,"Ex 30,Jn 9,Pr 6,Gal 5" ) ;
          X.puts( fd ,"Ex 31,Jn 10,Pr 7,Gal 6" ) ;
          X.puts( fd ,"Ex 32,Jn 11,Pr 8,Eph 1" ) ;
          X.puts( fd ,"Ex 33,Jn 12,Pr 9,Eph 2" ) ;
          X.puts( fd ,"Ex 34,Jn 13,Pr 10,Eph 3" ) ;
          X.puts( fd ,"Ex 35,Jn 14,Pr 11,Eph 4" ) ;
          X.puts( fd ,"Ex 36,Jn 15,Pr 12,Eph 5" ) ;
          X.puts( fd ,"Ex 37,Jn 16,Pr 13,Eph 6" ) ;
          X.puts( fd ,"Ex 38,Jn 17,Pr 14,Php 1" ) ;
          X.puts( fd ,"Ex 39,Jn 18,Pr 15,Php 2" ) ;
          X.puts( fd ,"Ex 40,Jn 19,Pr 16,Php 3" ) ;
          X.puts( fd ,"Lev 1,Jn 20,Pr 17,Php 4" ) ;
          X.puts( fd ,"Lev 2,Lev 3,Jn 21,Pr 18,Col 1" ) ;
          X.puts( fd ,"Lev 4,Ps 1,Ps 2,Pr 19,Col 2" ) ;
          X.puts( fd ,"Lev 5,Ps 3,Ps 4,Pr 20,Col 3" ) ;
          X.puts( fd ,"Lev 6,Ps 5,Ps 6,Pr 21,Col 4" ) ;
          X.puts( fd ,"Lev 7,Ps 7,Ps 8,Pr 22,1Th 1" ) ;
          X.puts( fd ,"Lev 8,Ps 9,Pr 23,1Th 2" ) ;
          X.puts( fd ,"Lev 9,Ps 10,Pr 24,1Th 3" ) ;
          X.puts( fd ,"Lev 10,Ps 11,Ps 12,Pr 25,1Th 4" ) ;
          X.puts( fd ,"Lev 11,Lev 12,Ps 13,Ps 14,Pr 26,1Th 5" ) ;
          X.puts( fd ,"Lev 13,Ps 15,Ps 16,Pr 27,2Th 1" ) ;
          X.puts( fd ,"Lev 14,Ps 17,Pr 28,2Th 2" ) ;
          X.puts( fd ,"Lev 15,Ps 18,Pr 29,2Th 3" ) ;
          X.puts( fd ,"Lev 16,Ps 19,Pr 30,1Ti 1" ) ;
          X.puts( fd ,"Lev 17,Ps 20,Ps 21,Pr 31,1Ti 2" ) ;
          X.puts( fd ,"Lev 18,Ps 22,Ecc 1,1Ti 3" ) ;
          X.puts( fd ,"Lev 19,Ps 23,Ps 24,Ecc 2,1Ti 4" ) ;
          X.puts( fd ,"Lev 20,Ps 25,Ecc 3,1Ti 5" ) ;
          X.puts( fd ,"Lev 21,Ps 26,Ps 27,Ecc 4,1Ti 6" ) ;
          X.puts( fd ,"Lev 22,Ps 28,Ps 29,Ecc 5,2Ti 1" ) ;
          X.puts( fd ,"Lev 23,Ps 30,Ecc 6,2Ti 2" ) ;
          X.puts( fd ,"Lev 24,Ps 31,Ecc 7,2Ti 3" ) ;
          X.puts( fd ,"Lev 25,Ps 32,Ecc 8,2Ti 4" ) ;
          X.puts( fd ,"Lev 26,Ps 33,Ecc 9,Tit 1" ) ;
          X.puts( fd ,"Lev 27,Ps 34,Ecc 10,Tit 2" ) ;
          X.puts( fd ,"Nu 1,Ps 35,Ecc 11,Tit 3" ) ;
          X.puts( fd ,"Nu 2,Ps 36,Ecc 12,Phm 1" ) ;
          X.puts( fd ,"Nu 3,Ps 37,SS 1,Heb 1" ) ;
          X.puts( fd ,"Nu 4,Ps 38,SS 2,Heb 2" ) ;
          X.puts( fd ,"Nu 5,Ps 39,SS 3,Heb 3" ) ;
          X.puts( fd ,"Nu 6,Ps 40,Ps 41,SS 4,Heb 4" ) ;
          X.puts( fd ,"Nu 7,Ps 42,Ps 43,SS 5,Heb 5" ) ;
          X.puts( fd ,"Nu 8,Ps 44,SS 6,Heb 6" ) ;
          X.puts( fd ,"Nu 9,Ps 45,SS 7,Heb 7" ) ;
          X.puts( fd ,"Nu 10,Ps 46,Ps 47,SS 8,Heb 8" ) ;
          X.puts( fd ,"Nu 11,Ps 48,Isa 1,Heb 9" ) ;
          X.puts( fd ,"Nu 12,Nu 13,Ps 49,Isa 2,Heb 10" ) ;
          X.puts( fd ,"Nu 14,Ps 50,Isa 3,Isa 4,Heb 11" ) ;
          X.puts( fd ,"Nu 15,Ps 51,Isa 5,Heb 12" ) ;
          X.puts( fd ,"Nu 16,Ps 52,Ps 53,Ps 54,Isa 6,Heb 13" ) ;
          X.puts( fd ,"Nu 17,Nu 18,Ps 55,Isa 7,Jas 1" ) ;
          X.puts( fd ,"Nu 19,Ps 56,Ps 57,Isa 8,Isa 9:1-7,Jas 2" ) ;
          X.puts( fd ,"Nu 20,Ps 58,Ps 59,Isa 9:8-21,Isa 10:1-4,Jas 3" ) ;
          X.puts( fd ,"Nu 21,Ps 60,Ps 61,Isa 10:5-34,Jas 4" ) ;
          X.puts( fd ,"Nu 22,Ps 62,Ps 63,Isa 11,Isa 12,Jas 5" ) ;
          X.puts( fd ,"Nu 23,Ps 64,Ps 65,Isa 13,1Pe 1" ) ;
          X.puts( fd ,"Nu 24,Ps 66,Ps 67,Isa 14,1Pe 2" ) ;
          X.puts( fd ,"Nu 25,Ps 68,Isa 15,1Pe 3" ) ;
          X.puts( fd ,"Nu 26,Ps 69,Isa 16,1Pe 4" ) ;
          X.puts( fd ,"Nu 27,Ps 70,Ps 71,Isa 17,Isa 18,1Pe 5" ) ;
          X.puts( fd ,"Nu 28,Ps 72,Isa 19,Isa 20,2Pe 1" ) ;
          X.puts( fd ,"Nu 29,Ps 73,Isa 21,2Pe 2" ) ;
          X.puts( fd ,"Nu 30,Ps 74,Isa 22,2Pe 3" ) ;
          X.puts( fd ,"Nu 31,Ps 75,Ps 76,Isa 23,1Jn 1" ) ;
          X.puts( fd ,"Nu 32,Ps 77,Isa 24,1Jn 2" ) ;
          X.puts( fd ,"Nu 33,Ps 78:1-37,Isa 25,1Jn 3" ) ;
          X.puts( fd ,"Nu 34,Ps 78:38-72,Isa 26,1Jn 4" ) ;
          X.puts( fd ,"Nu 35,Ps 79,Isa 27,1Jn 5" ) ;
          X.puts( fd ,"Nu 36,Ps 80,Isa 28,2Jn 1" ) ;
          X.puts( fd ,"Dt 1,Ps 81,Ps 82,Isa 29,3Jn 1" ) ;
          X.puts( fd ,"Dt 2,Ps 83,Ps 84,Isa 30,Jude 1" ) ;
          X.puts( fd ,"Dt 3,Ps 85,Isa 31,Rev 1" ) ;
          X.puts( fd ,"Dt 4,Ps 86,Ps 87,Isa 32,Rev 2" ) ;
          X.puts( fd ,"Dt 5,Ps 88,Isa 33,Rev 3" ) ;
          X.puts( fd ,"Dt 6,Ps 89,Isa 34,Rev 4" ) ;
          X.puts( fd ,"Dt 7,Ps 90,Isa 35,Rev 5" ) ;
          X.puts( fd ,"Dt 8,Ps 91,Isa 36,Rev 6" ) ;
          X.puts( fd ,"Dt 9,Ps 92,Ps 93,Isa 37,Rev 7" ) ;
          X.puts( fd ,"Dt 10,Ps 94,Isa 38,Rev 8" ) ;
          X.puts( fd ,"Dt 11,Ps 95,Ps 96,Isa 39,Rev 9" ) ;
          X.puts( fd ,"Dt 12,Ps 97,Ps 98,Isa 40,Rev 10" ) ;
          X.puts( fd ,"Dt 13,Dt 14,Ps 99,Ps 100,Ps 101,Isa 41,Rev 11" ) ;
          X.puts( fd ,"Dt 15,Ps 102,Isa 42,Rev 12" ) ;
          X.puts( fd ,"Dt 16,Ps 103,Isa 43,Rev 13" ) ;
          X.puts( fd ,"Dt 17,Ps 104,Isa 44,Rev 14" ) ;
          X.puts( fd ,"Dt 18,Ps 105,Isa 45,Rev 15" ) ;
          X.puts( fd ,"Dt 19,Ps 106,Isa 46,Rev 16" ) ;
          X.puts( fd ,"Dt 20,Ps 107,Isa 47,Rev 17" ) ;
          X.puts( fd ,"Dt 21,Ps 108,Ps 109,Isa 48,Rev 18" ) ;
          X.puts( fd ,"Dt 22,Ps 110,Ps 111,Isa 49,Rev 19" ) ;
          X.puts( fd ,"Dt 23,Ps 112,Ps 113,Isa 50,Rev 20" ) ;
          X.puts( fd ,"Dt 24,Ps 114,Ps 115,Isa 51,Rev 21" ) ;
          X.puts( fd ,"Dt 25,Ps 116,Isa 52,Rev 22" ) ;
          X.puts( fd ,"Dt 26,Ps 117,Ps 118,Isa 53,Mt 1" ) ;
          X.puts( fd ,"Dt 27,Dt 28:1-19,Ps 119:1-24,Isa 54,Mt 2" ) ;
          X.puts( fd ,"Dt 28:20-68,Ps 119:25-48,Isa 55,Mt 3" ) ;
          X.puts( fd ,"Dt 29,Ps 119:49-72,Isa 56,Mt 4" ) ;
          X.puts( fd ,"Dt 30,Ps 119:73-96,Isa 57,Mt 5" ) ;
          X.puts( fd ,"Dt 31,Ps 119:97-120,Isa 58,Mt 6" ) ;
          X.puts( fd ,"Dt 32,Ps 119:121-144,Isa 59,Mt 7" ) ;
          X.puts( fd ,"Dt 33,Dt 34,Ps 119:145-176,Isa 60,Mt 8" ) ;
          X.puts( fd ,"Jos 1,Ps 120,Ps 121,Ps 122,Isa 61,Mt 9" ) ;
          X.puts( fd ,"Jos 2,Ps 123,Ps 124,Ps 125,Isa 62,Mt 10" ) ;
          X.puts( fd ,"Jos 3,Ps 126,Ps 127,Ps 128,Isa 63,Mt 11" ) ;
          X.puts( fd ,"Jos 4,Ps 129,Ps 130,Ps 131,Isa 64,Mt 12" ) ;
          X.puts( fd ,"Jos 5,Jos 6:1-5,Ps 132,Ps 133,Ps 134,Isa 65,Mt 13" ) ;
          X.puts( fd ,"Jos 6:6-27,Ps 135,Ps 136,Isa 66,Mt 14" ) ;
          X.puts( fd ,"Jos 7,Ps 137,Ps 138,Jer 1,Mt 15" ) ;
          X.puts( fd ,"Jos 8,Ps 139,Jer 2,Mt 16" ) ;
          X.puts( fd ,"Jos 9,Ps 140,Ps 141,Jer 3,Mt 17" ) ;
          X.puts( fd ,"Jos 10,Ps 142,Ps 143,Jer 4,Mt 18" ) ;
          X.puts( fd ,"Jos 11,Ps 144,Jer 5,Mt 19" ) ;
          X.puts( fd ,"Jos 12,Jos 13,Ps 145,Jer 6,Mt 20" ) ;
          X.puts( fd ,"Jos 14,Jos 15,Ps 146,Ps 147,Jer 7,Mt 21" ) ;
          X.puts( fd ,"Jos 16,Jos 17,Ps 148,Jer 8,Mt 22" ) ;
          X.puts( fd ,"Jos 18,Jos 19,Ps 149,Ps 150,Jer 9,Mt 23" ) ;
          X.puts( fd ,"Jos 20,Jos 21,Ac 1,Jer 10,Mt 24" ) ;
          X.puts( fd ,"Jos 22,Ac 2,Jer 11,Mt 25" ) ;
          X.puts( fd ,"Jos 23,Ac 3,Jer 12,Mt 26" ) ;
          X.puts( fd ,"Jos 24,Ac 4,Jer 13,Mt 27" ) ;
          X.puts( fd ,"Jdg 1,Ac 5,Jer 14,Mt 28" ) ;
          X.puts( fd ,"Jdg 2,Ac 6,Jer 15,Mk 1" ) ;
          X.puts( fd ,"Jdg 3,Ac 7,Jer 16,Mk 2" ) ;
          X.puts( fd ,"Jdg 4,Ac 8,Jer 17,Mk 3" ) ;
          X.puts( fd ,"Jdg 5,Ac 9,Jer 18,Mk 4" ) ;
          X.puts( fd ,"Jdg 6,Ac 10,Jer 19,Mk 5" ) ;
          X.puts( fd ,"Jdg 7,Ac 11,Jer 20,Mk 6" ) ;
          X.puts( fd ,"Jdg 8,Ac 12,Jer 21,Mk 7" ) ;
          X.puts( fd ,"Jdg 9,Ac 13,Jer 22,Mk 8" ) ;
          X.puts( fd ,"Jdg 10,Jdg 11:1-11,Ac 14,Jer 23,Mk 9" ) ;
          X.puts( fd ,"Jdg 11:12-40,Ac 15,Jer 24,Mk 10" ) ;
          X.puts( fd ,"Jdg 12,Ac 16,Jer 25,Mk 11" ) ;
          X.puts( fd ,"Jdg 13,Ac 17,Jer 26,Mk 12" ) ;
          X.puts( fd ,"Jdg 14,Ac 18,Jer 27,Mk 13" ) ;
          X.puts( fd ,"Jdg 15,Ac 19,Jer 28,Mk 14" ) ;
          X.puts( fd ,"Jdg 16,Ac 20,Jer 29,Mk 15" ) ;
          X.puts( fd ,"Jdg 17,Ac 21,Jer 30,Jer 31,Mk 16" ) ;
          X.puts( fd ,"Jdg 18,Ac 22,Jer 32,Ps 1,Ps 2" ) ;
          X.puts( fd ,"Jdg 19,Ac 23,Jer 33,Ps 3,Ps 4" ) ;
          X.puts( fd ,"Jdg 20,Ac 24,Jer 34,Ps 5,Ps 6" ) ;
          X.puts( fd ,"Jdg 21,Ac 25,Jer 35,Ps 7,Ps 8" ) ;
          X.puts( fd ,"Ru 1,Ac 26,Jer 36,Jer 45,Ps 9" ) ;
          X.puts( fd ,"Ru 2,Ac 27,Jer 37,Ps 10" ) ;
          X.puts( fd ,"Ru 3,Ru 4,Ac 28,Jer 38,Ps 11,Ps 12" ) ;
          X.puts( fd ,"1Sa 1,Ro 1,Jer 39,Ps 13,Ps 14" ) ;
          X.puts( fd ,"1Sa 2,Ro 2,Jer 40,Ps 15,Ps 16" ) ;
          X.puts( fd ,"1Sa 3,Ro 3,Jer 41,Ps 17" ) ;
          X.puts( fd ,"1Sa 4,Ro 4,Jer 42,Ps 18" ) ;
          X.puts( fd ,"1Sa 5,1Sa 6,Ro 5,Jer 43,Ps 19" ) ;
          X.puts( fd ,"1Sa 7,1Sa 8,Ro 6,Jer 44,Ps 20,Ps 21" ) ;
          X.puts( fd ,"1Sa 9,Ro 7,Jer 46,Ps 22" ) ;
          X.puts( fd ,"1Sa 10,Ro 8,Jer 47,Ps 23,Ps 24" ) ;
          X.puts( fd ,"1Sa 11,Ro 9,Jer 48,Ps 25" ) ;
          X.puts( fd ,"1Sa 12,Ro 10,Jer 49,Ps 26,Ps 27" ) ;
          X.puts( fd ,"1Sa 13,Ro 11,Jer 50,Ps 28,Ps 29" ) ;
          X.puts( fd ,"1Sa 14,Ro 12,Jer 51,Ps 30" ) ;
          X.puts( fd ,"1Sa 15,Ro 13,Jer 52,Ps 31" ) ;
          X.puts( fd ,"1Sa 16,Ro 14,La 1,Ps 32" ) ;
          X.puts( fd ,"1Sa 17,Ro 15,La 2,Ps 33" ) ;
          X.puts( fd ,"1Sa 18,Ro 16,La 3,Ps 34" ) ;
          X.puts( fd ,"1Sa 19,1Co 1,La 4,Ps 35" ) ;
          X.puts( fd ,"1Sa 20,1Co 2,La 5,Ps 36" ) ;
          X.puts( fd ,"1Sa 21,1Sa 22,1Co 3,Eze 1,Ps 37" ) ;
          X.puts( fd ,"1Sa 23,1Co 4,Eze 2,Ps 38" ) ;
          X.puts( fd ,"1Sa 24,1Co 5,Eze 3,Ps 39" ) ;
          X.puts( fd ,"1Sa 25,1Co 6,Eze 4,Ps 40,Ps 41" ) ;
          X.puts( fd ,"1Sa 26,1Co 7,Eze 5,Ps 42,Ps 43" ) ;
          X.puts( fd ,"1Sa 27,1Co 8,Eze 6,Ps 44" ) ;
          X.puts( fd ,"1Sa 28,1Co 9,Eze 7,Ps 45" ) ;
          X.puts( fd ,"1Sa 29,1Sa 30,1Co 10,Eze 8,Ps 46,Ps 47" ) ;
          X.puts( fd ,"1Sa 31,1Co 11,Eze 9,Ps 48" ) ;
          X.puts( fd ,"2Sa 1,1Co 12,Eze 10,Ps 49" ) ;
          X.puts( fd ,"2Sa 2,1Co 13,Eze 11,Ps 50" ) ;
          X.puts( fd ,"2Sa 3,1Co 14,Eze 12,Ps 51" ) ;
          X.puts( fd ,"2Sa 4,2Sa 5,1Co 15,Eze 13,Ps 52,Ps 53,Ps 54" ) ;
          X.puts( fd ,"2Sa 6,1Co 16,Eze 14,Ps 55" ) ;
          X.puts( fd ,"2Sa 7,2Co 1,Eze 15,Ps 56,Ps 57" ) ;
          X.puts( fd ,"2Sa 8,2Sa 9,2Co 2,Eze 16,Ps 58,Ps 59" ) ;
          X.puts( fd ,"2Sa 10,2Co 3,Eze 17,Ps 60,Ps 61" ) ;
          X.puts( fd ,"2Sa 11,2Co 4,Eze 18,Ps 62,Ps 63" ) ;
          X.puts( fd ,"2Sa 12,2Co 5,Eze 19,Ps 64,Ps 65" ) ;
          X.puts( fd ,"2Sa 13,2Co 6,Eze 20,Ps 66,Ps 67" ) ;
          X.puts( fd ,"2Sa 14,2Co 7,Eze 21,Ps 68" ) ;
          X.puts( fd ,"2Sa 15,2Co 8,Eze 22,Ps 69" ) ;
          X.puts( fd ,"2Sa 16,2Co 9,Eze 23,Ps 70,Ps 71" ) ;
          X.puts( fd ,"2Sa 17,2Co 10,Eze 24,Ps 72" ) ;
          X.puts( fd ,"2Sa 18,2Co 11,Eze 25,Ps 73" ) ;
          X.puts( fd ,"2Sa 19,2Co 12,Eze 26,Ps 74" ) ;
          X.puts( fd ,"2Sa 20,2Co 13,Eze 27,Ps 75,Ps 76" ) ;
          X.puts( fd ,"2Sa 21,Gal 1,Eze 28,Ps 77" ) ;
          X.puts( fd ,"2Sa 22,Gal 2,Eze 29,Ps 78:1-37" ) ;
          X.puts( fd ,"2Sa 23,Gal 3,Eze 30,Ps 78:38-72" ) ;
          X.puts( fd ,"2Sa 24,Gal 4,Eze 31,Ps 79" ) ;
          X.puts( fd ,"1Ki 1,Gal 5,Eze 32,Ps 80" ) ;
          X.puts( fd ,"1Ki 2,Gal 6,Eze 33,Ps 81,Ps 82" ) ;
          X.puts( fd ,"1Ki 3,Eph 1,Eze 34,Ps 83,Ps 84" ) ;
          X.puts( fd ,"1Ki 4,1Ki 5,Eph 2,Eze 35,Ps 85" ) ;
          X.puts( fd ,"1Ki 6,Eph 3,Eze 36,Ps 86" ) ;
          X.puts( fd ,"1Ki 7,Eph 4,Eze 37,Ps 87,Ps 88" ) ;
          X.puts( fd ,"1Ki 8,Eph 5,Eze 38,Ps 89" ) ;
          X.puts( fd ,"1Ki 9,Eph 6,Eze 39,Ps 90" ) ;
          X.puts( fd ,"1Ki 10,Php 1,Eze 40,Ps 91" ) ;
          X.puts( fd ,"1Ki 11,Php 2,Eze 41,Ps 92,Ps 93" ) ;
          X.puts( fd ,"1Ki 12,Php 3,Eze 42,Ps 94" ) ;
          X.puts( fd ,"1Ki 13,Php 4,Eze 43,Ps 95,Ps 96" ) ;
          X.puts( fd ,"1Ki 14,Col 1,Eze 44,Ps 97,Ps 98" ) ;
          X.puts( fd ,"1Ki 15,Col 2,Eze 45,Ps 99,Ps 100,Ps 101" ) ;
          X.puts( fd ,"1Ki 16,Col 3,Eze 46,Ps 102" ) ;
          X.puts( fd ,"1Ki 17,Col 4,Eze 47,Ps 103" ) ;
          X.puts( fd ,"1Ki 18,1Th 1,Eze 48,Ps 104" ) ;
          X.puts( fd ,"1Ki 19,1Th 2,Da 1,Ps 105" ) ;
          X.puts( fd ,"1Ki 20,1Th 3,Da 2,Ps 106" ) ;
          X.puts( fd ,"1Ki 21,1Th 4,Da 3,Ps 107" ) ;
          X.puts( fd ,"1Ki 22,1Th 5,Da 4,Ps 108,Ps 109" ) ;
          X.puts( fd ,"2Ki 1,2Th 1,Da 5,Ps 110,Ps 111" ) ;
          X.puts( fd ,"2Ki 2,2Th 2,Da 6,Ps 112,Ps 113" ) ;
          X.puts( fd ,"2Ki 3,2Th 3,Da 7,Ps 114,Ps 115" ) ;
          X.puts( fd ,"2Ki 4,1Ti 1,Da 8,Ps 116" ) ;
          X.puts( fd ,"2Ki 5,1Ti 2,Da 9,Ps 117,Ps 118" ) ;
          X.puts( fd ,"2Ki 6,1Ti 3,Da 10,Ps 119:1-24" ) ;
          X.puts( fd ,"2Ki 7,1Ti 4,Da 11,Ps 119:25-48" ) ;
          X.puts( fd ,"2Ki 8,1Ti 5,Da 12,Ps 119:49-72" ) ;
          X.puts( fd ,"2Ki 9,1Ti 6,Hos 1,Ps 119:73-96" ) ;
          X.puts( fd ,"2Ki 10,2Ti 1,Hos 2,Ps 119:97-120" ) ;
          X.puts( fd ,"2Ki 11,2Ki 12,2Ti 2,Hos 3,Hos 4,Ps 119:121-144" ) ;
          X.puts( fd ,"2Ki 13,2Ti 3,Hos 5,Hos 6,Ps 119:145-176" ) ;
          X.puts( fd ,"2Ki 14,2Ti 4,Hos 7,Ps 120,Ps 121,Ps 122" ) ;
          X.puts( fd ,"2Ki 15,Tit 1,Hos 8,Ps 123,Ps 124,Ps 125" ) ;
          X.puts( fd ,"2Ki 16,Tit 2,Hos 9,Ps 126,Ps 127,Ps 128" ) ;
          X.puts( fd ,"2Ki 17,Tit 3,Hos 10,Ps 129,Ps 130,Ps 131" ) ;
          X.puts( fd ,"2Ki 18,Phm 1,Hos 11,Ps 132,Ps 133,Ps 134" ) ;
          X.puts( fd ,"2Ki 19,Heb 1,Hos 12,Ps 135,Ps 136" ) ;
          X.puts( fd ,"2Ki 20,Heb 2,Hos 13,Ps 137,Ps 138" ) ;
          X.puts( fd ,"2Ki 21,Heb 3,Hos 14,Ps 139" ) ;
          X.puts( fd ,"2Ki 22,Heb 4,Joel 1,Ps 140,Ps 141" ) ;
          X.puts( fd ,"2Ki 23,Heb 5,Joel 2,Ps 142" ) ;
          X.puts( fd ,"2Ki 24,Heb 6,Joel 3,Ps 143" ) ;
          X.puts( fd ,"2Ki 25,Heb 7,Am 1,Ps 144" ) ;
          X.puts( fd ,"1Ch 1,1Ch 2,Heb 8,Am 2,Ps 145" ) ;
          X.puts( fd ,"1Ch 3,1Ch 4,Heb 9,Am 3,Ps 146,Ps 147" ) ;
          X.puts( fd ,"1Ch 5,1Ch 6,Heb 10,Am 4,Ps 148,Ps 149,Ps 150" ) ;
          X.puts( fd ,"1Ch 7,1Ch 8,Heb 11,Am 5,Lk 1:1-38" ) ;
          X.puts( fd ,"1Ch 9,1Ch 10,Heb 12,Am 6,Lk 1:39-80" ) ;
          X.puts( fd ,"1Ch 11,1Ch 12,Heb 13,Am 7,Lk 2" ) ;
          X.puts( fd ,"1Ch 13,1Ch 14,Jas 1,Am 8,Lk 3" ) ;
          X.puts( fd ,"1Ch 15,Jas 2,Am 9,Lk 4" ) ;
          X.puts( fd ,"1Ch 16,Jas 3,Ob 1,Lk 5" ) ;
          X.puts( fd ,"1Ch 17,Jas 4,Jnh 1,Lk 6" ) ;
          X.puts( fd ,"1Ch 18,Jas 5,Jnh 2,Lk 7" ) ;
          X.puts( fd ,"1Ch 19,1Ch 20,1Pe 1,Jnh 3,Lk 8" ) ;
          X.puts( fd ,"1Ch 21,1Pe 2,Jnh 4,Lk 9" ) ;
          X.puts( fd ,"1Ch 22,1Pe 3,Mic 1,Lk 10" ) ;
          X.puts( fd ,"1Ch 23,1Pe 4,Mic 2,Lk 11" ) ;
          X.puts( fd ,"1Ch 24,1Ch 25,1Pe 5,Mic 3,Lk 12" ) ;
          X.puts( fd ,"1Ch 26,1Ch 27,2Pe 1,Mic 4,Lk 13" ) ;
          X.puts( fd ,"1Ch 28,2Pe 2,Mic 5,Lk 14" ) ;
          X.puts( fd ,"1Ch 29,2Pe 3,Mic 6,Lk 15" ) ;
          X.puts( fd ,"2Ch 1,1Jn 1,Mic 7,Lk 16" ) ;
          X.puts( fd ,"2Ch 2,1Jn 2,Na 1,Lk 17" ) ;
          X.puts( fd ,"2Ch 3,2Ch 4,1Jn 3,Na 2,Lk 18" ) ;
          X.puts( fd ,"2Ch 5,2Ch 6:1-11,1Jn 4,Na 3,Lk 19" ) ;
          X.puts( fd ,"2Ch 6:12-81,1Jn 5,Hab 1,Lk 20" ) ;
          X.puts( fd ,"2Ch 7,2Jn 1,Hab 2,Lk 21" ) ;
          X.puts( fd ,"2Ch 8,3Jn 1,Hab 3,Lk 22" ) ;
          X.puts( fd ,"2Ch 9,Jude 1,Zep 1,Lk 23" ) ;
          X.puts( fd ,"2Ch 10,Rev 1,Zep 2,Lk 24" ) ;
          X.puts( fd ,"2Ch 11,2Ch 12,Rev 2,Zep 3,Jn 1" ) ;
          X.puts( fd ,"2Ch 13,Rev 3,Hag 1,Jn 2" ) ;
          X.puts( fd ,"2Ch 14,2Ch 15,Rev 4,Hag 2,Jn 3" ) ;
          X.puts( fd ,"2Ch 16,Rev 5,Zec 1,Jn 4" ) ;
          X.puts( fd ,"2Ch 17,Rev 6,Zec 2,Jn 5" ) ;
          X.puts( fd ,"2Ch 18,Rev 7,Zec 3,Jn 6" ) ;
          X.puts( fd ,"2Ch 19,2Ch 20,Rev 8,Zec 4,Jn 7" ) ;
          X.puts( fd ,"2Ch 21,Rev 9,Zec 5,Jn 8" ) ;
          X.puts( fd ,"2Ch 22,2Ch 23,Rev 10,Zec 6,Jn 9" ) ;
          X.puts( fd ,"2Ch 24,Rev 11,Zec 7,Jn 10" ) ;
          X.puts( fd ,"2Ch 25,Rev 12,Zec 8,Jn 11" ) ;
          X.puts( fd ,"2Ch 26,Rev 13,Zec 9,Jn 12" ) ;
          X.puts( fd ,"2Ch 27,2Ch 28,Rev 14,Zec 10,Jn 13" ) ;
          X.puts( fd ,"2Ch 29,Rev 15,Zec 11,Jn 14" ) ;
          X.puts( fd ,"2Ch 30,Rev 16,Zec 12,Zec 13:1,Jn 15" ) ;
          X.puts( fd ,"2Ch 31,Rev 17,Zec 13:2-9,Jn 16" ) ;
          X.puts( fd ,"2Ch 32,Rev 18,Zec 14,Jn 17" ) ;
          X.puts( fd ,"2Ch 33,Rev 19,Mal 1,Jn 18" ) ;
          X.puts( fd ,"2Ch 34,Rev 20,Mal 2,Jn 19" ) ;
          X.puts( fd ,"2Ch 35,Rev 21,Mal 3,Jn 20" ) ;
          X.puts( fd ,"2Ch 36,Rev 22,Mal 4,Jn 21" ) ;
      // Closing the handle finishes the file before load globs the folder again and opens it.
      X.close( fd ) ;
      return "" ;
   }


      /**
       * Saved state for doskip while a dialog has suspended it: the progress value it had read,
       * restored on resume.
       */
      private static final class DoskipContext extends XContinuation.Context {
         XMixed progress ;
      }


/**
 * Asks whether to move to the next reading and, when the answer is 0, advances progress by one,
 * starting the clock on the very first step, saves config and reloads the page. It can be
 * re-entered: when a call throws XContinuation the catch saves _ran + 1 as the state, and the
 * resumed call skips the dialog and takes the answer from _control0.retcode.
 */
void doskip(
  XContinuation  _control0  )
      throws XContinuation {
      // A null _control0 means a fresh call; otherwise the top context is this method's own saved
      // DoskipContext.
      DoskipContext _context = (_control0 == null ? null : (DoskipContext)_control0.popContext()) ;
      int _ran = 0 ;
      int _st = (_context == null ? 0 : _context.state) ;
      XMixed progress = (_context == null ? null : _context.progress) ;
      try {
        // On resume the dialog answer comes back as the continuation's return code
        if ( ( _st < 1 ? Xdialog.std( app ,"Confirm","Do you want to move on to the next reading?","yn","y" ) : _control0.retcode ) == 0 ) {
            _ran = 1 ;
            // Clearing the list makes the reloaded page read the line at the new progress from the
            // plan file.
            app.readingsList = new XListString( 0 ) ;
            progress = ( app.readingPrefs.element( 1 ) ) ;
            // Skipping the first reading also records the start time, as read does, so the bars
            // start to show.
            if ( progress.equals( 0 ) ) app.readingPrefs.lset( 0, XMixed.New( X.clock_seconds( ) ) ) ;
            // Example: progress 4 becomes 5, and the reloaded page then shows "Next (#6):".
            app.readingPrefs.lset( 1, XMixed.New( progress.asInt( ) + 1 ) ) ;
            app.saveConfig( ) ;
        }
        _ran = 1 ;
        // The page is reloaded whatever the answer, redrawing it from the saved state.
        app.go_to( "plans" ) ;
      } catch ( XContinuation _xc ) {
        DoskipContext _saved = new DoskipContext( ) ;
        _saved.progress = progress ;
        // The saved state is 1 when the dialog suspended the call and 2 when suspension came after
        // the answer was handled.
        _xc.pushContext( _saved, _ran + 1 ) ;
        throw _xc ;
      }
   }


/**
 * Loads the reading at index prog by reading and discarding prog lines from planFile, then
 * splitting the next line on commas into app.readingsList. planFile must be open just past the
 * three header lines; for example prog 2 skips two reading lines and uses the third. A negative
 * prog leaves the list unchanged.
 */
void setReadingsList(
   final XMixed prog) {

      if ( prog.asInt( ) >= 0 ) {
          // Skip the readings already done
          for ( int i = 0 ; i < prog.asInt( ) ; i++ ) {
             X.gets( planFile ) ;
          }
          final String readings = ( X.gets( planFile ) ) ;
          app.readingsList = ( X.split( readings ,"," ) ) ;
      }
   }


/**
 * Starts the current reading: saves the frequency in lower case and, on the first reading, the
 * start time. It then congratulates at the end of the plan, reports an empty list, or hands over
 * to app.continueReading with readingPlanMode set to 1.
 */
String read(
   final XMixed progress ,
   final String frequency)
      throws XContinuation {

      app.bookPage = "plans" ;
      app.readingPrefs.lset( 2, XMixed.New( frequency.toLowerCase( ) ) ) ;
      if ( progress.equals( 0 ) ) app.readingPrefs.lset( 0, XMixed.New( X.clock_seconds( ) ) ) ;
      app.saveConfig( ) ;
      // Progress equal to the count means every reading line is done, for example 365 of 365.
      if ( progress.equals( numReadings ) ) {
          Xdialog.std( app ,"Congratulations","You have completed your reading plan.","o","o" ) ;
      } else {
          if ( app.readingsList.size( ) == 0 ) {
              Xdialog.std( app ,"Note","There are no readings.","o","o" ) ;
          } else {
              app.readingPlanMode = 1 ;
              app.continueReading( ) ;
          }
      }
      return "" ;
   }


/**
 * Fills p pixels, at most 100, of the 100-pixel frame drawn in draw(), starting 1 pixel inside its edge. The
 * foreground is set back to black afterwards, the colour draw() expects.
 */
void progBar(
   final int x ,
   final int y ,
   final int p) {

      Xgui.set_foreground( app ,-10066177 ) ;
      Xgui.draw_rectangle( app ,x + 1 ,y + 1 ,Math.min( p, 100 ) ,10 ) ;
      Xgui.set_foreground( app ,-16777216 ) ;
   }


         /**
          * Resets the plan to its start after confirmation, keeping only the chosen frequency,
          * then reloads the page. Like doskip, the dialog can suspend it; on resume the answer
          * comes from _control0.retcode, and the saved state is _ran + 1.
          */
         String reset(
            final XContinuation _control0)
      throws XContinuation {
      XContinuation.Context _context = (_control0 == null ? null : _control0.popContext()) ;
      int _ran = 0 ;
      int _st = (_context == null ? 0 : _context.state) ;
      try {
        // A finished plan is reset without asking
        if ( _st <= 0 && progress.equals( numReadings ) || ( _st < 1 ? Xdialog.std( app ,"Confirmation","You have not completed your reading plan.  Are you sure you want to reset?","yn","n" ) : _control0.retcode ) == 0 ) {
            _ran = 1 ;
            // Replaces the preference list with a new three-element one built from the current
            // frequency and two zeros, clearing start time and progress.
            app.readingPrefs = X.chain( XMixed.New( frequency ) , X.chain( XMixed.New( 0 ) , X.chain( XMixed.New( 0 ) , new XListMixed( 3 ) ) ) ) ;
            // An empty list makes the reloaded page read the reading at the new progress from the
            // file.
            app.readingsList = new XListString( 0 ) ;
            app.saveConfig( ) ;
            app.go_to( "plans" ) ;
        }

        return "" ;
      } catch ( XContinuation _xc ) {
        _xc.pushContext( new XContinuation.Context( ), _ran + 1 ) ;
        throw _xc ;
      }
   }


/**
 * Sets goalPercent from the periods elapsed since startTime and progPercent from progress, both as
 * integer percentages of numReadings; the +1 counts the current period as already due. With
 * startTime 0 both keep their previous values, and callers must make sure numReadings is positive.
 */
void updateFrequency(
  ) {

      int timeSinceStart = 0 ;
      String timeHeader = "" ;
      String start = "" ;
      String now = "" ;
      int monthsApart = 0 ;
      int yearsApart = 0 ;
      if ( !startTime.equals( 0 ) ) {
          if ( frequency.compareTo( "Daily" ) == 0 ) {
              // Whole days elapsed; for example 10 days with 365 readings gives (10 + 1) * 100 /
              // 365 = 3.
              timeSinceStart = ( X.clock_seconds( ) - startTime.asInt( ) ) / 60 / 60 / 24 ;
              goalPercent = ( timeSinceStart + 1 ) * 100 / numReadings.asInt( ) ;
          } else {
              if ( frequency.compareTo( "Weekly" ) == 0 ) {
                  // Whole weeks elapsed; for example 3 weeks with 52 readings gives (3 + 1) * 100
                  // / 52 = 7.
                  timeSinceStart = ( X.clock_seconds( ) - startTime.asInt( ) ) / 60 / 60 / 24 / 7 ;
                  goalPercent = ( timeSinceStart + 1 ) * 100 / numReadings.asInt( ) ;
              } else {
                  // Monthly: count calendar months between start and now
                  timeHeader = "-format" ;
                  start = ( X.clock_format( startTime.asInt( ) ,timeHeader,"%m" ) ) ;
                  now = ( X.clock_format( X.clock_seconds( ) ,timeHeader,"%m" ) ) ;
                  // The month difference goes negative across a year end and the year difference
                  // times 12 corrects it: month 11 to month 2 a year later is -9 + 12 = 3.
                  // Float.parseFloat also accepts zero-padded values such as "02".
                  monthsApart = (int)( Float.parseFloat( now ) - Float.parseFloat( start ) ) ;
                  start = ( X.clock_format( startTime.asInt( ) ,timeHeader,"%Y" ) ) ;
                  now = ( X.clock_format( X.clock_seconds( ) ,timeHeader,"%Y" ) ) ;
                  yearsApart = (int)( Float.parseFloat( now ) - Float.parseFloat( start ) ) ;
                  timeSinceStart = monthsApart + yearsApart * 12 ;
                  goalPercent = ( timeSinceStart + 1 ) * 100 / numReadings.asInt( ) ;
              }
          }
          // Example: 73 of 365 readings done gives 73 * 100 / 365 = 20.
          progPercent = progress.asInt( ) * 100 / numReadings.asInt( ) ;
      }
   }


  /**
   * Paints two 102 by 12 frames at proY and goalY with a cleared 100 by 10 interior, then fills
   * them once the plan has started, one pixel per percent.
   */
  @Override
  protected void draw(
   final Canvas gc) {

      Xgui.set_foreground( app ,-16777216 ) ;
      Xgui.set_background( app ,-1 ) ;
      // The left margin is one character width, measured on the text "X".
      x = ( Xgui.get_textwidth( app ,"X" ) ) ;
      Xgui.draw_rectangle( app ,x,proY,100 + 2,10 + 2 ) ;
      Xgui.erase_rectangle( app ,x + 1,proY + 1,100,10 ) ;
      Xgui.draw_rectangle( app ,x,goalY,100 + 2,10 + 2 ) ;
      Xgui.erase_rectangle( app ,x + 1,goalY + 1,100,10 ) ;
      if ( !startTime.equals( 0 ) ) {
          progBar( x, proY, progPercent );
          progBar( x, goalY, goalPercent );
      }
   }


  /**
   * Handles input bound on this page: the name and value are stored on app, and the value "clr"
   * returns to the main page.
   */
  @Override
  protected void xsignal(
   final String _n ,
   final String _v ,
   final XContinuation _control0)
      throws XContinuation {

      if ( _control0 != null ) _control0.popContext( ) ;
      app.osSignalName = _n ;
      app.osSignalValue = _v ;
      if ( app.osSignalValue.compareTo( "clr" ) == 0 ) {
          app.go_to( "main" ) ;
      }
   }


@Override
public void xidle (
  ) {

}


/**
 * Runs the entry checks as a resumable sequence. State 0 reads the bar positions from the tagged
 * spacers; then no plans or an unopened file show an error and return to main, and a started plan
 * at 100 percent shows a congratulation. If a dialog suspends the call, the resumed call gets a
 * higher state and skips past that dialog.
 */
@Override
protected void xenter(
  XContinuation  _control0  )
      throws XContinuation {
      XContinuation.Context _context = (_control0 == null ? null : _control0.popContext()) ;
      int _st = (_context == null ? 0 : _context.state) ;
      if ( _st <= 0 ) {
          // The frames sit two pixels below each spacer's top edge, and draw paints at these y
          // values.
          proY = Xgui.get_clienty(app,"progressSpace") + 2 ;
          goalY = Xgui.get_clienty(app,"GoalSpace") + 2 ;
      }
      // True on a fresh entry with noPlans set, or when resumed at state 1 after the error dialog,
      // which then only navigates.
      if ( _st <= 1 && ( _st > 0 || noPlans != 0 ) ) {
          if ( _st < 1 ) {
              Xdialog.std( app ,"Error","No reading plans installed.","o","o" ) ;
          }
          app.go_to( "main" ) ;
      } else {
          _ran = 1 ;
          // True on a first pass with noFile set, or when resumed at state 2 after that error
          // dialog.
          if ( _st <= 2 && ( _st > 1 || noFile != 0 ) ) {
              if ( _st < 2 ) {
                  Xdialog.std( app ,"Error","Unable to open reading plan.","o","o" ) ;
              }
              app.go_to( "main" ) ;
          } else {
              _ran = 2 ;
              // At state 3 the congratulation has already been shown, so _st < 3 stops it from
              // repeating.
              if ( ( _st > 2 || !startTime.equals( 0 ) ) && ( _st > 2 || progPercent == 100 ) && _st < 3 ) {
                  Xdialog.std( app ,"Congratulations","You have completed your reading plan.","o","o" ) ;
              }
          }
      }
   }


@Override
public void leave (
  ) {

      // Releases the "clr" input bound in load.
      releaseInput ( X.chain( "clr", new XListString( 1 ) ) ) ;
}


@Override
public void click (
  ) {

}

}
