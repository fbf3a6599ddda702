/*
 * Merges the keys of two Hashtables into one Enumeration: every key of the first table, then each
 * key of the second that is not already listed.
 */
package com.jalnotor.cid.common.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CombinedEnum {

    public static Enumeration combineEnum (Hashtable ht1, Hashtable ht2) {

	Vector combVect = new Vector ();

	for (Enumeration e = ht1.keys(); e.hasMoreElements();)
	    combVect.addElement (e.nextElement());

	for (Enumeration e = ht2.keys(); e.hasMoreElements();) {
	    Object o2 = e.nextElement();
	    // contains is a linear scan of the vector, so merging grows with the product of both key
	    // counts.
	    if (!combVect.contains (o2))
		combVect.addElement (o2);
	}
	return combVect.elements();
    }
}
