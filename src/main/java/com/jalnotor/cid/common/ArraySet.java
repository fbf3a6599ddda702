/*
 * Keeps objects unordered in a growable array, filled from slot 0 up to numObjects. When add finds
 * the array full, it grows it by sizeIncrease. Removing an element moves the last element into the
 * freed slot, so removal changes the order. contains compares with equals, while remove compares
 * by identity.
 */
package com.jalnotor.cid.common;

import java.util.NoSuchElementException;

public class ArraySet implements Set
{
  private static final int MIN_SIZE_INCREASE = 10;
  private static final int MIN_SIZE = 3;
  private static final int DEFAULT_SIZE_INCREASE = 20;
  private static final int DEFAULT_SIZE = 10;

  protected Object[] objectsSet;
  protected int currentSize;
  protected int numObjects;
  protected int sizeIncrease;

  public ArraySet()
  {
    this(DEFAULT_SIZE, DEFAULT_SIZE_INCREASE);
  }

  public ArraySet(int size)
  {
    this(size, size + 1);
  }

  /**
   * Values below the minimums are raised: ArraySet(5) passes growth 6, which becomes 10, so the
   * capacity is 5 and the array grows to 15 when full.
   */
  public ArraySet(int size, int sizeIncrease)
  {
    if (size < 0)
       throw new IllegalArgumentException("ArraySet:size < 0");

    if (sizeIncrease <= 0)
       throw new IllegalArgumentException("ArraySet:sizeIncrease <= 0");

    this.numObjects = 0;
    this.currentSize = Math.max(MIN_SIZE, size);
    this.sizeIncrease = Math.max(MIN_SIZE_INCREASE, sizeIncrease);

    objectsSet = new Object[currentSize];

  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer(getClass().getName());

    if (numObjects == 0)
    {
      sb.append(" is empty.\n");
    }
    else
    {
      sb.append(" contains ");
      sb.append(numObjects);
      sb.append(" items.\n");
    }

    return sb.toString();
  }

  /**
   * The copy gets its own array of the same capacity with only the used slots copied, but it
   * shares the element objects with the original.
   */
  public Object clone()
  {
    try
    {
      ArraySet s = (ArraySet) super.clone();
      s.objectsSet = new Object[currentSize];
      System.arraycopy(objectsSet, 0, s.objectsSet, 0, numObjects);
      return s;
    } catch (CloneNotSupportedException e)
    {
      return null;
    }
  }

  public boolean contains(Object o)
  {
    return getIndex(o) >= 0;
  }

  public final int size()
  {
    return numObjects;
  }

  public final boolean isEmpty()
  {
    return numObjects == 0;
  }

  public final Iterator iterator()
  {
    return new MyIterator();
  }

  public void add(Object o)
  {
    if (numObjects == currentSize)
      resize();

    objectsSet[numObjects] = o;
    numObjects++;
  }

  public boolean remove(Object o)
  {
    int num = numObjects;

    for (int i = 0; i < num; i++)
    {
      if (objectsSet[i] == o)
      {
        removeAt(i);
        return true;
      }
    }
    return false;
  }

  public void clear()
  {
    int num = numObjects;
    for (int i = 0; i < num; i++)
      objectsSet[i] = null;

    numObjects = 0;
  }

  protected Object getAt(int pos)
  {
    return objectsSet[pos];
  }

  /**
   * The last element fills the hole, so no shifting is needed: [a,b,c] with removeAt(0) becomes
   * [c,b]. Clearing the old last slot stops the array from holding a stale reference.
   */
  protected Object removeAt(int pos)
  {
    Object o = objectsSet[pos];
    numObjects--;

    if (pos < numObjects)
      objectsSet[pos] = objectsSet[numObjects];

    objectsSet[numObjects] = null;

    return o;
  }


  /**
   * Copying oldSize slots is enough because resize is called only when the array is full.
   */
  protected final void resize()
  {
    int oldSize = currentSize;
    currentSize += sizeIncrease;
    Object[] temp = new Object[currentSize];
    System.arraycopy(objectsSet, 0, temp, 0, oldSize);
    objectsSet = temp;
  }

  protected int getIndex(Object o)
  {
    int num = numObjects;
    for (int i = 0; i < num; i++)
    {
      if (objectsSet[i] == null ? o == null : objectsSet[i].equals(o))
        return i;
    }
    return -1;
  }

  private class MyIterator implements Iterator
  {
    private int current;
    private boolean removed;

    public MyIterator()
    {
      current = 0;
      removed = true;
    }

    public boolean hasNext()
    { return current < numObjects; }


    public Object next()
    {
      if (current >= numObjects)
        throw new NoSuchElementException("no more items");

      removed = false;
      return objectsSet[current++];
    }


    /**
     * Stepping current back lets the element swapped into that slot be returned by the next call
     * to next. Because removed starts true, calling remove before next throws.
     */
    public void remove()
    {
      // next must be called before remove can be called again
      if (removed)
        throw new NoSuchElementException("Item already removed or next hasn't been called");

      removeAt(--current);
      removed = true;

    }

  }



}
