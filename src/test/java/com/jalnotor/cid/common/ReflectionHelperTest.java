/*
 * Checks how ReflectionHelper.invoke passes on what the invoked method throws.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class ReflectionHelperTest {
    @Test
    public void whatTheMethodThrowsReachesTheCaller() throws Exception {
        try {
            // substring(5) on a three-character string throws; the test expects that exception
            // itself, not a wrapper.
            ReflectionHelper.invoke("abc", "substring", new Class[] {int.class}, new Object[] {5});
            fail("no exception");
        } catch (StringIndexOutOfBoundsException e) {
        }
        Runnable broken = new Runnable() { public void run() { throw new AssertionError("broken"); } };
        try {
            // An Error from the method is expected wrapped in an Exception whose cause carries its
            // message.
            ReflectionHelper.invoke(broken, "run", new Class[0], new Object[0]);
            fail("no exception");
        } catch (Exception e) {
            assertEquals("broken", e.getCause().getMessage());
        }
    }
}
