/*
 * Checks that TSubs.glob treats regex characters literally, and that global parameters read from a
 * file decide whether the mayThrow helpers throw.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import org.junit.Test;

public class TSubsTest {
    @Test
    public void globMatchesDotPlusAndParenthesesLiterally() {
        // The dot is literal, so a.b must not match axb.
        assertFalse(TSubs.glob("a.b").matches("axb"));
        assertTrue(TSubs.glob("a+b").matches("a+b"));
        assertTrue(TSubs.glob("f(x").matches("f(x"));
        // * still matches any run of characters, here .c after the literal parentheses.
        assertTrue(TSubs.glob("f(x)*").matches("f(x).c"));
    }

    @Test
    public void globalParamsAreReadAndMayThrowThrows() throws Exception {
        File f = File.createTempFile("params", ".txt");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        // Entries before [nomatch] set each name to 1; the 0 for io after that line must not
        // apply, as the 1 read back shows.
        w.write("io-mayThrowIO 1\nrt-mayThrowRuntime 1\nsave-mayThrow 1\n[nomatch]\nio-mayThrowIO 0\n");
        w.close();
        TSubs.Param.setGlobalPath(f.getPath());
        try {
            assertEquals("1", TSubs.Param.getGlobal("io-mayThrowIO"));
            try { TSubs.mayThrowIO("io"); fail(); } catch (java.io.IOException e) { }
            try { TSubs.mayThrowRuntime("rt"); fail(); } catch (RuntimeException e) { }
            try { TSubs.mayThrow("save"); fail(); } catch (Exception e) { assertEquals("mayThrow: save", e.getMessage()); }
        } finally {
            // Resets the global path to Debug.patterns whatever the outcome.
            TSubs.Param.setGlobalPath("Debug.patterns");
        }
    }
}
