/*
 * Starts the app the way its launcher icon would under Robolectric, moves the main looper's clock
 * past the splash, builds the screen the splash started and prints each screen's name and shown
 * texts. Both tests go through home(), and png then also lays out and draws the home window into
 * target/home.png.
 */
package com.obsavel.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsavel.videoeditor.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import android.os.Looper;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the test run): starts the app from its launcher,
 * waits out the splash and prints the screen that shows with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() {
        home();
    }

    /** As start, and writes target/home.png (native graphics: x86). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void png() throws Exception {
        Activity home = home();
        View root = home.getWindow().getDecorView();
        int width = home.getResources().getDisplayMetrics().widthPixels;
        int height = home.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at exactly the display's pixel size so it has
        // the bitmap's bounds before draw paints into it.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so a missing target directory makes this
        // throw FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/home.png");
    }

    private Activity home() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first screen is in place before print reads it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        print(splash);
        // The 2100 ms are looper time, not a real wait, and go past the 2000 ms by which StartTest
        // expects the splash to have started the next screen.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Robolectric records started activities instead of launching them; this is null if the
        // splash started none, and classOf then cannot read a component.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(classOf(next), next).setup().get();
        // Lets work that the home screen posted while starting run before its texts are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        print(home);
        return home;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only an explicit intent carries the component whose class name is loaded here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("Visible texts:" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false if this view or any ancestor is not visible, so a hidden group skips
        // its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses count too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so texts print in the order the layout holds them.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
