/*
 * Escapes strings for URLs, giving '%' to the hex escaper and passing SPECIAL_CHARS as the special
 * characters to the inherited escape.
 */
package com.jalnotor.cid.common;

public class URLCharacterEscaper extends HexCharacterEscaper {

  public static final URLCharacterEscaper CHARACTER_ESCAPER =
      new URLCharacterEscaper();

  /**
   * Holds the URL reserved marks, space, quote, '#', '<', '>', controls 0x01–0x1F and 0x80–0xFF;
   * 0x00 and 0x7F are not included.
   */
  public static String SPECIAL_CHARS;

  static {
    StringBuffer sb = new StringBuffer();
    sb.append(";?:@&=+");
    sb.append(' ');
    sb.append('"');
    sb.append('#');
    sb.append('<');
    sb.append('>');
    // append control chars
    for (char i = (char) 0x01; (i < 0x20); i++)
      sb.append(i);
    // append non-printable chars
    for (char i = (char) 0x80; (i < 0x100); i++)
      sb.append(i);

    SPECIAL_CHARS = sb.toString();
  }

  protected URLCharacterEscaper() {
    super('%');
  }

  public String escape(String value) {
    return super.escape(value, SPECIAL_CHARS);
  }
}
