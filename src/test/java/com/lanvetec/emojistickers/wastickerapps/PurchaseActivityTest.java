/*
 * Drives the purchase screen through the billing client used in tests. The first test taps buy,
 * then checks the status text, the stored grant and the buy button. The second queues a purchase
 * with a signature that must not be accepted, before the screen starts. The grant is kept in Hawk
 * under noadsdata, and the button's visibility is read from it again when the screen resumes.
 */
package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Remove-ads purchase through the billing stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Test
    public void cancelledPurchaseShowsItsStatusAndGrantsNothing() {
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        // Lets work the screen posted during setup finish before the buy button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseActivity activity = controller.get();

        activity.findViewById(R.id.purchase_buy_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // user_canceled is the status text shown for the billing answer given in tests, and no
        // grant follows it.
        assertEquals("user_canceled", ((TextView) activity.findViewById(R.id.purchase_status)).getText().toString());
        assertNull(Hawk.get("noadsdata"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.purchase_buy_btn).getVisibility());

        // The grant is written straight to Hawk, and a pause and resume then shows that the button
        // is hidden on resume, not only when the screen is created.
        Hawk.put("noadsdata", "YES");
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.purchase_buy_btn).getVisibility());
    }

    @Test
    public void purchaseWithABadSignatureGrantsNothing() throws Exception {
        // The purchase is queued before the screen is built, so it is already there when the
        // screen sets up billing. Its JSON is unacknowledged, and its signature is made-up bytes.
        BillingClient.addPurchaseForTest(new Purchase(
                "{\"productId\":\"purchase\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}",
                Base64.encodeToString(new byte[256], Base64.NO_WRAP)));

        Robolectric.buildActivity(PurchaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(Hawk.get("noadsdata"));
    }
}
