/*
 * Command-line tool that reads every byte of standard input into memory, then prints them through
 * StringUtils.hexDump. It refuses to run when any argument is given.
 */
package com.jalnotor.cid.common.util;

import com.jalnotor.cid.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// reads all of standard input and prints it as a hex dump
public class FileToPretty {
  public static void main(String[] args) {
    if(args.length != 0) {
      System.err.println("This dubri doesn't use command line arguments");
      return;
    }
    
    ByteArrayOutputStream barray = new ByteArrayOutputStream();

    try {
      int c;
      // read returns -1 at end of input. An IOException stops reading, but the bytes read so far
      // are still dumped.
      while( (c = System.in.read() ) >= 0) {
	barray.write(c);
      }
    }
    catch(IOException ioe) {
    }

    byte[] dat = barray.toByteArray();
    
    String s = StringUtils.hexDump(dat, 0, dat.length, 0);
    
    System.out.print(s);
  }
}
