/*
 * String-keyed Hashtable of XMixed; get returns a new XMixed for a missing key without storing it,
 * so changes are lost unless set is called.
 */
package com.telsabex.xacute;

import java.util.Hashtable;

public final class XArrayMixed {
	Hashtable<String, XMixed> table;

	public XArrayMixed() {
		table = new Hashtable<String, XMixed>();
	}

	public void set(String key, XMixed val) {
		table.put(key, val);
	}

	public XMixed get(String key) {
		XMixed ret;
		ret = table.get(key);
		if (ret == null)
			ret = new XMixed();
		return ret;
	}

	public int exists(String key) {
		return table.containsKey(key) ? 1 : 0;
	}
}
