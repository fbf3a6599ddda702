/*
 * Checks log listeners registered by category pattern. A glob listener must receive events for
 * matching categories, both ones used before it was added and ones first seen after. It must miss
 * categories that do not match and must stop receiving once removed. A FileSink must write each
 * line to its file without a flush. Delivery is asynchronous, so the tests poll for the text.
 */
package com.jalnotor.cid.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import org.junit.Test;

public class LogTest {

    /**
     * Polls every 10 ms until the text appears; the test timeout ends a wait that never succeeds.
     */
    static void waitFor(StringWriter out, String text) throws InterruptedException {
        while (out.toString().indexOf(text) < 0) Thread.sleep(10);
    }

    @Test(timeout = 5000)
    public void patternListenerGetsMatchingCategoriesOldAndNew() throws Exception {
        StringWriter out = new StringWriter();
        Sink sink = new Sink(new PrintWriter(out));
        // test is false while nothing listens to the category and becomes true once the pattern
        // covers it.
        assertFalse(new SimpleLogEvent(this, "glob/before/info").test());
        LogEventManager.addLogListener("glob/*/info", sink);
        assertTrue(new SimpleLogEvent(this, "glob/before/info").test());
        LogEventManager.log(this, "glob/before/error", "other");
        LogEventManager.log(this, "glob/before/info", "one");
        new SimpleLogEvent(this, "glob/after/info").log(new StringMessage("two"));
        waitFor(out, "one");
        waitFor(out, "two");
        LogEventManager.removeLogListener("glob/*/info", sink);
        assertFalse(new SimpleLogEvent(this, "glob/after/info").test());
        LogEventManager.log(this, "glob/after/info", "three");
        LogEventManager.getEventManager().flushAllLogs("glob/*");
        // The pause gives any wrongly delivered event time to reach the writer before the text is
        // checked.
        Thread.sleep(100);
        String text = out.toString();
        assertFalse(text, text.contains("other") || text.contains("three"));
    }

    @Test(timeout = 5000)
    public void fileSinkWritesEachLineWithoutFlush() throws Exception {
        File file = File.createTempFile("filesink", ".log");
        file.deleteOnExit();
        FileSink sink = new FileSink(file);
        LogEventManager.addLogListener("file/*", sink);
        LogEventManager.log(this, "file/info", "first line");
        while (!new String(Files.readAllBytes(file.toPath())).equals("first line\n")) Thread.sleep(10);
        sink.close();
    }
}
