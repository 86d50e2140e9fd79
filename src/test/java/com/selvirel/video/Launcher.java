package com.selvirel.video;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the program: Robolectric only runs inside its JUnit runner, so main() goes through JUnitCore. */
public final class Launcher {
    public static void main(String[] args) {
        System.setProperty(AppSession.PROPERTY, "true");
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
