/*
 * Reads and writes a record database stored in a file, in one of two layouts. The standard layout
 * has 8-byte index entries. The extended layout keeps 16-byte record entries in a chain of list
 * nodes. Subclasses supply the byte-level I/O through the impl methods and closeOutput. This class
 * keeps the header and an in-memory copy of the whole index (fileTable), edits that copy on
 * insert, write and delete, and writes the changed parts back through flushMeta. Opening a
 * standard file for writing converts it to the extended layout, and a new writable file needs
 * prepare() right after construction.
 */
package com.telsabex.xacute;

import java.util.Vector;

/**
 ***********************************************************************
 * This class implements a general PDB. It is capable of handling
 * standard PDBs as well as the extended (linked record list) format.
 *
 * Any I/O failure is reported to the caller by poisoning the
 * object - the caller should call valid() whenever it's reasonable
 * to do so.
 *
 * After creating an instance of the class, the caller should
 * always check the instance's validity using the valid() method.
 * If it returns false, the instance is unusable and should be
 * destroyed.
 *
 * If the instance is opened for reading, write operations are
 * ignored.
 */

public abstract class AbsFilePdb implements IPdb {

  /**
   * Thrown by the subclass I/O methods; this class catches it and turns it into ready being false
   * or a false return, so callers see failures only through valid() or return values.
   */
  public static class PdbIOException extends Exception {
    public PdbIOException(String msg) {super(msg);}
  }

  // File header offsets
  static final int FILE_HEADER_ATTR        = 32;
  static final int FILE_HEADER_USER_VER    = 36;
  static final int FILE_HEADER_TYPE        = 40;
  static final int FILE_HEADER_CREATOR     = 44;
  static final int FILE_HEADER_NO_ENTRIES  = 48;
  static final int FILE_HEADER_NEXT_UID    = 52;
  static final int FILE_HEADER_SYNC_NO     = 56;
  static final int FILE_HEADER_UNUSED      = 60;
  /**
   * The header is 72 bytes, so the first extended record list node, or the standard record count,
   * starts at offset 72.
   */
  static final int FILE_HEADER_SIZE        = 72;

  // File list linked list node
  private static class RecordListNode {
    /**
     * File offset of this node's 8-byte header; the node's entries follow it directly.
     */
    int loc;
    /**
     * Entries of this node in use (active plus deleted); summing norecs over the nodes in list
     * order maps a fileTable index to its node.
     */
    int norecs;
    /**
     * Free entry slots reserved after the used ones, so the node can grow in place without moving.
     */
    int available;
    /**
     * File offset of the next node, or 0 for the last node.
     */
    int nextloc;
    /**
     * Set when the node's header or any of its entries in fileTable changed; flushMeta rewrites
     * only dirty nodes.
     */
    boolean dirty;
    public RecordListNode(int filepos, int avail) {
      loc = filepos;
      norecs = 0;
      available = avail;
      nextloc = 0;
      dirty = false;
    }
    /**
     * Decodes an 8-byte node header: an int at 0 for the next location, then norecs and available
     * as big-endian 16-bit values at 4 and 6.
     */
    public RecordListNode(int filepos, byte[] data) {
      loc = filepos;
      nextloc = X.readInt(data, 0);
      norecs = X.unsigned(data[4]) << 8;
      norecs |= X.unsigned(data[5]);
      available = X.unsigned(data[6]) << 8;
      available |= X.unsigned(data[7]);
      dirty = false;
    }
  }

  // Record entry offsets
  static final int RECORD_LOC        = 0;
  static final int RECORD_UID        = 4;
  static final int RECORD_ATTR       = 8;
  static final int RECORD_SIZE       = 10;
  /**
   * RECORD_SIZE is the byte count in use and RECORD_ALLOC the space reserved in the file, always
   * at least SIZE; a rewrite fits in place while it stays within ALLOC.
   */
  static final int RECORD_ALLOC      = 12;
  // Each record list entry is 16 bytes

  protected String fullname;

  /**
   * The raw header bytes, edited in memory and written at offset 0 by flushMeta when dirtyHeader
   * is set.
   */
  private byte[] header;
  private boolean writeable;
  /**
   * False until the constructor or conversion succeeds, and set false again when a record write
   * fails; valid() reports it.
   */
  private boolean ready;
  private boolean dirtyHeader;
  /**
   * Scratch buffer for one 8-byte list node header, reused by the constructor and flushMeta.
   */
  private byte[] tempNodeData;
  /**
   * Set only for a new writable file, whose first flush and first list node are left to prepare().
   */
  private boolean initWritable;

  private boolean pdbex;           // extended format
  /**
   * In the extended layout fileTable holds the active entries at indexes 0 to norecs-1 and the
   * deleted ones right after them, up to norecs+nodeleted-1.
   */
  private int norecs;              // No of records (active)
  private int nextUid;             // Next record UID

  private byte[] fileTable;        // index table or linked list
  private Vector<RecordListNode> recordList; // linked list nodes
  private int nodeleted;           // No. of deleted records in fileTable

  protected abstract int implread(int pos, byte[] buf)	 throws PdbIOException;
  protected abstract int implread(int pos, byte[] buf, int offset, int length)   throws PdbIOException;

  public AbsFilePdb(String filename, boolean enWrite, byte[] headerIn) {
    fullname = filename;
    header = headerIn != null ? headerIn : new byte[FILE_HEADER_SIZE];
    writeable = enWrite;
    ready = false;
    dirtyHeader = false;
    tempNodeData = new byte[8];
    initWritable = false;

    // A null header means a new file; otherwise headerIn was read from an existing file by the
    // subclass.
    if(headerIn == null) {
      // New file
      norecs = 0;
      nodeleted = 0;

      // Name from the file name, padded with spaces
      String name = filename.substring(filename.lastIndexOf('/') + 1);
      int i;
      for(i = 0; i < name.length() && i < 32; i++)
        header[i] = (byte)name.charAt(i);
      // The name field is 32 bytes, padded with spaces; longer names are cut to 32 characters.
      for(; i < 32; i++)
        header[i] = 32;

      if(writeable) {
        pdbex = true;
        nextUid = 1;
        // initHeaderEx writes nextUid into the header, so nextUid must be set before the call.
        initHeaderEx();
        recordList = new Vector<RecordListNode>(8);
        // Index room for 128 entries of 16 bytes before expandTable has to grow it.
        fileTable = new byte[2048];
        dirtyHeader = true;
        initWritable = true;  // completed in prepare()
      } else {
        pdbex = false;
        writeShort(header, AbsFilePdb.FILE_HEADER_ATTR, 0);
        writeShort(header, AbsFilePdb.FILE_HEADER_ATTR + 2, 0);
        X.writeInt(header, AbsFilePdb.FILE_HEADER_USER_VER, X.clock_seconds() + 31556926);
        fileTable = null;
        ready = true;
      }
    } else {
      try {
        int filepos = FILE_HEADER_SIZE;
        pdbex = (readShort(headerIn, AbsFilePdb.FILE_HEADER_ATTR) & dmHdrAttrPdbEx) != 0;
        if(pdbex) {
          norecs = X.readInt(headerIn, FILE_HEADER_NO_ENTRIES);
          nextUid = X.readInt(headerIn, FILE_HEADER_NEXT_UID);
          // Each entry takes 16 bytes past the header, so a count larger than the file could hold
          // rejects the file, leaving ready false.
          if(norecs < 0 || norecs > (implfilesize() - FILE_HEADER_SIZE) / 16)
            throw new PdbIOException("Invalid record count");
          if(writeable) {
            int size = (norecs + 100) * 16;
            // Leaves room for 100 more entries and rounds up to a multiple of 1024; for 10
            // records, (10 + 100) * 16 = 1760 rounds to 2048.
            fileTable = new byte[((size + 1023) & 0x7ffffc00)];
          } else {
            fileTable = new byte[norecs * 16];
          }

          filepos += implread(filepos, tempNodeData);
          recordList = new Vector<RecordListNode>(8);
          // implread returned 8 and advanced filepos past the node header, so filepos - 8 is where
          // the node starts.
          recordList.add(new RecordListNode(filepos - 8, tempNodeData));

          int tablepos = 0;
          int listpos;
          // Each pass copies the current node's used entries into the next part of fileTable, then
          // follows nextloc to the next node, seeking forward when it lies beyond the current
          // position.
          do {
            if(tablepos + readUInt16(tempNodeData, 4) * 16 > fileTable.length)
              throw new PdbIOException("Invalid record list");
            filepos += implread(filepos, fileTable, tablepos, readUInt16(tempNodeData, 4) * 16);
            tablepos += readUInt16(tempNodeData, 4) * 16;
            listpos = X.readInt(tempNodeData, 0);
            if(listpos > 0) {
              if(listpos > filepos)
                filepos = impliseek(listpos);
              filepos += implread(filepos, tempNodeData);
              recordList.add(new RecordListNode(filepos - 8, tempNodeData));
            }
          } while(listpos > 0);
          nodeleted = 0;
          // Counts the deleted entries at the end of the table, stopping at the first entry that
          // is not deleted, to split the table into its active and deleted parts; with no records
          // the loop does not run.
          for(int i = (norecs - 1) * 16; i >= 0; i -= 16) {
            if((readUInt16(fileTable, i + RECORD_ATTR) & dmRecAttrDeleted) == 0)
              break;
            nodeleted++;
            norecs--;
          }
        } else {
          // Bytes 4 and 5 of these 6 bytes hold the record count; each standard entry that follows
          // is 8 bytes, with the record's data offset in its first 4.
          filepos += implread(filepos, tempNodeData, 0, 6);
          norecs = readUInt16(tempNodeData, 4);
          fileTable = new byte[norecs * 8];
          filepos += implread(filepos, fileTable, 0, norecs * 8);
          nodeleted = 0;
        }
        ready = true;
      } catch(Exception e) {}
      if(ready && enWrite) {
        if(pdbex)
          ready = true;
        else
          ready = convertPdb();
      }
    }
  }

  // Call right after constructor, in case we need to do open-after-create stuff
  protected void prepare() {
    // For a new writable file the header is written first; the first list node then lands at
    // offset 72, because findFileSize finds no records or nodes yet. That node gets 123 entries:
    // 123 * 16 + 8 = 1976 bytes.
    if(initWritable) {
      ready = flushMeta();
      if(ready)
        appendListNode(123);
    }
  }

  public boolean valid() {return ready;}

  /**
   * Pending header and node changes are flushed before the subclass closes the file.
   */
  public void close() {
    if(writeable && recordList != null)
      flushMeta();
    implclose();
  }

  public void flush() {
    if(writeable)
      flushMeta();
  }

  protected abstract void implclose();

  // convert PDB (regular) to PDB (ex)
  private boolean convertPdb() {
    byte[] table = fileTable;
    Vector<byte[]> recTable = new Vector<byte[]>(norecs);
    try {
      int offset, size;
      int recno = 0;
      int i = 0;
      // A standard record's size is the next entry's offset minus its own, and the last record
      // runs to the end of the file.
      offset = norecs == 0 ? 0 : X.unsigned(table[i]) << 24 | X.unsigned(table[i + 1]) << 16 |
               X.unsigned(table[i + 2]) << 8 | X.unsigned(table[i + 3]);
      while(recno < norecs) {
        recno++;
        i += 8;
        // The record ends where the next one starts, the last at end of file
        if(recno < norecs)
          size = X.unsigned(table[i]) << 24 | X.unsigned(table[i + 1]) << 16 |
                 X.unsigned(table[i + 2]) << 8 | X.unsigned(table[i + 3]);
        else
          size = implfilesize();
        size -= offset;
        byte[] rec = new byte[size + 4];
        // i has already moved to the next entry, so these four bytes are bytes 4 to 7 of the
        // current record's entry; they are kept as the first four bytes of the converted record
        // data.
        rec[0] = table[i - 4];
        rec[1] = table[i - 3];
        rec[2] = table[i - 2];
        rec[3] = table[i - 1];
        if(implread(offset, rec, 4, size) != size)
          return false;
        recTable.addElement(rec);
        offset += size;
      }
    } catch(PdbIOException e) {
      return false;
    }
    int size = (norecs + 100) * 16;
    fileTable = new byte[((size + 1023) & 0x7ffffc00)];
    recordList = new Vector<RecordListNode>(8);
    nodeleted = 0;
    norecs = 0;
    nextUid = 1;
    pdbex = true;
    initHeaderEx();
    dirtyHeader = true;
    // One list node sized for all converted records; records are placed after it, starting at
    // findFileSize.
    appendListNode(recTable.size());
    boolean ok = true;
    try {
      int offset = findFileSize();
      int i;
      RecordListNode node = recordList.lastElement();
      for(int recno = 0; recno < recTable.size(); recno++) {
        byte[] rec = recTable.elementAt(recno);
        // Rounds the allocation up to 16 bytes; a 10-byte record becomes 14 bytes with its prefix
        // and takes 16, with 2 bytes of fill.
        int alloc = (rec.length + 15) & 0x7ffffff0;
        i = recno * 16;
        X.writeInt(fileTable, i + RECORD_LOC, offset);
        X.writeInt(fileTable, i + RECORD_UID, nextUid++);
        writeShort(fileTable, i + RECORD_ATTR, dmRecAttrDirty);
        writeShort(fileTable, i + RECORD_SIZE, rec.length);
        writeShort(fileTable, i + RECORD_ALLOC, alloc);
        if(implwrite(offset, rec, alloc - rec.length) != alloc) {
          ok = false;
          break;
        }
        offset += alloc;
        norecs++;
      }
      // The records now fill entries taken from the node's free slots, so the node and header
      // counts are updated together before flushMeta writes them.
      node.norecs += norecs;
      node.available -= norecs;
      node.dirty = true;
      X.writeInt(header, AbsFilePdb.FILE_HEADER_NO_ENTRIES, norecs + nodeleted);
      X.writeInt(header, AbsFilePdb.FILE_HEADER_NEXT_UID, nextUid);
      dirtyHeader = true;
      markFileDirty();
    } catch(PdbIOException e) {
      ok = false;
    }
    try {
      closeOutput();
    } catch(PdbIOException e) {
      return false;
    }
    return ok && flushMeta();
  }

  /**
   * Resets the header to an empty extended database while keeping the 32-byte name. The extended
   * flag in the attribute word is what the constructor checks to pick the layout on reopen.
   */
  private void initHeaderEx() {
    writeShort(header, AbsFilePdb.FILE_HEADER_ATTR, dmHdrAttrPdbEx);
    writeShort(header, AbsFilePdb.FILE_HEADER_ATTR + 2, 0);
    X.writeInt(header, AbsFilePdb.FILE_HEADER_USER_VER, 0);
    X.writeInt(header, AbsFilePdb.FILE_HEADER_TYPE, 0);
    X.writeInt(header, AbsFilePdb.FILE_HEADER_CREATOR, 0);
    X.writeInt(header, AbsFilePdb.FILE_HEADER_NO_ENTRIES, 0);
    X.writeInt(header, AbsFilePdb.FILE_HEADER_NEXT_UID, nextUid);
    X.writeInt(header, AbsFilePdb.FILE_HEADER_SYNC_NO, 0);
    for(int i = AbsFilePdb.FILE_HEADER_UNUSED; i < header.length; i++)
      header[i] = 0;
  }

  public int count() {return norecs;}

  public int get_version() {
    return X.readInt(header, FILE_HEADER_USER_VER);
  }

  public void set_version(int v) {
    X.writeInt(header, FILE_HEADER_USER_VER, v);
    dirtyHeader = true;
  }

  /**
   * Reads 4 bytes, so the 16-bit attribute field at 32 forms the upper half of the result and the
   * 16-bit field at 34 the lower half.
   */
  public int file_attr() {
    return X.readInt(header, FILE_HEADER_ATTR);
  }

  /**
   * Clears clr bits, then sets set bits, across the same 4 bytes that file_attr reads.
   */
  public void file_setclr(int set, int clr) {
    int a = X.readInt(header, FILE_HEADER_ATTR);
    X.writeInt(header, FILE_HEADER_ATTR, (a & ~clr) | set);
    dirtyHeader = true;
  }

  public void delete(int recno) {
    if(writeable && recno < norecs) {
      // Move the entry behind the active records and mark it deleted
      int off, loc, uid, attr, size, alloc, max;
      // The entry is saved and the active entries after it are shifted left over it. The saved
      // entry then goes into the freed last active slot, which becomes the first deleted slot, and
      // its file space stays reserved for reuse by insert.
      off = recno * 16;
      loc = X.readInt(fileTable, off + RECORD_LOC);
      uid = X.readInt(fileTable, off + RECORD_UID);
      attr = readUInt16(fileTable, off + RECORD_ATTR);
      size = readUInt16(fileTable, off + RECORD_SIZE);
      alloc = readUInt16(fileTable, off + RECORD_ALLOC);
      max = norecs * 16;
      // Every index from recno to the old last active entry changes, so every node covering that
      // range must be rewritten.
      markListDirty(recno, norecs - 1);
      shiftLeft(fileTable, 16, off + 16, max);
      norecs--;
      off = norecs * 16;
      X.writeInt(fileTable, off + RECORD_LOC, loc);
      X.writeInt(fileTable, off + RECORD_UID, uid);
      writeShort(fileTable, off + RECORD_ATTR, attr | dmRecAttrDeleted);
      writeShort(fileTable, off + RECORD_SIZE, size);
      writeShort(fileTable, off + RECORD_ALLOC, alloc);
      nodeleted++;
      markFileDirty();
    }
  }

  public int insert(int recno, String s) {
    return insert(recno, stringBinary(s));
  }

  public int insert(int recno, byte[] data) {
    if(!writeable)
      return -1;
    // An index past the end appends; the returned value is the index actually used.
    if(recno > norecs)
      recno = norecs;
    int off = recno << 4;
    int loc;
    int fill;
    // First tries to reuse the space of a deleted record large enough for the data; reclaimDeleted
    // has already placed the entry at recno and set its location and allocation.
    if(reclaimDeleted(data.length, recno, true)) {
      fill = 0;
      loc = X.readInt(fileTable, off + RECORD_LOC);
    } else {
      int max = (norecs + nodeleted) << 4;
      // Otherwise one more entry slot is taken from the list nodes, and the data goes at the
      // current end of the file.
      expandTable(1);
      loc = findFileSize();
      shiftRight(fileTable, 16, recno << 4, max + 16);
      // Allocation is rounded up to 16 with a minimum of 16; 20 bytes get 32 with 12 bytes of
      // fill, and 0 bytes get 16.
      int alloc = (data.length + 15) & 0x7ffffff0;
      if(alloc < 16) alloc = 16;
      X.writeInt(fileTable, off + RECORD_LOC, loc);
      writeShort(fileTable, off + RECORD_ALLOC, alloc);
      fill = alloc - data.length;
      norecs++;
      markListDirty(recno, norecs + nodeleted - 1);
    }
    // Both paths get a new UID and the dirty attribute, replacing any attributes a reused deleted
    // entry had.
    X.writeInt(fileTable, off + RECORD_UID, nextUid++);
    writeShort(fileTable, off + RECORD_ATTR, dmRecAttrDirty);
    writeShort(fileTable, off + RECORD_SIZE, data.length);
    // A failed data write poisons the object but still records the entry and returns the index.
    if(!writeData(loc, data, fill))
      ready = false;
    // The header count covers deleted entries too, since flushMeta writes them all to the list
    // nodes.
    X.writeInt(header, AbsFilePdb.FILE_HEADER_NO_ENTRIES, norecs + nodeleted);
    X.writeInt(header, AbsFilePdb.FILE_HEADER_NEXT_UID, nextUid);
    dirtyHeader = true;
    markFileDirty();
    return recno;
  }

  public void write(int recno, String s) {
    write(recno, stringBinary(s));
  }

  public void write(int recno, byte[] data) {
    if(writeable && recno < norecs) {
      // Go for simple _replace_. If the new data is too large for the current record
      // entry, delete this entry and insert the record as new.
      int off = recno << 4;
      int alloc = readUInt16(fileTable, off + RECORD_ALLOC);
      if(data.length <= alloc) {
        writeShort(fileTable, off + RECORD_SIZE, data.length);
        // dmRecAttrDirty marks the record changed for sync, as insert does.
        writeShort(fileTable, off + RECORD_ATTR, readUInt16(fileTable, off + RECORD_ATTR) | dmRecAttrDirty);
        writeData(X.readInt(fileTable, off + RECORD_LOC), data, 0);
        markListDirty(recno, recno);
        markFileDirty();
        flushMeta();
      } else {
        // Too large for its space: the old entry becomes deleted and the data goes in at the same
        // index, possibly reusing another deleted record's space.
        delete(recno);
        insert(recno, data);
      }
    }
  }

  public int record_attr(int recno) {
    // Extended entries hold a 16-bit attribute; standard entries hold 4 bytes at offset 4 of each
    // 8-byte entry.
    return pdbex ? readUInt16(fileTable, (recno << 4) + RECORD_ATTR) :
      X.readInt(fileTable, (recno << 3) + 4);
  }

  public void record_setclr(int recno, int set, int clr) {
    if(writeable) {
      int off = recno << 4;
      writeShort(fileTable, off + RECORD_ATTR, (readUInt16(fileTable, off + RECORD_ATTR) & ~clr) | set);
      markListDirty(recno, recno);
    }
  }

  /**
   * Returns null on any read failure or bad index, so load can tell a failure from an empty
   * record.
   */
  public byte[] loadBytes(int recno) {
    int offset, size;
    byte[] ret;
    try {
      int i;
      if(pdbex) {
        i = recno << 4;
        offset = X.readInt(fileTable, i + RECORD_LOC);
      } else {
        i = recno << 3;
        offset = X.unsigned(fileTable[i++]) << 24 | X.unsigned(fileTable[i++]) << 16 |
                 X.unsigned(fileTable[i++]) << 8 | X.unsigned(fileTable[i++]);
      }
      if(pdbex)
        size = readUInt16(fileTable, i + RECORD_SIZE);
      else {
        // The record ends where the next one starts, the last at end of file
        if(recno + 1 < norecs) {
          i = (recno + 1) << 3;
          size = X.unsigned(fileTable[i++]) << 24 | X.unsigned(fileTable[i++]) << 16 |
                 X.unsigned(fileTable[i++]) << 8 | X.unsigned(fileTable[i++]);
        } else
          size = implfilesize();
        // Standard records have no stored size, so it is the distance to the next record's offset,
        // or to the end of the file for the last one.
        size -= offset;
      }
      ret = new byte[size];
      implread(offset, ret);
    } catch (Exception e) {
      ret = null;
    }
    return ret;
  }

  /**
   * Returns an empty string past the last record and null when the read fails. Each byte becomes
   * one char from 0 to 255, the reverse of stringBinary.
   */
  public String load(int recno) {
    String s;
    if(recno >= norecs)
      s = "";
    else {
      byte[] bytes = loadBytes(recno);
      if(bytes!=null) {
        StringBuffer buf=new StringBuffer(bytes.length);
        for(int i=0;i<bytes.length;i++)
          buf.append((char)(bytes[i] & 0xff));
        return buf.toString();
      }
      else
        s = null;
    }
    return s;
  }

  // ------------------------------------------------------------------------
  private int findFileSize() {
    int size = (norecs + nodeleted) << 4;
    int max = FILE_HEADER_SIZE;
    for(int off = 0, loc; off < size; off += 16) {
      loc = X.readInt(fileTable, off + RECORD_LOC);
      loc += readUInt16(fileTable, off + RECORD_ALLOC);
      if(loc > max)
        max = loc;
    }
    for(int i = 0; i < recordList.size(); i++) {
      RecordListNode node = (RecordListNode)recordList.elementAt(i);
      int loc = node.loc;
      loc += (node.norecs + node.available) * 16 + 8;
      if(loc > max)
        max = loc;
    }
    return max;
  }

  /**
   * Finds the first deleted entry whose allocation holds datasize bytes. With insert set, it
   * shifts entries from newrec up to that deleted slot one place right, which overwrites the
   * deleted slot. It then puts the reused location and allocation at newrec and moves one count
   * from deleted to active.
   */
  private boolean reclaimDeleted(int datasize, int newrec, boolean insert) {
    int off = norecs << 4;
    for(int i = 0; i < nodeleted; i++, off += 16) {
      if(readUInt16(fileTable, off + RECORD_ALLOC) >= datasize) {
        int dst = newrec << 4;
        int loc = X.readInt(fileTable, off + RECORD_LOC);
        int alloc = readUInt16(fileTable, off + RECORD_ALLOC);
        if(insert) {
          shiftRight(fileTable, 16, dst, off + 16);
          markListDirty(newrec, norecs + i);
          norecs++;
        } else {
          shiftLeft(fileTable, 16, off + 16, (norecs + nodeleted) << 4);
          markListDirty(norecs + i, norecs + nodeleted - 1);
        }
        X.writeInt(fileTable, dst + RECORD_LOC, loc);
        writeShort(fileTable, dst + RECORD_ALLOC, alloc);
        nodeleted--;
        return true;
      }
    }
    return false;
  }

  /**
   * Walks the nodes, adding up norecs to find each node's range of table indexes, and marks every
   * node whose range meets first..last. With nodes of 95 and 10 entries, index 100 marks only the
   * second node.
   */
  private void markListDirty(int first, int last) {
    for(int i = 0, recno = 0; i < recordList.size(); i++) {
      RecordListNode node = (RecordListNode)recordList.elementAt(i);
      if(recno <= last && node.norecs + recno > first)
        node.dirty = true;
      recno += node.norecs;
    }
  }

  private void markFileDirty() {
    int attr = readUInt16(header, FILE_HEADER_ATTR);
    // The file dirty flag is set once; the header is marked for rewrite only when the flag
    // actually changes.
    if((attr & dmHdrAttrDirty) == 0) {
      writeShort(header, FILE_HEADER_ATTR, attr | dmHdrAttrDirty);
      dirtyHeader = true;
    }
  }

  private void shiftLeft(byte[] table, int delta, int start, int size) {
    for(int i = start; i < size; i++)
      table[i - delta] = table[i];
  }

  /**
   * Copies from the top down so that overlapping bytes are moved before they are overwritten.
   */
  private void shiftRight(byte[] table, int delta, int start, int size) {
    for(int i = size - delta - 1; i >= start; i--)
      table[i + delta] = table[i];
  }

  /**
   * Takes n entries from the free slots of the last list node, appending a new node when there are
   * not enough. fileTable then grows so that it holds the used and free entries of every node.
   */
  private void expandTable(int n) {
    if(recordList.size() > 0) {
      RecordListNode node = (RecordListNode)recordList.lastElement();
      if(node.available < n) {
        // The last node has free entries, but not enough.
        // Assign these, then allocate a new table node.
        int needed = n - node.available;
        node.norecs += node.available;
        node.available = 0;
        node.dirty = true;
        node = appendListNode(needed);
        node.norecs += needed;
        node.available -= needed;
      } else {
        // The last node has enough free entries to fulfil
        // the expansion.
        node.norecs += n;
        node.available -= n;
      }
      node.dirty = true;
    } else {
      // Initial addition
      RecordListNode node = appendListNode(n);
      node.norecs += n;
      node.available -= n;
      node.dirty = true;
    }

    // Reallocate file table if necessary. The size allocated is
    // calculated from the largest possible table size.
    int size = calcFileTableSize();
    if(fileTable.length < size) {
      // Rounds the new capacity up to a multiple of 1024; 2000 bytes become 2048.
      byte[] table = new byte[((size + 1023) & 0x7ffffc00)];
      for(int i = 0; i < fileTable.length; i++)
        table[i] = fileTable[i];
      fileTable = table;
    }
  }

  private int calcFileTableSize() {
    int entries = 0;
    for(int i = 0; i < recordList.size(); i++) {
      RecordListNode node = (RecordListNode)recordList.elementAt(i);
      entries += node.norecs + node.available;
    }
    return entries * 16;
  }

  private RecordListNode appendListNode(int n) {
    // A node takes at least 1528 bytes, which is 95 entries; a request for 1 entry still gets 95
    // free slots.
    int size = (n * 16) + 8;
    if(size < 1528)
      size = 1528;
    RecordListNode node = new RecordListNode(findFileSize(), (size - 8) / 16);
    byte[] data = new byte[size];
    X.writeInt(data, 0, node.nextloc);
    writeShort(data, 4, node.norecs);
    writeShort(data, 6, node.available);
    // The whole zero-filled block is written at the end of the file at once, so the free slots
    // past its header hold zeros; the previous node is then linked to it and marked for rewrite.
    writeData(node.loc, data, 0);
    if(recordList.size() > 0) {
      RecordListNode last = (RecordListNode)recordList.lastElement();
      last.nextloc = node.loc;
      last.dirty = true;
    }
    recordList.add(node);
    return node;
  }

  // Writes the data, then closes the output stream.
  private boolean writeData(int loc, byte[] data, int fill) {
    boolean ret = false;
    try {
      // The subclass is expected to write the data and then fill bytes, returning their total
      // count.
      if(implwrite(loc, data, fill) == data.length + fill)
        ret = true;
      else
        ret = false;
    } catch (PdbIOException e) {}
    try {
      closeOutput();
    } catch (PdbIOException e) {
      ret = false;
    }
    return ret;
  }

  protected abstract int implwrite(int pos, int value) throws PdbIOException;
  protected abstract int implwrite(int pos, byte[] buf, int off) throws PdbIOException;
  protected abstract int implwrite(int pos, byte[] buf, int off, int len) throws PdbIOException;

  protected abstract int impliseek(int pos) throws PdbIOException;
  protected abstract int implfilesize() throws PdbIOException;

  protected abstract void closeOutput() throws PdbIOException;

  /**
   * The high byte is sign-extended, so values of 0x8000 and above come out negative; readUInt16
   * gives 0 to 65535.
   */
  protected static int readShort(byte[] data, int i) {
    return (data[i++] << 8) | X.unsigned(data[i++]);
  }

  protected static int readUInt16(byte[] data, int i) {
    return (X.unsigned(data[i++]) << 8) | X.unsigned(data[i++]);
  }

  /**
   * Big-endian: the high byte goes at i and the low byte at i + 1.
   */
  protected static void writeShort(byte[] data, int i, int val) {
    data[++i] = (byte)val;
    data[i-1] = (byte)(val >> 8);
  }

  /**
   * Writes the header when it is dirty, then each dirty node's 8-byte header and its used entries.
   * The entries are taken from fileTable at a running offset that also advances past clean nodes.
   * A short write stops the loop and returns false, and the output is closed in every case.
   */
  private boolean flushMeta() {
    boolean ok = true;
    if(dirtyHeader) {
      try {
        if(implwrite(0, header, 0) == header.length)
          ok = true;
        else
          ok = false;
        dirtyHeader = !ok;
      } catch (PdbIOException e) {
        ok = false;
      }
    }
    if(ok) {
      int tablePos = 0;
      try {
        for(int i = 0; i < recordList.size(); i++) {
          RecordListNode node = (RecordListNode)recordList.elementAt(i);
          int size = node.norecs * 16;
          if(node.dirty) {
            int fpos = node.loc;
            X.writeInt(tempNodeData, 0, node.nextloc);
            writeShort(tempNodeData, 4, node.norecs);
            writeShort(tempNodeData, 6, node.available);
            fpos += implwrite(fpos, tempNodeData, 0);
            fpos += implwrite(fpos, fileTable, tablePos, size);
            if(fpos != node.loc + 8 + size) {
              ok = false;
              break;
            }
          }
          tablePos += size;
        }
      } catch (PdbIOException e) {
        ok = false;
      }
    }
    try {
      closeOutput();
    } catch (PdbIOException e) {
      ok = false;
    }
    return ok;
  }

  /**
   * Keeps only the low 8 bits of each char, so chars above 255 lose their upper bits.
   */
  public static byte[] stringBinary(String s)
  {
    byte[] bytes = new byte[s.length()];
    if(bytes!=null) {
      for(int i=0;i<bytes.length;i++)
        bytes[i]=(byte)s.charAt(i);
      return bytes;
    }
    else
      return bytes;
  }

  static int iteratorRecno;
  static int iteratorMax;
}
