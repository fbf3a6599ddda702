/*
 * Enumerates the keys or values of an ECHashtableEntry bucket array, chosen by the keys flag. It
 * walks buckets from the last index down to 0, and each chain from its head.
 */
package com.jalnotor.cid.common.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class HashtableEnumerator implements Enumeration
{
  boolean keys;
  int index;
  ECHashtableEntry table[];
  ECHashtableEntry entry;
  
  HashtableEnumerator(ECHashtableEntry table[], boolean keys)
  {
    this.table = table;
    this.keys = keys;
    this.index = table.length;
  } /* HashtableEnumerator */
  
  public boolean hasMoreElements()
  {
    if(entry != null)
      return true;
    
    // index starts at table.length, so the post-decrement reads the last bucket first. entry holds
    // the next entry to return.
    while(index-- > 0)
      if((entry = table[index]) != null)
	return true;
    
    return false;
  }
  
  public Object nextElement()
  {
    // This repeats the bucket scan so that nextElement works without a prior hasMoreElements call.
    // It throws once every bucket is used up.
    if(entry == null)
      while((index-- > 0) && 
	    ((entry = table[index]) == null))
	; /* nothing */
    
    if(entry != null) {
      ECHashtableEntry e = entry;
      entry = e.next;
      return keys ? e.key : e.value;
    }
    
    throw new NoSuchElementException("HashtableEnumerator");
  } /* nextElement() */
} /* HashtableEnumerator */
