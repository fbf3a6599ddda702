/*
 * Writes strings to the wrapped Writer as delimited tokens. The delimiter goes before every token
 * except the first, and each token passes through the escaper together with the delimiter plus any
 * extra special characters. Each write overload builds a String and calls write(String), so every
 * call is one token.
 */
package com.jalnotor.cid.common;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

public class TokenWriter extends FilterWriter {

  public static final CharacterEscaper DEFAULT_ESCAPER =
      SlashCharacterEscaper.CHARACTER_ESCAPER;
  public static final String DEFAULT_DELIMITER =
      ",";

  private String delimiter;
  private String specialChars;
  private CharacterEscaper escaper;

  private boolean writtenFirst = false;

  public TokenWriter(Writer writer) {
    this(writer, DEFAULT_ESCAPER, DEFAULT_DELIMITER);
  }
  public TokenWriter(Writer writer, CharacterEscaper escaper) {
    this(writer, escaper, DEFAULT_DELIMITER);
  }
  public TokenWriter(Writer writer, String delimiter) {
    this(writer, DEFAULT_ESCAPER, delimiter);
  }
  public TokenWriter(Writer writer, CharacterEscaper escaper, String delimiter) {
    this(writer, escaper, delimiter,
         escaper instanceof URLCharacterEscaper
            ? URLCharacterEscaper.SPECIAL_CHARS
            : "");
  }
  public TokenWriter(Writer writer, CharacterEscaper escaper,
                     String delimiter, String specialChars) {
    super(writer);

    this.escaper = escaper;
    this.delimiter = delimiter;

    StringBuffer sb = new StringBuffer();
    sb.append(delimiter);
    sb.append(specialChars);
    this.specialChars = sb.toString();
  }

  public void write(int c) throws IOException {
    // A single char is a whole token, so writing 'a' then 'b' puts the delimiter between them
    // rather than producing one token.
    write(String.valueOf((char) c));
  }

  public void write(char[] cbuf, int off, int len) throws IOException {
    write(new String(cbuf, off, len));
  }

  public void write(String str, int off, int len) throws IOException {
    write(str.substring(off, off + len));
  }

  public void write(String str) throws IOException {
    // Locking on out keeps the delimiter, its token and the writtenFirst check together when
    // several threads share the stream.
    synchronized (out) {
      if (writtenFirst)
        out.write(delimiter);
      else writtenFirst = true;

      out.write(escaper.escape(str, specialChars));
    }
  }

  public void writeRaw(char c) throws IOException {
    writeRaw(String.valueOf(c));
  }

  public void writeRaw(String str) throws IOException {
    synchronized (out) {
      // Raw text gets no leading delimiter, yet still counts as written, so the next write() is
      // preceded by one.
      writtenFirst = true;
      out.write(escaper.escape(str, specialChars));
    }
  }
}
