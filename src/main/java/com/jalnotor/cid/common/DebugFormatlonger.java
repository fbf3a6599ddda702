package com.jalnotor.cid.common;

import java.io.PrintWriter;

class DebugFormatlonger extends DebugFormatBase {

    /**
     * Writes a header of dateTime, quoted thread name and context, then the message and a blank
     * line. The category is not printed.
     */
    public final void print(PrintWriter writer, Thread thread, String category,
	String context, String message,	String dateTime) {
	// we synch so that lines don't get broken with threads writing as once
	//  for time intervals less than the system granularity
	synchronized (writer) {
	    writer.print(dateTime);
	    writer.print(" \"");
	    writer.print(thread.getName());
	    writer.print("\" ");
	    writer.print(context);
	    writer.println(":");
	    writer.println(message);
	    writer.println();
	}
    }

    /**
     * Same header as the message form, but the exception's stack trace takes the place of the
     * message.
     */
    public final void print(PrintWriter writer, Thread thread, String category, String context, Throwable exception, String dateTime) {
	// we synch so that lines don't get broken with threads writing as once
	//  for time intervals less than the system granularity
	synchronized (writer) {
	    writer.print(dateTime);
	    writer.print(" \"");
	    writer.print(thread.getName());
	    writer.print("\" ");
	    writer.print(context);
	    writer.println(":");
	    print(writer, exception);
	    writer.println();
	}
    }
}
