/*
 * Gives debug formatters one shared helper that writes an exception's stack trace.
 */
package com.jalnotor.cid.common;

import java.io.PrintWriter;

abstract class DebugFormatBase implements DebugFormatter{

    protected final void print(PrintWriter writer, Throwable throwable) {
	throwable.printStackTrace(writer);
    }

}
