package com.jalnotor.cid.common;

import java.util.NoSuchElementException;

/**
 * Blocking, fixed-length, first-in-first-out queue of objects.
 * This class allows <i>null</i> objects to be added into the queue.  
 */
 
public class BlockingQueue
{
  private static final String BAD_SIZE_EXCEPTION =
  "BlockingQueue:size <= 0";

  /**
   * This is a circular buffer. When first == nextFree the queue is either empty or full, and
   * isEmpty tells which.
   */
  protected Object[] queue;
  protected int size;
  protected int first;
  protected int nextFree;
  protected boolean isEmpty;
  protected boolean isThreadWaitingAdd;
  protected boolean isThreadWaitingRemove;

  /**
   * Construct a new BlockingQueue with a maximum size of <i>size</i>.
   */
   
  public BlockingQueue(int size)
  {
    if (size <= 0)
      throw new IllegalArgumentException( BAD_SIZE_EXCEPTION);

    queue = new Object[size];
    this.size = size;
    isEmpty = true;
  }
  
  /**
   * Returns a String representation of this queue. Used internally for debugging purposes only. 
   * @return A String representation of this queue.
   */
  
  public synchronized String toString()
  {
    StringBuffer sb = new StringBuffer(getClass().getName());
    if (!isEmpty)
    {
      sb.append(" contains ");
      sb.append(size());
      sb.append(" items.\n");

      for (Iterator i = iterator(); i.hasNext(); )
      {
        sb.append(i.next());
        sb.append('\n');
      }
    }
    else
    {
      sb.append(" is empty.\n");
    }
    return sb.toString();
  }
  
  /** 
   * Add an object to the end of this queue. If queue is full, calling thread will wait until room is made available in queue.
   * <i>null</i> objects may be added into the queue.  
   */
   
  public synchronized void addLast(Object o)
  {
    // This waits while the queue is full, meaning nextFree has wrapped round to first.
    while (!isEmpty && first == nextFree)
    {
      synchronized (this)
      {
        // The flag tells notifyRemove that someone is waiting, and it is cleared when they are
        // woken.
        isThreadWaitingRemove = true;
        try
        {
          wait();
        } catch (InterruptedException e)
        {}
      }
    }

    queue[nextFree++] = o;

    // This wraps the index. With size 4, nextFree goes 3, 4, then 0.
    if (nextFree == size)
      nextFree = 0;

    isEmpty = false;

    notifyAdd();
  }


  /**
   * Removes and returns the object at the front of the queue. If queue is empty, calling thread will wait until an
   * object is added to the queue.
   */
   
  public synchronized Object removeFirst()
  {
    while (isEmpty)
    {
      synchronized (this)
      {
        isThreadWaitingAdd = true;
        try
        {
          wait();
        } catch (InterruptedException e)
        {}
      }
    }

    Object temp = queue[first];
    // The slot is cleared so the queue holds no reference to the removed object.
    queue[first] = null;
    first++;

    if (first == size)
      first = 0;

    // The queue is empty exactly when removal brings first up to nextFree.
    isEmpty = (first == nextFree);

    notifyRemove();
    return temp;
  }


  /**
   * Clears all objects from this queue. All <i>first</i>, <i>nextFree</i>, and size counters are reset to be equal to 0.
   */
   
  public synchronized void clear()
  {
    if (isEmpty)
      return;

    // There are three layouts: wrapped (live slots at both ends), full (every slot live) and
    // contiguous.
    if (first > nextFree)
    {
      for (int i = 0; i < nextFree; i++)
        queue[i] = null;

      for (int i = first; i < size; i++)
        queue[i] = null;
    }
    else if (first == nextFree)
    {
      for (int i = 0; i < size; i++)
        queue[i] = null;
    }
    else
    {
      for (int i = first; i < nextFree; i++)
        queue[i] = null;
    }


    first = 0;
    nextFree = 0;
    isEmpty = true;

    // Clearing makes room, so threads blocked in addLast are woken.
    notifyRemove();
  }
  
  /**
   * Returns an iterator over this queue. Calling remove on the iterator throws an <i>UnsupportedOperation</i> exception.
   * No assumptions should be made to ordering of elements returned by this iterator.
   */
   
  public final Iterator iterator()
  {
    return new MyIterator();
  }

  /**
   * Returns the size of this queue.
   */
   
  public final synchronized int size()
  {
    if (isEmpty)
      return 0;

    // For example, with size 5, first 3 and nextFree 1 the difference is -2, giving 5-2=3. A
    // difference of 0 on a non-empty queue means full, giving size.
    int nSize = nextFree - first;
    if (nSize <= 0)
      nSize = size + nSize;

    return nSize;
  }

  /**
   * Returns <i>true</i> if queue is empty.
   */
   
  public final synchronized boolean isEmpty()
  {
    return isEmpty;
  }

  /**
   * Returns <i>true</i> if queue is full. If the queue is full, <i>addLast()</i> will cause the calling thread to be blocked.
   */
   
  public final synchronized boolean isFull()
  {
    return !isEmpty && (first == nextFree);
  }

  private class MyIterator implements Iterator
  {
    private int current;
    private boolean hasNext;

    public MyIterator()
    {
      current = first;
      // For a full queue current starts equal to nextFree, so hasNext must come from isEmpty, not
      // from that comparison.
      hasNext = !isEmpty;
    }

    public final boolean hasNext()
    {
      return hasNext;
    }

    public final Object next()
    {
      if (!hasNext)
        throw new NoSuchElementException();

      Object returnValue = queue[current++];

      if (current == size)
        current = 0;

      // Iteration ends when current reaches nextFree after at least one step.
      hasNext = (current != nextFree);

      return returnValue;
    }

    public final void remove()
    {
      throw new UnsupportedOperationException();
    }
  }

  protected void notifyRemove()
  {
    if (isThreadWaitingRemove)
    {
      synchronized (this)
      {
        isThreadWaitingRemove = false;
        notifyAll();
      }
    }
  }

  protected void notifyAdd()
  {
    if (isThreadWaitingAdd)
    {
      synchronized (this)
      {
        isThreadWaitingAdd = false;
        notifyAll();
      }
    }
  }
  
}
