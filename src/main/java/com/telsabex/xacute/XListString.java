package com.telsabex.xacute;

/**
 XACUTE DATATYPES: LISTS OF STRINGS: THE NATIVE XACUTE LIST DATATYPE

 This represents lists of strings, although as with the other list
 types, it relies largely on the XList class.
**/
public final class XListString extends XList {

  /**
   * The input string is kept as the cached rep, so asString() returns it verbatim.
   */
  public static XListString New(String s){
    XListString ret = (XMixed.New(s)).asListString();
    ret.rep = s;
    return ret;
  }

  /** Some standard constructors **/

  public XListString(){super();}

  public XListString(int s){super(s);}

  /** a list can be constructed from a string **/

  public XListString(String s){
    // Elements are separated by space, tab, CR or LF. A group in double quotes or braces becomes
    // one element, without its delimiters.
    int max = s.length();

    // Underlying char array used to remove overhead of charAt

    char data[];
    data = s.toCharArray();
    int start;
    int end;
    boolean esc;
    int level;

    for(int i=0; i < max; ) {
      // Skip white space
      for (; i < max && (data[i] == ' ' || data[i] == '\t' || data[i] == '\n' || data[i] == '\r'); i++);
      if (i == max) break;

      if (data[i] == '\"') {
        start = ++i;
        // A backslash stops the next character from ending the element, and the backslash stays in
        // the text. An unclosed quote runs to the end of the string.
        for (esc = false; i < max && (esc || data[i] != '\"'); i++) {
            if (esc) esc = false;
            else if (data[i] == '\\') esc = true;
            else esc = false; 
        }
        // end excludes the closing quote, and i++ steps past it.
        end = i-1;
        i++;

      }else if (data[i] == '{') {
        start = ++i;
        // nested braces stay part of the element
        for (esc = false, level = 1; (i<max) && level > 0; i++) {
            if (!esc) {
              if (data[i] == '{') level++;
              if (data[i] == '}') level--;
            }
            if (esc) esc = false;
            else if (data[i] == '\\') esc = true;
            else esc = false;
        }
        // The loop leaves i just past the closing brace, so i-2 drops it; an unclosed brace runs to
        // the end of the string, so i-1 keeps its last character.
        end = (level > 0) ? i-1 : i-2;

      }else {
        // A bare word runs to the next whitespace. Quotes and braces inside it are kept literally.
        start = i;
        for (; i < max && data[i] != ' ' && data[i] != '\t' 
             && data[i] != '\n' && data[i] != '\r' 
             ; i++);
        end = i-1;
      }

      // An empty group, {} or "", produces an empty-string element.
      if (start < i) addElement(s.substring(start, end+1));

    }
    // Keeps the original text, so asString() reproduces the input's own quoting and spacing.
    rep= s;
  }

  /** A constructor from a ListInt. We just create the strings and
  **  store them as the list elements. ListString is the most basic
  **  type to reduce overheads for many operations that list
  **  manipulating functions may perform.
  **/
  public XListString(XListInt ilist){
    super(ilist.size());
    for( int i=0; i < ilist.size(); i++ ){
      this.addElement(String.valueOf(ilist.element(i)));
    }
  }

  /** A constructor from a ListFloat. We just create the strings and
  **  store them as the list elements. ListString is the most basic
  **  type to reduce overheads for many operations that list
  **  manipulating functions may perform.
  **/
  public XListString(XListFloat flist){
    super(flist.size());
    rep= null;
    for( int i=0; i < flist.size(); i++ ){
      this.addElement(String.valueOf(flist.element(i)));
    }
  }

  /** A constructor from a ListMixed. We just create the strings and
  **  store them as the list elements. ListString is the most basic
  **  type to reduce overheads for many operations that list
  **  manipulating functions may perform.
  **/
  public XListString(XListMixed mixed){
    super(mixed.size());
    rep= null;
    for( int i=0; i < mixed.size(); i++ ){
      this.addElement(mixed.element(i).asString());
    }
  }

  /** A constructor from a ListListMixed. We just create the strings and
  **  store them as the list elements. ListString is the most basic
  **  type to reduce overheads for many operations that list
  **  manipulating functions may perform.
  **/
  public XListString(XListListMixed mixed){
    super(mixed.size());
    rep= null;
    for( int i=0; i < mixed.size(); i++ ){
      this.addElement(mixed.element(i).asString());
    }
  }

  /** Convenience function to return native class array from this list **/
  public static String[] makeArray(XListString lst){
    String ret[] = new String[lst.size()];
    for(int i=0;i<lst.size();i++){
      // The returned array is new, so later changes to the list do not alter it.
      ret[i] = (String) lst.elementAt(i);
    }
    return ret;
  }

  /** returns empty if the index is past the end **/
  public String element(int i){ 
    if( i >= size() ){ return(""); }
    return ((String) this.elementAt(i));
  }

  public String end(){ return ((String) this.lastElement()); }

  /** method used by generic ListX code to get string of given element **/
  public String elementString(int i){ 
    if( i >= size() ){ return(""); }
    return ((String) this.elementAt(i));
  }

  public String asString(){
    // Built once and reused until a change clears rep.
    if( rep == null ){
      rep= super.asString();
    }
    return(rep);
  }

  /** linear search for given string key. Return -1 if not found **/
  public int search( String key ){
    int len = size();
    for( int i= 0; i < len; i++ ){
      // Compares the stored strings directly rather than through elementString.
      if( key.compareTo((String)this.elementAt(i)) == 0 ){ return(i); }
    }
    return(-1);
  }

/** adds given string to list **/
  public void addElement( String s ){ super.addElement(s); rep= null; }

  public XListString range(int begin, XMixed endx){
    // endx may be an int or "end"/"end-N". If end < begin, the result is empty.
    int end = endx.asIndex(size()-1);
    XListString ret = new XListString( end > begin ? end-begin+1 : 0 );
    for(int i=begin;i<=end;ret.addElement(elementAt(i++)));
    return(ret);
  }

  public XListString concat(XListString pp){
    return (XListString) super.concat(pp, new XListString(this.size()+pp.size()));
  }

  public XListString replace(int i, XMixed n, XListString p){
    return (XListString) super.replace(i, n, p);
  }

}
