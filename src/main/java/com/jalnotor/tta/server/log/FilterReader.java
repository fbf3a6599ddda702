/*
 * Exposes the policy's log filter entries as a character stream, one entry per line.
 */
package com.jalnotor.tta.server.log;

import com.jalnotor.tta.server.config.IServerPolicy;

import java.io.IOException;
import java.io.Reader;

public class FilterReader extends Reader {
	static final char SEPERATOR = ',';
	static final char NEWLINE = '\n';
  String filter[];
	int index = 0;
	int count = 0;

     FilterReader(IServerPolicy policy) throws IOException {
        filter = policy.getLogFilter();
        // Failing here means read never starts without entries.
        if(filter == null || filter.length == 0)
			throw new IOException("No log filter.");
     }

     public final void close() {
      // no-op
     }

     // Reads the filter entries one after another, ending each entry with a newline.
     public int read(char[] cbuf, int offset, int len) throws IOException{
		 int incr;
		 for(incr=0; incr<len; incr++){
			try{
			  // At the end of an entry, charAt throws StringIndexOutOfBoundsException; read then
			  // writes a newline, moves to the next entry and returns. Past the last entry,
			  // ArrayIndexOutOfBoundsException gives -1. For {"ab"}, read returns 3 ("ab\n"), then
			  // -1.
			  cbuf[offset+incr]=filter[count].charAt(index++);
			}catch(StringIndexOutOfBoundsException e){
				cbuf[offset+(incr++)] = NEWLINE;
				index = 0;
				count++;
				return incr;
			}catch(ArrayIndexOutOfBoundsException e){
				return -1;
			}
		 }
        return incr;
     }
}
