package com.jalnotor.cid.common;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A utility class for parsing strings into substrings delimited by a set of characters.
 * This is a fixed StringTokenizer suitable for parsing directory paths or similar
 * tokens in which repeated delimiter chars do not represent whitespace. For example,
 * the string
 * <pre>
 *     "/home/test////build.xml"
 * </pre>
 * would be split into the elements of
 * <pre>
 *     String{"home", "test", "build.xml"}
 * </pre>
 * by StringTokenizer but would be split into
 * <pre>
 *     String{"", "home", "test", "", "", "", "build.xml"}
 * </pre>
 * by StringSplitter.
 *
 * <p>
 * An empty string will always be returned as the first token if the source
 * string starts with one of the delimiter characters. The previous example would
 * by split as if it were the following String:
 * <pre>
 *     "/" + "/home/test////build.xml"
 * </pre>
 * as if the first token in the source string was specifying an empty token.
 */
public class StringSplitter extends StringTokenizer
	{

	int currentPosition = 0;
	int maxPosition;

	String delimiters;
	String str;

	public StringSplitter(String str, String delimiters)
		{
		// The superclass state is unused; every overridden method works on str and
		// currentPosition.
		super(str, delimiters, false);
		this.delimiters = delimiters;
		// A leading delimiter gets a copy of the first delimiter placed before it, so the first
		// skipDelimiter consumes the copy and an empty first token follows. "/home" becomes
		// "//home", giving "" and "home". An empty str skips this check and has no tokens.
		if (str.length() > 0 && this.delimiters.indexOf(str.charAt(currentPosition)) >= 0)
			this.str = new StringBuffer(delimiters.substring(0, 1)).append(str).toString();
		else
			this.str = str;
		this.maxPosition = this.str.length();
		}

	public StringSplitter(String str)
		{
		// Each whitespace character separates tokens, so "a  b" gives "a", "" and "b".
		this(str, " \t\n\r");
		}

	/**
	 * Skips exactly one delimiter, so each additional delimiter yields an empty token. "a//b"
	 * gives "a", "" and "b".
	 */
	void skipDelimiter()
		{
		if (currentPosition < maxPosition && delimiters.indexOf(str.charAt(currentPosition)) >= 0)
			currentPosition++;
		}

	public boolean hasMoreTokens()
		{
		return currentPosition < maxPosition;
		}

	public String nextToken()
		{
		// keep track of the current position
		int oldCurrentPosition = currentPosition;

		// skip the next delimiter
		skipDelimiter();
		if (currentPosition >= maxPosition)
			{
			// just skipped a trailing delimiter?
			// then specify a trailing empty string
			if (oldCurrentPosition > 0 && oldCurrentPosition != currentPosition)
				return "";

			// not a trailing empty string
			throw new NoSuchElementException();
			}

		int start = currentPosition;
		while (currentPosition < maxPosition && delimiters.indexOf(str.charAt(currentPosition)) < 0)
			currentPosition++;
		return str.substring(start, currentPosition);
		}

	public String nextToken(String delim)
		{
		// A leading delimiter copied in by the constructor is swapped for delim's first one. The
		// working string keeps its length, so maxPosition stays valid. delim must be non-empty.
		if (delimiters.indexOf(str.charAt(0)) >= 0)
			str = new StringBuffer(delim.substring(0, 1)).append(str.substring(1)).toString();
		delimiters = delim;
		return nextToken();
		}

	/**
	 * Mirrors nextToken on a local copy of the position without advancing it.
	 * "/home/test////build.xml" counts 7.
	 */
	public int countTokens()
		{
		int count = 0;
		int currentPosition = this.currentPosition;
		while (currentPosition < maxPosition)
			{
			int oldCurrentPosition = currentPosition;

			// skip delimiter
			if (currentPosition < maxPosition && delimiters.indexOf(str.charAt(currentPosition)) >= 0)
				currentPosition++;
			if (currentPosition < maxPosition)
				{
				oldCurrentPosition = currentPosition;
				while (currentPosition < maxPosition && delimiters.indexOf(str.charAt(currentPosition)) < 0)
					{
					currentPosition++;
					}
				count++;
				}
			else
				{
				// just skipped a trailing delimiter?
				// then specify a trailing empty string
				if (oldCurrentPosition > 0 && oldCurrentPosition != currentPosition)
					count++;
				break;
				}
			}
		return count;
		}
	}
