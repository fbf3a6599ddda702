/*
 * A FileSink typed as a JServerSink, so the server's machine-readable log lines go to an appended
 * file flushed after each event.
 */
package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.FileSink;

import java.io.File;
import java.io.IOException;

/**
 * A file of machine readable log lines.
 */
class JServerFileSinkImpl extends FileSink implements JServerSink {
    JServerFileSinkImpl(File file) throws IOException {
        super(file);
    }
}
