package com.telsabex.xacute;

/**
 XACUTE DATATYPES: LISTS OF FLOATS

 This represents lists of floats, although as with the other list
 types, it relies largely on the XList class.
**/
public final class XListFloat extends XList {


  /** some standard constructors **/

  public XListFloat(){super();}
  public XListFloat(int s){super(s);}

  /** here's where the constructor from string description occurs. We 
  **  first construct a ListString and then create a ListFloat from it.
  **/
  public static XListFloat New(String s){
    // Elements are split by the string-list parser. Each one must then parse as a float, or a
    // NumberFormatException is thrown.
    XListString ls = new XListString(s);
    XListFloat ret = new XListFloat(ls.size());
    for( int i= 0; i < ls.size(); i++ ){
      ret.addElement(Float.parseFloat(ls.element(i)));
    }
    return(ret);
  }

  public float element(int i){ return ((Float) this.elementAt(i)).floatValue(); }

  public float end(){ return ((Float) this.lastElement()).floatValue(); }

/** adds given float to list **/
  public void addElement( float i ){
    addElement(new Float(i)); 
    rep= null;
  }

  /** method used by generic ListX code to get string of given element **/
  public String elementString(int i){ 
    // An index past the end gives "" rather than an exception.
    if( i >= size() ){ return(""); }
    return( String.valueOf( ((Float) elementAt(i)).floatValue()) ); }

  public XListFloat range(int begin, XMixed endx){
    // endx may be an int or "end"/"end-N". For 4 elements, begin=1 and "end" copies elements 1..3.
    // The capacity is only a hint, and end < begin yields an empty list.
    int end = endx.asIndex(size()-1);
    XListFloat ret = new XListFloat( end > begin ? end-begin+1 : 0 );
    for(int i=begin;i<=end;ret.addElement(elementAt(i++)));
    return(ret);
  }

  public XListFloat concat(XListFloat pp){
    return (XListFloat) super.concat(pp, new XListFloat(this.size()+pp.size()));
  }

  public XListFloat replace(int i, XMixed n, XListFloat p){
    return (XListFloat) super.replace(i, n, p);
  }
}
