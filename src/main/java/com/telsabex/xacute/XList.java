package com.telsabex.xacute;

import java.util.Vector;

/**
 XACUTE DATATYPES: AN ABSTRACT LIST

 This represents lists: sequences of strings, ints, floats, or
 mixed data. Lists are concatenable. All forms of list can
 be appended, but then the type of the result (string, int, etc)
 may change. In Java, we deal with this by keeping the different
 lists as separate classes, with a virtual parent class. Some
 operations are defined here, with abstract methods provided 
 for better code reuse. Some are implemented.
**/

abstract class XList extends Vector {

  /**
   * Cached result of asString(). Every method that changes the list sets it back to null so the
   * next asString() rebuilds it.
   */
  protected String rep= null;

  /** some standard list constructors, which are only provided
  **  as a way of calling Vector's constructors without making them
  **  public.
  **/
  public XList(){ super(); }
  public XList(int i ){ super(i); }

  /** append the elements of this list and then of ap to pf. **/
  protected XList concat( XList ap, XList pf ){
    { for( int i= 0; i < this.size(); i++ ){
        // Elements go into pf in order, this list's first and then ap's. Neither this list nor ap
        // is changed.
        pf.addElement(this.elementAt(i));
      }
      for( int i= 0; i < ap.size(); i++ ){
        pf.addElement(ap.elementAt(i));
      }
    }
    return(pf);
  }

  /** replace element indices j through k of list with pf
  **  This list is not affected.
  **/
  protected XList replace( int j, int k, XList pf ){
    { int i;
      // Walking backwards while inserting at index 0 keeps the prefix in its original order ahead
      // of pf's contents. For example, this=[a,b,c,d] with j=1, k=2 and pf=[x] gives [a,x,d].
      for( i= j-1; i >= 0; i-- ){
        pf.insertElementAt(this.elementAt(i),0);
      }
      // A k below j removes nothing: the tail resumes at j, so pf is inserted before element j.
      if( k < j ){ k= j-1; }
      for( i= k+1; i < this.size(); i++ ){
        pf.addElement(this.elementAt(i));
      }
      pf.rep= null;
    }
    return(pf);
  }

  /** replace element indices j through k of list with pf
  **  This list is not affected.
  **/
  protected XList replace( int j, XMixed m, XList pf ){
    // The end index may also be "end" or "end-N", resolved against the last valid index. With 5
    // elements, "end-1" gives 3.
    return replace(j, m.asIndex(this.size()-1), pf);
  }

  /** return a tcl-formatted string representing this list **/
  public String asString(){
    StringBuffer ret = new StringBuffer();
    // An empty element becomes {} and an element containing a space is wrapped in braces. Only the
    // space character triggers the braces; tabs and newlines do not.
    if( rep == null ){
      String s;
      for( int i= 0; i < size(); i++ ){
        if ( i > 0 ) { 
	   ret.append(" ");
        }
        s = elementString(i);
        if( s.length() == 0 ){ // empty string
          ret.append("{}");
        }else if( s.indexOf(' ')<0 ){ // no quoting needed
          ret.append(s);
        }else{
          ret.append("{"); ret.append(s); ret.append("}");
        }
      }
      rep = ret.toString();
      return(rep);
    }else{
      return(rep);
    }
  }

  /** linear search for given string key. Return -1 if not found **/
  public int search( String key ){
    int len = size();
    for( int i= 0; i < len; i++ ){
      // key must not be null. The match is exact and case-sensitive, and the first match wins.
      if( key.compareTo(this.elementString(i)) == 0 ){ return(i); }
    }
    return(-1);
  }

  /** list manipulation stuff: these have been deliberately named
  **  the same as tcl equivalents.
  **/

  /** replace i'th element with o **/
  public void lset(int i, Object o){
    setElementAt(o, i);
    rep= null;
  }

  /** add elements of tail to this list **/
  public void addList( XList tail ){
    for( int i= 0; i < tail.size(); i++ ){
      addElement( tail.elementAt(i) );
    }
    rep= null;
  }

  /** replace elements first through last with data **/
  public void modify( int first, int last, XList data ){
    // i stays at first because each removal shifts the next element down; last counts down the
    // elements still to remove. first=1, last=3 removes three elements at index 1, and first >
    // last removes none.
    for( int i= first; i <= last; ){
      removeElementAt(i);
      last--;
    }
    for( int i= 0, j= first; i < data.size(); i++, j++ ){
      insertElementAt(data.elementAt(i), j);
    }
    rep= null;
  }

  /** replace elements first through last with data;
  **  last may be "end".
  **/
  public void modify( int first, String last, XList data ){
    // "end" is matched ignoring case. Any other text must parse as an int, or a
    // NumberFormatException is thrown.
    if( last.equalsIgnoreCase("end") ){
      modify(first, size()-1, data);
    }else{
      modify(first, Integer.parseInt(last), data);
    }
    rep= null;
  }

  /** keep only elements first through last of this list **/
  public void trim( int first, int last ){
    // The tail is removed before the head, so the index-0 removals do not shift the positions that
    // last refers to.
    for( int i= last+1; size() > i; ){
      removeElementAt(i);
    }
    for( int i= 0; i < first; i++ ){
      removeElementAt(0);
    }
    rep= null;
  }

  /** keep only elements first through last of this list;
  **  last may be "end" or "end-N".
  **/
  public void trim( int first, String last ){
    if( last.equalsIgnoreCase("end") ){
      // "end" keeps everything from first onward.
      for( int i= 0; i < first; i++ ){
        removeElementAt(0);
      }
    }else{
      trim(first, XMixed.New(last).asIndex(size()-1));
    }
    rep= null;
  }
  
  /**
   * Each subclass returns "" for an index at or past the end instead of throwing.
   */
  public abstract String elementString( int i );
}
