package com.telsabex.xacute;

public interface IPdb {
    // Header and record attributes
    int dmHdrAttrDirty = 0x0004;
    /**
     * Header and record attributes are bit masks combined into the clr and set arguments of
     * file_setclr and record_setclr.
     */
    int dmHdrAttrPdbEx = 0x4000;

    int dmRecAttrDeleted = 0x0080;
    int dmRecAttrDirty = 0x0040;

    boolean valid();		// Is it OK?
    
    // Core Pdb-level methods
    void close();
    void flush();
    int count();
    void set_version (int v);
    int get_version ();
    int file_attr();
    /**
     * clr and set are bit masks of dmHdrAttr flags.
     */
    void file_setclr(int set, int clr);	// Set file attr. See dmHdrAttr's
    int record_attr(int n);	// Same for record n
    void record_setclr(int n, int set, int clr);
    void write (int recno, String value);
    void write (int recno, byte [] value);
    String load (int recno);
    byte [] loadBytes (int recno);
    int insert (int recno, String value);
    int insert (int recno, byte [] value);
    void delete (int recno);
}
