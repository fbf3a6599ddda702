/*
 * A Sink that writes to System.out through an auto-flushing PrintWriter, which flushes on println,
 * printf and format.
 */
package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.Sink;

import java.io.PrintWriter;

/**
 * A <code>LogListener</code> that writes to the console (standard output).
 */
public class ConsoleSink extends Sink {
    public ConsoleSink() {
        super(new PrintWriter(System.out, true));
    }
}
