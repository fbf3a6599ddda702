package com.jalnotor.cid.common;

import java.io.PrintWriter;

class DebugFormatshort extends DebugFormatBase {

    /**
     * A single "context message" line. Thread, category and dateTime are accepted but never
     * written.
     */
    public final void print(PrintWriter writer, Thread thread, String category,
	String context, String message,	String dateTime) {
	// we synch so that lines don't get broken with threads writing as once
	//  for time intervals less than the system granularity
	// note - the thread and dateTime prefix are ignored
	synchronized (writer) {
	    writer.print(context);
	    writer.print(" ");
	    writer.println(message);
	}
    }

    /**
     * A "context:" line followed by the stack trace. Unlike the longer format, no blank line
     * follows.
     */
    public final void print(PrintWriter writer, Thread thread, String category, String context, Throwable exception, String dateTime) {
	// we synch so that lines don't get broken with threads writing as once
	//  for time intervals less than the system granularity
	// note - the thread and dateTime prefix are ignored
	synchronized (writer) {
	    writer.print(context);
	    writer.println(":");
	    print(writer, exception);
	}
    }


}
