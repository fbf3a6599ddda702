/*
 * Pairs a category glob with a listener and tests categories against it through Match.matchGlob,
 * with the pattern first and the category second.
 */
package com.jalnotor.cid.log;

import com.jalnotor.cid.common.Match;

/**
 * A glob pattern of categories and the listener that wants them.
 */
public class PatternListenerPair {
    private String pattern;
    private LogListener listener;

    public PatternListenerPair(String pattern, LogListener listener) {
	this.pattern = pattern;
	this.listener = listener;
    }

    public String getPattern() {
	return pattern;
    }

    public LogListener getListener() {
	return listener;
    }

    public boolean match(String category) {
	return Match.matchGlob(pattern, category);
    }
}
