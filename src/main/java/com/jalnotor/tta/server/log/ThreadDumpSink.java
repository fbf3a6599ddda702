package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogMessage;
import com.jalnotor.tta.common.config.BasicServerPolicy;

/**
 * A <code>LogListener</code> for debugging logging.
 * <code>LogEvent</code>s are logged to the console and a native thread dump
 * is taken when an <code>OutOfMemoryError</code> is logged.
 * 
 */
public class ThreadDumpSink extends ConsoleSink {
    public ThreadDumpSink() {
        super();
    }

    public void log(LogEvent event) {
        // Console output comes first, so the message is printed before any dump is taken.
        super.log(event);

        // Only a JServerLogMessage whose "java-exception" field holds an OutOfMemoryError triggers
        // a dump; a missing field does not.
        LogMessage logMessage = event.getMessage();
        // wont handle a non-JServerLogMessage
        if (!(logMessage instanceof JServerLogMessage)) {
            return;
        } else if (((JServerLogMessage) logMessage).getField("java-exception") instanceof OutOfMemoryError) {
            // do the thread dump
            dump();
        }
    }

    // dump control
    private int jserverPID = BasicServerPolicy.getBasicServerPolicy()
            .getBootstrapValues().getProcessID();

    /**
     * Dumps the process ID read from the bootstrap values when this sink was constructed.
     */
    public void dump() {
        dump(jserverPID);
    }

    public static void dump(int pid) {
        // The lock is static, so dumps from all instances never overlap.
        synchronized (lock) {
            dump0(pid);
        }
    }

    private static Object lock = new Object();

    // native methods and load code
    private static native void dump0(int pid);

    static {
        System.loadLibrary("ttaipc");
    }
}
