package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import am.appwise.components.ni.NoInternetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * J16: the settings screen builds the no-internet dialog, which shows only without a connection.
 */
@RunWith(RobolectricTestRunner.class)
public class NoInternetDialogTest {

    private static NetworkInfo network(NetworkInfo.State state, NetworkInfo.DetailedState detail) {
        return ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    /** Opens the settings screen and says whether a no-internet dialog is showing. */
    private static boolean openSettingsShowsDialog(NetworkInfo active) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(active);
        ShadowDialog.reset();
        Robolectric.buildActivity(SettingActivityDp.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof NoInternetDialog && dialog.isShowing();
    }

    @Test
    public void dialogShowsOnlyWhenOffline() {
        assertTrue(openSettingsShowsDialog(network(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED)));
        assertTrue(openSettingsShowsDialog(null));
        assertFalse(openSettingsShowsDialog(network(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED)));
    }
}
