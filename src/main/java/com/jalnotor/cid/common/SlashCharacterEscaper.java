package com.jalnotor.cid.common;

/**
 *  CharacterEscaper which uses '\' (backslash) as an escape character. Backslash
 * and all other escapable characters specified will be preceded with a
 * backslash.
 */
public class SlashCharacterEscaper implements CharacterEscaper
	{
	protected char escapeChar;

	/**
	 *  Default, singleton instance of a SlashCharacterEscaper.
	 */
	public static final CharacterEscaper CHARACTER_ESCAPER = new SlashCharacterEscaper('\\');

	/**
	 * The escape character will always be escaped.
	 *
	 * @param escapeChar the character to use to escape characters
	 */
	protected SlashCharacterEscaper(char escapeChar)
		{
		this.escapeChar = escapeChar;
		}

	/**
	 * Escape any character which matches <code>escapeChar</code> or
	 * <code>charsToEscape</code> by adding <code>escapeChar</code> in
	 * front of it. The character, <code>escapeChar</code>, will be
	 * escaped for you, if you escape this class.
	 * @param str the String to escape
	 * @param chars the Chars to escape
	 */
	public String escape(String str, String chars)
		{
		// The buffer is made only at the first escapable character; otherwise the same string
		// instance is returned.
		StringBuffer sb = null;
		for (int i = 0; i < str.length(); i++)
			{
			char c = str.charAt(i);
			// For example escaping "a.b\c" with chars "." gives "a\.b\\c".
			if (c == escapeChar || chars.indexOf(c) >= 0)
				{
				if (sb == null)
					sb = new StringBuffer(str.substring(0, i));
				sb.append(escapeChar);
				sb.append(c);
				}
			else
				{
				if (sb != null)
					sb.append(c);
				}
			}
		return sb == null ? str : sb.toString();
		}

	/**
	 * Restore a string escaped with <code>escape</code>. The character,
	 * <code>escapeChar</code>, will be considered a character to unescape
	 * for you, if you escape this class.
	 * @param str the String to unescape
	 * @return the unescaped String
	 */
	public String unescape(String str)
		{
		StringBuffer sb = null;
		for (int i = 0; i < str.length(); i++)
			{
			char c = str.charAt(i);
			if (c == escapeChar)
				{
				if (sb == null)
					sb = new StringBuffer(str.substring(0, i));
				// The character after an escape is copied literally. A string ending in a lone
				// escape character throws StringIndexOutOfBoundsException.
				sb.append(str.charAt(++i));
				}
			else
				{
				if (sb != null)
					sb.append(c);
				}
			}
		return sb == null ? str : sb.toString();
		}
	}
