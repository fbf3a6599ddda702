/*
 * Exercises the fks KeyStore type of TtaProvider, which writes each entry as one text line. Keys
 * are stored through a provider instance and read back after registering the provider and asking
 * for it by name. Aliases with underscores or non-ASCII letters must survive the round trip, and a
 * line with too few fields must make load fail with IOException.
 */
package com.jalnotor.cid.security.jceprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** The "fks" key store, kept in a file, through the provider. */
public class FileKeyStoreTest {
    /**
     * Writes text to a temporary .fks file deleted on exit.
     */
    private File file(String text) throws IOException {
        File f = File.createTempFile("keys", ".fks");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private KeyStore loaded(File f) throws Exception {
        // getInstance can find the provider by name only once it is registered with Security;
        // adding it again on a later call leaves the registration unchanged.
        Security.addProvider(new TtaProvider());
        KeyStore ks = KeyStore.getInstance("fks", "Lorranix");
        ks.load(new FileInputStream(f), null);
        return ks;
    }

    @Test
    public void storedKeyLoadsBackThroughTheProviderName() throws Exception {
        byte[] bytes = "0123456789abcdefXYZ".getBytes();
        KeyStore ks = KeyStore.getInstance("fks", new TtaProvider());
        // load(null, null) starts an empty store, which KeyStore requires before setKeyEntry.
        ks.load(null, null);
        ks.setKeyEntry("skid key", new SecretKeySpec(bytes, "HmacSHA1"), null, null);
        File f = file("");
        ks.store(new FileOutputStream(f), null);
        String text = new String(Files.readAllBytes(f.toPath()));
        // The entry is expected as one colon-separated line: the alias with its space kept, a 0
        // field, a hex field and a fixed final field.
        assertTrue(text, text.matches("skid key:0:[0-9a-f]+:MDEyMzQ1Njc4OWFiY2RlZlhZWg==\n"));
        assertArrayEquals(bytes, loaded(f).getKey("skid key", null).getEncoded());
    }

    @Test
    public void aliasWithUnderscoreOrAccentLoadsBack() throws Exception {
        KeyStore ks = KeyStore.getInstance("fks", new TtaProvider());
        ks.load(null, null);
        ks.setKeyEntry("svc_key", new SecretKeySpec("A".getBytes(), "Skid"), null, null);
        ks.setKeyEntry("cl\u00e9", new SecretKeySpec("B".getBytes(), "Skid"), null, null);
        File f = file("");
        ks.store(new FileOutputStream(f), null);
        KeyStore back = loaded(f);
        assertArrayEquals("A".getBytes(), back.getKey("svc_key", null).getEncoded());
        assertArrayEquals("B".getBytes(), back.getKey("cl\u00e9", null).getEncoded());
    }

    @Test(expected = IOException.class)
    public void malformedLineIsRefused() throws Exception {
        // The second line lacks its final field.
        loaded(file("good:0:3e8:QUJD\nbad:0:3e8\n"));
    }
}
