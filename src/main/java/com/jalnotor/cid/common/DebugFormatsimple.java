package com.jalnotor.cid.common;

import java.io.PrintWriter;

// prints debug output in a simplified format
// prefixes it with date/time threadId, and context
// but it doesn't show categories or other stuff
class DebugFormatsimple extends DebugFormatBase {

    /**
     * A single line of dateTime, the thread's hash code in hex, context and message. Hash codes
     * are not unique, so two threads can show the same id.
     */
    public final void print(PrintWriter writer, Thread thread, String category,
	String context, String message,	String dateTime) {
	// we synch so that lines don't get broken with threads writing as once
	//  for time intervals less than the system granularity
	synchronized (writer) {
	    writer.print(dateTime);
	    writer.print(" ");
	    // convert the hashcode to hex digits (base 16) for some extra brevity
	    writer.print(Integer.toHexString(thread.hashCode()));
	    writer.print(" ");
	    writer.print(context);
	    writer.print(" ");
	    writer.println(message);
	}
    }

    /**
     * The exception form uses the same prefix, ends it with a colon, then writes the stack trace.
     */
    public final void print(PrintWriter writer, Thread thread, String category, String context, Throwable exception, String dateTime) {
	// we synch so that lines don't get broken with threads writing as once
	//  for time intervals less than the system granularity
	synchronized (writer) {
	    writer.print(dateTime);
	    writer.print(" ");
	    // convert the hashcode to hex digits (base 16) for some extra brevity
	    writer.print(Integer.toHexString(thread.hashCode()));
	    writer.print(" ");
	    writer.print(context);
	    writer.println(":");
	    print(writer, exception);
	}
    }
}
