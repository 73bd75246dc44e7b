/*
 * Robolectric tests that set the emulated ConnectivityManager's active network, build a screen,
 * and look in ShadowDialog's record for a showing NoInternetDialog. openSettingsShowsDialog opens
 * the settings screen with a NetworkInfo that network builds. showingAfterAPauseAndResume runs an
 * offline create, pause and resume on any activity controller and counts the dialogs still
 * showing. Both helpers reset ShadowDialog first, because its record is static and would otherwise
 * still hold dialogs from an earlier call in the same test.
 */
package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import am.appwise.components.ni.NoInternetDialog;

import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

/**
 * The settings screen builds the no-internet dialog, which shows only without a connection.
 */
@RunWith(RobolectricTestRunner.class)
public class NoInternetDialogTest {

    /**
     * Builds a Wi-Fi NetworkInfo that is marked available, with the connection state and detailed
     * state taken from the arguments. Only those states tell the offline case apart from the
     * online one.
     */
    private static NetworkInfo network(NetworkInfo.State state, NetworkInfo.DetailedState detail) {
        return ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    /** Opens the settings screen and says whether a no-internet dialog is showing. */
    private static boolean openSettingsShowsDialog(NetworkInfo active) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the second offline case, checked apart from an explicit
        // DISCONNECTED info.
        shadowOf(manager).setActiveNetworkInfo(active);
        ShadowDialog.reset();
        // setup runs create, start and resume, so the dialog may be shown at any of those steps.
        Robolectric.buildActivity(SettingActivityDp.class).setup();
        // Runs work posted to the main looper during setup, so that a dialog shown from a posted
        // callback is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog of another class counts as no dialog here, and so does a
        // NoInternetDialog that is already dismissed.
        return dialog instanceof NoInternetDialog && dialog.isShowing();
    }

    /** Offline, opens the screen, pauses and resumes it, and counts the dialogs showing. */
    private static long showingAfterAPauseAndResume(ActivityController<?> controller) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        ShadowDialog.reset();
        // A count of exactly 1 after pause and resume means the pause closed the first dialog and
        // the resume showed one. A dialog left open by the pause would make the count 2, and a
        // resume that showed none would make it 0.
        controller.setup().pause().resume();
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoInternetDialog && d.isShowing()).count();
    }

    @Test
    public void eachResumeShowsOneDialogAndPauseClosesIt() {
        // Seeds an empty pack list under stickersListArr, so that a stored but empty list is
        // present when each of the three screens starts.
        Hawk.put("stickersListArr", new ArrayList<StickerPackDp>());
        assertEquals(1, showingAfterAPauseAndResume(Robolectric.buildActivity(SettingActivityDp.class)));
        // The banner screen is built with a banner_keyword extra.
        assertEquals(1, showingAfterAPauseAndResume(Robolectric.buildActivity(Banner_Seeall_ActivityDp.class, new Intent().putExtra("banner_keyword", "love"))));
        assertEquals(1, showingAfterAPauseAndResume(Robolectric.buildActivity(SearchActivityDp.class)));
    }

    @Test
    public void dialogShowsOnlyWhenOffline() {
        assertTrue(openSettingsShowsDialog(network(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED)));
        // No active network at all must also count as offline.
        assertTrue(openSettingsShowsDialog(null));
        assertFalse(openSettingsShowsDialog(network(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED)));
    }
}
