/*
 * Log sink contract: log takes each event of the attached categories, and flushLogs pushes out
 * buffered output.
 */
package com.jalnotor.cid.log;

import com.jalnotor.cid.event.Adaptable;

/**
 * Receives the LogEvents of the categories it is attached to.
 *
 * @see LogEventManager
 */
public interface LogListener extends Adaptable {
    void log(LogEvent event);

    /**
     * Write out anything held back.
     */
    void flushLogs();
}
