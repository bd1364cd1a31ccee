package com.telsabex.xacute;

/**
 XACUTE DATATYPES: LISTS OF MIXED STUFF

 This might be used for a list of normally constructed mixed objects, which in
 tcl itself would probably be a list of strings.
**/

public final class XListMixed extends XList {

  public static XListMixed New(String rep){
    // rep is cleared so asString() is rebuilt from the parsed elements rather than taken from the
    // input.
    XListMixed ret = (XMixed.New(rep)).asListMixed();
    ret.rep = null;
    return ret;
  }


  public XListMixed(){super();}

  public XListMixed(int s){super(s);}

  public XListMixed(XListInt ilist){
    super(ilist.size());
    for( int i=0; i < ilist.size(); i++ ){
      this.addElement(XMixed.New(ilist.element(i)));
    }
  }

  public XListMixed(XListFloat flist){
    super(flist.size());
    for( int i=0; i < flist.size(); i++){
      this.addElement(XMixed.New(flist.element(i)));
    }
  }

  public XListMixed(XListString slist){
    super(slist.size());
    for( int i=0; i < slist.size(); i++){
      this.addElement(XMixed.New(slist.element(i)));
    }
  }

  public XListMixed(XListListMixed listlist){
    super(listlist.size());
    for( int i=0; i < listlist.size(); i++){
      // Each inner list is wrapped as a single XMixed element.
      this.addElement(XMixed.New(listlist.element(i)));
    }
  }

  public XMixed element(int i){
    // Past the end, a new value holding "" is returned and is not stored in this list.
    if( i >= size() ){ return XMixed.New(""); }
    return ((XMixed) this.elementAt(i));
  }

  public XMixed end(){ return ((XMixed) this.lastElement()); }

  /** method used by generic ListX code to get string of given element **/
  public String elementString(int i){ 
    if( i >= size() ){ return(""); }
    return(((XMixed) this.elementAt(i)).asString());
  }

  public void addElement( XMixed i ){ super.addElement(i); rep= null; }

  /* convenience overloads that add several elements at once. */
  public void addElement( XMixed i, XMixed j){
    // Elements are appended in argument order, and the cached rep is cleared once.
    super.addElement(i); super.addElement(j); rep= null;
  }

  public void addElement( XMixed i, XMixed j, XMixed k){
    super.addElement(i); super.addElement(j); super.addElement(k); rep= null;
  }

  public void addElement( XMixed i, XMixed j, XMixed k, XMixed l){
    super.addElement(i); super.addElement(j); super.addElement(k); super.addElement(l); rep= null;
  }

  public XListMixed range(int begin, XMixed endx){
    // endx may be an int or "end"/"end-N". If end < begin, the result is empty.
    int end = endx.asIndex(size()-1);
    XListMixed ret = new XListMixed( end > begin ? end-begin+1 : 0 );
    for(int i=begin;i<=end;ret.addElement(elementAt(i++)));
    return(ret);
  }

  public XListMixed concat(XListMixed pp){
    return (XListMixed) super.concat(pp, new XListMixed(this.size()+pp.size()));
  }

  public XListMixed replace(int i, XMixed n, XListMixed p){
    return (XListMixed) super.replace(i, n, p);
  }

  public XListMixed insert(int i, XListMixed p){
    // With j=i and k=i-1 nothing is removed. The result is this list with p's elements
    // inserted before index i, and p itself is changed.
    return (XListMixed) super.replace(i, i-1, p);
  }

}
