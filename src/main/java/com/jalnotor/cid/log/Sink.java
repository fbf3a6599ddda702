package com.jalnotor.cid.log;

import com.jalnotor.cid.event.SimpleAdaptable;

import java.io.PrintWriter;

/**
 * This is a final destination for all LogEvents.  The messages the
 * listener prints are written to the specified java.io.PrintWriter.
 *
 * @see LogListener
 */
public class Sink extends SimpleAdaptable implements LogListener {
    private PrintWriter writer;
    public Sink(PrintWriter writer) {
	this.writer = writer;
    }

    public PrintWriter getPrintWriter() {
	return writer;
    }

    public void setPrintWriter(PrintWriter writer) {
	this.writer = writer;
    }

    public void log(LogEvent event) {
	// The event decides the format, and the sink only supplies the writer.
	event.writeLogMessage(this,writer);
    }

    public void flushLogs() {
	// LogEventAdaptor.flushLogs calls this after firing queued events, so flushed output includes
	// them.
	writer.flush();
    }
}
