package com.jalnotor.cid.common;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration class which enumerates through an array of objects. Exposes all public methods from 
 * <i>java.util.Enumeration</i>.
 */

public class ArrayEnumerator implements Enumeration, Cloneable
{
  // The current index in the array being returned by this enumeration
  protected int current = 0;
  /**
   * This is never null after construction. The caller's array is kept by reference, so later
   * changes to it show up in the enumeration.
   */
  protected Object[] content = null;

  /**
   * Creates a new ArrayEnumerator to enumerate the contents of the specified array <i>array</i>.
   */
  
  public ArrayEnumerator (Object[] array)
  {
    if (array == null)
       throw new IllegalArgumentException("Parameter can't be null!");
    content = array;
  }

  /** 
   * Creates a whole new array enumerator that contains the same data. 
   * @return A whole new array enumerator that contains the same data. 
   */

  public Object clone() throws CloneNotSupportedException
  {
    // The clone gets a shallow copy of the array and starts at index 0, whatever the current
    // position of this enumerator.
    return new ArrayEnumerator(content.clone());
  }

  /**
   * Returns <i>true</i> if there are more objects to return.
   */
  
  public boolean hasMoreElements() 
  {
    return (current < content.length);
  }

  /**
   * Returns the next object in the enumeration, if any.
   */
  
  public Object nextElement() 
  {
    if(current >= content.length)
      throw new NoSuchElementException("no more items");
    return content[current++];
  }
}
