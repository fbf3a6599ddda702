/*
 * Runs the SKID exchange between SKIDClient and SKIDServer built on one shared secret key. A
 * matching key returns the server's ID and a different key raises DifferentMACException on the
 * client side. A mark requested for another ID ends in RefusedAuthenticationException. A MAC sent
 * before any mark is refused as out of order.
 */
package com.jalnotor.cid.security.skid;

import static org.junit.Assert.assertEquals;

import java.security.Key;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** A Skid client (Alice) against a Skid server (Bob). */
public class SKIDTest {
    /**
     * Both sides are built from this key unless a test swaps in another.
     */
    private final Key k = new SecretKeySpec("shared secret".getBytes(), "HmacSHA1");

    @Test
    public void sameKeyAuthenticatesAndReturnsTheServersID() throws Exception {
        assertEquals("bob", new SKIDClient(k).authenticate(new SKIDServer(k, "bob"), "alice"));
    }

    @Test(expected = DifferentMACException.class)
    public void anotherKeyGivesDifferentMAC() throws Exception {
        Key other = new SecretKeySpec("other secret".getBytes(), "HmacSHA1");
        new SKIDClient(other).authenticate(new SKIDServer(k, "bob"), "alice");
    }

    @Test(expected = RefusedAuthenticationException.class)
    public void serverThatRefusesAlicesMACGivesRefused() throws Exception {
        // Bob's MAC does not cover Alice's ID, so a changed ID passes the first step and
        // Bob then refuses Alice's MAC.
        final SKIDServer bob = new SKIDServer(k, "bob");
        // Wraps the real server, changing only the ID passed when the mark is requested.
        new SKIDClient(k).authenticate(new ISKIDServer() {
            public SKIDMark getBobsSKIDMark(byte[] r, String id) throws AuthenticationException {
                return bob.getBobsSKIDMark(r, "mallory");
            }

            public boolean authenticateAlicesMAC(byte[] mac) throws AuthenticationException {
                return bob.authenticateAlicesMAC(mac);
            }
        }, "alice");
    }

    @Test(expected = IllegalAuthenticatorStateException.class)
    public void alicesMACBeforeBobsMarkIsRefused() throws Exception {
        SKIDServer bob = new SKIDServer(k, "bob");
        // A zero-filled MAC of the expected length, sent before any mark was requested.
        bob.authenticateAlicesMAC(new byte[bob.getMACLength()]);
    }
}
