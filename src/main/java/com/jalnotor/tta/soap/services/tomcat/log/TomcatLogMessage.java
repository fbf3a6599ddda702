package com.jalnotor.tta.soap.services.tomcat.log;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogMessage;
import com.jalnotor.tta.server.log.FieldConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Implementation of LogMessage for Tomcat. Fields are stored
 * internally in a Dictionary and only rendered as strings when
 * {@link #toString(LogEvent)} is invoked.
 */
public class TomcatLogMessage implements FieldConstants, LogMessage {

    private Dictionary fields;
    private String stringform;

    private static String EOL = System.getProperty("line.separator", "\n");
    /**
     * The field.separator system property can override this; the default is a tab.
     */
    private static final String SEP = System.getProperty("field.separator", "\t");

    private static DateFormat defaultDateFormat =
      new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);

    /**
     * Creates a new message. Thread name, time stamp (formatted) and
     * time stamp (long) are added automatically.
     */
    public TomcatLogMessage() {
	fields = new Hashtable();
	stringform = null;
	long now = System.currentTimeMillis();
	setField("thread", Thread.currentThread().getName());
	synchronized (defaultDateFormat) {
	    setField("date", defaultDateFormat.format(new Date()));
	}
	setField("systime", new Long(now));
    }

    /**
     * Creates a message with explanation.
     *
     * @see #setExplanation(Object)
     */
    public TomcatLogMessage(Object explanation) {
	this();
	setExplanation(explanation);
    }

    /**
     * Sets the explanation for this log message.
     * @see #setField(String, Object)
     */
    public TomcatLogMessage setExplanation(Object obj) {
	return setField("info", obj);
    }

    /**
     * Adds a field to the message. Null values are ignored.
     *
     * @param name field name
     * @param value field value
     */
    public TomcatLogMessage setField(String name, Object value) {
	if (value != null) {
	    fields.put(name, value);
	}
	return this;
    }

    /**
     * Returns a previously set field.
     */
    public Object getField(String name) {
	return fields.get(name);
    }

    /**
     * Renders the message for the given event; the result is cached.
     */
    public String toString(LogEvent event) {
	// The first rendering is cached and returned for every later event, even one with another
	// category. Fields set afterwards do not appear.
	if (stringform != null) {
	    return stringform;
	}
	StringBuffer buffer = new StringBuffer();
	String catId = event.getCategory();
	buffer.append(fields.get("date")).append(SEP);
	buffer.append(fields.get("thread")).append(SEP);
	buffer.append(catId).append(SEP);
	// Header line is date, thread, category and #systime separated by SEP. The explanation follows
	// on the next line and shows as null when unset.
	buffer.append('#').append(fields.get("systime")).append(EOL);
	buffer.append(fields.get("info")).append(EOL);
	return stringform = buffer.toString();
    }
}
