package com.telsabex.xacute;

/// MetaCode interface to standard dialogs.
public final class Xdialog {
    // called when input interaction desired
    public static int std(XApp a, String title, String msg,
        String buttons, String def)
    throws XContinuation
    {
        // Callers must declare or catch XContinuation; XPage's handler wrappers catch it.
        return a.std_dialog(title, msg, buttons, def);        
    }
}
