/*
 * Expands a substitution spec and replaces one regex match inside a buffer.
 */
package com.telsabex.xacute;

// This class supports the device-specific
// regex access

@SuppressWarnings("javadoc")
public final class Xre
{
	/**
	 * "\N" inserts group N (1-based) from start/end pairs in groups, "\0" inserts the whole match,
	 * and groups beyond ngroups insert nothing. Because the text is built before the replace, the
	 * offsets still refer to the original buffer. For "ab-cd", match 0..5, groups [0,2,3,5] and
	 * spec "\2\1", the result is "cdab" and 4 is returned.
	 */
	public static int dosub(StringBuffer buf, int start, int end, String subspec, int[] groups, int ngroups)
	{
		StringBuffer sub = new StringBuffer();
		int i;
		char ch;
		
		for (i = 0; i < subspec.length(); )
		{
			ch = subspec.charAt(i++);
			if (ch != '\\')
			{
				sub.append(ch);
				continue;	// simple dump
			}
			ch = subspec.charAt(i++);
			if (ch >= '0' && ch <= '9')
			{
				int n = ch - '0';
				
				while (i < subspec.length())
				{
					ch = subspec.charAt(i);
					if (ch >= '0' && ch <= '9')
					{
						n = n*10 + (ch - '0');
						i++;
					}
					else
						break;
				}
	
				if (n == 0)
					sub.append(buf.substring(start, end)); // range to replace
				else if (n <= ngroups)
				{
					n = (n - 1)*2;
					sub.append(buf.substring(groups[n], groups[n+1])); // replace group n
				}
			}
			else
			{
				sub.append('\\');
				sub.append(ch);	// simple dump
			}
		}
		buf.replace(start, end, sub.toString()); // replace entire group

		return start + sub.length();
	}
}
