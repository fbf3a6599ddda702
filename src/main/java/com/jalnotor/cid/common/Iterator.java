/*
 * Untyped cursor: call hasNext before next, and cast each element next returns as an Object.
 */
package com.jalnotor.cid.common;

/**
 * Steps through the elements of this package's collections (Set, ArraySet, BlockingQueue).
 * It is this package's own type, not java.util.Iterator.
 */
public interface Iterator
	{
	boolean hasNext();

	Object next();

	/**
	 * Remove the element last returned by next.
	 */
	void remove();
	}
