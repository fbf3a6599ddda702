/*
 * An interning pool, which is a chained hash set that keeps one stored instance per group of equal
 * values. `get` returns the already stored equal object, or it stores the argument and returns
 * that. Buckets are singly linked `ObjectPoolEntry` chains indexed by the sign-masked hash modulo
 * the table length, and `get` grows the table through `rehash` once count reaches threshold.
 * Serialization writes the bucket count, the element count and each value, and deserialization
 * rebuilds the table by passing each value back through `get`. `main` checks interning on words
 * read from a file.
 */
package com.jalnotor.cid.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamTokenizer;

public class ObjectPool implements Serializable
{
	private static final long serialVersionUID = 8873093509912948736L;
	/**
	 * `table` and `count` are transient, and `readObject` rebuilds both from the streamed values.
	 */
	private transient ObjectPoolEntry table[];
	private transient int count;
	private int threshold;
	private float loadFactor;
	
	public ObjectPool(int initialCapacity, float loadFactor) 
	{
		if ((initialCapacity <= 0) ||
		(loadFactor <= 0.0))
			throw new IllegalArgumentException();
		this.loadFactor = loadFactor;
		table = new ObjectPoolEntry[initialCapacity];
		// With the defaults, 101 * 0.75 = 75.75 truncates to 75, so an insert made while count is
		// 75 grows the table first.
		threshold = (int)(initialCapacity * loadFactor);
	}
	
	public ObjectPool(int initialCapacity) {
		this(initialCapacity, 0.75f);
	}
	
	public ObjectPool() {
		this(101, 0.75f);
	}
	
	public int size() {
		return count;
	}
	
	public boolean isEmpty() {
		return count==0;
	}
	
	/**
	 * Returns the stored equal instance rather than a boolean, and returns null for a null
	 * argument or when nothing matches.
	 */
	public synchronized Object contains(Object value) {
		if (value == null)
			return value;
		ObjectPoolEntry tab[] = table;
		int hash = value.hashCode();
		// Masking the sign bit keeps the index non-negative when a hash code is negative.
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (ObjectPoolEntry e = tab[index] ; e != null ; e = e.next) {
			if ((e.hash == hash) && e.value.equals(value)) {
				return e.value;
			}
		}
		return null;
	}
	
	public final boolean containsInstance(Object value) {
		Object o = contains(value);
		// True only when this exact instance is stored, not merely an equal one.
		return o!=null && o==value;
	}
	
	public synchronized Object get(Object value) {
		if (value == null)
			return value;
		int hash = value.hashCode();
		int index = (hash & 0x7FFFFFFF) % table.length;
		for (ObjectPoolEntry e = table[index] ; e != null ; e = e.next) {
			if ((e.hash == hash) && e.value.equals(value)) {
				return e.value;
			}
		}
		// This is a loop because a small threshold can still be reached after one doubling, and
		// the index must be recomputed for the new length.
		while (count>=threshold) {
			rehash();
			index = (hash & 0x7FFFFFFF) % table.length;
		}
		ObjectPoolEntry e = new ObjectPoolEntry();
		e.hash = hash;
		e.value = value;
		e.next = table[index];
		table[index] = e;
		count++;
		return value;
	}
	
	protected void rehash() {
		int oldCapacity = table.length;
		ObjectPoolEntry oldMap[] = table;
		// Growing to 2n+1 keeps the capacity odd, so 101 becomes 203.
		int newCapacity = oldCapacity * 2 + 1;
		ObjectPoolEntry newMap[] = new ObjectPoolEntry[newCapacity];
		threshold = (int)(newCapacity * loadFactor);
		table = newMap;
		for (int i = oldCapacity ; i-- > 0 ;) {
			// Existing entries are relinked at the head of their new bucket, not copied.
			for (ObjectPoolEntry old = oldMap[i] ; old != null ; ) {
				ObjectPoolEntry e = old;
				old = old.next;
				int index = (e.hash & 0x7FFFFFFF) % newCapacity;
				e.next = newMap[index];
				newMap[index] = e;
			}
		}
	}

	/**
	 * Unlinks the first equal entry and returns the stored instance, or returns null if no entry
	 * matches.
	 */
	public synchronized Object remove(Object value) {
		ObjectPoolEntry tab[] = table;
		int hash = value.hashCode();
		int index = (hash & 0x7FFFFFFF) % tab.length;
		ObjectPoolEntry e = tab[index];
		for (ObjectPoolEntry prev = null ; e != null ; prev = e, e = e.next) {
			if ((e.hash == hash) && e.value.equals(value)) {
				if (prev != null)
					prev.next = e.next;
				else
					tab[index] = e.next;
				count--;
				return e.value;
			}
		}
		return null;
	}
	
	public synchronized void clear() {
		ObjectPoolEntry tab[] = table;
		for (int index = tab.length; --index >= 0; )
			tab[index] = null;
		count = 0;
	}
	
	private synchronized void writeObject(ObjectOutputStream s)
		throws IOException
	{
		s.defaultWriteObject();
		s.writeInt(table.length);
		s.writeInt(count);
		for (int index=table.length-1; index>=0; index--) {
			ObjectPoolEntry entry = table[index];
			while (entry!=null) {
				s.writeObject(entry.value);
				entry = entry.next;
			}
		}
	}
	
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException
	{
		s.defaultReadObject();
		int numBuckets = s.readInt();
		int size = s.readInt();

		// Try to guess at number of buckets to use based on size...
		int capacity = (int)(size * loadFactor) + (size / 20) + 3;
		if ((capacity > size) && ((capacity & 1) == 0) )
			capacity--;
		// The capacity is capped at the written bucket count when that count is positive.
		if (numBuckets > 0 && (capacity > numBuckets))
			capacity = numBuckets;

		table = new ObjectPoolEntry[capacity];
		count = 0;

		// Re-inserting through `get` restores the chains and `count`, and may trigger `rehash`.
		for (; size>0; size--) {
			Object value = s.readObject();
			get(value);
		}
	}
	
	public static void main(String args[])
		throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(args[0])));
		StreamTokenizer t = new StreamTokenizer(in);
		t.slashSlashComments(true);
		t.slashStarComments(true);
		ObjectPool pool = new ObjectPool();
		int size = 0;
		while (t.nextToken() != StreamTokenizer.TT_EOF) {
			switch(t.ttype) {
			case StreamTokenizer.TT_WORD:
				Object v1 = pool.get(t.sval);
				// A second lookup of the same word must yield the identical instance.
				Object v2 = pool.get(t.sval);
				Assert.affirm(v1==v2,
					"Line "+t.lineno()+": "+t.sval+
					" hash="+t.sval.hashCode()+" res.hash="+v1.hashCode()+
					" other.hash="+v2.hashCode()
				);
				// Only first occurrences store their own string, so `size` must track
				// `pool.size()`.
				if (v1==t.sval)
					size++;
				Assert.affirm(size==pool.size(),
					"Line "+t.lineno()+":"+
					" Size="+size
				);
				break;
			}
		}
		System.out.println("Size="+size);
	}
}
