/*
 * A listener that tracks its adaptors through attach and detach calls and can detach from all of
 * them at once.
 */
package com.jalnotor.cid.event;

import java.util.EventListener;

/**
 * A listener that knows the adaptors it is attached to, so it can be
 * detached from them.
 */
public interface Adaptable extends EventListener{

  void attachAdaptor(EventAdaptor adaptor);

  void detachAdaptor(EventAdaptor adaptor);

  void detachAllAdaptors();
}
