package com.telsabex.xacute;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Implements the AbsFilePdb interface on plain files
 */
public class FilePdbEx extends AbsFilePdb {
    protected XApp app;
    private FileInputStream istream;
    /**
     * Bytes consumed from istream so far; FileInputStream offers no position query, so every skip
     * and read adds to this.
     */
    private int istreampos;
    private RandomAccessFile ostream;
    private int ostreampos;

    public FilePdbEx(XApp _app, String filename, boolean enWrite, byte[] headerIn) {
        super(filename, enWrite, headerIn);
        app = _app;
        prepare();
    }

    // Return file size in bytes
    @Override
    protected int implfilesize() throws PdbIOException {
        requireInputStream();
        try {
            // Size is bytes already consumed plus what available() still reports; e.g. position
            // 100 with 400 available gives 500.
            return istreampos + istream.available();
        } catch (IOException ioe) {
            throw new PdbIOException(ioe.getMessage());
        }
    }

    // Move to given istream position and return actual new position
    // Backward seeks reopen the input stream
    @Override
    protected int impliseek(int offset) throws PdbIOException {
        requireInputStream();
        try {
            // Forward seeks skip ahead. FileInputStream cannot rewind, so a backward seek reopens
            // the file at 0 and skips from there.
            if (offset >= istreampos) {
                if (offset > istreampos) {
                    // skip may move fewer bytes than asked, so the returned position is the one
                    // actually reached.
                    istreampos += (int) istream.skip(offset - istreampos);
                }
            } else {
                closeInput();
                requireInputStream();
                istreampos = (int) istream.skip(offset);
            }
        } catch (IOException ioe) {
            throw new PdbIOException(ioe.getMessage());
        }
        return istreampos;
    }

    // Read as much as buffer as possible starting from the given offset
    // Return the number of bytes read
    @Override
    protected int implread(int offset, byte[] buf) throws PdbIOException {
        impliseek(offset);
        try {
            int ret = istream.read(buf);
            istreampos += Math.max(ret, 0);
            return ret;
        } catch (IOException ioe) {
            throw new PdbIOException(ioe.getMessage());
        }
    }

    // Similar but with explicit start and length
    @Override
    protected int implread(int offset, byte[] buf, int start, int len)
            throws PdbIOException {
        impliseek(offset);
        try {
            int ret = istream.read(buf, start, len);
            istreampos += Math.max(ret, 0);
            return ret;
        } catch (IOException ioe) {
            throw new PdbIOException(ioe.getMessage());
        }
    }

    // Close up istream
    protected void closeInput() {
        if (istream != null) {
            try {
                // Close errors are ignored; the field is cleared either way, so the next
                // requireInputStream opens a fresh stream.
                istream.close();
            } catch (IOException ioe) {
            }
            ;
            istream = null;
        }
    }

    // Write a single byte at a given stream position
    @Override
    protected int implwrite(int offset, int val) throws PdbIOException {
        // Dropping the input stream forces the next read to reopen the file, so that read starts
        // over at byte 0.
        closeInput();
        requireOutputStream();
        try {
            // Seek only when the write is not contiguous with the last one, so sequential writes
            // need no seek.
            if (offset != ostreampos) {
                ostream.seek(offset);
                ostreampos = offset;
            }
            ostream.write(val);
            ++ostreampos;
        } catch (IOException ioe) {
            throw new PdbIOException(ioe.getMessage());
        }
        return 1;
    }

    // Write data at given stream position, followed by fill zero bytes
    @Override
    protected int implwrite(int offset, byte[] data, int fill)
            throws PdbIOException {
        closeInput();
        requireOutputStream();
        try {
            if (offset != ostreampos) {
                ostream.seek(offset);
                ostreampos = offset;
            }
            ostream.write(data);
            ostreampos += data.length;
            // Pad with zero bytes after the data; e.g. 10 data bytes with fill 6 advance
            // ostreampos by 16.
            while (fill > 0) {
                ostream.write(0);
                ++ostreampos;
                --fill;
            }
        } catch (IOException ioe) {
            throw new PdbIOException(ioe.getMessage());
        }
        return ostreampos - offset;
    }

    // Similar but with explicit start and length
    @Override
    protected int implwrite(int offset, byte[] buf, int start, int len)
            throws PdbIOException {
        closeInput();
        requireOutputStream();
        try {
            if (offset != ostreampos) {
                ostream.seek(offset);
                ostreampos = offset;
            }
            ostream.write(buf, start, len);
            ostreampos += len;
        } catch (IOException ioe) {
            throw new PdbIOException(ioe.getMessage());
        }
        return len;
    }

    // Close up ostream
    @Override
    protected void closeOutput() throws PdbIOException {
        if (ostream != null) {
            try {
                ostream.close();
            } catch (IOException ioe) {
            }
            ;
            ostream = null;
        }
    }

    // Close up anything left open
    @Override
    protected void implclose() {
        // Close failures are swallowed so both streams are always released.
        try {
            closeInput();
            closeOutput();
        } catch (Exception e) {
        }
        ;
    }

    // Declare that we need to be reading
    // Try to open the file if not already done
    private void requireInputStream() throws PdbIOException {
        if (istream == null) {
            istream = X.getInputStream(fullname);
            // A newly opened stream starts at byte 0.
            istreampos = 0;
            if (istream == null) {
                throw new PdbIOException("Unable to open " + fullname + " for input");
            }
        }
    }

    // Declare that we need to be writing
    // Try to open the file if not already done
    private void requireOutputStream() throws PdbIOException {
        if (ostream == null) {
            // fullname must be non-empty. Paths starting with '/' are used as given; others
            // resolve through getFileStreamPath.
            boolean isAbsolute = (fullname.charAt(0) == '/');
            try {
                File dbFile = isAbsolute ? new File(fullname) : app.getFileStreamPath(fullname);
                if (!dbFile.exists()) {
                    dbFile.createNewFile();
                }
                ostream = new RandomAccessFile(dbFile, "rw");
                // Position taken from the file pointer, so ostreampos matches the stream from the
                // start.
                ostreampos = (int) ostream.getFilePointer();
            } catch (IOException ioe) {
                throw new PdbIOException(ioe.getMessage());
            }
            if (ostream == null) {
                throw new PdbIOException("Unable to open " + fullname + " for output");
            }
        }
    }
}
