/*
 * Checks that a re-set Alarm interrupts the sleeping thread at its new time and then reports
 * unset, and that TimeoutableOperation interrupts a procedure that outruns its limit.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimeoutsTest {
    @Test(timeout = 2000)
    public void alarmSetAgainFiresAndIsThenNotSet() {
        Alarm a = Alarm.setAlarm(5000);
        // Resetting to 300 ms replaces the 5000 ms time, so the interrupt must arrive well inside
        // the 1500 ms sleep.
        a.set(300);
        try { Thread.sleep(1500); fail("not interrupted"); } catch (InterruptedException e) { }
        assertFalse(a.isSet());
    }

    @Test(timeout = 2000)
    public void secondProcedureIsInterrupted() throws Exception {
        TimeoutableOperation op = new TimeoutableOperation();
        op.start();
        try {
            assertEquals("quick", op.executeProcedure(new Procedure() { public Object execute() { return "quick"; } }, 3000));
            // Sleeps 1500 ms against a 300 ms limit, so InterruptedException is expected.
            op.executeProcedure(new Procedure() { public Object execute() throws Exception { Thread.sleep(1500); return null; } }, 300);
            fail("not interrupted");
        } catch (InterruptedException e) {
        } finally {
            op.stop();
        }
    }
}
