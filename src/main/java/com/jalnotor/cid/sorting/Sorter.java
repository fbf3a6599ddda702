package com.jalnotor.cid.sorting;

import java.util.Vector;

/**
 * The <code>Sorter</code> interface is designed to be implemented by objects implementing 
 * concrete sorting algorithms or wrappers around those algorithms.  By default when used with this package,
 * the {@link com.jalnotor.cid.sorting.SortAlgorithm} interface will define a basic sort routine.  Current implementations 
 * are Selection sort, Insertion sort, Shell sort, Quick sort, Insertion Quick Sort,
 * Top Down Merge sort, and Bottom Up Merge Sort.  The programmer needs to decide which algorithm would be best under what
 * circumstances.  Obviously they all have advantages and disadvantages.
 */

public interface Sorter
{
	/**
	 * This constant is used to indicate that the preceeding object is smaller in value than
	 * the object which follows.  Should be used by all objects implemeting the Sorter interface.
	 */
	public static final int LESS_THAN = -1;
	/**
	 * This constant is used to indicate that the preceeding object is the same in value as the second object.
	 * Note, some sorts may be sensitive to the order in which two objects appear.  This can affect the outcome.
	 * Should be used by all objects implemeting the Sorter interface.
	 */
	public static final int EQUALS = 0;
	/**
	 * This constant is used to indicate that the preceeding object is a larger in value than the second object.
	 * Should be used by all objects implemeting the Sorter interface.
	 */
	public static final int GREATER_THAN = 1;
	

	
	/**
	 * Sorts the Vector, based on the criteria defined by the comparator.
	 * @param v heterogeneous <code>Vector</code> containing the objects to sort.
	 * @param comparator <code>Comparator</code> containing the algorithm for comparing the objects.
	 * @exception <code>IllegalArgumentException</code> is thrown if comparator is null.
	 * @return <code>Vector</code> containing the sorted values.
	 */
	public Vector sort(Vector v, Comparator comparator);
	
	/**
	 * Sorts the Vector beginning at the minimum position and ending at the maximum position, based on the criteria defined by the comparator.
	 * @param v heterogeneous <code>Vector</code> containing the objects to sort.
	 * @param comparator <code>Comparator</code> containing the algorithm for comparing the objects.
	 * @param min <code>int</code> containing the start position to begin sorting at.
	 * @param max <code>int</code> containing the ending position to stop sorting at.
	 * @exception <code>IllegalArgumentException</code> is thrown if comparator is null.
	 * @return <code>Vector</code> containing the sorted values.
	 */
	public Vector sort(Vector v, Comparator comparator, int min, int max);
	
	/**
	 * Sorts the array, based on the criteria defined by the comparator.
	 * @param toSort heterogeneous array containing objects to sort.
	 * @param comparator <code>Comparator</code> containing the algorithm for comparing the objects.
	 * @exception <code>IllegalArgumentException</code> is thrown if comparator is null.
	 * @return <code>Object[]</code> containing the sorted values.
	 */
	public Object[] sort(Object[] toSort, Comparator comparator);
	
	/**
	 * Sorts the array beginning at the minimum position and ending at the maximum position, based on the criteria defined by the comparator.
	 * @param toSort heterogeneous array containing the objects to sort.
	 * @param comparator <code>Comparator</code> containing the algorithm for comparing the objects.
	 * @param min <code>int</code> containing the start position to begin sorting at.
	 * @param max <code>int</code> containing the ending position to stop sorting at.
	 * @exception <code>IllegalArgumentException</code> is thrown if comparator is null.
	 * @return <code>Object[]</code> containing the sorted values.
	 */
	public Object[] sort(Object[] toSort, Comparator comparator, int min, int max);
}
