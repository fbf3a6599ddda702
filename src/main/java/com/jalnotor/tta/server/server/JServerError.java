/*
 * An unchecked Error wrapping a cause, which becomes this error's getCause and appears in its
 * stack trace.
 */
package com.jalnotor.tta.server.server;

/**
 * An error the server cannot recover from where it happened.
 */
public class JServerError extends Error {
    /**
     * @param cause what went wrong
     * @param fatal whether the server cannot go on
     * @param log whether the error is to be logged
     */
    public JServerError(Throwable cause, boolean fatal, boolean log) {
        super(cause);
    }
}
