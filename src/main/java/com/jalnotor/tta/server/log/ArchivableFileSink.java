/*
 * Lets a file sink close and reopen its file; this can fail with IOException.
 */
package com.jalnotor.tta.server.log;

import java.io.IOException;

/**
 * A file sink whose file can be closed and reopened.
 */
public interface ArchivableFileSink {
    public void archive() throws IOException;
}
