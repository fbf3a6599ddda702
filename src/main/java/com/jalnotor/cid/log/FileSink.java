/*
 * Appends log events to a file opened in append mode, so earlier content is kept; each event is
 * flushed once it is written.
 */
package com.jalnotor.cid.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A Sink that appends to a file. Every event is flushed to the file as soon
 * as it is written.
 */
public class FileSink extends Sink {
    public FileSink(File file) throws IOException {
	super(new PrintWriter(new FileWriter(file, true)));
    }

    public synchronized void log(LogEvent event) {
	super.log(event);
	getPrintWriter().flush();
    }

    public synchronized void flushLogs() {
	super.flushLogs();
    }

    public synchronized void close() throws IOException {
	// Closing the writer also closes the FileWriter beneath it.
	getPrintWriter().close();
    }
}
