/*
 * Resolves an activity class from a name, takes it through setup, drains the main looper, then
 * reports on it. dump walks the decor view depth first and prints one line per view with its id
 * name, text, laid-out size and visibility. The fixed qualifiers give every run a 360x640 dp xhdpi
 * screen, so sizes and screenshots can be compared between runs.
 */
package com.dorsavia.sevenword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (no *Test name, so surefire skips it): the app host that {@link Launcher} runs. Robolectric creates
 * BaseApplication from the manifest; this starts the manifest's LAUNCHER activity (WelcomeActivity) or the one
 * named by -Dlaunch.activity=..., lets the main looper run, prints the view tree and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent;
        // The empty default lets one isEmpty check cover both an unset and an empty property.
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("no LAUNCHER activity in the manifest");
            }
            // The class name is read back from the resolved intent so that Class.forName loads the
            // manifest's activity.
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(app, name);
        }
        // The cast checks nothing at run time, so a name that is not an Activity is not caught on
        // this line.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Server:      " + System.getProperty("sevenword.server"));
        System.out.println("Launching:   " + name);
        // setup runs create, start, resume and makes the activity visible, so the decor view is
        // laid out before it is dumped.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            // idle runs only tasks already due and does not move the clock.
            shadowOf(Looper.getMainLooper()).idle();
            // the agreement popup and other work the start posts with a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity activity = controller.get();
            dump(activity.getWindow().getDecorView(), "  ");
            // A relative default resolves against the working directory, and Screenshots.save
            // creates any missing parent folders.
            File png = new File(System.getProperty("launch.screenshot", "target/screenshots/launch.png"));
            Screenshots.save(activity, png);
            System.out.println("Screenshot:  " + png.getAbsolutePath());
        }
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry throw here and are printed in hex instead.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Any state other than VISIBLE or GONE is reported as invisible.
        String shown = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight()
                + shown);
        // The indent is 2+2d characters at depth d, so recursion stops below depth 19. Views at
        // depth 19 are printed, but their children are not.
        if (v instanceof ViewGroup && indent.length() < 40) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
