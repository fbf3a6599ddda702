package com.jalnotor.cid.common.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * A copy-on-write Hashtable.  Cloning a large table shares the bucket
 * array between the original and the clone and sets the needClone flag;
 * the next write operation on either one copies the bucket array first.
 * Entries are never modified in place once they are in a chain: remove()
 * copies the entries ahead of the removed one, and rehash() copies every
 * entry, so tables sharing entries do not see each other's changes.
 */
public class EasyCloneHashtable extends Hashtable 
																	 implements Cloneable, Serializable {
	
	static final long serialVersionUID = 8586322315587317397L;
	
	/**
	 * We have our own Hashtable Entry, with a clone method so we can
	 * copy entries before changing a chain.
	 */
	protected transient ECHashtableEntry[] table;
	protected transient int count;
	/**
	 * add() rehashes when count reaches this value.
	 */
	protected int threshold;
	protected float loadFactor;
	protected transient boolean needClone;
	
	public EasyCloneHashtable(int initialCapacity, float loadFactor) {
		// The inherited storage is unused; all entries live in the table field.
		super(1);
		if ( (initialCapacity <= 0) || (loadFactor <= 0.0)) throw new IllegalArgumentException();
		
		this.needClone = false;
		
		this.loadFactor = loadFactor;
		table = new ECHashtableEntry[initialCapacity];
		// For example 20 buckets with load factor 1.0 gives a threshold of 20.
		threshold = (int) (initialCapacity * loadFactor);
	}
	
	/** 
	 * We are calling the base constructor with the initialCapacity and 1.0
	 * as a load factor.
	 */
	public EasyCloneHashtable(int initialCapacity) {
		this(initialCapacity, 1.0F);
	}
	
	/**
	 * Calls the default constructor with 101 as the default value
	 * for buckets.
	 */
	public EasyCloneHashtable() {
		this(101, 1.0F);
	}
	
	/**
	 * Constructs a new Hashtable based on the source Hashtable.
	 */
	public EasyCloneHashtable(Hashtable hashtable) {
		// For example 5 entries get 20 buckets and 30 entries get 60.
		this((hashtable.size() < 10) ? 20 : hashtable.size() * 2);
		Enumeration keys = hashtable.keys();
		Object key;
		while(keys.hasMoreElements()) {
			key = keys.nextElement();
			this.add(key, hashtable.get(key));
		}
	}
	
	/**
	 * If the hashtable is EasyClonable then its fine, otherwise we just
	 * construct and return a NEW ONE.
	 */
	static public EasyCloneHashtable getECHT(Hashtable hashtable) {
		if (hashtable instanceof EasyCloneHashtable) return (EasyCloneHashtable)hashtable;
		return new EasyCloneHashtable(hashtable);
	}
	
	static public EasyCloneHashtable getECHTclone(Hashtable hashtable) {
		// Unlike getECHT, the result never is the argument itself.
		if (hashtable instanceof EasyCloneHashtable) return (EasyCloneHashtable)hashtable.clone();
		return new EasyCloneHashtable(hashtable);
	}
	
	/**
	 * BEWARE: this size() is not synchronized and does not guarantee that any
	 * operations will succeed in a multithreaded environment.
	 */
	public int size() {
		return this.count;
	} 
	
	/**
	 * BEWARE: this does not guarantee that any operations will succeed, and is no more
	 * meaningful in a multi-threaded environment than size().
	 */
	public boolean isEmpty() {
		return this.count == 0;
	}
	
	/**
	 * Returns an enumeration to the keys of the table.  The enumeration walks
	 * the current bucket array directly, so later modifications may not be
	 * reflected in what it returns.
	 * @see #elements()
	 */
	public synchronized Enumeration keys() {
		return new HashtableEnumerator(table, true);
	}
	
	/**
	 * Returns an enumeration to the elements of the table.  The enumeration walks
	 * the current bucket array directly, so later modifications may not be
	 * reflected in what it returns.
	 * @see #keys()
	 */
	public synchronized Enumeration elements() {
		return new HashtableEnumerator(table, false);
	}
	
	/**
	 * Tests if some object is associated to some key in this hashtable.
	 */
	public synchronized boolean contains(Object value) {
		// Null values are never stored, so a null query is rejected.
		if(value == null) throw new NullPointerException();
		
		ECHashtableEntry tab[] = table;
		for(int i = tab.length; i-- > 0;) {
			for (ECHashtableEntry e = tab[i]; e != null; e = e.next) {
				if(e.value.equals(value)) return true;
			}
		}
		return false;
	}
	
	/**
	 * Tests if the supplied key is in the table.
	 */
	public synchronized boolean containsKey(Object key) {
		ECHashtableEntry tab[] = table;
		int hash = key.hashCode();
		// Masking clears the sign bit so the index is never negative, even for a negative
		// hashCode.
		int index = (hash & 0x7FFFFFFF) % tab.length;
		
		for (ECHashtableEntry e = tab[index]; e != null; e = e.next) {
			if ((e.hash == hash) && e.key.equals(key)) return true;
		}
		return false;
	}
	
	/**
	 * Returns the object associated with this key, or null if not found.
	 */
	public synchronized Object get(Object key) {
		ECHashtableEntry tab[] = table;
		int hash = key.hashCode();
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (ECHashtableEntry e = tab[index]; e != null; e = e.next) {
			if((e.hash == hash) && e.key.equals(key)) return e.value;
		}
		return null;
	}
	
	/**
	 * Grows the table to twice its size plus one and moves copies of all
	 * entries into the new buckets.
	 */
	protected void rehash() {
		if(needClone) cloneTable();
		
		int oldCapacity = table.length;
		ECHashtableEntry oldTable[] = table;
		
		// For example 101 buckets grow to 203, with threshold 203 at load factor 1.0.
		int newCapacity = oldCapacity * 2 + 1;
		ECHashtableEntry newTable[] = new ECHashtableEntry[newCapacity];
		threshold = (int) (newCapacity * loadFactor);
		table = newTable;      
		
		// we are going to clone all the elements of the entries
		// as we bring them over.
		ECHashtableEntry old,      // the list we're walking through
		cur;      // the entry we pulled off that list
		
		// walk the old table
		for (int i = oldCapacity; i-- > 0;) {
			for (old = oldTable[i]; old != null;) {
				// Copying each entry instead of relinking it leaves chains shared with another
				// table untouched.
				cur = (ECHashtableEntry)old.clone(); //clone our entry
				old = old.next;
				// The next two lines insert the cloned value at the
				// front of the list.
				int index = (cur.hash & 0x7FFFFFFF) % newCapacity;
				cur.next = newTable[index];
				newTable[index] = cur;
			}
		}
	}
	
	/**
	 * Maps the key to the value, replacing and returning any previous value.
	 * Null values are not allowed.
	 */
	public synchronized Object put(Object key, Object value) {
		Object old = null;
		// Make sure the value is not null
		if(value == null) throw new NullPointerException();
		
		// Needs Clone?
		if(this.needClone) cloneTable();
		
		
		// See if the key is already in.  If so we need
		// to remove it so that the new entry is entered
		// at the beginning of the chain
		if (containsKey(key)) {
			old = this.get(key);
			this.remove(key);
		}
		
		//At this point we are sure the key does not
		//belong to the table.  Add it
		add(key, value);
		return old;
	}
	
	/**
	 * Adds an entry, the operation is not synchronized.  If the entry already
	 * exists, the new one is placed ahead of it.  This method
	 * is for the use of the constructor and put().
	 */
	protected Object add(Object key, Object value) {
		ECHashtableEntry tab[] = table;
		int hash = key.hashCode();
		int index = (hash & 0x7FFFFFFF) % table.length;
		// After a rehash the tab and index computed above are stale, so the insert is retried
		// through put().
		if(this.count >= this.threshold) {
			rehash();
			return put(key, value); // retry our table operation
		}
		
		// put the new value at the head of the chain
		ECHashtableEntry newEntry = new ECHashtableEntry();
		newEntry.hash = hash;
		newEntry.key = key;
		newEntry.value = value;
		// New entries are only prepended; no existing entry's next link changes.
		newEntry.next = tab[index];
		tab[index] = newEntry;
		this.count++;
		
		return null;
	}
	
	/**
	 * Removes the key (and its corresponding value) from this table (hashtable).
	 */
	public synchronized Object remove(Object key) {
		if(this.needClone) cloneTable();
		
		ECHashtableEntry tab[] = table;
		int hash = key.hashCode();
		int index = (hash & 0x7FFFFFFF) % tab.length;
		
		// the entries walked so far in this chain
		ECHashtableEntry[] duplicate = new ECHashtableEntry[this.count];
		
		int located = 0;
		for(ECHashtableEntry e = tab[index]; e != null; e=e.next) {
			duplicate[located] = e; // pull a ref
			if ((e.hash == hash) && (e.key.equals(key))) {
				// copy the entries ahead of the match, so a table that
				// shares them is not changed
				for (int i = 0; i< located; i++) {
					// Entries ahead of the match are copied and relinked; entries after it stay
					// shared unchanged.
					duplicate[i] = (ECHashtableEntry) duplicate[i].clone();
					if (i==0) tab[index] = duplicate[i];
					else duplicate[i-1].next = duplicate[i];
				}
				
				// link past the removed entry
				if (located == 0) {
					tab[index] = e.next;
				}
				else {
					duplicate[located-1].next = e.next;
				}
				count--;
				return e.value;      
			}
			located++;
		}
		return null;
	}
	
	/**
	 * Clears this hashtable so that it contains no keys. 
	 */
	public synchronized void clear() {
		if (needClone) cloneTable();
		
		ECHashtableEntry tab[] = table;
		for(int index = tab.length; --index >= 0;) {
			tab[index] = null;
		}
		count = 0;
	}
	
	/**
	 * Tables with more than 40 buckets share their bucket array with the clone
	 * until the next write operation on either one; smaller tables give the
	 * clone its own copy of the bucket array.
	 */
	public synchronized Object clone() {
		// Copies the scalar fields; the bucket array is then either shared or copied below.
		EasyCloneHashtable temp = (EasyCloneHashtable) super.clone();
		
		// Both tables are flagged, so the first write on either one copies the bucket array.
		if (table.length > 40) {
			temp.table = this.table;
			temp.needClone = true;
			this.needClone = true;
		}
		else {
			// Only bucket heads are copied; entries are shared because no chain entry is changed
			// in place.
			temp.table = new ECHashtableEntry[table.length];
			for(int index = table.length; index-- > 0;) temp.table[index] = table[index];
		}
		return temp;  
	}
	
	/**
	 * Gives this table its own copy of the bucket array.
	 */
	void cloneTable() {
		ECHashtableEntry oldTable[] = table;
		int oldCapacity = oldTable.length;
		ECHashtableEntry newTable[] = new ECHashtableEntry[oldCapacity];
		
		for (int i = oldCapacity; i-- > 0;) {
			// Copies bucket heads only; the entries stay shared.
			newTable[i] = oldTable[i];
		}
		table = newTable;
		needClone = false;
	}
	
	/**
	 * String representation of this Hashtable.
	 */
	public synchronized String toString() {
		// keys() and elements() walk the same array in the same order, so the pairs line up.
		int maxIndex = size() -1;
		
		StringBuffer buff = new StringBuffer();
		
		Enumeration k = this.keys();
		Enumeration e = this.elements();
		
		buff.append("{");
		
		for (int i = 0; i <= maxIndex; i++) {
			String sKey = (k.nextElement()).toString();
			String sValue = (e.nextElement()).toString();
			buff.append(sKey + "=" + sValue);
			if (i<maxIndex) buff.append (", ");
		}
		
		buff.append("}");
		return buff.toString();
	}
	
	/**
	 * The inherited views, equals and hashCode would read the empty inherited table, so they read
	 * a copy of the entries made when called. The views are read-only and do not follow later
	 * changes.
	 */
	synchronized Map copy() {
		Hashtable copy = new Hashtable(count * 2 + 1);
		for (Enumeration keys = keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			copy.put(key, get(key));
		}
		return Collections.unmodifiableMap(copy);
	}
	
	public Set keySet() {
		return copy().keySet();
	}
	
	public Set entrySet() {
		return copy().entrySet();
	}
	
	public Collection values() {
		return copy().values();
	}
	
	public boolean equals(Object o) {
		return o == this || copy().equals(o);
	}
	
	public int hashCode() {
		return copy().hashCode();
	}
	
	/**
	 * Writes the table length, the count and then every key and value.
	 */
	private synchronized void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// Written after the default fields, so readObject reads them back in the same order.
		s.writeInt(table.length);
		s.writeInt(count);
		
		for (int index = table.length-1; index >=0; index--) {
			for (ECHashtableEntry e = table[index]; e != null; e = e.next) {
				s.writeObject(e.key);
				s.writeObject(e.value);
			}
		}
	}
	
	private synchronized void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		
		int origLength = s.readInt();
		int elements = s.readInt();
		
		// Compute new length from the element count and load factor
		int loadLength = (int) (elements * this.loadFactor) + (elements / 20) + 3;
		if (loadLength > elements && (loadLength & 1) == 0) loadLength--;
		if (origLength > 0 && loadLength > origLength) loadLength = origLength;
		
		table = new ECHashtableEntry[loadLength];
		count = 0;
		
		for (; elements > 0; elements--) {
			Object key = s.readObject();
			Object value = s.readObject();
			// put() rehashes as needed; needClone is transient, so it reads back false.
			put(key, value);
		}
		
	}
}
