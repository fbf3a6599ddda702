/*
 * Declares the pairwise ordering method and equals that sorting comparators implement.
 */
package com.jalnotor.cid.sorting;

public interface Comparator
{
	public int compare(Object first, Object last);
	
	public boolean equals(Object object);
}
