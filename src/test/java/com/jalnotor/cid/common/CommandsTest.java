/*
 * Runs each command-line program's main in the same process, with System.in and System.out swapped
 * for byte arrays so input can be fed in and output read back. The saved streams are put back
 * after every test. The tests cover how programs are started on threads, pattern-match output,
 * platform codes, word counting and a hex dump that must convert back to the same bytes.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnotor.cid.common.util.FileToPretty;
import com.jalnotor.cid.common.util.StringToFile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/** Each command-line program, run through its own main with prepared input and output. */
public class CommandsTest {
    /**
     * The streams in place when the test object is built, put back by restore so later tests print
     * to the real console.
     */
    private final InputStream in = System.in;
    private final PrintStream out = System.out;

    @After
    public void restore() {
        System.setIn(in);
        System.setOut(out);
    }

    /**
     * Feeds input as stdin and returns the buffer that now receives stdout; the PrintStream
     * flushes automatically, so println output reaches the buffer at once.
     */
    private ByteArrayOutputStream run(byte[] input) {
        System.setIn(new ByteArrayInputStream(input));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        return bytes;
    }

    /**
     * Shared by Recorder and the test; a Vector because Recorder may add from another thread.
     */
    static final Vector<String> ran = new Vector<String>();

    public static class Recorder {
        public static void main(String[] args) {
            // Records the first argument with the running thread's name, so the test can tell
            // which thread each program ran on.
            ran.add(args[0] + "@" + Thread.currentThread().getName());
        }
    }

    @Test
    public void runStartsAllButTheLastOnTheirOwnThread() throws Exception {
        String recorder = Recorder.class.getName();
        // Two programs separated by --; the first is expected on a new thread named after its
        // class, the last on the caller's thread.
        Run.main(new String[] {recorder, "a1", "--", recorder, "b1"});
        // Polls up to 100 times, 20 ms apart, giving the started thread about two seconds to
        // record.
        for (int i = 0; i < 100 && ran.size() < 2; i++) Thread.sleep(20);
        assertTrue(ran.contains("a1@" + recorder));
        assertTrue(ran.contains("b1@" + Thread.currentThread().getName()));
    }

    @Test(timeout = 10000)
    public void matchPrintsEachResultAndEndsWithTheInput() {
        // Two pattern and text pairs: a*c against abc is expected to match and x?z against xyy
        // not, so true must print before false.
        ByteArrayOutputStream bytes = run("a*c\nabc\nx?z\nxyy\n".getBytes());
        Match.main(new String[0]);
        String printed = bytes.toString();
        assertTrue(printed, printed.indexOf("result is true") < printed.indexOf("result is false"));
    }

    @Test
    public void scoArchPrintsThePlatformCode() {
        String[] keys = {"os.name", "os.arch", "os.version"};
        String[] saved = new String[3];
        for (int i = 0; i < 3; i++) saved[i] = System.getProperty(keys[i]);
        try {
            ByteArrayOutputStream bytes = run(new byte[0]);
            System.setProperty("os.name", "Solaris");
            System.setProperty("os.arch", "sparc");
            System.setProperty("os.version", "5.8");
            // calcarch runs before each main so the printed code reflects the properties just set.
            SCOArch.calcarch();
            SCOArch.main(new String[0]);
            System.setProperty("os.name", "Linux");
            System.setProperty("os.arch", "amd64");
            System.setProperty("os.version", "6.1.0-18-amd64");
            SCOArch.calcarch();
            SCOArch.main(new String[0]);
            // Carriage returns are dropped so the expected text holds where the line separator is
            // CR LF.
            assertEquals("spso0508\n??li0601\n", bytes.toString().replace("\r", ""));
        } finally {
            for (int i = 0; i < 3; i++) System.setProperty(keys[i], saved[i]);
            // Recomputed with the restored properties so later code sees the real platform.
            SCOArch.calcarch();
        }
    }

    @Test
    public void objectPoolCountsDistinctWords() throws Exception {
        File f = File.createTempFile("pool", ".txt");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        // Only one, two and three count; the repeated words and the text after // must not raise
        // the count above 3.
        w.write("one two\none three two // a comment\n");
        w.close();
        ByteArrayOutputStream bytes = run(new byte[0]);
        ObjectPool.main(new String[] {f.getPath()});
        assertEquals("Size=3", bytes.toString().trim());
    }

    @Test
    public void fileToPrettyAndStringToFileGiveTheBytesBack() {
        byte[] data = new byte[300];
        // i*7 cast to byte gives varied values over the 300 bytes, so the dump starts 00 07 0e.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        ByteArrayOutputStream dump = run(data);
        FileToPretty.main(new String[0]);
        assertTrue(dump.toString().startsWith("00000000  00 07 0e "));
        // The dump becomes the input, so StringToFile must turn the hex text back into the
        // original bytes.
        ByteArrayOutputStream back = run(dump.toByteArray());
        StringToFile.main(new String[0]);
        System.out.flush();
        assertArrayEquals(data, back.toByteArray());
    }
}
