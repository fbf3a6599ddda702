/*
 * An event whose source is the settings object that changed, such as a ServerConfig.
 */
package com.jalnotor.tta.common.config;

import java.util.EventObject;

/**
 * The settings, given as the source, have changed.
 */
public class ConfigChangeEvent extends EventObject {
    public ConfigChangeEvent(Object source) {
        super(source);
    }
}
