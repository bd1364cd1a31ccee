/*
 * String-keyed Hashtable of Integer; get returns null for a missing key, and exists reports 1 or 0
 * as an int.
 */
package com.telsabex.xacute;

import java.util.Hashtable;

public final class XArrayInt {
	Hashtable<String, Integer> table;

	public XArrayInt() {
		table = new Hashtable<String, Integer>();
	}

	public void set(String key, Integer val) {
		table.put(key, val);
	}

	public Integer get(String key) {
		Integer ret;
		ret = table.get(key);
		return ret;
	}

	public int exists(String key) {
		return table.containsKey(key) ? 1 : 0;
	}
}
