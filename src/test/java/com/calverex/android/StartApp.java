/*
 * Runs the app as a user would see it start, asserting only that the splash moves on. The launcher
 * activity named in the manifest is built and set up, and the test waits for it to start the next
 * activity. That activity is built in turn, three seconds pass, and then every visible text is
 * printed and the window is rendered to a PNG. Main looper time and real time advance together so
 * replies from the backend's threads can land.
 */
package com.calverex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not part of the test suite): starts the backend, runs the manifest's launcher
 * activity, lets the splash move on to the main screen, prints the texts on screen and saves a PNG.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName plus asSubclass turns the launch intent's class name into an activity
        // class for Robolectric.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + splash.getClass().getName());
        Intent next = waitForNext(splash);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("then " + main.getClass().getName());
        run(Duration.ofSeconds(3));
        View root = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("texts on screen:\n" + texts);
        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi density 2, so the picture
        // matches the screen the activity was laid out for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path can be set with the system property start.png; otherwise the file goes under
        // target.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** Lets time pass on the main looper (and real time for the backend's replies). */
    private static void run(Duration time) throws InterruptedException {
        // Each step runs 100 ms of looper time and sleeps 20 ms of real time.
        for (long t = 0; t < time.toMillis(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Intent waitForNext(Activity from) throws InterruptedException {
        // 300 rounds of 100 ms give the splash 30 seconds of looper time to start another
        // activity.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            run(Duration.ofMillis(100));
        }
        throw new AssertionError("the splash did not move on");
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and each text is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
