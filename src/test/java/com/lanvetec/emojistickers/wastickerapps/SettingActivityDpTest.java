/*
 * Builds the settings screen with Robolectric and clicks its rows, reading each started intent
 * from the application's shadow through clickRow. One test follows the update row through its
 * confirm dialog to the cleared Hawk keys and the success dialog. Another checks where every
 * navigation row leads. A third checks that the noadsdata flag hides the upgrade card and the ad
 * view. Hawk values are put before setup, so the screen sees them when it is built.
 */
package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityDpTest {

    /**
     * Each call takes the oldest recorded start not yet read. A row that starts nothing gives null
     * if nothing else is queued.
     */
    private Intent clickRow(SettingActivityDp activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updateAsksThenClearsTheCachesAndShowsSuccess() {
        // The stored values are placeholders, because only the removal of these two keys is
        // checked.
        Hawk.put("bannerarraylist", "banners");
        Hawk.put("stickersListArr", "packs");
        SettingActivityDp activity = Robolectric.buildActivity(SettingActivityDp.class).setup().get();

        activity.findViewById(R.id.rl_update_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Nothing is cleared before the user confirms.
        assertTrue(Hawk.contains("stickersListArr"));
        confirm.findViewById(R.id.dl_btn_confirm).performClick();

        assertFalse(confirm.isShowing());
        assertNull(Hawk.get("bannerarraylist"));
        assertNull(Hawk.get("stickersListArr"));
        // The success dialog is a second dialog, shown after the confirm dialog closes.
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("Update Successfully!", ((TextView) success.findViewById(R.id.tvsu)).getText().toString());
    }

    @Test
    public void rowsOpenWhatTheySay() {
        SettingActivityDp activity = Robolectric.buildActivity(SettingActivityDp.class).setup().get();
        // With no noadsdata stored, the upgrade card is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crd_pro).getVisibility());

        // The share row starts a chooser, and the text it wraps must contain the app's own package
        // name.
        Intent share = clickRow(activity, R.id.rl_share_btn);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        // links and urls are parallel arrays of the same length: each row's view intent must carry
        // exactly its string resource as data.
        int[] links = {R.id.rl_privacy, R.id.rl_dmcapolicy, R.id.rl_report};
        int[] urls = {R.string.privacylink, R.string.dmcapolicy, R.string.report};
        for (int i = 0; i < links.length; i++) {
            Intent view = clickRow(activity, links[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(activity.getString(urls[i]), view.getDataString());
        }

        // Both store links are built from the package name and the publisher_name resource.
        assertEquals("market://details?id=" + activity.getPackageName(), clickRow(activity, R.id.rl_rate_us).getDataString());
        assertEquals("market://search?q=pub:" + activity.getString(R.string.publisher_name), clickRow(activity, R.id.rl_moreapp).getDataString());

        Intent mail = clickRow(activity, R.id.rl_suggestion);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The suggestion mail has exactly one recipient, the mailinfo resource.
        assertArrayEquals(new String[]{activity.getString(R.string.mailinfo)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // These two rows start screens inside the app by explicit component.
        assertEquals(HowtouseActivityDp.class.getName(), clickRow(activity, R.id.rl_howtouse).getComponent().getClassName());
        assertEquals(PurchaseActivity.class.getName(), clickRow(activity, R.id.crd_pro).getComponent().getClassName());
    }

    @Test
    public void proCardIsHiddenWhenAdsAreRemoved() {
        // Stored before setup, so that the screen hides both views as it is built.
        Hawk.put("noadsdata", "YES");
        SettingActivityDp activity = Robolectric.buildActivity(SettingActivityDp.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.crd_pro).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_adMobView).getVisibility());
    }
}
