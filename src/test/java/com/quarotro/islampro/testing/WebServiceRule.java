/*
 * Makes sure the local HTTP service answers on PORT before a test. When nothing answers, it starts
 * the service as a single-file Java program and then polls every 200 ms for up to 90 s. Output
 * goes to target/webservice.log. after() stops only a process this rule started, so an instance
 * that was already running is left alone.
 */
package com.quarotro.islampro.testing;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the local web service (stubs/webservice) on port 8642 with the shipped data file for the
 * tests that use it, as a @ClassRule or @Rule. An instance already answering on the port is
 * reused; only a process this rule started is stopped.
 */
public class WebServiceRule extends ExternalResource {
    public static final int PORT = 8642;
    /**
     * Null when an instance already running is reused or the started process has died, which is
     * what keeps after() from stopping a process it does not own.
     */
    private Process process;

    @Override
    protected void before() throws Throwable {
        if (answers()) {
            return;
        }
        // Uses the basedir property when it is set and falls back to the working directory. The
        // relative stub paths below resolve against this directory.
        File projectDir = new File(System.getProperty("basedir", System.getProperty("user.dir")));
        File log = new File(projectDir, "target/webservice.log");
        log.getParentFile().mkdirs();
        // Runs the java binary of the current JVM on the source file directly. Standard error is
        // merged into the log, so one file holds all of the service's output.
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/webservice/LocalWebService.java", String.valueOf(PORT), "stubs/webservice/gazetteer.txt")
                .directory(projectDir).redirectErrorStream(true).redirectOutput(log).start();
        long deadline = System.currentTimeMillis() + 90_000;
        while (!answers()) {
            // The child exited while nothing answered, so the port is rechecked once before giving
            // up.
            if (!process.isAlive()) {
                // lost the port to another instance starting at the same time: use that one
                process = null;
                if (answers()) {
                    return;
                }
                throw new IllegalStateException("the web service did not start, see " + log);
            }
            if (System.currentTimeMillis() > deadline) {
                // Stops the slow child before failing, so it does not outlive the test run.
                after();
                throw new IllegalStateException("the web service did not answer in time, see " + log);
            }
            Thread.sleep(200);
        }
    }

    @Override
    protected void after() {
        if (process != null) {
            process.destroy();
            try {
                // Waits for the process to exit so the port is free afterwards. An interrupt is
                // passed on by setting the thread's flag again.
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    /** True when something answers HTTP on the port. */
    static boolean answers() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + PORT + "/").openConnection();
            connection.setConnectTimeout(500);
            connection.setReadTimeout(2000);
            // Any HTTP status, even 404 or 500, counts as answering. Only an IOException, such as
            // a refused connection or a timeout, gives false. One probe takes at most about 2.5 s.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
