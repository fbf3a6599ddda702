/*
 * Points tomcat.home at a fresh directory that has logs but no conf, and triggers a SOAP method
 * error. It then polls lorranix-error.log for a tomcat/logging/error event naming the missing
 * filter file.
 */
package com.jalnotor.tta.soap.services.tomcat.log;

import com.jalnotor.tta.soap.services.proxy.TomcatSOAPMetricsLogPolicy;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Without the filter file, errors go to logs/lorranix-error.log, which reports the missing file. */
public class TomcatLogFallbackTest {

    @Test(timeout = 10000)
    public void errorsLandInTheFallbackFile() throws Exception {
        File home = Files.createTempDirectory("tomcat").toFile();
        new File(home, "logs").mkdir();
        System.setProperty("tomcat.home", home.getPath());
        TomcatSOAPMetricsLogPolicy.POLICY.soapMethodError(1);
        // The text is a regex, so "\\t" matches a tab and "\\$" a literal dollar sign.
        TomcatLogPolicyTest.waitFor(new File(home, "logs/lorranix-error.log"),
                "\\ttomcat/logging/error\\t#\\d+\\nThe file \\$tomcat_home/conf/lorranix.log.filters.conf is missing");
    }
}
