/*
 * Hands out one shared, lazily created comparator per wrapper type or string mode. Each comparator
 * orders two values and returns the LESS_THAN, EQUALS or GREATER_THAN constants from Sorter. Each
 * getter looks up its own fixed key in one static table; only on a miss does it build the matching
 * private nested comparator and store it, so later calls return that same instance. The
 * comparators hold no fields, so sharing one instance between sorts carries no state across calls,
 * and their equals treats any two instances of the same class as equal.
 */
package com.jalnotor.cid.sorting;

import java.util.Hashtable;

public final class ComparatorFactory
{
	/**
	 * Cache keyed by a fixed name per getter, such as "Byte" or "String"; entries are only added,
	 * never removed, for the life of the class.
	 */
	private static Hashtable table = new Hashtable();
	
	/**
	 * Returns the cached ByteComparator, creating and storing it on first use; every later call
	 * returns the same object.
	 */
	public static Comparator getByteComparator()
	{
		if(table.containsKey("Byte"))
		{
			return (Comparator) table.get("Byte");
		}
		
		Comparator comparator = new ByteComparator();
		// Storing under the key checked above is what makes later calls hit the cache instead of
		// building a new instance.
		table.put("Byte",comparator);
		
		return comparator;
	}
	
	public static Comparator getShortComparator()
	{
		if(table.containsKey("Short"))
		{
			return (Comparator) table.get("Short");
		}
		
		Comparator comparator = new ShortComparator();
		table.put("Short",comparator);
		
		return comparator;
	}
	
	public static Comparator getIntegerComparator()
	{
		if(table.containsKey("Integer"))
		{
			return (Comparator) table.get("Integer");
		}
		
		Comparator comparator = new IntegerComparator();
		table.put("Integer",comparator);
		
		return comparator;
	}
	
	public static Comparator getLongComparator()
	{
		if(table.containsKey("Long"))
		{
			return (Comparator) table.get("Long");
		}
		
		Comparator comparator = new LongComparator();
		table.put("Long",comparator);
		
		return comparator;
	}
	
	public static Comparator getFloatComparator()
	{
		if(table.containsKey("Float"))
		{
			return (Comparator) table.get("Float");
		}
		
		Comparator comparator = new FloatComparator();
		table.put("Float",comparator);
		
		return comparator;
	}
	
	public static Comparator getDoubleComparator()
	{
		if(table.containsKey("Double"))
		{
			return (Comparator) table.get("Double");
		}
		
		Comparator comparator = new DoubleComparator();
		table.put("Double",comparator);
		
		return comparator;
	}
	
	public static Comparator getCharacterComparator()
	{
		if(table.containsKey("Character"))
		{
			return (Comparator) table.get("Character");
		}
		
		Comparator comparator = new CharacterComparator();
		table.put("Character",comparator);
		
		return comparator;
	}
	
	public static Comparator getStringComparator()
	{
		if(table.containsKey("String"))
		{
			return (Comparator) table.get("String");
		}
		
		Comparator comparator = new StringComparator();
		table.put("String",comparator);
		
		return comparator;
	}
	
	/**
	 * Uses a key separate from "String", so the case-sensitive and case-insensitive comparators
	 * are cached independently.
	 */
	public static Comparator getCaseInsensitiveStringComparator()
	{
		if(table.containsKey("CaseInsensitiveString"))
		{
			return (Comparator) table.get("CaseInsensitiveString");
		}
		
		Comparator comparator = new CaseInsensitiveStringComparator();
		table.put("CaseInsensitiveString",comparator);
		
		return comparator;
	}
	
	/**
	 * Orders Byte values by signed numeric value, so (byte)-1 sorts before 0.
	 */
	private static class ByteComparator implements Comparator
	{	
		public int compare(Object first, Object last)
		{
			// A null argument fails at the unboxing call with NullPointerException, and a non-Byte
			// one fails the cast with ClassCastException.
			byte other1 = ((Byte) first).byteValue();
			byte other2 =((Byte) last).byteValue();
			return other1 < other2 ? Sorter.LESS_THAN : other1 == other2 ? Sorter.EQUALS: Sorter.GREATER_THAN;
		}
		
		/**
		 * Equal to any other ByteComparator instance, since the class carries no state; null and
		 * other types give false.
		 */
		public boolean equals(Object object)
		{
			if(object != null)
			{
				if(object instanceof ByteComparator)
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	private static class ShortComparator implements Comparator
	{	
		public int compare(Object first, Object last)
		{
			short other1 = ((Short) first).shortValue();
			short other2 =((Short) last).shortValue();
			return other1 < other2 ? Sorter.LESS_THAN : other1 == other2 ? Sorter.EQUALS: Sorter.GREATER_THAN;
		}
		
		public boolean equals(Object object)
		{
			if(object != null)
			{
				if(object instanceof ShortComparator)
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	private static class IntegerComparator implements Comparator
	{	
		public int compare(Object first, Object last)
		{
			int other1 = ((Integer) first).intValue();
			int other2 =((Integer) last).intValue();
			// Comparing with < and == instead of subtracting avoids int overflow; for example,
			// Integer.MIN_VALUE against 1 still gives LESS_THAN.
			return other1 < other2 ? Sorter.LESS_THAN : other1 == other2 ? Sorter.EQUALS: Sorter.GREATER_THAN;
		}
		
		public boolean equals(Object object)
		{
			if(object != null)
			{
				if(object instanceof IntegerComparator)
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	private static class LongComparator implements Comparator
	{	
		public int compare(Object first, Object last)
		{
			long other1 = ((Long) first).longValue();
			long other2 =((Long) last).longValue();
			return other1 < other2 ? Sorter.LESS_THAN : other1 == other2 ? Sorter.EQUALS: Sorter.GREATER_THAN;
		}
		
		public boolean equals(Object object)
		{
			if(object != null)
			{
				if(object instanceof LongComparator)
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	private static class FloatComparator implements Comparator
	{	
		public int compare(Object first, Object last)
		{
			float other1 = ((Float) first).floatValue();
			float other2 =((Float) last).floatValue();
			// If either value is NaN, both tests are false, so the result is GREATER_THAN; 0.0f
			// and -0.0f compare as EQUALS.
			return other1 < other2 ? Sorter.LESS_THAN : other1 == other2 ? Sorter.EQUALS: Sorter.GREATER_THAN;
		}
		
		public boolean equals(Object object)
		{
			if(object != null)
			{
				if(object instanceof FloatComparator)
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	private static class DoubleComparator implements Comparator
	{	
		public int compare(Object first, Object last)
		{
			double other1 = ((Double) first).doubleValue();
			double other2 =((Double) last).doubleValue();
			// As in the float case, a NaN on either side yields GREATER_THAN.
			return other1 < other2 ? Sorter.LESS_THAN : other1 == other2 ? Sorter.EQUALS: Sorter.GREATER_THAN;
		}
		
		public boolean equals(Object object)
		{
			if(object != null)
			{
				if(object instanceof DoubleComparator)
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	private static class CharacterComparator implements Comparator
	{	
		public int compare(Object first, Object last)
		{
			char other1 = ((Character) first).charValue();
			char other2 =((Character) last).charValue();
			// char is unsigned, so characters are ordered by their UTF-16 code unit value, e.g.
			// 'A' (65) before 'a' (97).
			return other1 < other2 ? Sorter.LESS_THAN : other1 == other2 ? Sorter.EQUALS: Sorter.GREATER_THAN;
		}
		
		public boolean equals(Object object)
		{
			if(object != null)
			{
				if(object instanceof CharacterComparator)
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Orders strings lexicographically by UTF-16 code units, with a proper prefix sorting first.
	 */
	private static class StringComparator implements Comparator
	{	
		public int compare(Object first, Object last)
		{
			String other1 = (String) first;
			String other2 = (String) last;
			
			int count0,count1;
			int leastLength;
			char character0, character1;
			
			count0 = other1.length();
			count1 = other2.length();
			leastLength = Math.min(count0,count1);
			
			char[] chars1 = other1.toCharArray();
			char[] chars2 = other2.toCharArray();
			
			int position = 0;
			
			// Post-decrement runs the body exactly leastLength times and skips it when either
			// string is empty.
			while(leastLength-- != 0)
			{
				character0 = chars1[position];
				character1 = chars2[position++];
				
				// The first differing position decides: "b" against "ab" stops at index 0, where
				// 'b' (98) > 'a' (97), giving GREATER_THAN.
				if(character0 != character1)
				{
					return character0 < character1 ? Sorter.LESS_THAN : character0 == character1 ? Sorter.EQUALS: Sorter.GREATER_THAN;
				}
			}
			// Reached only when one string is a prefix of the other: "ab" against "abc" gives 2 <
			// 3, so LESS_THAN; equal lengths give EQUALS.
			return count0 < count1 ? Sorter.LESS_THAN : count0 == count1 ? Sorter.EQUALS: Sorter.GREATER_THAN;		
		}
		
		public boolean equals(Object object)
		{
			if(object != null)
			{
				if(object instanceof StringComparator)
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Lower-cases both strings with the default locale, then applies the same prefix-and-length
	 * ordering as StringComparator.
	 */
	private static class CaseInsensitiveStringComparator implements Comparator
	{	
		public int compare(Object first, Object last)
		{
			// "Apple" and "apple" both become "apple" here, so they compare as EQUALS.
			String other1 = ((String) first).toLowerCase();
			String other2 = ((String) last).toLowerCase();
			
			int count0,count1;
			int leastLength;
			char character0, character1;
			
			count0 = other1.length();
			count1 = other2.length();
			leastLength = Math.min(count0,count1);
			
			char[] chars1 = other1.toCharArray();
			char[] chars2 = other2.toCharArray();
			
			int position = 0;
			
			while(leastLength-- != 0)
			{
				character0 = chars1[position];
				character1 = chars2[position++];
				
				if(character0 != character1)
				{
					// The tests are written in the reverse order from StringComparator but map the
					// same way: a larger char gives GREATER_THAN, a smaller one gives LESS_THAN.
					return character0 > character1 ? Sorter.GREATER_THAN : character0 == character1 ? Sorter.EQUALS: Sorter.LESS_THAN;
				}
			}
			
			return count0 > count1 ? Sorter.GREATER_THAN : count0 == count1 ? Sorter.EQUALS: Sorter.LESS_THAN;		
		}
		
		public boolean equals(Object object)
		{
			if(object != null)
			{
				if(object instanceof CaseInsensitiveStringComparator)
				{
					return true;
				}
			}
			
			return false;
		}
	}
}
