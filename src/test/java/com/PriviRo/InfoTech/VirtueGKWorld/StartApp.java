/*
 * Starts the app the way a device would and saves a picture of its first screen. It first starts
 * QuizServer so that the first requests can answer. It then asks the PackageManager for the
 * manifest's launch intent and builds that activity visible under Robolectric. Finally it draws
 * the window's decor view into a bitmap and writes it out as a PNG. Unlike ServerTest it stores no
 * logged-in user, so the screen is whatever the app shows without one.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import quizserver.QuizServer;

/**
 * The start (README: mvn -q -B test -Dtest=StartApp): the server stand-in, then the manifest's
 * launcher activity under Robolectric; its screen is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @org.junit.Test
    public void start() throws Exception {
        QuizServer.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so the views get laid out and have a size; the idle then
        // runs work posted during start-up.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode makes draw put
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored. The path is relative to the
            // working directory, and FileOutputStream throws if target does not exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcherClass.getSimpleName() + "; its screen is in target/start.png");
    }
}
