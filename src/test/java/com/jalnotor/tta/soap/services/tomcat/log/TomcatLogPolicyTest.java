/*
 * Copies the project's filter file into a temporary tomcat.home/conf and appends a malformed line.
 * It then records a method time and a method error through TomcatSOAPMetricsLogPolicy.POLICY and
 * polls the log files it expects them in. Both events must reach lorranix-soap-metrics.log, and
 * the malformed line must be reported in lorranix-error.log.
 */
package com.jalnotor.tta.soap.services.tomcat.log;

import com.jalnotor.tta.soap.services.proxy.TomcatSOAPMetricsLogPolicy;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import org.junit.Test;

/** The filter file in tomcat.home/conf routes the Tomcat-side policies' events to files. */
public class TomcatLogPolicyTest {

    static String waitFor(File file, String regex) throws Exception {
        while (true) {
            String text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
            // (?s) lets "." cross newlines, and the .* on each side lets the pattern match
            // anywhere in the file. The loop has no limit of its own.
            if (text.matches("(?s).*" + regex + ".*")) return text;
            Thread.sleep(10);
        }
    }

    @Test(timeout = 10000)
    public void eventsLandInTheFilesTheFilterNames() throws Exception {
        File home = Files.createTempDirectory("tomcat").toFile();
        new File(home, "logs").mkdir();
        new File(home, "conf").mkdir();
        File filter = new File(home, "conf/lorranix.log.filters.conf");
        Files.copy(new File("src/main/tomcat/conf/lorranix.log.filters.conf").toPath(), filter.toPath());
        // The appended line has no ":", so it must be reported while the copied entries still
        // apply.
        Files.write(filter.toPath(), "a line with no colon\n".getBytes(), StandardOpenOption.APPEND);
        System.setProperty("tomcat.home", home.getPath());

        // The name is logged with a "lorranix-" prefix and "()" added: "datastore/search" with 12
        // becomes "SOAP request lorranix-datastore/search() took 12 ms ...".
        TomcatSOAPMetricsLogPolicy.POLICY.soapMethodTime("datastore/search", 12);
        TomcatSOAPMetricsLogPolicy.POLICY.soapMethodError(7);
        // Matches the start of each record: a timestamp of the form dddd/dd/dd dd:dd:dd.ddd, a
        // tab, one non-empty field without tabs or newlines, and another tab.
        String head = "\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\t[^\\t\\n]+\\t";
        File metrics = new File(home, "logs/lorranix-soap-metrics.log");
        waitFor(metrics, head + "metrics/soap/moreinfo\\t#\\d+\\n"
                + "SOAP request lorranix-datastore/search\\(\\) took 12 ms to return a SOAP response\\.\\n");
        waitFor(metrics, "SOAP request took 7 ms, but contained an error");
        waitFor(new File(home, "logs/lorranix-error.log"), head + "tomcat/logging/error\\t#\\d+\\n"
                + "Syntax error in the log filter - missing \":\"\\.\\nThe log filter was: a line with no colon");
    }
}
