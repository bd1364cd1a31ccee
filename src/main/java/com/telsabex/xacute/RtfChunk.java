package com.telsabex.xacute;

//------------------------------------------------------------------
// A Rtf element composed of a single character style.
//------------------------------------------------------------------
public class RtfChunk {

    /**
     * One run of text in one style, or a marker when tab or newline is set. For a tab, advance
     * holds the raw stop number; after layout, a text run's advance is its pixel width.
     */
    public boolean tab;
    public boolean tag;
    public boolean newline;
    public boolean right;
    public boolean center;
    public boolean bold;
    public boolean italic;
    public int     fg;
    public int     bg;
    public int     advance;
    public int     alignment;
    public String  text;
    public String  url;     // target of the link this run belongs to, or null

    RtfChunk() {
        tab       = false;
        tag       = false;
        newline   = false;
        right     = false;
        center    = false;
        bold      = false;
        italic    = false;
        fg        = 16;  // default foreground palette slot
        bg        = 17;  // default background palette slot
        advance   = 0;
        alignment = 0;
        text      = null;
        url       = null;
    }

    /**
     * Copies style, flags and link target only. Advance, alignment and text start empty for the
     * caller to fill.
     */
    RtfChunk(RtfChunk dup) {
        tab       = dup.tab;
        tag       = dup.tag;
        newline   = dup.newline;
        right     = dup.right;
        center    = dup.center;
        bold      = dup.bold;
        italic    = dup.italic;
        url       = dup.url;
        fg        = dup.fg;
        bg        = dup.bg;
        advance   = 0;
        alignment = 0;
        text      = null;
    }
}
