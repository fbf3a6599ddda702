/*
 * Checks that URLParser ends the host at #, so a slash after it belongs to the ref and the file
 * defaults to /.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLParserTest {
    @Test
    public void slashInTheRefStaysOutOfTheHost() throws Exception {
        URLParser u = new URLParser("http://host#/route");
        assertEquals("host", u.getHost());
        assertEquals("/", u.getFile());
        assertEquals("/route", u.getRef());
    }
}
