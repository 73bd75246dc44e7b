/*
 * Robolectric checks of app start-up: the splash screen handing over to the main screen, the main
 * screen's three tabs with its search and settings buttons, and the application's bitmap cache
 * returning a stored bitmap or a placeholder.
 */
package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lanvetec.emojistickers.wastickerapps.Fragment.CPFragment;
import com.lanvetec.emojistickers.wastickerapps.Fragment.DPFragment;
import com.lanvetec.emojistickers.wastickerapps.Fragment.SPFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * App start, the main screen and the shared bitmap cache.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees the
     * next screen started after the previous check.
     */
    private Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashOpensMainScreenWhenTheAdFailsOrAdsAreRemoved() {
        // The ads-on case runs first because the Hawk flag put in the second pass is not cleared.
        for (boolean noAds : new boolean[]{false, true}) {
            if (noAds) {
                Hawk.put("noadsdata", "YES");
            }
            ActivityController<SplashScreenActivityDp> splash = Robolectric.buildActivity(SplashScreenActivityDp.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Nothing may start while the looper is only drained; the hand-over waits on the
            // clock.
            assertNull(nextStarted());

            // Advancing the paused clock by 500 ms must be enough for the main screen to start and
            // the splash to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(MainActivityDp.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(splash.get().isFinishing());
        }
    }

    @Test
    public void mainScreenHoldsThreeTabsAndOpensSearchAndSettings() throws Exception {
        // Points the catalogue load at sample data written into the temp folder.
        System.setProperty("firestore.data", SampleData.write(tmp.newFolder()).getPath());
        MainActivityDp main = Robolectric.buildActivity(MainActivityDp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, MainActivityDp.viewPager.getAdapter().getCount());
        Class<?>[] tabs = {DPFragment.class, CPFragment.class, SPFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
            // pages are found in order 0 to 2.
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + i);
            assertEquals(tabs[i], tab.getClass());
        }

        main.findViewById(R.id.main_search_btn).performClick();
        assertEquals(SearchActivityDp.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.main_setting_btn).performClick();
        assertEquals(SettingActivityDp.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cachedBitmapIsShownWithoutALoadAndAMissShowsTheDefaultIcon() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8x8 bitmap stored under "tray" must be shown as that same object, with no load of the
        // missing file.
        app.getCache().setBitmap("tray", bitmap);
        ImageView imageView = new ImageView(app);

        app.getCache().setBitmapOrDownloadPH("tray", "file:///missing.png", app, imageView, R.drawable.sticker_error);

        assertSame(bitmap, ((BitmapDrawable) imageView.getDrawable()).getBitmap());

        // A key that is not cached falls back to the URL, which does not exist, so the
        // sticker_error placeholder must show.
        app.getCache().setBitmapOrDownloadPH("other", "file:///missing.png", app, imageView, R.drawable.sticker_error);
        assertEquals(R.drawable.sticker_error, shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }
}
