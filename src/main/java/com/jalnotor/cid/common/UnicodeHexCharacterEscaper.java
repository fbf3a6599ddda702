package com.jalnotor.cid.common;

/**
 * UnicodeHexCharacterEscaper escapes non-printable characters such
 * as characters with values &lt; 20h or &gt; 7Fh as well as user-specified special
 * characters (e.g., CID delimiters). The escape sequence has the following
 * format where HHHH is the hexadecimal encoding of the character to escape:
 *
 * <pre>
 * &lt;escapeChar&gt;HHHH
 * </pre>
 */
public class UnicodeHexCharacterEscaper
    implements CharacterEscaper {

  // module data
  protected char escapeChar;

  // module constants
  public static final CharacterEscaper CHARACTER_ESCAPER =
      new UnicodeHexCharacterEscaper('\\');

  // private data
  static final char MIN_ASCII_CHAR = (char) 0x20;
  /**
   * 0x7F itself is not escaped; only characters above it are.
   */
  static final char MAX_ASCII_CHAR = (char) 0x7f;
  static char HEXDIGITS [] =
  {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
   'a', 'b', 'c', 'd', 'e', 'f'};

  // constructors
  protected UnicodeHexCharacterEscaper(char escapeChar) {
    this.escapeChar = escapeChar;
  }

  /** @returns escaped string if escaping is necessary; otherwise, returns the
   * same string as the argument. */
  public String escape(String value, String specialChars) {
    StringBuffer sb = null;

    for (int i = 0; (i < value.length()); i++) {
      char c = value.charAt(i);

      // allow for special chars
      if ((c == escapeChar) ||
          (specialChars.indexOf(c) >= 0) ||
          (((c < MIN_ASCII_CHAR) ||
            (c > MAX_ASCII_CHAR)))) {
        // lazy initialization
        if (sb == null)
          sb = new StringBuffer(value.substring(0, i));

        sb.append(escapeChar);
        sb.append(HEXDIGITS[0xf & (c >> 12)]);
        sb.append(HEXDIGITS[0xf & (c >> 8)]);
        sb.append(HEXDIGITS[0xf & (c >> 4)]);
        sb.append(HEXDIGITS[0xf & (c >> 0)]);
      }
      else if (sb != null)
        sb.append(c);
    }

    if (sb == null)
      return value;
    else
      return sb.toString();
  }

  /** @returns string with special characters unescaped. */
  public String unescape(String value) {
    StringBuffer sb = null;

    for (int i = 0; (i < value.length()); i++) {
      int c = value.charAt(i);

      if (c != escapeChar) {
        if (sb != null)
          sb.append((char) c);
      }
      else {
        // lazy initialization
        if (sb == null)
          sb = new StringBuffer(value.substring(0, i));

        // parse unicode value
        char unicode = 0;
        char temp;

        // H
        c = value.charAt(++i);
        // Maps '7' to 7, and both 'C' and 'c' to 12.
        temp = (c < 'A') ? (char) (c - '0') :
            ((c < 'a') ? (char) ((c - 'A') + 10) : (char) ((c - 'a') + 10));
        // Digits are combined from high to low: "002c" gives 0x002C.
        unicode |= temp << 12;

        // H
        c = value.charAt(++i);
        temp = (c < 'A') ? (char) (c - '0') :
            ((c < 'a') ? (char) ((c - 'A') + 10) : (char) ((c - 'a') + 10));
        unicode |= temp << 8;

        // H
        c = value.charAt(++i);
        temp = (c < 'A') ? (char) (c - '0') :
            ((c < 'a') ? (char) ((c - 'A') + 10) : (char) ((c - 'a') + 10));
        unicode |= temp << 4;

        // H
        c = value.charAt(++i);
        temp = (c < 'A') ? (char) (c - '0') :
            ((c < 'a') ? (char) ((c - 'A') + 10) : (char) ((c - 'a') + 10));
        unicode |= temp;

        // output unicode character
        sb.append(unicode);

      } // if char = escapeChar

    } // for i


    // result
    if (sb == null)
      return value;
    else
      return sb.toString();
  }

} // class UnicodeHexCharacterEscaper
