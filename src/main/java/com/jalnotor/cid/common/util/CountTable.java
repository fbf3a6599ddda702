/*
 * Keeps an Integer count per key. The class extends Hashtable but leaves the inherited table
 * empty. Its overridden map methods read and write a delegate table instead. inc, add and dec
 * build on containsKey, get and put, which all go to that delegate.
 */
package com.jalnotor.cid.common.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

/**
 *	Keeps an Integer count per key, stored in a delegate Hashtable.
 */

public class CountTable extends Hashtable {

    static final long serialVersionUID = 2979131877751180130L;
    
    Hashtable delegate;
    
    public CountTable (Hashtable delegate) {
	// super(1) makes the inherited table as small as possible. The delegate is kept by reference,
	// so the caller's table and this one see the same counts.
	super (1);
	this.delegate = delegate;
    }

    public CountTable () {
	this (new Hashtable ());
    }

    public synchronized void inc (Object key) {
	if (containsKey (key)) {
	    int currentCount = ((Integer)get (key)).intValue();
	    // An existing count of 3 becomes 4, while an absent key starts at 1.
	    put (key, new Integer (currentCount + 1));
	}
	else put (key, new Integer (1));
    }

    public synchronized void add (Object key, int quantity){
	if (containsKey (key)) {
	    int currentCount = ((Integer)get (key)).intValue();
	    // A negative quantity lowers the count, and it is not clamped here, unlike in dec.
	    put (key, new Integer (currentCount + quantity));
	}
	else put (key, new Integer (quantity));
    }

    public synchronized void dec (Object key) {
	if (containsKey (key)) {
	    int currentCount = ((Integer)get (key)).intValue();
	    // dec never goes below zero and never creates a key: 0 stays 0, and an absent key stays
	    // absent.
	    if (currentCount > 0) 
		put (key, new Integer (currentCount-1));
	}
    }

    public int getint (Object key) {
	try {
		// A value put directly that is not an Integer makes the cast fail, so it counts as 0, the
		// same as an absent key.
		Integer integ = (Integer) get (key);
		return integ == null ? 0 : integ.intValue();
	}
	catch (ClassCastException e) {
		return 0;
	}
    }

    public Integer getInteger (Object key) {
	try {
	    Integer value = (Integer)get (key);
	    return value != null ? value : new Integer (0);
	}
	catch (ClassCastException e) {
	    return new Integer (0);
	}
    }

    /**
     * Clears with delegate.
     */
    public void clear() {
	delegate.clear();
    }

    public Object clone() {
    	// super.clone copies the empty inherited table and the delegate reference. Cloning the
    	// delegate as well keeps later inc calls on the clone from changing the original's counts.
    	CountTable result = (CountTable) super.clone();
		result.delegate = (Hashtable) this.delegate.clone();
		return result;
    } 

    public synchronized boolean contains (Object value) {
	return delegate.contains(value);
    }

    public synchronized boolean containsKey(Object key) {
    return delegate.containsKey(key);
    }

    public Enumeration elements() {
	return delegate.elements();
    }

    public synchronized Object get(Object key) {
	return delegate.get(key);
    }

    public boolean isEmpty () {
	return delegate.isEmpty();
    }

    public Enumeration keys() {
	return delegate.keys();
    }

    public synchronized Object put(Object key, Object value) {
	return delegate.put(key,value);
    }

    public synchronized Object remove(Object key) {
	return delegate.remove(key);
    }
	
    public synchronized int size() {
	return delegate.size();
    }

    public String toString() {
	return delegate.toString();
    }

    /**
     * These read the delegate; the inherited views, equals and hashCode would read the empty
     * inherited table.
     */
    public Set keySet() {
	return delegate.keySet();
    }

    public Set entrySet() {
	return delegate.entrySet();
    }

    public Collection values() {
	return delegate.values();
    }

    public boolean equals(Object o) {
	// Comparing the delegate means a CountTable equals a plain Hashtable that holds the same
	// entries.
	return o == this || delegate.equals(o);
    }

    public int hashCode() {
	return delegate.hashCode();
    }

}
