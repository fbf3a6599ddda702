/*
 * Sort routine: set a comparator, then sort data from min to max inclusive.
 */
package com.jalnotor.cid.sorting;

public interface SortAlgorithm
{	
	public Object[] runAlgorithm(Object[] data, int min, int max);
	
	public void setComparator(Comparator comparator);
}
