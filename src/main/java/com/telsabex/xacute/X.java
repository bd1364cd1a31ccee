/*
 * Static helpers for a scripting runtime: building lists, file handles, string utilities (split,
 * join, glob matching, printf-like format, byte packing), clock formatting and clipboard access on
 * the focused view. File work goes open, then puts, gets or eof, then close, and every step passes
 * the XMixed that open returns. That XMixed wraps an XFile holding a BufferedReader for reading or
 * a FileOutputStream for writing or appending. A leading '/' selects the real filesystem, and any
 * other name goes through XApp.self's private file calls. XApp.self is the shared state
 * throughout.
 */
package com.telsabex.xacute;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public final class X {
	/**
	 * Handle built by open: stream is a BufferedReader for 'r' modes or a FileOutputStream for 'w'
	 * and 'a', and binaryMode is set when the mode string contains 'b'.
	 */
	public static class XFile {
		public Object stream;
		public boolean binaryMode;
		private ByteArrayOutputStream bytes;
		/**
		 * Returns one buffer per handle, emptied on each call, so puts and gets reuse it rather
		 * than allocating; earlier contents are lost, so a caller must be done with it before the
		 * next call.
		 */
		public ByteArrayOutputStream getByteBuffer() {
			if (bytes==null) bytes = new ByteArrayOutputStream();
			else bytes.reset();
			return bytes;
		}
	}
	public static String rep(int x) {
		return String.valueOf(x);
	}
	public static String rep(float x) {
		return String.valueOf(x);
	}	
	/**
	 * Appends x to l and returns the same l, so calls can be nested to build a list in one
	 * expression.
	 */
	public static XListInt chain(int x,XListInt l) {
		l.addElement(x);
		return l;
	}
	public static XListFloat chain(float x,XListFloat l) {
		l.addElement(x);
		return l;
	}
	public static XListString chain(String x,XListString l) {
		l.addElement(x);
		return l;
	}
	public static XListMixed chain(XMixed x,XListMixed l) {
		l.addElement(x);
		return l;
	}
	public static XListListMixed chain(XListMixed x,XListListMixed l) {
		l.addElement(x);
		return l;
	}
	public static void PalmSetSpeed(final int hundreths) {
		XApp.self.set_idler(hundreths);
	}
	public static void exit() {
		XApp.self.exit();
	}
	/**
	 * Mode letters are tested in the order r, w, a, so "rw" opens for reading only, and a mode
	 * with none of them wraps null instead of an XFile. Reading decodes as ISO-8859-1, one char
	 * per byte, which lets gets recover the raw bytes. Failures are logged and rethrown as
	 * XTclException.
	 */
	public static XMixed open(String filename,String mode) throws XTclException {
		Object handle = null;
		boolean openOutside = filename.charAt(0)=='/';
		if (mode.indexOf('r')>=0) {
			try {
				final FileInputStream s = openOutside? new FileInputStream(filename):
					XApp.self.openFileInput(filename);
				handle = new BufferedReader(new InputStreamReader(s,"ISO-8859-1"));
			}
			catch (final Exception ex){
				Log.d("open("+filename+","+mode+")",ex.toString());
				throw new XTclException(ex.toString());
			}
		}
		else if (mode.indexOf('w')>=0){
			try {
				if (openOutside) {
					final File f = new File(filename);
					if (!f.exists())
						f.createNewFile();
					handle = new FileOutputStream(f);
				}
				else
					handle = XApp.self.openFileOutput(filename,0);				
			}
			catch (final Exception ex){
				Log.d("open("+filename+","+mode+")",ex.toString());
				throw new XTclException(ex.toString());
			}
		}
		else if (mode.indexOf('a')>=0){
			try {
				if (openOutside) {
					final File f = new File(filename);
					if (!f.exists())
						f.createNewFile();
					handle = new FileOutputStream(f,true);
				}
				else
					handle = XApp.self.openFileOutput(filename,XApp.MODE_APPEND);				
			}
			catch (final Exception ex){
				Log.d("open("+filename+","+mode+")",ex.toString());
				throw new XTclException(ex.toString());
			}
		}
		if (handle!=null) {
			final XFile f = new XFile();
			f.binaryMode = mode.indexOf('b')>=0;
			f.stream = handle;
			handle = f;
		}
		return new XMixed(handle);
	}
	/**
	 * Binary mode writes each char as one byte, keeping only its low 8 bits, so 'é' (0xE9) is one
	 * byte. Text mode writes UTF-8, so 'é' is two bytes. Any error, including a ClassCastException
	 * from a read handle, is swallowed.
	 */
	public static void puts(XMixed mix,String s,boolean cr) {
		final XFile f = (XFile) mix.asObject();
		try {
			final FileOutputStream o = (FileOutputStream) f.stream;
			byte [] buf;
			if (f.binaryMode) {
				final ByteArrayOutputStream b = f.getByteBuffer();
				final int l = s.length();
				for (int i=0;i<l;i++)
					b.write((int) s.charAt(i));
				buf = b.toByteArray();
			}
			else {
				try {
					buf = s.getBytes("UTF-8");
				} catch (final UnsupportedEncodingException e) {
					buf = s.getBytes();
				}
			}
			o.write(buf);
			// The line end is always a single '\n' byte, in either mode.
			if (cr)
				o.write('\n');
		}
		catch (final Exception ex){
		}
	}	
	public static void puts(XMixed mix,String s) {
		puts(mix,s,true);
	}
	public static void puts_nonewline(XMixed mix,String s) {
		puts(mix,s,false);
	}
	/**
	 * Reads up to the next '\n' and drops it; a '\r' before it is kept. End of file and errors
	 * both return "", so callers check eof to tell an empty line from the end.
	 */
	public static String gets(XMixed mix) {
		String r = "";
		final XFile f = (XFile) mix.asObject();
		try {
			final BufferedReader b = (BufferedReader) f.stream;
			String s = null;
			// Since the reader decodes ISO-8859-1, each char read is one file byte, kept as is in
			// binary mode.
			if (f.binaryMode) {				
				final StringBuffer bb = new StringBuffer(80);
				int ic = b.read();
				while (ic!=-1 && ic!='\n') {
					bb.append((char) ic);
					ic = b.read();
				}
				s = bb.toString();
			}
			else {
				// Text mode gathers the raw bytes and decodes them as UTF-8: bytes C3 A9, read as
				// two chars, become 'é'.
				final ByteArrayOutputStream bb = f.getByteBuffer();
				int ic = b.read();
				while (ic!=-1 && ic!='\n') {
					bb.write(ic);
					ic = b.read();
				}
				try {
					s = bb.toString("UTF-8");
				} catch (final UnsupportedEncodingException e) {
					s = bb.toString();
				}
			}
			if (s!=null) 
				r = s;
		} 
		catch (final Exception ex){
		}
		return r;
	}
	/**
	 * End of file is reported when ready() says no input is buffered or available; an exception
	 * leaves the result false. A write handle fails the cast before the try.
	 */
	public static boolean eof(XMixed mix) {
		final XFile f = (XFile) mix.asObject();
		final BufferedReader b = (BufferedReader) f.stream;
		boolean r = false;
		try {
			if (b.ready())
				r = false;
			else
				r = true;
		} catch (final Exception ex) {
		}
		return r;
	}
	/**
	 * Closes whichever stream type the handle holds and drops its byte buffer; errors are ignored.
	 */
	public static void close(XMixed mix) {		
		final XFile f = (XFile) mix.asObject();
		final Object o = f.stream;
		if (o!=null) {
			try {
				if (o instanceof BufferedReader)
					((BufferedReader) o).close();
				else if (o instanceof FileOutputStream)
					((FileOutputStream) o).close();
				if (f.bytes!=null) {
					f.bytes.close();
					f.bytes = null;
				}
			}
			catch (final Exception ex){				
			}
		}
	}	
	/**
	 * Works only within private storage, copying old into name in 1024-byte chunks and then
	 * deleting old. Streams are nulled after a normal close so the finally block closes only those
	 * left open by an error; any error keeps old and is not reported.
	 */
	public static void file_rename(String old,String name) {
		try {
			FileInputStream is = null;
			FileOutputStream os = null;
			try {
				is = XApp.self.openFileInput(old);
				os = XApp.self.openFileOutput(name,0);
				final byte [] buf = new byte[1024];
				int i = 1;
				while ((i=is.read(buf,0,buf.length))>0)
					os.write(buf,0,i);
				is.close();
				is = null;
				os.close();
				os = null;
				XApp.self.deleteFile(old);
			} 
			finally {
				try {
					if (is!=null) 
						is.close();
				}
				catch (final Exception ex) {					
				}
				try {
					if (os!=null)
						os.close();
				}
				catch (final Exception ex) {					
				}
			}
		} 
		catch (final Exception ex){
		}
	}	
	/**
	 * Absolute paths are deleted through File, other names through private storage; the outcome is
	 * not returned.
	 */
	public static void file_delete(String filename) { 
		final boolean fs = filename.charAt(0)=='/';
		if (fs) {
			final File f = new File(filename);
			if (f.exists()) f.delete();
		}
		else
			XApp.self.deleteFile(filename);
	}
	public static boolean file_mkdir(String s) {
		final File dirfile = new File(s);
		return dirfile.mkdir();
	}
	/**
	 * Private names are found by scanning fileList for an exact match.
	 */
	public static boolean file_exists(String filename) {
		final boolean fs = filename.charAt(0)=='/';
		if (fs) {
			final File f = new File(filename);
			return f.exists();
		}
		else {
			final String [] files = XApp.self.fileList();
			if (files!=null) {
				for (int i=0;i<files.length;i++) {
					if (files[i].compareTo(filename)==0)
						return true;
				}
			}
		}
		return false;
	}
	public static boolean file_isdirectory(String s) {
		final File dirfile = new File(s);
		return dirfile.exists() && dirfile.isDirectory();
	}
	public static boolean file_isfile(String s) {
		final File dirfile = new File(s);
		return dirfile.exists() && dirfile.isFile();
	}
	/**
	 * Returns everything before the last '/', or "." when there is none: "a/b/c" gives "a/b" and
	 * "/a" gives "".
	 */
	public static String file_dirname(String s) {
		final int l = s.lastIndexOf('/');
		if (l<0)
			return ".";
		else
			return s.substring(0,l);
	}
	public static String file_tail(String s) {
		final int l = s.lastIndexOf('/');
		if (l<0)
			return s;
		else
			return s.substring(l+1);		
	}
	/**
	 * Cuts at the last '.', so "a.tar.gz" gives "a.tar".
	 */
	public static String file_rootname(String s) { 
		final int l = s.lastIndexOf('.');
		if (l<0)
			return s;
		else
			return s.substring(0,l);		
	}
	/**
	 * Returns the suffix from the last '.', dot included: "a.tar.gz" gives ".gz", and a name with
	 * no dot gives "".
	 */
	public static String file_extension(String s) {
		final int l = s.lastIndexOf('.');
		if (l<0)
			return "";
		else
			return s.substring(l);		
	}
	public static XListString glob(String spec) {
		final String path = file_dirname(spec)+"/";
		String filter = file_tail(spec);
		final XListString ret = new XListString();
		try {
			final File dir = new File(path);
			if (dir.isDirectory()) {
				final String [] d = dir.list();
				for (int i=0;i<d.length;i++) {
					String filename = d[i];
					if (globmatch(filter,0,filename,0)) {
						if (filename.endsWith("/"))
							filename = filename.substring(0,filename.length()-1);
						ret.addElement(path+filename);
					}
				}
			}
		}
		catch (final Exception ex){				
		}
		return ret;
	}
	/**
	 * Keeps only ASCII letters and digits, compacting in place, and upper-cases a lowercase letter
	 * that follows any dropped byte: "my-file name" becomes "myFileName". Uppercase letters and
	 * digits keep their case and clear the flag.
	 */
	public static String makeJavaId(String s) {
		final byte [] data = s.getBytes();
		final int len = data.length;
		int d = 0;
		boolean f = false;
		for (int i=0;i<len;i++) {
			if (data[i]>='a' && data[i]<='z') {				
				if (f) {
					data[d++] = (byte) (data[i]-32);
					f = false;
				}
				else {
					data[d++] = data[i];
					f = false;
				}										
			}
			else if (data[i]>='A' && data[i]<='Z') {				
				data[d++] = data[i];
				f = false;
			}
			else if (data[i]>='0' && data[i]<='9'){
				data[d++] = data[i];
				f = false;
			}
			else
				f = true;
		}
		return new String(data,0,d);
	}
	/**
	 * The first element has no separator before it; an empty list gives "".
	 */
	public static String join(XListString ls,String sep) {
		final int c = ls.size();
		if (c>=1) {
			String r = ls.element(0);
			for (int i=1;i<c;i++) {
				r += sep+ls.element(i);
			}
			return r;
		}
		else
			return "";
	}
	/**
	 * Each char of sep is a separator on its own, and adjacent separators give empty fields:
	 * "a,,b" with "," gives a, "", b. An empty src gives an empty list.
	 */
	public static XListString split(String src,String sep) {
		final int max = src.length();
		final char [] data = src.toCharArray();
		int i = 0;
		final XListString res = new XListString(0);
		while (i<max) {
			final int t = i;
			while (i<max && sep.indexOf(data[i])<0)
				i++;
			res.addElement(src.substring(t,i));
			i++;			
		}	
		// A separator at the very end leaves one more, empty, field, as Tcl's split does.
		if (max > 0 && sep.indexOf(data[max-1]) >= 0)
			res.addElement("");
		return res;
	}
	/**
	 * Whole seconds since the Unix epoch, narrowed to int.
	 */
	public static int clock_seconds() {
		return (int) (System.currentTimeMillis()/1000);
	}
	/**
	 * Three-letter names packed end to end, so an abbreviation's indexOf divided by 3 is its
	 * position: "Tue" at 6 gives 2.
	 */
	static final String dowShort = "SunMonTueWedThuFriSat";
	static final String [] dowLong = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
	static final String monShort = "JanFebMarAprMayJunJulAugSepOctNovDec";
	static final String [] monLong = {"January","February","March","April","May","June","July",
		"August","September","October","November","December"};
	/**
	 * Builds a strftime-like result from the fields of Date.toString in the default time zone,
	 * read by position: 0 day name, 1 month, 2 day, 3 HH:mm:ss, 4 zone, 5 year. Literal text
	 * between directives is copied as a run, and an unknown directive adds nothing.
	 */
	public static String clock_format(int seconds,final String opt,final String form) {
		final Date date = new Date(((long) seconds)*1000L);
		final XListString parts = new XListString(date.toString());
		final byte [] spec = form.getBytes();
		int i = 0,l = 0;		
		String ret = "";
		while (i<spec.length) {										
			if (spec[i]=='%') {
				if (i>l)
					ret += new String(spec,l,i-l);
				switch (spec[++i]) {
					case '%':
						ret += '%';
						break;
					case 'H':
						if (parts.size()>=4)
							ret += parts.element(3).substring(0,2);
						break;
					case 'M':
						if (parts.size()>=4)
							ret += parts.element(3).substring(3,5);
						break;
					case 'S':
						if (parts.size()>=4)
							ret += parts.element(3).substring(6,8);
						break;
					case 'I':
						if (parts.size()>=4) {
							try {
								int h = Integer.parseInt(parts.element(3).substring(0,2));
								if (h>12)
									h -= 12;
								if (h==0)
									h = 12;
								if (h<10)
									ret += "0";
								ret += String.valueOf(h);								
							}
							catch (final Exception ex){
							}
						}
						break;
					case 'p':
						if (parts.size()>=4) {
							try {
								final int h = Integer.parseInt(parts.element(3).substring(0,2));
								if (h>=12)
									ret += "PM";
								else
									ret += "AM";								
							}
							catch (final Exception ex){
							}
						}
						break;
					case 'm':
						if (parts.size()>=2) {
							// The month number comes from the abbreviation's offset: "Mar" at 6
							// gives 6/3+1 = 3, printed as 03.
							final int v = monShort.indexOf(parts.element(1));
							if (v>=0) {
								final int v1 = v/3+1;
								if (v1<10)
									ret += "0";
								ret += String.valueOf(v1);
							}
						}
						break;
					case 'd':
						if (parts.size()>=3)
							ret += parts.element(2);
						break;
					case 'y':
						if (parts.size()>=6)
							ret += parts.element(5).substring(2);
						break;
					case 'Y':
						if (parts.size()>=6)
							ret += parts.element(5);
						break;
					case 'b':
						if (parts.size()>=2)
							ret += parts.elementAt(1);
						break;
					case 'B':
						if (parts.size()>=2) {
							final int v = monShort.indexOf(parts.element(1));
							if (v>=0)
								ret += monLong[v/3];
							else
								ret += parts.element(1);
						}
						break;
					case 'A':
						if (parts.size()>=1) {
							final int v = dowShort.indexOf(parts.element(0));
							if (v>=0)
								ret += dowLong[v/3];
							else
								ret += parts.element(0);
						}
						break;
					case 'a':
						if (parts.size()>=1) {
							ret += parts.element(0);
						}
						break;
					case 'w':
						if (parts.size()>=1) {
							// %w counts from Sunday as 0.
							final int v = dowShort.indexOf(parts.element(0));
							if (v>=0)
								ret += String.valueOf(v/3);
						}
						break;
					case 'x':
						if (parts.size()>=6) {
							// %x joins month, day and year as "Mon DD, YYYY".
							ret += parts.element(1)+" "+parts.element(2)+", "+parts.element(5);
						}
						break;
					case 'Z':													
						if (parts.size()>=5)
							ret += parts.element(4);						
						break;
					case 'X':
						if (parts.size()>=4)
							ret += parts.element(3);
						break;
					case 'c':
						ret += parts.asString();
						break;
				}					
				i++;
				l = i;
			}
			else
				i++;
		}
		if (i>l) {
			ret += new String(spec,l,i-l);
		}
		return ret;
	}
	/**
	 * Matches data from di against spec from si. '?' takes any one char, '*' any run including an
	 * empty one, and any other char must be equal; there is no escape. When either string runs
	 * out, leftover data fails, and leftover spec passes only if it is a lone trailing '*': "a*"
	 * matches "a".
	 */
	public static boolean globmatch(String spec,int si,String data,int di) {
		while (si<spec.length() && di<data.length()) {
			switch (spec.charAt(si++)) {
				case '?':
					di++;
					break;
				case '*':
					// Tries the longest run first, down to the empty run. For spec "*.txt" and
					// data "a.txt", i starts at 5.
					for (int i=data.length();i>=di;i--) {
						if (globmatch(spec,si,data,i))
							return true;
					}
					return false;						
				default:
					if (spec.charAt(si-1)!=data.charAt(di))
						return false;	
					else
						di++;
					break;
			}
		}		
		if (di<data.length())
			return false;
		else if (si<spec.length())
			return spec.charAt(si)=='*' && si+1==spec.length();
		else
			return true;							
	}	
	/**
	 * Applies the printf-like format in element 0 to the following elements in order. It supports
	 * %%, %s, %d, %u, %x and %X with an optional '0' flag and a decimal width; other letters use
	 * no argument and print nothing. Padding goes on the left, and with '0' a minus stays in
	 * front: %05d of -42 gives "-0042".
	 */
	public static String format(XListMixed args) {
		String form = args.element(0).asString();
		final char [] spec = new char[form.length()];
		final StringBuffer buf = new StringBuffer();
		int i = 0,l = 0,p = 1;
		form.getChars(0,form.length(),spec,0);
		while (i<spec.length) {
			final String s;			
			int cou = -1;
			final char lead;
			if (spec[i]=='%') {
				if (i>l)
					buf.append(spec,l,i-l);
				i++;	
				if (spec[i]=='0') {
					lead = '0';
					i++;
				}
				else
					lead = ' ';
				if (spec[i]>='0' && spec[i]<='9') {
					cou = spec[i++]-'0';
					while (spec[i]>='0' && spec[i]<='9') {
						cou *= 10;
						cou += (spec[i++]-'0');
					}
				}				
				switch (spec[i++]) {
					case '%':
						buf.append('%');
						s = null;
						break;
					case 's':
						s = args.element(p++).asString();
						break;
					case 'u':
						// Masking into a long reads the int as unsigned: -1 gives 4294967295.
						s = String.valueOf(4294967295L & args.element(p++).asInt());
						break;
					case 'd':
						s = String.valueOf(args.element(p++).asInt());						
						break;
					case 'X':
						// Negative values print in two's complement: -1 gives FFFFFFFF.
						s = Integer.toHexString(args.element(p++).asInt()).toUpperCase();
						break;
					case 'x':
						s = Integer.toHexString(args.element(p++).asInt()).toLowerCase();
						break;
					default:						
						s = null;
						break;
				}
				if (s!=null) {
					int st = 0;
					if (lead=='0' && s.startsWith("-")) {
						buf.append('-');
						st = 1;
					}
					for (int k=s.length();k<cou;k++)
						buf.append(lead);
					buf.append(s,st,s.length());
				}
				// l moves past the directive so the next literal run starts after it.
				l = i;
			}
			else
				i++;
		}
		if (i>l)
			buf.append(spec,l,i-l);
		return buf.toString();
	}
	/**
	 * Packs arg i according to spec char i into chars holding one byte each. 's' and 'i' are 16
	 * and 32 bits little-endian, and 'S' and 'I' big-endian: 'S' with 258 gives 0x01, 0x02, while
	 * 's' gives 0x02, 0x01. 'c' appends the value as one unmasked char, and an unknown letter
	 * still uses up its argument.
	 */
	public static String binary(String spec,XListMixed args) {
		final StringBuffer buf = new StringBuffer();
		for (int i=0;i<spec.length();i++) {
			final XMixed v = args.element(i);
			switch (spec.charAt(i)) {
				case 'c':
					buf.append((char) v.asInt());
					break;
				case 's': {
					final int val = v.asInt();					
					buf.append((char) (val & 0xFF));
					buf.append((char) ((val>>8) & 0xFF));
				}
					break;
				case 'i':{
					final int val = v.asInt();					
					buf.append((char) (val & 0xFF));
					buf.append((char) ((val>>8) & 0xFF));
					buf.append((char) ((val>>16) & 0xFF));
					buf.append((char) ((val>>24) & 0xFF));
				}
					break;
				case 'S':{
					final int val = v.asInt();					
					buf.append((char) ((val>>8) & 0xFF));
					buf.append((char) (val & 0xFF));
				}
					break;
				case 'I':{
					final int val = v.asInt();					
					buf.append((char) ((val>>24) & 0xFF));
					buf.append((char) ((val>>16) & 0xFF));
					buf.append((char) ((val>>8) & 0xFF));
					buf.append((char) (val & 0xFF));
				}					
					break;
			}
		}
		return buf.toString();
	}
	/**
	 * Returns null instead of throwing when the file cannot be opened.
	 */
	public static FileInputStream getInputStream(String filename) {
		FileInputStream is = null;
		try {
			final boolean fs = filename.charAt(0)=='/';
			if (fs)
				is = new FileInputStream(filename);
			else
				is = XApp.self.openFileInput(filename);
		}
		catch (final Exception ex) {
		}
		return is;
	}
	/**
	 * Copies the text of the active page's focused view only when it is a TextView; otherwise
	 * nothing happens.
	 */
	public static void clipboard_copy() {
		final XApp a = XApp.self;
		View out = null;
		final XPage p = a.getActive();
		out = p.getCurrentFocus();
		if (out!=null && out instanceof TextView) {
			final ClipboardManager clip = (ClipboardManager)
		        a.getSystemService(Context.CLIPBOARD_SERVICE);
			final TextView t = (TextView) out;
			clip.setText(t.getText());
		}	
	}
	/**
	 * Acts only on a focused InputField: its text goes to the clipboard and the field is cleared.
	 */
	public static void clipboard_cut() {
		final XApp a = XApp.self;
		View out = null;
		final XPage p = a.getActive();
		out = p.getCurrentFocus();
		if (out!=null && out instanceof InputField) {
			final ClipboardManager clip = (ClipboardManager)
		        a.getSystemService(Context.CLIPBOARD_SERVICE);
			final InputField t = (InputField) out;
			clip.setText(t.getText());
			t.setText("");			
		}	
	}
	/**
	 * Appends text to a focused InputField, then passes the view's tag, if set, to the page's
	 * leave; a tag must be an Integer or the cast throws.
	 */
	public static void clipboard_paste(String text) {
		final XApp a = XApp.self;
		View out = null;
		final XPage p = a.getActive();
		out = p.getCurrentFocus();
		if (out!=null && out instanceof InputField) {
			final InputField t = (InputField) out;
			t.append(text);
			final Object o = out.getTag();
			if (o!=null)
				p.leave(out,((Integer) o).intValue());
		}					
	}
	/**
	 * Pastes only when the clipboard holds text.
	 */
	public static void clipboard_paste() {
		final ClipboardManager clip = (ClipboardManager)
	        XApp.self.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clip.hasText())
			clipboard_paste(clip.getText().toString());
	}
	public static int isTrue(boolean b) {
		return b?1:0;
	}
	/**
	 * Widens a signed byte to 0..255: -1 gives 255.
	 */
	public static short unsigned(byte b) {
		return b<0? ((short) (b+256)):((short) b);
	}
	/**
	 * Reads four bytes at loc as a big-endian int: 00 00 01 02 gives 258.
	 */
	public static int readInt(byte [] data,int loc) {
		int res = unsigned(data[loc++]) << 24;
		res |= (unsigned(data[loc++]) << 16);
		res |= (unsigned(data[loc++]) << 8);
		res |= unsigned(data[loc++]);
		return res;
	}
	/**
	 * Writes v big-endian into data[loc] through data[loc+3], the inverse of readInt.
	 */
	public static void writeInt(byte [] data,int loc,int v) {
		data[loc+3] = (byte) v;
		v >>= 8;
		data[loc+2] = (byte) v;
		v >>= 8;
		data[loc+1] = (byte) v;
		v >>= 8;
		data[loc+0] = (byte) v;
	}
}
