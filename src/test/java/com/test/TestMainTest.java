/*
 * Runs TestMainRun in its own JVM, working in target/testmain. It passes when the child exits with
 * 0 within 60 s and its output shows both a file id from the upload and the download's "came back"
 * line.
 */
package com.test;

import com.lx.server.TestMainRun;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: the README's TestMain command: TestMain's upload lands in the file server and comes back. */
public class TestMainTest {

    @Test
    public void uploadLandsInTheFileServerAndTheDownloadComesBack() throws Exception {
        File folder = new File("target/testmain");
        assertTrue(folder.isDirectory() || folder.mkdirs());
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The class path Surefire sets for tests is used when present, else the JVM's own, so the
        // child loads the same classes.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process run = new ProcessBuilder(java, "-cp", classPath, TestMainRun.class.getName())
                .directory(folder).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = run.getInputStream()) {
            // Reading all output before waitFor keeps the child from blocking on a full pipe.
            in.transferTo(out);
        }
        assertTrue(run.waitFor(60, TimeUnit.SECONDS));
        String printed = out.toString("UTF-8");
        assertEquals(printed, 0, run.exitValue());
        // TestMain's handler prints the server's id once the upload has one
        assertTrue(printed, printed.contains("[file id]"));
        assertTrue(printed, printed.contains("came back"));
    }
}
