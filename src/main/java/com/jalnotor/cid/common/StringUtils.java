/*
 * Formats bytes as a hex dump and parses such text back into bytes. hexDump writes 16 bytes per
 * line in a fixed-width hex column, so getBytes can skip each line's first token and stop at the
 * '|' text column.
 */
package com.jalnotor.cid.common;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

/**
 * String helpers: a hex dump of bytes, and the bytes read back from such a dump.
 *
 * A dump line is the indentation, an 8 digit hex offset, two spaces, up to 16 bytes as two hex
 * digits and a space each (padded to full width), and the bytes as text between '|' characters,
 * with '.' for anything not printable:
 * <pre>
 * 00000000  48 69 0a                                         |Hi.|
 * </pre>
 */
public class StringUtils
	{
	private static final int BYTES_PER_LINE = 16;
	private static final String HEX = "0123456789abcdef";

	private StringUtils()
		{
		}

	public static String hexDump(byte[] bytes, int offset, int length, int indent)
		{
		StringBuilder sb = new StringBuilder();
		for (int line = 0; line < length; line += BYTES_PER_LINE)
			{
			toStringIndent(sb, indent);
			// The offset counts from offset, not from the array start: for length 20 the lines
			// read 00000000 and 00000010, and the second holds 4 bytes and 12 blank columns.
			String pos = Integer.toHexString(line);
			for (int i = pos.length(); i < 8; i++)
				sb.append('0');
			sb.append(pos).append("  ");
			int n = Math.min(BYTES_PER_LINE, length - line);
			for (int i = 0; i < BYTES_PER_LINE; i++)
				{
				if (i < n)
					{
					int b = bytes[offset + line + i] & 0xff;
					// The high nibble, then the low one, indexes HEX, so 0x0a writes "0a".
					sb.append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xf)).append(' ');
					}
				else
					sb.append("   ");
				}
			sb.append('|');
			for (int i = 0; i < n; i++)
				{
				int b = bytes[offset + line + i] & 0xff;
				// Only 0x20 to 0x7e print as themselves, so 0x0a shows as '.'.
				sb.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
				}
			sb.append("|\n");
			}
		return sb.toString();
		}

	/**
	 * Append indent levels of indentation, two spaces each, to b.
	 */
	public static StringBuilder toStringIndent(StringBuilder b, int indent)
		{
		return b.append(TSubs.indent(indent));
		}

	/**
	 * Return the bytes written in text as numbers in the given radix, separated by white space.
	 * When dump is true the text is in the hexDump layout: on each line the offset and the text
	 * column are skipped.
	 */
	public static byte[] getBytes(String text, int radix, boolean dump)
		{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringTokenizer lines = new StringTokenizer(text, "\r\n");
		while (lines.hasMoreTokens())
			{
			StringTokenizer st = new StringTokenizer(lines.nextToken());
			if (dump && st.hasMoreTokens())
				st.nextToken();
			while (st.hasMoreTokens())
				{
				String t = st.nextToken();
				if (dump && t.startsWith("|"))
					break;
				// Integer.parseInt throws NumberFormatException on a token that isn't a number,
				// and ByteArrayOutputStream keeps only the low 8 bits, so "ff" becomes the byte
				// -1.
				out.write(Integer.parseInt(t, radix));
				}
			}
		return out.toByteArray();
		}
	}
