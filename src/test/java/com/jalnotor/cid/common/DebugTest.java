/*
 * Initialises Debug with no ini file while a default pattern path property is set, then clears the
 * property and initialises again so later tests start without it.
 */
package com.jalnotor.cid.common;

import org.junit.Test;

public class DebugTest {
    @Test
    public void patternPathWithoutIniFile() {
        Debug.test(DebugTest.class);
        System.setProperty("debug.default.patternPath", "Debug.patterns");
        try {
            Debug.initialise(null);
        } finally {
            System.clearProperty("debug.default.patternPath");
            Debug.initialise(null);
        }
    }
}
