package com.telsabex.xacute;

/**
 XACUTE MENU
**/

public final class XMenu {

  public int xid;
  public String label;

  /** Holds a menu entry's id and label; the page is not used. **/

  public XMenu( XPage page, String label, int xid ){
    // Both fields are public and set only here. The page argument is not stored.
    this.xid= xid; this.label= label;
  }
}
