/*
 * Reads standard input byte by byte into a string, converts it with StringUtils.getBytes(…, 16,
 * true), and writes the result to standard output. Any command-line argument stops it with a
 * message.
 */
package com.jalnotor.cid.common.util;

import com.jalnotor.cid.common.StringUtils;

import java.io.IOException;

public class StringToFile {
  /**
   * Provides dubri access to StringUtils.getBytes()
   */
  public static void main(String[] args) {
    if (args.length != 0) {
      System.err.println("This dubri doesn't use command line arguments");
      return;
    }
    StringBuffer sb = new StringBuffer();
    int ch;
    try {
      while ((ch = System.in.read()) >= 0) {
        // Each byte read becomes one char from 0 to 255, so no charset decoding happens.
        sb.append((char)ch);
      }
    }
    catch (IOException e) {} // a read error ends the input
    byte[] b = StringUtils.getBytes(sb.toString(),16,true);
    System.out.write(b,0,b.length);
  }
}
