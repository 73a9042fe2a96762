/*
 * Follows the app's launch chain the way a device would. Each activity is built from the intent
 * that named it. The main looper's clock is then advanced until the app starts another activity,
 * or until the wait runs out. For the last activity it prints the visible fragment tree and every
 * visible non-empty text. If the system property asks for it, it also renders the decor view into
 * a PNG file.
 */
package com.pelrolia.quarante2tv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the Android host: starts the server replacement, creates the
 * Application named by the manifest, launches the LAUNCHER activity and runs the main looper through
 * the routing, following each activity the app starts. Prints where the app landed and, given
 * -Dstart.png=FILE, saves a PNG of the screen. Run: mvn -B -ntp test -Dtest=StartApp [-Dstart.png=screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host is online: Robolectric's default network has no INTERNET capability.
        HostNetwork.set(app, true);
        // The manifest's launcher activity, built as the first hop.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // A null intent ends the chain; the cap of 10 hops stops an app that keeps redirecting
        // from looping forever.
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("activity: " + type.getName());
            // Each round moves the main looper's clock 500 ms so delayed posts run, and sleeps 50
            // ms for background threads; 20 rounds give about 10 s of simulated time per hop.
            for (int i = 0; i < 20 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
        }
        // activity is the last one built, i.e. the one no further intent replaced.
        System.out.println("landed on: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            printFragments(((FragmentActivity) activity).getSupportFragmentManager(), "  ");
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        String png = System.getProperty("start.png");
        if (png != null && !png.isEmpty()) {
            // createBitmap rejects a zero width or height, so a view with no size still yields a
            // 1×1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + png);
        }
    }

    /**
     * Prints only visible fragments and recurses into their child managers, indenting two more
     * spaces per level.
     */
    private static void printFragments(androidx.fragment.app.FragmentManager fm, String indent) {
        for (Fragment f : fm.getFragments()) {
            if (f.isVisible()) {
                System.out.println(indent + "fragment: " + f.getClass().getName());
                printFragments(f.getChildFragmentManager(), indent + "  ");
            }
        }
    }

    /**
     * An invisible view's whole subtree is skipped; only TextViews with non-empty text are
     * printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
