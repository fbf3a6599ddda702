package com.jalnotor.cid.sorting;

import com.jalnotor.cid.sorting.algorithms.BottomUpMergeSort;
import com.jalnotor.cid.sorting.algorithms.InsertionQuickSort;
import com.jalnotor.cid.sorting.algorithms.InsertionSort;
import com.jalnotor.cid.sorting.algorithms.QuickSort;
import com.jalnotor.cid.sorting.algorithms.SelectionSort;
import com.jalnotor.cid.sorting.algorithms.ShellSort;
import com.jalnotor.cid.sorting.algorithms.TopDownMergeSort;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This sorter is intended to be used as a default implementation of a series 
 * of basic sorting algorithms.  It sorts the supplied objects using a supplied comparator.
 */

public class DefaultSorter implements Sorter
{
	public static final String SELECTION_SORT = "Selection";
	public static final String INSERTION_SORT = "Insertion";
	public static final String SHELL_SORT = "Shell";
	public static final String QUICK_SORT = "Quick";
	public static final String INSERTION_QUICK_SORT = "InsertionQuick";
	public static final String TOP_DOWN_MERGE_SORT = "TopDownMerge";
	public static final String BOTTOM_UP_MERGE_SORT = "BottomUpMerge";
	
	private SortAlgorithm algorithm; //the algorithm to use when sorting
	private Comparator comparator; //comparator to use when sorting
	
	/**
	 * Creates an instance of DefaultSorter with the quick sort algorithm.
	 */
	public DefaultSorter()
	{
		// No comparator is set here; each sort call supplies one.
		algorithm = new QuickSort();
	}
	
	/**
	 * Creates an instance of DefaultSorter with the sort algorithm specified by the formal parameter.
	 * @param sort <code>String</code> containing the name of the algorithm to use.
	 * @exception <code>IllegalArgumentException</code> is thrown if sort is not recognized.
	 */
	public DefaultSorter(String sort)
	{
		// A null name throws NullPointerException from the first equals call, not
		// IllegalArgumentException.
		setSortAlgorithm(sort);
	}
	
	/**
	 * Creates an instance of DefaultSorter with the algorithm specified by the formal parameter.
	 * @param algorithm <code>SortAlgorithm</code> containing the algorithm to use.
	 */
	public DefaultSorter(SortAlgorithm algorithm)
	{
		this.algorithm = algorithm;
	}
	
	/**
	 * Sets the sort algorithm to use for all sorting.
	 * @param sort <code>String</code> containing the name of the sort algorithm to use.
	 * @exception <code>IllegalArgumentException</code> is thrown if sort is not recognized.
	 */
	public void setSortAlgorithm(String sort)
	{
		// Names must match the constants exactly, including case. Each call builds a new algorithm
		// instance.
		if(sort.equals(DefaultSorter.SELECTION_SORT))
		{
			algorithm = new SelectionSort();
		}
		else if(sort.equals(DefaultSorter.INSERTION_SORT))
		{
			algorithm = new InsertionSort();
		}
		else if(sort.equals(DefaultSorter.SHELL_SORT))
		{
			algorithm = new ShellSort();
		}
		else if(sort.equals(DefaultSorter.QUICK_SORT))
		{
			algorithm = new QuickSort();
		}
		else if(sort.equals(DefaultSorter.INSERTION_QUICK_SORT))
		{
			algorithm = new InsertionQuickSort();
		}
		else if(sort.equals(DefaultSorter.TOP_DOWN_MERGE_SORT))
		{
			algorithm = new TopDownMergeSort();
		}
		else if(sort.equals(DefaultSorter.BOTTOM_UP_MERGE_SORT))
		{
			algorithm = new BottomUpMergeSort();
		}
		else{throw new IllegalArgumentException("The sort must be one of the built in types.");}

	}

	/**
	 * Sets the sort algorithm to use for sorting.
	 * @param algorithm <code>SortAlgorithm</code> containing the algorithm to use.
	 */
	public void setSortAlgorithm(SortAlgorithm algorithm)
	{
		this.algorithm = algorithm;
	}
	
	/**
	 * Returns the algorithm being used for sorting.
	 * @return <code>SortAlgorithm</code> containing the algorithm to use.
	 */
	public SortAlgorithm getSortAlgorithm()
	{
		return algorithm;
	}
	
	public Object[] convertEnumeration(Enumeration enumeration)
	{
		// Starts with capacity 10 and grows by 5. The enumeration is drained, and an empty one
		// yields a zero-length array.
		Vector vector = new Vector(10,5);
		
		while(enumeration.hasMoreElements())
		{
			vector.addElement(enumeration.nextElement());
		}
		
		Object[] temp = new Object[vector.size()];
		vector.copyInto(temp);
		return temp;	}	 
		
	public Vector sort(Vector vector, Comparator comparator)
	{return sort(vector,comparator,0,vector.size()-1);}
	
	public Vector sort(Vector v, Comparator comparator, int min, int max)
	{
		if(comparator == null)
		{throw new IllegalArgumentException("The comparator must be non null.");}
		
		this.comparator = comparator;
		
		// The whole contents are copied and sorted in that array, then written back in order.
		// Elements outside min..max return to their same positions.
		Object[] temp = new Object[v.size()];
		v.copyInto(temp);
		sort(temp, comparator, min, max);
		// The caller's own Vector is cleared and refilled, so the returned reference is the
		// argument itself.
		v.removeAllElements();
		
		for(int i = 0; i < temp.length; i++)
		{v.addElement(temp[i]);}
		
		return v;
	}
	
	public Object[] sort(Object[] toSort, Comparator comparator)
	{return sort(toSort,comparator,0,toSort.length-1);}
	
	public Object[] sort(Object[] toSort, Comparator comparator, int min, int max)
	{
		if(comparator == null)
		{throw new IllegalArgumentException("The comparator must be non null.");}
		
		this.comparator = comparator;
		// The comparator is pushed into the algorithm before every run and stays on it afterwards.
		algorithm.setComparator(comparator);
		algorithm.runAlgorithm(toSort,min,max);
		// Sorting happens in place; the returned array is the one passed in.
		return toSort;
	}
}
