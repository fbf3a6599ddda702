/*
 * Log listener that discards every event and flushes nothing, making logging through it a no-op.
 */
package com.jalnotor.tta.server.log;

import com.jalnotor.cid.event.SimpleAdaptable;
import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogListener;

public class DebugSink extends SimpleAdaptable implements LogListener
{
  public void log(LogEvent event){}

  public void flushLogs(){}
}
