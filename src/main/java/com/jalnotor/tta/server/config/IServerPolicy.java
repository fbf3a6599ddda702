/*
 * Settings the log manager reads from the server: the log filter entries, the ServerConfig, a
 * naming context for bean lookups and the directory for log files named without a path.
 */
package com.jalnotor.tta.server.config;

import com.jalnotor.tta.common.config.ConfigException;

import java.io.File;

import javax.naming.Context;

/**
 * The server's settings as the log manager reads them.
 */
public interface IServerPolicy {
    /**
     * The log filter entries, each "category-glob : destination".
     */
    String[] getLogFilter();

    ServerConfig getServerConfig();

    /**
     * Names ".../_bean/<class>" give a new instance of that class.
     */
    Context getInitialTFNContext() throws ConfigException;

    /**
     * Where log files named without a path are written.
     */
    File getLogDirectory();
}
