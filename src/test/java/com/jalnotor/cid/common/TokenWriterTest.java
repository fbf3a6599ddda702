/*
 * Checks the exact text write(int) produces for a letter followed by a comma, which appears
 * escaped with a backslash.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import org.junit.Test;

public class TokenWriterTest {
    @Test
    public void writeIntWritesTheCharacter() throws Exception {
        StringWriter s = new StringWriter();
        TokenWriter w = new TokenWriter(s);
        w.write('a');
        w.write(',');
        assertEquals("a,\\,", s.toString());
    }
}
