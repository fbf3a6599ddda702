package com.jalnotor.cid.log;

/**
 * This is a simple LogMessage that represents a single String.  The
 * toString methods of this class are basically identical.  It doesn't
 * get any easier than this.
 *
 * @see LogMessage
 */
public class StringMessage implements LogMessage {
    String string;
    public StringMessage(String string) {
	// Null is rejected here so that toString, equals and hashCode never meet a null string.
	if(string == null) {
	    throw new NullPointerException();
	}
	this.string = string;
    }

    /**
     * The event is ignored, so every event gets the same text.
     */
    public String toString(LogEvent event) {
	return toString();
    }

    public String toString() {
	return string;
    }

    public boolean equals(Object other) {
        return (
          (other instanceof StringMessage)
           && ((StringMessage)other).string.equals(string));
    }

    public int hashCode() {
        return this.string.hashCode();
    }
}
