/*
 * Checks that CountTable and EasyCloneHashtable expose their entries consistently through equals,
 * hashCode and the Hashtable views.
 */
package com.jalnotor.cid.common.util;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Hashtable;
import org.junit.Test;

public class TablesTest {
    /**
     * Compares a, holding one entry under k, with a plain Hashtable built from the same value:
     * hash code, entry set, key set and elements must agree, while b, holding a different value,
     * must not equal a.
     */
    static void assertSeesItsEntries(Hashtable a, Hashtable b) {
        Hashtable expected = new Hashtable();
        expected.put("k", a.get("k"));
        assertFalse(a.equals(b));
        assertEquals(expected.hashCode(), a.hashCode());
        assertEquals(expected.entrySet(), a.entrySet());
        assertEquals(Collections.singleton("k"), a.keySet());
        assertEquals(Collections.list(a.elements()), Collections.list(Collections.enumeration(a.values())));
    }

    @Test
    public void countTableViewsEqualsAndHashSeeTheCounts() {
        CountTable a = new CountTable(), b = new CountTable();
        // a counts k once and b twice, so equals must tell them apart by count.
        a.inc("k");
        b.inc("k");
        b.inc("k");
        assertSeesItsEntries(a, b);
    }

    @Test
    public void easyCloneHashtableViewsEqualsAndHashSeeTheEntries() {
        EasyCloneHashtable a = new EasyCloneHashtable(), b = new EasyCloneHashtable();
        a.put("k", "1");
        b.put("k", "2");
        assertSeesItsEntries(a, b);
    }
}
