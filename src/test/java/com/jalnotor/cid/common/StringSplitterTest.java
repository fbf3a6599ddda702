/*
 * Checks nextToken with an explicit delimiter: the first token keeps its first character, and a
 * leading delimiter yields an empty token.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringSplitterTest {
    @Test
    public void nextTokenWithDelimiterKeepsTheFirstCharacter() {
        StringSplitter s = new StringSplitter("abc,d");
        assertEquals("abc", s.nextToken(","));
        assertEquals("d", s.nextToken(","));
        assertEquals("", new StringSplitter(",a", ",").nextToken(","));
    }
}
