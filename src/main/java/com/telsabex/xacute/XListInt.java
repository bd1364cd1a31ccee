package com.telsabex.xacute;

/**
 XACUTE DATATYPES: LISTS OF INTEGERS

 This represents lists of integers, although as with the other list
 types, it relies largely on the XList class.
**/
public final class XListInt extends XList {


  /** some standard constructors **/

  public XListInt(){super();}
  public XListInt(int s){super(s);}
  public XListInt(XListFloat flist){
    super(flist.size());
    for( int i=0; i < flist.size(); i++){
      // The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
      addElement(new Integer((int)flist.element(i)));
    }
  }

  /** here's where the constructor from string description occurs. We 
  **  first construct a ListString and then create a ListInt from it.
  **/
  public static XListInt New(String s){
    XListString ls = new XListString(s);
    XListInt ret = new XListInt(ls.size());
    for( int i= 0; i < ls.size(); i++ ){
      // Each element must parse as an int, or a NumberFormatException is thrown.
      ret.addElement(Integer.parseInt(ls.element(i)));
    }
    return(ret);
  }

  public int element(int i){ return ((Integer) this.elementAt(i)).intValue(); }

  public int end(){ return ((Integer) this.lastElement()).intValue(); }

/** adds given integer to list **/
  public void addElement( int i ){
    addElement(new Integer(i)); 
    rep= null;
  }

  /* convenience overloads that add several integers at once. */
  public void addElement( int i, int j){
    // Elements are appended in argument order. The cached rep is cleared after all of them are
    // added.
    addElement(new Integer(i)); 
    addElement(new Integer(j)); 
    rep= null;
  }

  public void addElement( int i, int j, int k){
    addElement(new Integer(i)); 
    addElement(new Integer(j)); 
    addElement(new Integer(k)); 
    rep= null;
  }

  public void addElement( int i, int j, int k, int l){
    addElement(new Integer(i)); 
    addElement(new Integer(j)); 
    addElement(new Integer(k)); 
    addElement(new Integer(l)); 
    rep= null;
  }

  /** method used by generic ListX code to get string of given element **/
  public String elementString(int i){ 
    // An index past the end gives "" rather than an exception.
    if( i >= size() ){ return(""); }
    return( String.valueOf( ((Integer) elementAt(i)).intValue()) ); }

  public XListInt range(int begin, XMixed endx){
    // endx may be an int or "end"/"end-N", resolved against size()-1. If end < begin, the result
    // is empty.
    int end = endx.asIndex(size()-1);
    XListInt ret = new XListInt( end > begin ? end-begin+1 : 0 );
    for(int i=begin;i<=end;ret.addElement(elementAt(i++)));
    return(ret);
  }

  public XListInt concat(XListInt pp){
    // The new list is pre-sized to hold both lists.
    return (XListInt) super.concat(pp, new XListInt(this.size()+pp.size()));
  }

  public XListInt replace(int i, XMixed n, XListInt p){
    return (XListInt) super.replace(i, n, p);
  }
}
