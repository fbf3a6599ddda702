package com.jalnotor.cid.common.util;

class ECHashtableEntry {
	static final long serialVersionUID = 8586322315587317397L;

	int hash;
	Object key;
	Object value;
	ECHashtableEntry next;

	/**
	 * next is left null so the caller links the copy into a chain itself.
	 */
	protected Object clone() {
		// make no assumptions about what the key or value is.
		// They may or may not be cloneable
		ECHashtableEntry temp = new ECHashtableEntry();

		temp.hash = hash;
		temp.key = key;
		temp.value = value;
		temp.next = null;

		return temp;
	}
}
