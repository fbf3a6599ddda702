package com.jalnotor.tta.server.log;

import com.jalnotor.cid.event.SimpleAdaptable;
import com.jalnotor.cid.log.LogEvent;

/**
 * A <code>LogListener</code> that logs messages to the native log file. This
 * file is the system's standard place for logging messages.
 * 
 */
public class SyslogSink extends SimpleAdaptable implements JServerSink {

    public SyslogSink() {
    }

    public void log(LogEvent event) {
        // Locks on the SyslogSink class object, so native syslog calls from all instances are
        // serialized.
        synchronized (SyslogSink.class) {
            // Both strings are encoded with the platform default charset.
            syslog(getErrorLevel(event).getBytes(), event.getMessage()
                    .toString().getBytes());
        }
    }

    public void flushLogs() {
    }

    protected String getErrorLevel(LogEvent event) {
        // The level is the last path segment: "server/logging/error" gives "error", and a category
        // without '/' gives an empty level.
        String category = event.getCategory();
        int seperator = category.lastIndexOf('/');
        return seperator < 0 ? "" : category.substring(seperator + 1);
    }

    /**
     * Native method for writing error messages via the native syslog facility.
     */
    private native void syslog(byte[] errorLevel, byte[] message);

    static {
        // Loading this class fails with UnsatisfiedLinkError if the native library cannot be
        // loaded.
        System.loadLibrary("ttaipc");
    }

}
