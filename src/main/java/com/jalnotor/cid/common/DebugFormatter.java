package com.jalnotor.cid.common;

import java.io.PrintWriter;

/**
 * Each call writes one whole entry. Implementations lock the writer so entries from different
 * threads do not interleave.
 */
interface DebugFormatter {

    // must be synchronized.  only one thread may use it at once.
    public void print(PrintWriter writer, Thread thread, String category, String context, Throwable exception, String dateTime);
    // must be synchronized.  only one thread may use it at once.
    public void print(PrintWriter writer, Thread thread, String category, String context, String message, String dateTime);
}
