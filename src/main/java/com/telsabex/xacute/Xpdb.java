/*
 * Script-facing wrapper around record database files, held as an IPdb implementation. open builds
 * an instance and registers it in the static openFiles list, so that flushOpenFiles and
 * closeOpenFiles can reach every file; the other static calls take an XMixed holding an Xpdb.
 * Records are converted by pack and unpack using a format string: 'i' or 'u' is a 4-byte
 * big-endian int, and 'v' is a zero-terminated UTF-8 string. search and next share static iterator
 * state across all files, while sync_open followed by repeated sync_next walks the dirty records
 * of one file.
 */
package com.telsabex.xacute;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Vector;

// This class supports the device-specific db
// resource access

@SuppressWarnings("rawtypes")
public final class Xpdb
{
	static final int SYNC_NO_UPDATE_F = 1;

	/**
	 * Stays null when reading the header fails, which makes valid() false.
	 */
	public IPdb impl;
	private boolean syncReadOnly;
	private int syncRecNo;
	
	/**
	 * These are static, so one search/next sequence is active at a time across every open file.
	 */
	private static int iteratorRecno, iteratorMax;
	private static Vector<Xpdb> openFiles = new Vector<Xpdb>();

	/**
	 * A non-null stream supplies the 72-byte header and is closed here. A null stream builds the
	 * implementation without a header.
	 */
	public Xpdb(XApp _app, String filename, boolean enWrite, FileInputStream fstream)
	{
		if (fstream != null)
		{
			try
			{
				byte[] newheader = new byte[72];
				
				fstream.read(newheader, 0, 72);
				fstream.close();
		
				impl = new FilePdbEx(_app, filename, enWrite, newheader);
			}
			catch (Exception ex)
			{
				try
					{ fstream.close(); }
				catch (Exception ex2) {}
			}
		}
		else
			impl = new FilePdbEx(_app, filename, enWrite, null);
	}

	private boolean valid()
		{ return impl != null && impl.valid(); }

	/**
	 * Decodes fields from start until the format or the blob runs out, then fills the remaining
	 * fields with 0 or "". For example, format "iv" on a 4-byte blob reads the int, and the 'v'
	 * becomes "". Characters outside i, u and v add no element, so the list can be shorter than
	 * the format.
	 */
	protected static XListMixed unpack(byte[] blob, int start, String format)
	{
		int i, pos, flen = format.length();
		XListMixed ret = new XListMixed(format.length());

		if (blob != null)
			for (i = 0, pos = start; i < flen && pos < blob.length; i++)
			{
				switch (format.charAt(i))
				{
				case 'u':	// not implemented
				case 'i':	// integers are big endian
					ret.addElement(XMixed.New(X.readInt(blob, pos)));
					pos += 4;
					break;
				case 'v':	// vstring
					{
						int strStart = pos;
						String sdata;

						while (blob[pos] != 0)
							pos++;
						// Decodes as UTF-8, falling back to the platform charset if that fails.
						try
							{ sdata = new String(blob, strStart, pos - strStart, "UTF-8"); }
						catch (Exception ex)
							{ sdata = new String(blob, strStart, pos - strStart); }
						ret.addElement(XMixed.New(sdata));
						pos++;	// skip the null byte
					}
					break;
				}
			}
		else
			i = 0;	// need to populate defaults if forced...
		for (; i < flen; i++)
		{
			switch (format.charAt(i))
			{
			case 'u':	// not implemented
			case 'i':
				ret.addElement(XMixed.New(0));
				break;
			case 'v':	// vstring
				ret.addElement(XMixed.New(""));
				break;
			}
		}
		return ret;
	}
	
	
	// This routine relies on the format being at least as long as the fields to be searched

	private int search(int val, String form)
	{
		iteratorMax = impl.count();
		if (iteratorMax != 0)
		{
			int	i = 0, mid = 0;
			int low = 0, high = iteratorMax - 1;
			int field = form.length() - 1;

			while (low <= high)
			{
				mid = (low + high)/2;
				byte[] data = impl.loadBytes(mid);

				// A record that fails to load or unpacks too short aborts with MAX_VALUE, leaving
				// iteratorRecno as it was.
				if (data == null)
					return Integer.MAX_VALUE;
				XListMixed rec = unpack(data, 0, form);
				if (field >= rec.size())
					return Integer.MAX_VALUE;
				if ((i = rec.element(field).asInt()) < val)
				{
					low = mid + 1;
					continue;
				}
				else if (i > val)
				{
					if (mid == 0)
						break;
					high = mid - 1;
					continue;
				}
				// We found a hit
				// Back up to the first hit
				for (; mid > low; mid--)
				{
					// Uses the instance unpack, which loads the record and gives null when loading
					// fails.
					rec = unpack(mid - 1, form);
					if (rec == null || field >= rec.size())
						return Integer.MAX_VALUE;
					if (rec.element(field).asInt() != val)
						break;
				}
				i = val;
				break;
			}
			// We have not got a hit, but we might be in between two good values
			if (i < val)		// low will be one record above
			{
				// low is the first record whose key exceeds val; past the end, the iteration is
				// finished.
				if (low < impl.count())
					iteratorRecno = low;
				else
					iteratorRecno = Integer.MAX_VALUE;	// end
			}
			else if (i == val)	// mid will be the current record
				{ iteratorRecno = (mid + 1 < iteratorMax) ? mid + 1 : Integer.MAX_VALUE; return mid; }
			else
				iteratorRecno = mid;	// current record
		}
		else
			iteratorRecno = Integer.MAX_VALUE;
		return Integer.MAX_VALUE;
	}
	
	private void begin_sync(boolean readOnly)
		{ syncRecNo = 0; syncReadOnly = readOnly; }

	/**
	 * Returns the next dirty record at or after the cursor, or MAX_VALUE. In update mode, reaching
	 * the end also increments the file version and clears the header dirty flag, which marks the
	 * whole file as synced.
	 */
	private int sync_next()
	{
		int no;
		
		for (; syncRecNo < impl.count(); ) // what if update happens during sync...?
		{
			no = syncRecNo++;
			// Only records with the dmRecAttrDirty bit are returned. Unless read-only, the bit is
			// cleared as each record is handed out.
			if ((impl.record_attr(no) & IPdb.dmRecAttrDirty) == 0)
				continue;
			if (!syncReadOnly)
				impl.record_setclr(no, 0, IPdb.dmRecAttrDirty);
			return no;
		}
		if (!syncReadOnly)
		{
			impl.set_version(impl.get_version() + 1);
			impl.file_setclr(0, IPdb.dmHdrAttrDirty);
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * A record number at or beyond count gives all-default fields, and a failed load gives null.
	 */
	public XListMixed unpack(int recno, String format)
	{
		byte[] bytes = null;
		XListMixed ret = null;
		
		if (recno >= impl.count())	// ensures record list is valid
			return unpack(bytes, 0, format);
		bytes = impl.loadBytes(recno);
		if (bytes != null)
			ret = unpack(bytes, 0, format);
		return ret;
	}
	
	public int get_version()
		{ return impl.get_version(); }
	public void set_version(int v)
		{ impl.set_version(v); }

	/**
	 * "w" deletes the file and creates a writable one; "r" requires the file to exist; "rw" opens
	 * the existing file or creates one when no stream is found. Any other mode closes the stream
	 * and yields null. Only valid results are registered.
	 */
	public static XMixed open(String name, String mode)
	{
		XApp app = XApp.self;
		Xpdb ret = null;
	
		if (mode.equalsIgnoreCase("w"))
		{
			X.file_delete(name);
			ret = new Xpdb(app, name, true, null);
		}
		else
		{
			FileInputStream fis;

			fis = X.getInputStream(name);
			if (mode.equalsIgnoreCase("r"))
			{
				if (fis != null)
					ret = new Xpdb(app, name, false, fis);
			}
			else if (mode.equalsIgnoreCase("rw"))
				ret = new Xpdb(app, name, true, fis);
			else if (fis != null)
			{
				try
					{ fis.close(); }
				catch (Exception ex) {}
			}
		}
		if (ret != null && !ret.valid())
			ret = null;
		if (ret != null)
			openFiles.add(ret);
		return new XMixed(ret);
	}
	
	public static int count(XMixed x)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		return db.impl.count();
	}

	public static void close(XMixed x)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		// Removing before closing keeps flushOpenFiles and closeOpenFiles away from a closed
		// implementation.
		openFiles.remove(db);
		db.impl.close();
	}

	/**
	 * Inverse of unpack: element i of rec is written for format character i. For format "iv" and
	 * [258, "ab"], the bytes are 00 00 01 02 61 62 00.
	 */
	public static byte[] pack(XListMixed rec, String format)
	{
		int i, flen = format.length();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		
		for (i = 0; i < flen; i++)
		{
			switch (format.charAt(i))
			{
			case 'u':	// not implemented
			case 'i':	// integers are big endian
				{
					int val = rec.element(i).asInt();
					buf.write((val >> 24) & 0xFF);
					buf.write((val >> 16) & 0xFF);
					buf.write((val >> 8) & 0xFF);
					buf.write(val & 0xFF);
				}
				break;
			case 'v':	// vstring
				{
					String sdata = rec.element(i).asString();
					byte data[];
					
					try
						{ data = sdata.getBytes("UTF-8"); }
					catch (Exception ex)
						{ data = sdata.getBytes(); }
					// ByteArrayOutputStream.write(byte[]) declares IOException, hence the try
					// block.
					try
						{ buf.write(data); }
					catch (Exception ex)
						{}
					buf.write(0);	// null separator
				}
				break;
			}
		}
		return buf.toByteArray();
	}

	public static void delete(XMixed x, int recno)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		db.impl.delete(recno);
	}

	public static int insert(XMixed x, int recno, byte[] data)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		return db.impl.insert(recno, data);
	}

	public static int insert(XMixed x, int recno, String rec)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		return db.impl.insert(recno, rec);
	}

	public static void write(XMixed x, int recno, byte[] data)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		db.impl.write(recno, data);
	}

	public static void write(XMixed x, int recno, String rec)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		db.impl.write(recno, rec);
	}

	public static String load(XMixed x, int recno)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		return db.impl.load(recno);
	}
	
	/**
	 * Converts the string form into bytes with AbsFilePdb.stringBinary, then decodes from offset
	 * 0.
	 */
	public static XListMixed unpack(String data, String format)
		{ return unpack(AbsFilePdb.stringBinary(data), 0, format); }

	public static XListMixed unpack(XMixed x, int recno, String format)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		return db.unpack(recno, format);
	}

	public static int search(XMixed x, int val, String form)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		return db.search(val, form);
	}
	
	/**
	 * Returns the current iterator record and advances; MAX_VALUE means done and stays there.
	 * After a hit at 1 in 4 records, the calls give 2, 3, then MAX_VALUE.
	 */
	public static int next()
	{
		int ret = iteratorRecno;
		
		if (iteratorRecno < Integer.MAX_VALUE)
		{
			iteratorRecno++;
			if (iteratorRecno == iteratorMax)
				iteratorRecno = Integer.MAX_VALUE;
		}
		return ret;
	}
	
	public static XMixed sync_open(XMixed x)
	{
		Xpdb db = (Xpdb)x.asObject();

		// The default mode clears each dirty bit as its record is returned.
		db.begin_sync(false);
		return x;
	}

	public static XMixed sync_open(XMixed x, int flags)
	{
		Xpdb db = (Xpdb)x.asObject();
	
		// SYNC_NO_UPDATE_F makes the pass read-only, so no bits, version or header flag change.
		db.begin_sync((flags & SYNC_NO_UPDATE_F) != 0);
		return x;
	}

	public static int sync_next(XMixed x)
	{
		Xpdb db = (Xpdb)x.asObject();

		return db.sync_next();
	}
	
	// These are used to write out data gracefully.

	public static void flushOpenFiles()
	{
		// Flushes each registered file but keeps it open and registered.
		for (int i = 0; i < openFiles.size(); i++)
		{
			Xpdb db = openFiles.elementAt(i);
			
			db.impl.flush();
		}
	}

	/**
	 * Each file is removed from the front before closing, so the list ends empty.
	 */
	@SuppressWarnings("cast")
	public static void closeOpenFiles()
	{
		while (openFiles.size() > 0)
		{
			Xpdb db = openFiles.remove(0);
			
			db.impl.close();
		}
	}
}
