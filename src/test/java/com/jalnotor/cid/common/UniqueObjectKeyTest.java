/*
 * Checks that UniqueObjectKey keeps a Hashtable lookup working after the wrapped list changes, a
 * change that alters the list's own hashCode.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Hashtable;
import org.junit.Test;

public class UniqueObjectKeyTest {
    @Test
    public void keyIsFoundAfterTheWrappedObjectChanges() {
        ArrayList list = new ArrayList();
        Hashtable table = new Hashtable();
        table.put(new UniqueObjectKey(list), "v");
        list.add("x");
        assertEquals("v", table.get(new UniqueObjectKey(list)));
    }
}
