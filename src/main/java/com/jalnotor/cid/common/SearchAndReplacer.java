/*
 * Replaces occurrences of one substring with another, working as an Enumeration in which each
 * nextElement makes one replacement. The constructor finds the first match, each substitution
 * rebuilds the string and searches again, and the static helpers wrap replaceAll or replaceOne on
 * a new instance.
 */
package com.jalnotor.cid.common;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class SearchAndReplacer implements Enumeration
	{
	String string;
	String replace;
	String with;
	int index;

	public SearchAndReplacer(String string, String replace, String with)
		{
		this.string = string;
		this.replace = replace;
		this.with = with;
		// index holds the start of the next match, or -1 when none is left; hasMoreElements tests
		// just that.
		findNext(0);
		}

	public SearchAndReplacer(String string, char replace, char with)
		{
		this(string, String.valueOf(replace), String.valueOf(with));
		}

	public static String replaceAll(String string, String replace, String with)
		{
		return new SearchAndReplacer(string, replace, with).replaceAll();
		}

	public static String replaceAll(String string, char replace, char with)
		{
		return new SearchAndReplacer(string, replace, with).replaceAll();
		}

	public static String replaceOne(String string, String replace, String with)
		{
		return new SearchAndReplacer(string, replace, with).replaceOne();
		}

	public static String replaceOne(String string, char replace, char with)
		{
		return new SearchAndReplacer(string, replace, with).replaceOne();
		}

	public synchronized String replaceAll()
		{
		return replaceAll(with);
		}

	/**
	 * The argument overrides the constructor's replacement for this call only. The enumeration is
	 * consumed, so a second call finds nothing and returns the same string.
	 */
	public synchronized String replaceAll(String with)
		{
		while (hasMoreElements())
			substitute(with);
		return string;
		}

	public synchronized String replaceOne()
		{
		return replaceOne(with);
		}

	public synchronized String replaceOne(String with)
		{
		if (hasMoreElements())
			substitute(with);
		return string;
		}

	public boolean hasMoreElements()
		{
		return index >= 0;
		}

	/**
	 * Returns the whole string after this replacement, not the matched text, and always uses the
	 * constructor's replacement.
	 */
	public Object nextElement()
		{
		synchronized (this)
			{
			if (index < 0)
				throw new NoSuchElementException();
			return substitute(with);
			}
		}

	private synchronized String substitute(String with)
		{
		String before = string.substring(0, index);
		String after = string.substring(index + replace.length());
		string = before + with + after;
		// The search resumes past the inserted text, so that text is never matched again.
		// Replacing "." with "/" in "a.b.c" finds index 1, gives "a/b.c", resumes at 2, finds 3,
		// gives "a/b/c", then finds -1.
		findNext(index + with.length());
		return string;
		}

	private synchronized void findNext(int index)
		{
		this.index = string.indexOf(replace, index);
		}

	}
