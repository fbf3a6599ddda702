/*
 * Defines an event that carries a category and a message, and keeps a reference to its recipient
 * adaptor. The adaptor is obtained at construction from LogEventManager.registerCategory. test
 * asks that adaptor whether anyone is listening, and log hands the event to it. log(message)
 * builds a copy with the new message only when test passes, so subclasses override copy to keep
 * their own type.
 */
package com.jalnotor.cid.log;

import java.io.PrintWriter;
import java.util.EventObject;

public class LogEvent extends EventObject {
    private String category;
    private LogMessage message;
    private LogEventAdaptor recipient = null;

    protected LogEvent(Object source, String category, LogMessage message, LogEventAdaptor recipient) {
	super(source);
	this.category = category;
	this.message = message;
	this.recipient = recipient;
    }

    protected LogEvent(LogEvent event, LogMessage message) {
	// A copy keeps the source, category and recipient; only the message changes.
	this(event.getSource(), event.category, message, event.recipient);
    }

    public LogEvent(Object source, String category) {
	this(source, category, null);
    }

    public LogEvent(Object source, String category, LogMessage message) {
	// registerCategory returns this category's adaptor from the global manager, which becomes the
	// recipient used by log, flush and test.
	this(source, category, message, LogEventManager.registerCategory(category));
    }

    public LogEvent copy(LogMessage message) {
	return new LogEvent(this, message);
    }

    public final String getCategory() {
	return category;
    }

    public final LogMessage getMessage() {
	return message;
    }

    public void writeLogMessage(LogListener listener, PrintWriter writer) {
	writer.println(message.toString(this));
    }

    public final void log() {
	recipient.fireEvent(this);
    }

    public final void log(LogMessage message) {
	// Skips building the copy when the adaptor is switched off or has no listeners.
	if(test()) {
	    copy(message).log();
	}
    }

    public final void flush() {
	recipient.flushLogs();
    }

    public final boolean test() {
	return recipient.isListening();
    }

    public String toString() {
	return category + "   " + getMessage();
    }

}
