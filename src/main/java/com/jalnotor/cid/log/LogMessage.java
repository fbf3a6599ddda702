package com.jalnotor.cid.log;

/**
 * The message carried by a LogEvent.
 */
public interface LogMessage {
    /**
     * The text of this message as the given event writes it.
     */
    String toString(LogEvent event);
}
