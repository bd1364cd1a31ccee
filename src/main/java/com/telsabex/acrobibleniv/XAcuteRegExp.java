package com.telsabex.acrobibleniv;

import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xre;

// Hand-unrolled pattern matchers and substitutions over plain strings.
public final class XAcuteRegExp
{
	static int groupptr;
	static int[] groups;
	
	// Matches "---" followed by one or more '+' and a space, at the start of src only.
	public static int matchHeading(String src, XMixed matched)
	{
		int _pos=0;
		StringBuffer _rebuf = new StringBuffer(src);
  		if(groups==null) groups = new int[256];
  		groupptr = 0;
		boolean _sm = false;
		if(_pos < _rebuf.length()) {
			boolean _m = false;
			int _s = _pos;
			if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == '-') {
				_pos += 1;
				if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == '-') {
					_pos += 1;
					if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == '-') {
						_pos += 1;
						int _ctr1 = 0;
						while(_pos < _rebuf.length()) {
							_m = false;
							if(_rebuf.charAt(_pos) == '+') {
								_pos += 1;
								_ctr1 += 1;
								_m = true;
							}
							if(!_m) break;
						}
						_m = false;
						if(_ctr1 > 0) {
							if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == ' ') {
								_pos += 1;
								_m = true;
							}
						}
					}
				}
			}
			if(!_m) {
				_pos = _s + 1;
			} else {
				matched.set(src.substring(_s,_pos));
				_sm = true;
			}
		}
		if(!_sm) return 0;
		return 1;
	}
	
	// Matches one or more '*' or '#' at the start of src only.
	public static int matchOutlinePrefix(String src, XMixed matched)
	{
		int _pos=0;
		StringBuffer _rebuf = new StringBuffer(src);
  		if(groups==null) groups = new int[256];
  		groupptr = 0;
		boolean _sm = false;
		if(_pos < _rebuf.length()) {
			boolean _m = false;
			int _s = _pos;
			int _ctr1 = 0;
			while(_pos < _rebuf.length()) {
				_m = false;
				if(_rebuf.charAt(_pos) == '*' || _rebuf.charAt(_pos) == '#') {
					_pos += 1;
					_ctr1 += 1;
					_m = true;
				}
				if(!_m) break;
			}
			_m = false;
			if(_ctr1 > 0) _m = true;
			if(!_m) {
				_pos = _s + 1;
			} else {
				matched.set(src.substring(_s,_pos));
				_sm = true;
			}
		}
		if(!_sm) return 0;
		return 1;
	}
	
	public static void subHorizontalRule(String src, String sub, XMixed out)
	{
		int _begin;
		int _pos;
		_begin=0;
		StringBuffer _buf = new StringBuffer(src);
		_pos=_begin;
		while(true) {
			_pos = src.indexOf("-------" , _pos);
			if(_pos < 0) break;
			_buf.delete(_pos, _pos+7);
			_buf.insert(_pos, sub);
			src = _buf.toString();
			_pos += sub.length();
		}
		out.set(src);
	}
	
	public static void subBold(String src, String sub, XMixed out)
	{
		int _begin;
		int _pos;
		_begin=0;
		StringBuffer _rebuf = new StringBuffer(src);
  		if(groups==null) groups = new int[256];
		_pos = _begin;
		while(_pos < _rebuf.length()) {
			boolean _m = false;
			int _s = _pos;
			groupptr = 0;
			if(_rebuf.charAt(_pos) == '+') {
				_pos += 1;
				groups[groupptr++] = _pos;
				int _ctr1 = 0;
				while(_pos < _rebuf.length()) {
					_m = false;
					if(_rebuf.charAt(_pos) != '+') {
						_pos += 1;
						_ctr1 += 1;
						_m = true;
					}
					if(!_m) break;
				}
				_m = false;
				if(_ctr1 > 0) {
					groups[groupptr++] = _pos;
					if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == '+') {
						_pos += 1;
						_m = true;
					}
				}
			}
			if(!_m) {
				_pos = _s + 1;
				continue;
			}
			_pos = Xre.dosub(_rebuf, _s, _pos, sub, groups, groupptr/2);
		}
		out.set(_rebuf.toString());
	}
	
	public static void subPlus(String src, String sub, XMixed out)
	{
		int _begin;
		int _pos;
		_begin=0;
		StringBuffer _buf = new StringBuffer(src);
		_pos=_begin;
		while(true) {
			_pos = src.indexOf("++" , _pos);
			if(_pos < 0) break;
			_buf.delete(_pos, _pos+2);
			_buf.insert(_pos, sub);
			src = _buf.toString();
			_pos += sub.length();
		}
		out.set(src);
	}
	
	// Finds the first "[[...]]"; group receives the text between the brackets.
	public static int matchNoteLink(String src, XMixed matched, XMixed group)
	{
		int _begin;
		_begin=0;
		int _pos=_begin;
		StringBuffer _rebuf = new StringBuffer(src);
  		if(groups==null) groups = new int[256];
		boolean _sm = false;
		while(_pos < _rebuf.length()) {
			boolean _m = false;
			int _s = _pos;
			groupptr = 0;
			if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == '[') {
				_pos += 1;
				if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == '[') {
					_pos += 1;
					groups[groupptr++] = _pos;
					int _ctr1 = 0;
					while(_pos < _rebuf.length()) {
						_m = false;
						if(_rebuf.charAt(_pos) != ']') {
							_pos += 1;
							_ctr1 += 1;
							_m = true;
						}
						if(!_m) break;
					}
					_m = false;
					if(_ctr1 > 0) {
						groups[groupptr++] = _pos;
						if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == ']') {
							_pos += 1;
							if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == ']') {
								_pos += 1;
								_m = true;
							}
						}
					}
				}
			}
			if(!_m) {
				_pos = _s + 1;
				continue;
			}
			matched.set(src.substring(_s,_pos));
			if(groupptr>=2) {
				group.set(src.substring(groups[0],groups[1]));
			} else {
				group.set("");
			}
			_sm = true;
			break;
		}
		if(!_sm) return 0;
		return 1;
	}
	
	public static void subLinkPlaceholder(String src, String sub, XMixed out)
	{
		int _begin;
		int _pos;
		_begin=0;
		StringBuffer _buf = new StringBuffer(src);
		_pos=_begin;
		while(true) {
			_pos = src.indexOf("[[~~]]" , _pos);
			if(_pos < 0) break;
			_buf.delete(_pos, _pos+6);
			_buf.insert(_pos, sub);
			src = _buf.toString();
			_pos += sub.length();
		}
		out.set(src);
	}
	
	public static int matchTableRow(String src)
	{
		int _begin;
		_begin=0;
		int _pos=_begin;
		StringBuffer _rebuf = new StringBuffer(src);
  		if(groups==null) groups = new int[256];
  		groupptr = 0;
		boolean _sm = false;
		while(_pos < _rebuf.length()) {
			boolean _m = false;
			int _s = _pos;
			int _ctr1 = 0;
			while(_pos < _rebuf.length()) {
				_m = false;
				if(_rebuf.charAt(_pos) == ' ') {
					_pos += 1;
					_ctr1 += 1;
					_m = true;
				}
				if(!_m) break;
			}
			_m = false;
			if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == '|') {
				_pos += 1;
				int _ctr2 = 0;
				while(_pos < _rebuf.length() - 1) {
					_m = false;
					if(_rebuf.charAt(_pos) >= '\u0000' && _rebuf.charAt(_pos) <= '\u00FF') {
						_pos += 1;
						_ctr2 += 1;
						_m = true;
					}
					if(!_m) break;
				}
				_m = false;
				if(_ctr2 > 0) {
					if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == '|') {
						_pos += 1;
						if(_pos == _rebuf.length()) _m = true;
					}
				}
			}
			if(!_m) {
				_pos = _s + 1;
				continue;
			}
			_sm = true;
			break;
		}
		if(!_sm) return 0;
		return 1;
	}
	
	public static void subItalic(String src, String sub, XMixed out)
	{
		int _begin;
		int _pos;
		_begin=0;
		StringBuffer _rebuf = new StringBuffer(src);
  		if(groups==null) groups = new int[256];
		_pos = _begin;
		while(_pos < _rebuf.length()) {
			boolean _m = false;
			int _s = _pos;
			groupptr = 0;
			if(_rebuf.charAt(_pos) == '/') {
				_pos += 1;
				groups[groupptr++] = _pos;
				int _ctr1 = 0;
				while(_pos < _rebuf.length()) {
					_m = false;
					if(_rebuf.charAt(_pos) != '/') {
						_pos += 1;
						_ctr1 += 1;
						_m = true;
					}
					if(!_m) break;
				}
				_m = false;
				if(_ctr1 > 0) {
					groups[groupptr++] = _pos;
					if(_pos < _rebuf.length() && _rebuf.charAt(_pos) == '/') {
						_pos += 1;
						_m = true;
					}
				}
			}
			if(!_m) {
				_pos = _s + 1;
				continue;
			}
			_pos = Xre.dosub(_rebuf, _s, _pos, sub, groups, groupptr/2);
		}
		out.set(_rebuf.toString());
	}
	
	public static void subSlash(String src, String sub, XMixed out)
	{
		int _begin;
		int _pos;
		_begin=0;
		StringBuffer _buf = new StringBuffer(src);
		_pos=_begin;
		while(true) {
			_pos = src.indexOf("//" , _pos);
			if(_pos < 0) break;
			_buf.delete(_pos, _pos+2);
			_buf.insert(_pos, sub);
			src = _buf.toString();
			_pos += sub.length();
		}
		out.set(src);
	}
}
