package com.sysavik.mline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in Robolectric as Android would: the manifest's Application, then its launcher
 * Activity, then each Activity and Service that the app starts, with the main looper running, and
 * prints the Activity that shows and its visible texts, and saves a screenshot. Run it with
 * mvn -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Time without a new Activity after which the showing one counts as settled. */
    private static final long QUIET_MS = 4000;

    @Test
    public void start() throws Exception {
        Activity showing = startFromLauncher();
        System.out.println("Showing: " + showing.getClass().getName());
        StringBuilder texts = new StringBuilder();
        collectTexts(showing.getWindow().getDecorView(), texts);
        System.out.print(texts);
        View screen = showing.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /** Returns the Activity showing once the start has settled. */
    public static Activity startFromLauncher() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Activity showing = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long last = System.currentTimeMillis();
        while (showing.isFinishing() || System.currentTimeMillis() - last < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(type(service, Service.class), service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                showing = launch(next);
                last = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - last > 60000) {
                throw new IllegalStateException(showing.getClass().getName() + " finished and started nothing");
            }
            Thread.sleep(20);
        }
        return showing;
    }

    private static Activity launch(Intent intent) {
        AppTestKit.topTask(intent.getComponent()); // the host's top task: the app's screen
        return Robolectric.buildActivity(type(intent, Activity.class), intent).setup().get();
    }

    private static <T> Class<? extends T> type(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
