/*
 * Callback that ServerConfig.applyChanges invokes with the event after the settings change.
 */
package com.jalnotor.tta.common.config;

import java.util.EventListener;

/**
 * Told when the settings have changed.
 */
public interface ConfigChangeListener extends EventListener {
    void configChanged(ConfigChangeEvent event);
}
