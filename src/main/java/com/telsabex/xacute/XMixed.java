package com.telsabex.xacute;

import java.util.Vector;

/**
 XACUTE MIXED DATATYPE

 This class holds a value as an int, float, string, list or object and
 converts between these representations on demand, so that type
 determination can be done at runtime.
**/
public final class XMixed {

  /**
   * kind 0 means the value is only held as str, and may be null. Its type is worked out lazily
   * when a numeric or list form is requested.
   */
  private final static int AS_ARRAY= 6;
  private final static int AS_FLOAT= 2;
  private final static int AS_INT= 1;
  private final static int AS_LIST= 4;
  private final static int AS_MIXED= 5;
  private final static int AS_OBJ= 99;
  private final static int AS_STRING= 3;

  private float fval; // float rep if needed
  private Vector list; // list rep - may be a listint, liststr, etc
  private int lkind; // list rep kind - may be as int, liststr, etc
  private int kind; // =AS_INT etc
  private Object obj;
  private String str; // string rep (or lazy comp of others)
  private int ival; // int rep if needed

  //* GENERAL CONSTRUCTORS
  //* including initializing to a string

  public XMixed(){ kind= 0; obj= null; str= null; }

  /**
   * ival is 1 for a non-null object and 0 for null, so asInt() and asBool() report whether an
   * object is held.
   */
  public XMixed( Object o ){ obj= o; ival= (o == null ? 0:1); kind= AS_OBJ; }

  public static XMixed New(boolean b){
    // kind 1 is AS_INT: true is stored as 1 and false as 0.
    XMixed ret = new XMixed(); ret.ival= (b? 1 : 0); ret.kind= 1; return ret;
  }

  public static XMixed New(int i){
    XMixed ret = new XMixed(); ret.ival= i; ret.kind= 1; return ret;
  }

  public static XMixed New(float f){
    XMixed ret = new XMixed(); ret.fval= f; ret.kind= 2; return ret;
  }

  public static XMixed New(String s){ 
    // kind stays 0, so the string is parsed only when a typed form is asked for.
    XMixed ret = new XMixed(); ret.str= s; return ret;
  }

  public static XMixed New(XListString lst){
    XMixed ret = new XMixed(); ret.kind= AS_LIST; ret.list= lst; ret.lkind= AS_STRING; return ret;
  }

  public static XMixed New(XListMixed lst){
    XMixed ret = new XMixed(); ret.kind= AS_LIST; ret.list= lst; ret.lkind= AS_MIXED; return ret;
  }

  public static XMixed New(XListListMixed lst){
    // Becomes a mixed list whose elements each wrap one inner list.
    return XMixed.New(new XListMixed(lst));
  }

  public static XMixed New(XArrayInt arr){
    // The array is held in obj, not in list.
    XMixed ret = new XMixed(); ret.kind= AS_ARRAY; ret.obj= arr; ret.lkind= AS_INT; return ret;
  }

  /** Reset content to that of a string **/
  public void set(String s){
    // Resetting kind to 0 forces the next numeric access to reparse the string. The list form is
    // rebuilt on demand.
    kind= 0; obj= null; list= null; str= s;
  }

  //* DATATYPE-SPECIFIC ACCESSORS (COMPOUND ACCESSORS FOLLOW)
  
  public Object asObject(){ return obj; }

  public boolean isInt(){
    // Only an untyped string is probed. On success ival is cached and kind becomes AS_INT; on
    // failure kind stays 0 and later calls parse again.
    if (kind == 0 && str != null) {
      try {
        ival= Integer.parseInt(str);
        kind= AS_INT;
      } catch (Exception ignore) {}
    }
    return kind == AS_INT;
  }

  public int asIndex(int nilvalue){
    if (isInt() || kind == AS_FLOAT) return asInt();
    // Any other text must be "end" or "end" plus a separator plus N. With nilvalue 9, "end-2"
    // gives 7; anything else throws NumberFormatException.
    return (asString().equalsIgnoreCase("end") ? nilvalue : nilvalue - Integer.parseInt(asString().substring(4)));
  }

  public boolean asBool(){ return (asInt() == 0 ? false : true); }

  public int asInt(){
    int ret;
    if( kind == AS_FLOAT ){
      // A float is truncated toward zero.
      ret= (int) fval;
    }else{
      // Any kind other than float, int or object is read by parsing its string form, and the result
      // is cached as an int. Non-numeric text throws NumberFormatException.
      if( kind != AS_INT && kind != AS_OBJ ){ ival= Integer.parseInt(asString()); kind= AS_INT; }
      ret= ival;
    }
    return(ret);
  }

  public float asFloat(){
    switch( kind ){
    case AS_FLOAT: break;
    case AS_INT: return(ival);
    // Only an untyped value is promoted to AS_FLOAT. Other kinds reparse their string form on
    // every call.
    default: fval= Float.parseFloat(this.asString()); if( kind == 0 ){ kind= AS_FLOAT; }
    }
    return(fval);
  }

  public String asString(){
    if( str == null ){
      switch( kind ){
      case AS_INT : str= String.valueOf(ival); break;
      case AS_FLOAT : str= String.valueOf(fval); 
	// A trailing ".0" is dropped so whole floats print like ints: 3.0f gives "3".
	if( str.endsWith(".0") ){ 
	  str= str.substring(0,str.length()-2); }
	break;
      // A string list reuses its own cached rep, while other list kinds are converted to a string
      // list first. Kinds with no case here leave str null.
      case AS_LIST : 
	if( lkind == AS_STRING ){
	  str= ((XListString) list).asString(); 
	}else{
	  str= asListString().asString(); 
	}
	break;
      }
    }
    return(str);
  }

  private void mkList(){
    if( list == null ){
      switch( kind ){
      // Built once and cached: a scalar becomes a one-element list, a string is parsed as a list,
      // and a null string gives an empty list.
      case AS_INT : list= new XListInt(1); ((XListInt)list).addElement(ival); lkind= AS_INT; break;
      case AS_FLOAT : list= new XListFloat(1); ((XListFloat)list).addElement(fval); lkind= AS_FLOAT; break;
      default: if (str != null) this.list= new XListString(str); else this.list= new XListString(); lkind= AS_STRING;
      }
    }
  }

  /** We can transform things between list types if we really have to **/
  public XListString asListString(){
    mkList();
    XListString ret = null;
    switch( lkind ){
    // A new list is built unless the held list is already a string list, in which case that same
    // list is returned.
    case AS_MIXED : ret= new XListString((XListMixed)list); break;
    case AS_INT : ret= new XListString((XListInt)list); break;
    case AS_FLOAT : ret= new XListString((XListFloat)list); break;
    case AS_STRING : ret= (XListString) list; break;
    }
    return(ret);
  }

  /** We can transform things between list types if we really have to **/
  public XListMixed asListMixed(){
    mkList();
    XListMixed ret = null;
    switch( lkind ){
    // A held mixed list is returned itself, so changes to it affect this value.
    case AS_MIXED : ret= (XListMixed) list; break;
    case AS_INT : ret= new XListMixed((XListInt)list); break;
    case AS_FLOAT : ret= new XListMixed((XListFloat)list); break;
    case AS_STRING : ret= new XListMixed((XListString)list); break;
    }
    return(ret);
  }

  /** We can transform things between list types if we really have to **/
  public XListListMixed asListListMixed(){
    XListMixed lm = asListMixed();
    return new XListListMixed(lm);
  }

  //* RELATIONAL OPERATORS
  
  /**
  * Checks if two objects are equal. If they are both numbers, they
  * are compared as numbers, otherwise they are string compared.
  **/
  public boolean equals(String s){ return s.equals(asString()); }

  public boolean equals(int i){ return (asInt() == i); }

  public boolean equals(XMixed m){
    // Values of the same kind compare by value, and objects by identity. An int and a float
    // compare numerically, so 2 equals 2.0f.
    if( kind != 0 && m.kind == kind ){
      if (kind == AS_INT) { return ival == m.ival; }
      if (kind == AS_FLOAT) { return fval == m.fval; }
      if (kind == AS_OBJ || kind == AS_ARRAY) { return obj == m.obj; }
    }else if( (kind == AS_INT && m.kind == AS_FLOAT) ){
      return (ival == m.fval);
    }else if( (kind == AS_FLOAT && m.kind == AS_INT) ){
      return (fval == m.ival);
    }
    // All other cases compare string forms, case-sensitively. An untyped "2" equals the int 2 but
    // not "2.0".
    String s = asString();
    return (s != null && s.equals(m.asString()));
  }

}
