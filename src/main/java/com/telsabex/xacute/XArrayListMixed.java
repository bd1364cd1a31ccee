/*
 * String-keyed Hashtable of XListMixed; get returns a new XListMixed for a missing key without
 * storing it, so it is kept only after set.
 */
package com.telsabex.xacute;

import java.util.Hashtable;

public final class XArrayListMixed {
	Hashtable<String, XListMixed> table;

	public XArrayListMixed() {
		table = new Hashtable<String, XListMixed>();
	}

	public void set(String key, XListMixed val) {
		table.put(key, val);
	}

	public XListMixed get(String key) {
		XListMixed ret;
		ret = table.get(key);
		if (ret == null)
			ret = new XListMixed();
		return ret;
	}

	public int exists(String key) {
		return table.containsKey(key) ? 1 : 0;
	}
}
