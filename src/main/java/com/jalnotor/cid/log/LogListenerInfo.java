/*
 * Adds to ListenerInfo the package-visible category or pattern that says where the listener is
 * added or removed.
 */
package com.jalnotor.cid.log;

import com.jalnotor.cid.event.ListenerInfo;

/**
 * A listener together with the category, or category pattern, it is added
 * to or removed from.
 */
public class LogListenerInfo extends ListenerInfo {
    String category;

    public LogListenerInfo(String category, LogListener listener) {
	super(listener);
	this.category = category;
    }
}
