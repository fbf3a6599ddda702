/*
 * Loads two properties files through a ResourceHelper whose resource list is overridden, checking
 * that only the file naming a bundle.key is kept.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import org.junit.Test;

public class ResourceHelperTest {
    /**
     * Writes the text to a temporary file deleted at exit and returns its path.
     */
    static String file(String text) throws Exception {
        File f = File.createTempFile("res", ".properties");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f.getPath();
    }

    @Test
    public void bundleWithoutKeyIsSkipped() throws Exception {
        final Vector list = new Vector();
        list.add(file("x=1\n"));
        list.add(file("bundle.key=b\nx=2\n"));
        ResourceHelper h = new ResourceHelper() {
            protected Vector getResourceList() { return list; }
        };
        h.loadAllResources();
        // x resolves to 2 under bundle b; the first file, lacking bundle.key, adds nothing.
        assertEquals("2", h.getResourceString("b", "x"));
    }
}
