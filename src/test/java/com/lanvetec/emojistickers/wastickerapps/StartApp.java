package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start in its host, Robolectric: the launcher activity, then the main screen it opens,
 * with the sample catalogue, its three tabs, and the search and settings screens its buttons open;
 * each screen reached is saved as a PNG under target/screens.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The path is relative to the working directory the tests run in.
     */
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        // The data is written to a fixed folder and rewritten on each run.
        System.setProperty("firestore.data", SampleData.write(new File("target/start-data")).getPath());
        Activity splash = Robolectric.buildActivity(SplashScreenActivityDp.class).setup().get();
        // The splash is saved before settling, while it is still the current screen.
        save(splash, "1-splash");
        // Settling gives the splash's delayed start of the next screen time to happen.
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityDp.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the intent the splash sent, so it gets the same extras.
        MainActivityDp main = Robolectric.buildActivity(MainActivityDp.class, next).setup().get();
        settle();
        save(main, "2-main-home");
        // Tab 1 is the custom tab; tab 2 is the saved tab.
        MainActivityDp.viewPager.setCurrentItem(1);
        settle();
        save(main, "3-main-custom");
        MainActivityDp.viewPager.setCurrentItem(2);
        settle();
        save(main, "4-main-saved");
        save(open(main, R.id.main_search_btn), "5-search");
        save(open(main, R.id.main_setting_btn), "6-settings");
        System.out.println("Started SplashScreenActivityDp, then MainActivityDp; screens saved in " + screens.getAbsolutePath());
    }

    /** Taps the button and starts the screen it asks for. */
    private static Activity open(Activity from, int button) throws InterruptedException {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the explicit intent; the cast is unchecked.
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) shadowOf(intent).getIntentClass(), intent).setup().get();
        settle();
        return screen;
    }

    /** Runs the main looper, with time passing, while images load on Glide's threads. */
    private static void settle() throws InterruptedException {
        // 40 rounds of 100 ms simulated time make 4 s, plus 25 ms of real sleep per round (1 s in
        // all) so Glide's threads can post results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The size is the laid-out decor view's size: with these qualifiers, 360×640 dp at xhdpi
        // gives 720×1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
