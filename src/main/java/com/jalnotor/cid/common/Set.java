package com.jalnotor.cid.common;

/**
 * A collection that contains only unique elements in no particular order.
 */
public interface Set extends Cloneable
	{

	/**
	 * Set and Iterator here are this package's types, not java.util's.
	 */
	int size();

	boolean isEmpty();

	boolean contains(Object o);

	/**
	 * Create a shallow copy of this set.
	 */
	Object clone();

	Iterator iterator();

	/**
	 * Add the element. Perform nothing if the object is not new to the set.
	 */
	void add(Object o);

	/**
	 * Remove the element from the set.
	 * @return true if the element was contained in the set.
	 */
	boolean remove(Object o);

	void clear();
	}
