/*
 * Checks that log events reach the sinks named in a server settings file. Each routing test writes
 * a log.filter of "category pattern : target" entries, points ServerPolicy at the file through a
 * system property and builds a LogManager. It then logs JServerLogEvents and polls the target
 * files until the expected text appears. It also checks that a changed filter takes effect after
 * applyChanges, that ArchivableFileSinkImpl keeps its file across archive and removes an empty
 * file on close, and that ThreadDumpSink and SyslogSink print from a child JVM. Every wait loops
 * without limit, so the JUnit timeouts are the only bound.
 */
package com.jalnotor.tta.server.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnotor.cid.log.LogEventManager;
import com.jalnotor.tta.server.config.ServerPolicy;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Test;

public class LogManagerTest {

    /**
     * A missing file reads as "", so waitFor can start polling before the sink has created the
     * file.
     */
    static String read(File f) throws Exception {
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    static void waitFor(File f, String text) throws Exception {
        while (!read(f).contains(text)) Thread.sleep(10);
    }

    static void log(String category, String text) {
        new JServerLogEvent(LogManagerTest.class, category,
                new JServerLogMessage(text).setField("key", "value")).log();
    }

    /**
     * Rewrites the whole file each time, which is how the second part of the routing test replaces
     * the filter.
     */
    static void settings(File file, File dir, String filter) throws Exception {
        Files.write(file.toPath(), ("log.directory=" + dir + "\nlog.filter=" + filter + "\n").getBytes());
    }

    @Test(timeout = 10000)
    public void filterLinesRouteCategoriesToSinks() throws Exception {
        File dir = Files.createTempDirectory("logmanager").toFile();
        File file = new File(dir, "server.properties");
        String abs = new File(dir, "abs.log").getPath();
        // Relative targets land under log.directory, and the absolute path is used as given. The
        // ".../_bean/" entry installs a DebugSink, which is checked below. "no colon" is
        // malformed: it must be reported while the other entries still take effect.
        settings(file, dir, "lm/jsl/* : events.jsl, lm/log/* : events.log, lm/abs/* : " + abs
                + ", lm/bean/* : .../_bean/com.jalnotor.tta.server.log.DebugSink, no colon");
        System.setProperty(ServerPolicy.SETTINGS_PROPERTY, file.getPath());
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // The filter syntax error is printed to System.out, so the stream is captured while
        // LogManager is built and restored in finally; the wait below also catches a report
        // written after the constructor returns.
        System.setOut(new PrintStream(console, true));
        LogManager manager;
        try {
            manager = new LogManager(ServerPolicy.getServerPolicy());
        } finally {
            System.setOut(out);
        }
        while (!console.toString().contains("Syntax error in the log filter")) Thread.sleep(10);
        assertTrue(console.toString().contains("no colon"));

        log("lm/jsl/info", "machine");
        log("lm/log/info", "human");
        log("lm/abs/info", "absolute");
        // The .jsl format is comma-separated key=value pairs, such as "category=lm/jsl/info," and
        // ",key=value". The .log format below puts the category between tabs before a "#" field,
        // with the message on its own line.
        waitFor(new File(dir, "events.jsl"), "category=lm/jsl/info,");
        assertTrue(read(new File(dir, "events.jsl")).contains(",key=value"));
        waitFor(new File(dir, "events.log"), "\tlm/log/info\t#");
        assertTrue(read(new File(dir, "events.log")).contains("\nhuman\n"));
        waitFor(new File(abs), "absolute");
        boolean debugSink = false;
        for (Object sink : Collections.list(manager.getLogListeners()))
            debugSink |= sink instanceof DebugSink;
        assertTrue(debugSink);
        assertTrue(new JServerLogEvent(this, "lm/bean/info").test());

        settings(file, dir, "lm/log/* : moved.log");
        ServerPolicy.getServerPolicy().getServerConfig().applyChanges();
        log("lm/log/info", "after change");
        waitFor(new File(dir, "moved.log"), "after change");
        LogEventManager.getEventManager().flushAllLogs("lm/*");
        assertFalse(read(new File(dir, "events.log")).contains("after change"));
        assertFalse(new JServerLogEvent(this, "lm/jsl/info").test());
    }

    @Test(timeout = 10000)
    public void archiveKeepsTheFileAndCloseRemovesAnEmptyOne() throws Exception {
        File dir = Files.createTempDirectory("archive").toFile();
        File file = new File(dir, "a.log");
        ArchivableFileSinkImpl sink = new ArchivableFileSinkImpl(file);
        LogEventManager.addLogListener("arch/*", sink);
        log("arch/info", "before");
        waitFor(file, "before");
        // After archive the sink keeps writing to the same path, and the earlier text stays in it.
        sink.archive();
        log("arch/info", "after");
        waitFor(file, "after");
        assertTrue(read(file).contains("before"));

        File empty = new File(dir, "empty.log");
        // Closing a sink that never received an event leaves no file behind.
        new ArchivableFileSinkImpl(empty).close();
        assertFalse(empty.exists());
    }

    /**
     * Runs in a separate JVM so that the thread dump and syslog output can be captured from that
     * process's output. The sleep keeps the process alive long enough for output the sinks produce
     * after log() returns.
     */
    public static class DumpAndSyslog {
        public static void main(String[] args) throws Exception {
            new ThreadDumpSink().log(new JServerLogEvent(args, "child/dump/error",
                    new JServerLogMessage("out of memory").setField("java-exception", new OutOfMemoryError())));
            new SyslogSink().log(new JServerLogEvent(args, "child/sys/error", new JServerLogMessage("to syslog")));
            Thread.sleep(1000);
        }
    }

    @Test(timeout = 20000)
    public void threadDumpAndSyslogSinksReachTheNativeLibrary() throws Exception {
        // Starts the child with this JVM's java binary, library path and class path. Stderr is
        // merged into stdout, so the assertions see each line whichever stream it was written to.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), DumpAndSyslog.class.getName())
                .redirectErrorStream(true).start();
        InputStream in = child.getInputStream();
        // Reads to end of stream before waitFor, so the child cannot block on a full output pipe.
        String output = new String(in.readAllBytes());
        child.waitFor();
        assertTrue(output, output.contains("out of memory"));
        assertTrue(output, output.contains("Full thread dump"));
        assertTrue(output, output.contains("error: to syslog"));
    }
}
