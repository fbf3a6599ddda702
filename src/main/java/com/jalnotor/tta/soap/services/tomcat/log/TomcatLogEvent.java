/*
 * A LogEvent subtype whose constructors only pass their arguments up; the two-argument form sets a
 * null default message.
 */
package com.jalnotor.tta.soap.services.tomcat.log;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogMessage;

public class TomcatLogEvent extends LogEvent {

    public TomcatLogEvent(Object source, String category, LogMessage deflt) {
	super(source, category, deflt);
    }

    public TomcatLogEvent(Object source, String category) {
        this(source, category, null);
    }

  protected TomcatLogEvent(TomcatLogEvent other, LogMessage deflt) {
	super(other, deflt);
  }
}
