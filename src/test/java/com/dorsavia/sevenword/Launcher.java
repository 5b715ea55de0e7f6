package com.dorsavia.sevenword;

import com.dorsavia.sevenword.stub.Servers;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start program: starts the stand-in servers (stubs/server, which set the "sevenword.server" setting), then
 * runs {@link LaunchApp} under Robolectric through JUnitCore. Arguments: [activity class] [screenshot png].
 */
public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) {
        // The arguments become the properties that LaunchApp reads.
        if (args.length > 0) {
            System.setProperty("launch.activity", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("launch.screenshot", args[1]);
        }
        // Started before JUnitCore runs, so the "sevenword.server" setting exists when
        // BaseApplication is created.
        Servers.start();
        // Set before the run so that Robolectric sees it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "Launch OK" : "Launch FAILED");
        // Robolectric leaves non-daemon threads behind, so the JVM is ended here
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
