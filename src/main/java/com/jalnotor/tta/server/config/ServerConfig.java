/*
 * Loads properties from a URL and lets applyChanges reload them. A changed set replaces the whole
 * old set under the lock, and listeners are then told of the change. getProperty also locks, so it
 * sees either the old set or the new one, never a mix.
 */
package com.jalnotor.tta.server.config;

import com.jalnotor.tta.common.config.ConfigChangeEvent;
import com.jalnotor.tta.common.config.ConfigChangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The server's settings, read from a properties file. Listeners are told
 * when changed settings are applied.
 */
public class ServerConfig {
    private URL source;
    private Properties settings;
    private Vector listeners = new Vector();

    ServerConfig(URL source) throws IOException {
        this.source = source;
        this.settings = read();
    }

    private Properties read() throws IOException {
        Properties p = new Properties();
        InputStream in = source.openStream();
        try {
            p.load(in);
        } finally {
            // Closed even when load throws, so a failed read leaves no stream open.
            in.close();
        }
        return p;
    }

    synchronized String getProperty(String key, String defaultValue) {
        return settings.getProperty(key, defaultValue);
    }

    public void addConfigChangeListener(ConfigChangeListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Re-reads the settings file; when the settings have changed, every
     * listener is told.
     */
    public void applyChanges() throws IOException {
        // The read happens outside the lock; if it throws, the current settings stay in place.
        Properties changed = read();
        synchronized (this) {
            if (changed.equals(settings))
                return;
            settings = changed;
        }
        ConfigChangeEvent event = new ConfigChangeEvent(this);
        // Listeners are told outside the lock and over a copy of the list, so a listener added
        // meanwhile is not visited, and a listener that throws stops the rest.
        for (Enumeration e = ((Vector) listeners.clone()).elements(); e.hasMoreElements();)
            ((ConfigChangeListener) e.nextElement()).configChanged(event);
    }
}
