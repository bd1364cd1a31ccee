package com.telsabex.xacute;

/**
 XACUTE DATATYPES: LISTS OF LISTS OF MIXED STUFF

 Each element of this list is itself a list of mixed objects.
**/

public final class XListListMixed extends XList {

  /** Convenience function to make a mixed list and hence a list of
  **  mixed lists from a normal string.
  **/
  public static XListListMixed New(String s){
    // The input string is kept as the cached rep, so asString() returns it verbatim until the list
    // is changed.
    XListListMixed ret = new XListListMixed(XListMixed.New(s));
    ret.rep = s;
    return ret;
  }

  /** Some standard constructors. **/

  public XListListMixed(){super();}
  public XListListMixed(int s){super(s);}

  /** Create a new list of lists with n elements, where n is the
  **  length of the list referenced by the mixed argument.
  **/
  public XListListMixed(XListMixed mixed){
    super(mixed.size());
    for(int i=0;i<mixed.size();i++){
      // Each element becomes a mixed list, so a word such as "a b" turns into a two-element inner
      // list.
      this.addElement(mixed.element(i).asListMixed());
    }
  }

  /** Create a new list of lists with n elements, where n is the
  **  length of the list referenced by the ListString argument.
  **/
  public XListListMixed(XListString slist){
    // Goes through XListMixed to reuse its per-element conversion to XMixed.
    XListMixed mixed = new XListMixed(slist);
    for(int i=0;i<mixed.size();i++){
      this.addElement(mixed.element(i).asListMixed());
    }
  }

  public XListMixed element(int i){
    // Past the end, a fresh empty list is returned. Changes to it are not stored in this list.
    if( i >= size() ){ return new XListMixed(); }
    return ((XListMixed) this.elementAt(i));
  }

  public XListMixed end(){ return ((XListMixed) this.lastElement()); }

  public void addElement( XListMixed i ){ super.addElement(i); rep= null; }

  /** method used by generic ListX code to get string of given element **/
  public String elementString(int i){ 
    if( i >= size() ){ return(""); }
    return(((XListMixed) this.elementAt(i)).asString());
  }

  public XListListMixed range(int begin, XMixed endx){
    // endx may be an int or "end"/"end-N". If end < begin, the result is empty.
    int end = endx.asIndex(size()-1);
    XListListMixed ret = new XListListMixed( end > begin ? end-begin+1 : 0 );
    for(int i=begin;i<=end;ret.addElement(elementAt(i++)));
    return(ret);
  }

  public XListListMixed concat(XListListMixed pp){
    return (XListListMixed) super.concat(pp, new XListListMixed(this.size()+pp.size()));
  }

  public XListListMixed replace(int i, XMixed n, XListListMixed p){
    return (XListListMixed) super.replace(i, n, p);
  }
}
