/*
 * Holds the process-wide policy instance. getBasicServerPolicy lazily creates a plain one until
 * setLoadedPolicy replaces it with a loaded subclass and marks the settings loaded. A caller that
 * fetched the plain instance earlier keeps it after the replacement.
 */
package com.jalnotor.tta.common.config;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The settings every JVM of the product has, whether or not it runs the
 * server. In the server it is the ServerPolicy, which loads the server's
 * settings.
 */
public class BasicServerPolicy {
    private static BasicServerPolicy policy = null;
    /**
     * Turns true only through setLoadedPolicy and is never reset.
     */
    private static boolean configLoaded = false;

    private BootstrapValues bootstrapValues = new BootstrapValues();

    protected BasicServerPolicy() {
    }

    public static synchronized BasicServerPolicy getBasicServerPolicy() {
        if (policy == null)
            policy = new BasicServerPolicy();
        return policy;
    }

    /**
     * Makes the given policy, whose settings are loaded, the one in use.
     */
    protected static synchronized void setLoadedPolicy(BasicServerPolicy loaded) {
        policy = loaded;
        configLoaded = true;
    }

    public static synchronized boolean isConfigLoaded() {
        return configLoaded;
    }

    /**
     * True only in the server, once the server's settings are in use.
     */
    public boolean isServer() {
        return false;
    }

    /**
     * The DNS name of this host.
     */
    public String getPeerDNSName() {
        try {
            // Looks the host up on every call; if the local host cannot be resolved, the name is
            // "localhost".
            return InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    public BootstrapValues getBootstrapValues() {
        return bootstrapValues;
    }

    /**
     * Values this JVM was started with.
     */
    public static class BootstrapValues {
        public int getProcessID() {
            // ProcessHandle gives a long pid, which is narrowed to int here.
            return (int) ProcessHandle.current().pid();
        }
    }
}
