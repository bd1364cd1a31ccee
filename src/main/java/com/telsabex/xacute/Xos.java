/*
 * Android answers to host OS queries: fixed platform names, opening a name as a URI through a VIEW
 * intent, mapping storage names to /sdcard, and a checksum with size for a file.
 */
package com.telsabex.xacute;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

// This class supports the device-specific OS and
// resource access

public final class Xos
{
	public static String name()
		{ return "android"; }

	public static String kind()
		{ return "linux"; }

	/**
	 * Any string is parsed as a URI, and 1 is always returned; errors from startActivity propagate
	 * to the caller.
	 */
	public static int open(String name)
	{
		Uri myUrl = Uri.parse(name);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, myUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		XApp.self.startActivity(intent);
		return 1;
	}
	
	/**
	 * Only the three names are accepted, ignoring case, and only when /sdcard is an existing
	 * writable directory; every other case gives "".
	 */
	public static String path(String s)
	{
		if (s.equalsIgnoreCase("card")
		 || s.equalsIgnoreCase("card/documents")
		 || s.equalsIgnoreCase("documents"))
		{
			File card = new File("/sdcard");
	
			if (card.exists() && card.isDirectory() && card.canWrite())
				return "/sdcard";
		}
		return "";
	}

	public static XListInt sum(String filename)
	{
		// On success the list holds the checksum, then the size in KiB rounded up (0 bytes gives
		// 0, 1 byte gives 1). After a failure it may hold fewer entries.
		XListInt ret = new XListInt(2);
		FileInputStream is = null;
		
		try
		{
			is = X.getInputStream(filename);
			int sum = 0, bytes = 0, ch;
			
			// 16-bit rotating checksum
			while ((ch = is.read()) != -1)
			{
				// Rotates the 16-bit sum right by one, then adds the byte: 3 becomes 0x8001 plus
				// ch. The mask drops any carry past 16 bits.
				sum = (sum >> 1) + ((sum & 1) << 15) + ch;
				sum &= 0xFFFF;
				bytes++;
			}
			ret.addElement(sum);
			ret.addElement((bytes + 1023)/1024);
			is.close();
		}
		catch (Exception e) { Log.d("os sum " + filename, e.toString()); }
		finally { if (is != null) try { is.close(); } catch (Exception e) { } }
		return ret;
	}
}
