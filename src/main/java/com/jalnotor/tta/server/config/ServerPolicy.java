/*
 * Serves the server's settings from a ServerConfig, which reads a file or a bundled resource when
 * getServerPolicy first runs. That call also installs the instance as BasicServerPolicy's loaded
 * policy, so isConfigLoaded turns true. The getters read the current properties on every call, so
 * they see the effect of a later applyChanges. The naming context only creates beans by class
 * name.
 */
package com.jalnotor.tta.server.config;

import com.jalnotor.tta.common.config.BasicServerPolicy;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * The server's policy. Its settings are read from the file named by the
 * system property tta.server.settings, or else from the default settings
 * shipped beside this class (server.properties):
 * <pre>
 * log.filter=category-glob : destination, ...
 * log.directory=directory of log files named without a path
 * log.dns=true to log host names instead of addresses
 * </pre>
 */
public class ServerPolicy extends BasicServerPolicy implements IServerPolicy {
    public static final String SETTINGS_PROPERTY = "tta.server.settings";
    static final String BEAN_PREFIX = ".../_bean/";

    private static ServerPolicy serverPolicy = null;

    private ServerConfig config;

    private ServerPolicy(URL settings) throws IOException {
        config = new ServerConfig(settings);
    }

    public static synchronized ServerPolicy getServerPolicy() {
        if (serverPolicy == null) {
            String file = System.getProperty(SETTINGS_PROPERTY);
            try {
                // If reading fails, serverPolicy stays null and the next call tries again.
                serverPolicy = new ServerPolicy(file == null
                        ? ServerPolicy.class.getResource("server.properties")
                        : new File(file).toURI().toURL());
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the server settings: " + e);
            }
            setLoadedPolicy(serverPolicy);
        }
        return serverPolicy;
    }

    public boolean isServer() {
        return true;
    }

    public boolean doDNSForLogging() {
        // Boolean.valueOf gives true only for "true" in any letter case; any other value, or none,
        // means false.
        return Boolean.valueOf(config.getProperty("log.dns", "false")).booleanValue();
    }

    /**
     * The entries of log.filter, which are separated by ','.
     */
    public String[] getLogFilter() {
        StringTokenizer st = new StringTokenizer(config.getProperty("log.filter", ""), ",");
        String[] filter = new String[st.countTokens()];
        for (int i = 0; i < filter.length; i++)
            filter[i] = st.nextToken().trim();
        return filter;
    }

    public ServerConfig getServerConfig() {
        return config;
    }

    /**
     * The log directory, made when it does not exist yet.
     */
    public File getLogDirectory() {
        File dir = new File(config.getProperty("log.directory", "logs"));
        // The result of mkdirs is not checked, so the File comes back either way; a relative
        // setting is relative to the working directory.
        dir.mkdirs();
        return dir;
    }

    public Context getInitialTFNContext() {
        try {
            return new BeanContext();
        } catch (NamingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Looks up ".../_bean/<class>" as a new instance of that class; only
     * lookup(String) is served.
     */
    static class BeanContext extends InitialContext {
        BeanContext() throws NamingException {
            // Passing true tells InitialContext not to initialize, so building this context
            // contacts no naming provider.
            super(true);
        }

        public Object lookup(String name) throws NamingException {
            if (name.startsWith(BEAN_PREFIX)) {
                try {
                    // Example: ".../_bean/java.util.Vector" yields a new Vector. Each lookup makes
                    // a fresh instance through the no-argument constructor, and any failure
                    // becomes a NameNotFoundException with the cause as its root cause.
                    return Class.forName(name.substring(BEAN_PREFIX.length()))
                            .getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    NamingException nE = new NameNotFoundException(name);
                    nE.setRootCause(e);
                    throw nE;
                }
            }
            throw new NameNotFoundException(name);
        }
    }
}
