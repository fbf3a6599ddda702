package com.jalnotor.cid.common.util;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 *  Copies a Hashtable into two parallel arrays of keys and values and
 *  looks values up by a linear search over the keys.
 */

public class LookUpTable {
    
    Object [] keys = null;
    Object [] values = null;

    /**
     * A snapshot: later changes to ht are not seen here.
     */
    public LookUpTable (Hashtable ht) {
	keys = new Object [ht.size()];
	values = new Object [ht.size()];
	
	Enumeration e = ht.keys();
	for (int i = 0; i < keys.length && e.hasMoreElements(); i++) {
	    keys[i] = e.nextElement();
	    values[i] = ht.get (keys[i]);
	}
    }
    
    public Object get (Object key) {
	for (int i=0; i < keys.length; ++i) {
	    // A linear scan over the keys; a null argument never matches, so it returns null.
	    if (keys[i].equals (key))
		return values[i];
	}
	return null;
    }
}
