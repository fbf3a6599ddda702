package com.jalnotor.cid.log;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This represents a simple log event that fires a text description
 * of it's message as the message, and then sets it's recipient
 * based on the category when an event is fired.  The generated text
 * looks like:
 *
 * <pre>
 * Category   yy/MM/dd HH:mm:ss.SSS   Message
 * </pre>
 */
public class SimpleLogEvent extends LogEvent {
    private DateFormat dateFormat = null;
    private static DateFormat defaultDateFormat = null;

    protected SimpleLogEvent(SimpleLogEvent event, LogMessage message) {
	super(event, message);
	// A copy keeps the date format of the event it was copied from.
	dateFormat = event.dateFormat;
    }

    public SimpleLogEvent(Object source, String category) {
	super(source, category);
    }

    public SimpleLogEvent(Object source, String category, String message) {
	super(source, category, new StringMessage(message));
    }

    public LogEvent copy(LogMessage message) {
	return new SimpleLogEvent(this, message);
    }

    public void writeLogMessage(LogListener listener, PrintWriter writer) {
	writer.print(getCategory());
	writer.print("   ");
	// The timestamp records when the message is written, not when the event was created.
	writer.print(getLogDateString());
	writer.print("   ");
	writer.println(getMessage());
    }

    public String getLogDateString() {
	// The format is resolved on every call: the event's own format first, then the shared default,
	// and otherwise a new default is created and shared by all events.
	setDateFormat(dateFormat);
	synchronized(dateFormat){
	    return dateFormat.format(new Date());
	}
    }

    protected void setDateFormat(DateFormat dateFormat) {
	if(dateFormat != null) {
	    this.dateFormat = dateFormat;
	} else if(defaultDateFormat != null) {
	    this.dateFormat = defaultDateFormat;
	} else {
	    this.dateFormat =
	    defaultDateFormat =
	      new SimpleDateFormat("yy/MM/dd HH:mm:ss.SSS", Locale.US);
	    // GMT and the US locale make timestamps independent of the host's zone and language
	    // settings.
	    defaultDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
    }
}
