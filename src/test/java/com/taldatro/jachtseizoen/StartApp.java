package com.taldatro.jachtseizoen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;


/**
 * The app started as its host would (not a test; run with mvn test -Dtest=StartApp): Robolectric creates
 * HuntApp from the manifest; this starts the launcher activity and each activity that the app starts,
 * with the game and consent stand-ins on this machine, lets the main looper run, and prints each screen
 * it reaches, with a picture of it in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServers.startGameServer();
        TestServers.startConsentServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity front = null;
        int count = 0;
        for (int quiet = 0; quiet < 100; quiet++) {
            if (next != null && next.getComponent() == null) {
                System.out.println("Opens outside the app: " + next);
            } else if (next != null) {
                if (front != null) save(front, new File(screens, count + "-" + front.getClass().getSimpleName() + ".png"));
                front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("Screen " + ++count + ": " + front.getClass().getName());
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        save(front, new File(screens, count + "-" + front.getClass().getSimpleName() + ".png"));
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
