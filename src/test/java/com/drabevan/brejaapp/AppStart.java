/*
 * Launches the app under Robolectric as a device launcher would and records the screen it settles
 * on. main runs outside Robolectric: it starts the backend server, passes its address and the
 * screenshot path as system properties, runs the start test with JUnitCore and exits with the
 * result. The test follows activity starts for ten simulated seconds, then prints the visible
 * texts and writes a PNG of the last activity's window.
 */
package com.drabevan.brejaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/**
 * The start: runs the app under Robolectric, its host here, as a device would launch it. It starts
 * the server stand-in, points the app at it, launches the manifest's launcher activity and lets the
 * app run until its first real screen, then prints that screen's texts and saves a screenshot.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // The test below runs in Robolectric's own class loader: hand it the path as a property.
        System.setProperty("brejaapp.screenshot", args.length > 0 ? args[0] : "start.png");
        BackendServer server = BackendServer.start();
        // Set before the test runs, so the app inside Robolectric finds the server there.
        System.setProperty("brejaapp.server", server.url());
        System.out.println("Server stand-in at " + server.url());
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        // The exit code, 0 on success and 1 on any failure, hands the result to the calling build.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved through the app's own manifest, so the entry activity is whichever one declares
        // the launcher category.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Activity activity = launch(Class.forName(info.activityInfo.name), launcher);
        // Runs the app's clock on until an activity hands on to the next one.
        for (int second = 0; second < 10; second++) {
            // Each pass moves the main looper's clock on by one second and runs everything due by
            // then, so delayed posts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(app).getNextStartedActivity();
            // A started intent is only recorded, so the test builds the next activity itself; the
            // last one built is the one reported.
            if (next != null) {
                activity = launch(Class.forName(next.getComponent().getClassName()), next);
            }
        }
        System.out.println("Showing: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        // Sized to the window as laid out; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String screenshot = System.getProperty("brejaapp.screenshot");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot);
    }

    private static Activity launch(Class<?> activityClass, Intent intent) {
        System.out.println("Started: " + activityClass.getName());
        // setup drives the activity from create through resume, so the returned activity has laid
        // out its window.
        return Robolectric.buildActivity(activityClass.asSubclass(Activity.class), intent).setup().visible().get();
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with all its children, so only what the screen shows is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
