package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.LogListener;

/**
 * A sink that takes the server's machine readable log format.
 *
 * @see JServerLogEvent
 */
public interface JServerSink extends LogListener {
}
