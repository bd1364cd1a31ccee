/*
 * String helpers for scripts: the predicates return 1 or 0, and index, range and replace resolve
 * their end position through XMixed.asIndex, given the last valid index.
 */
package com.telsabex.xacute;

@SuppressWarnings("unused")
public final class Xstring
{
	public static int length(String s)
		{ return s.length(); }

	/**
	 * Returns 1 only if every character is a tab, CR or LF; an empty string gives 1.
	 */
	public static int is_space(String s)
	{
		int idx, len;
		char ch;
		
		for (idx = 0, len = s.length(); idx < len; idx++)
		{
			if ((ch = s.charAt(idx)) != '\t'
			 && ch != '\r' && ch != '\n')
				return 0;
		}
		return 1;
	}

	/**
	 * An empty string gives 0. Character.isDigit accepts any Unicode digit, while is_alnum accepts
	 * only ASCII.
	 */
	public static int is_digit(String s)
	{
		int i, len = s.length();
		
		if (len != 0)
		{
			for (i = 0; i < len; i++)
				if (!Character.isDigit(s.charAt(i)))
					return 0;
			return 1;
		}
		return 0;
	}
	
	public static int is_alnum(String s)
	{
		int i, len = s.length();
		
		if (len != 0)
		{
			char ch;
			
			for (i = 0; i < len; i++)
			{
				ch = s.charAt(i);
				if ((ch < '0' || ch > '9')
				 && (ch < 'a' || ch > 'z')
				 && (ch < 'A' || ch > 'Z'))
					return 0;
			}
			return 1;
		}
		return 0;
	}
	
	/**
	 * One leading sign is allowed, so "-" alone checks an empty string and gives 0.
	 */
	public static int is_integer(String s)
	{
		int len = s.length();
		
		return len == 0 ? 0 :	// empty string is not numeric
			   s.charAt(0) == '-' ? is_digit(s.substring(1)) :
			   s.charAt(0) == '+' ? is_digit(s.substring(1)) :
			   is_digit(s);
	}
	
	public static String index(String s, XMixed index)
	{
		int loc = index.asIndex(s.length() - 1);

		return s.substring(loc, loc + 1);
	}

	/**
	 * end is inclusive and clamped to the length: "hello", 1, 3 gives "ell".
	 */
	public static String range(String s, int start, XMixed end)
	{
		int iend = end.asIndex(s.length() - 1) + 1;
		
		if (iend > s.length())
			iend = s.length();
		return s.substring(start, iend);
	}

	/**
	 * Replaces start..iend inclusive: "hello", 1, 3, "X" gives "hXo". When iend < start, sub is
	 * inserted at start and nothing is removed.
	 */
	public static String replace(String s, int start, XMixed end, String sub)
	{
		int	iend = end.asIndex(s.length() - 1);
		String ret;

		ret = start > 0 ? s.substring(0, start) : "";
		ret += sub;
		if (iend >= start)
			ret += s.substring(iend + 1);
		else
			ret += s.substring(start);
		return ret;
	}
	
	public static String totitle(String s)
	{
		if (s.length() > 0)
		{
			StringBuffer title = new StringBuffer(s);
		
			title.setCharAt(0, Character.toUpperCase(title.charAt(0)));
			for (int i = 1; i < title.length(); i++)
				title.setCharAt(i, Character.toLowerCase(title.charAt(i)));
			return title.toString();
		}
		return s;
	}

	public static String trimleft(String s)
	{
		int i, len = s.length();
		char ch;
	
		for (i = 0; i < len; i++)
		{
			if ((ch = s.charAt(i)) != ' ' && ch != '\t'
			 && ch != '\r' && ch != '\n')
				break;
		}
		// Returns s itself when nothing was trimmed.
		return i == 0 ? s : s.substring(i);
	}

	public static String trimright(String s)
	{
		int i, len = s.length();
		char ch;
	
		for (i = len - 1; i >= 0; i--)
		{
			if ((ch = s.charAt(i)) != ' ' && ch != '\t'
			 && ch != '\r' && ch != '\n')
				break;
		}
		// An all-whitespace string leaves i at -1, giving "".
		return i == len - 1 ? s : s.substring(0, i + 1);
	}
}
