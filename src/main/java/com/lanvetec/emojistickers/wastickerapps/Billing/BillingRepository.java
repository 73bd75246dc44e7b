package com.lanvetec.emojistickers.wastickerapps.Billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that owns the Play Billing client. It is both the purchase-update listener and the
 * connection-state listener, so every billing callback arrives here.
 */
public class BillingRepository implements PurchasesUpdatedListener, BillingClientStateListener {

    static final String TAG = "L--> BillingRepository";
    private static Application application;

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BillingRepository INSTANCE;
    public static final String PREF_FILE = "PurchasesData";


    BillingClient playStoreBillingClient;

    /**
     * Stores the application in a static field. A direct call replaces the application that later
     * clients are built from.
     */
    public BillingRepository(Application application) {
        BillingRepository.application = application;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances. The argument
     * is used only on the first call.
     */
    public static BillingRepository getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (BillingRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingRepository(application);
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Start a purchase flow
     */
    public void launchBillingFlow(final Activity activity, String inAppSKUId) {

        Log.d(TAG, "launchBillingFlow   " + inAppSKUId + "    ");

        // A purchase can start only after the connection from startDataSourceConnections is ready.
        // Otherwise the request is dropped with a log line and is not retried.
        if (playStoreBillingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add(inAppSKUId);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            // The flow params need SkuDetails, not a bare id, so details are fetched first. The
            // list holds one id, so only the first result is used.
            playStoreBillingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {

                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    // The result comes later through onPurchasesUpdated.
                                    playStoreBillingClient.launchBillingFlow(activity, flowParams);
                                } else {
                                    //try to add item/product id "purchase" inside managed product in google play console
                                    Log.d(TAG, "Item not Found");
                                }
                            } else {
                                Log.d(TAG, " Error " + billingResult.getDebugMessage());
                            }
                        }
                    });
        } else {
            Log.d(TAG, "Billing Client not ready");
        }
    }

    /**
     * Instantiate a new BillingClient instance and set up PurchasesUpdatedListener.
     * The BillingClient will be used to setup BillingClient connection and perform
     * in-app purchase operations.
     * onPurchasesUpdated() is called when a purchase has been completed. This purchase event can be
     * initiated via code or by the Play Store on behalf of the user.
     */
    public void startDataSourceConnections() {
        Log.d(TAG, "startDataSourceConnections");
        instantiateAndConnectToPlayBillingService();
    }

    public void endDataSourceConnections() {
        playStoreBillingClient.endConnection();
        Log.d(TAG, "endDataSourceConnections");
    }

    /**
     * Creating an instance of BillingClient
     * And setting the PurchasesUpdatedListener instance.
     */
    private void instantiateAndConnectToPlayBillingService() {
        // Replaces any earlier client in the field, and endDataSourceConnections ends only the
        // current one. enablePendingPurchases lets PENDING purchases reach processPurchases, which
        // logs them without granting anything.
        playStoreBillingClient = BillingClient.newBuilder(application.getApplicationContext()).enablePendingPurchases().setListener(this).build();

        connectToPlayBillingService();
    }

    /**
     * We are connecting our app alongWith the BillingService and check the response Code
     */
    private boolean connectToPlayBillingService() {
        Log.d(TAG, "connectToPlayBillingService");
        // Returns true only when a connection attempt was started. A client that is already ready
        // is left alone.
        if (!playStoreBillingClient.isReady()) {
            // When the connection starts successfully, the app can proceed to the next step in purchases flow
            playStoreBillingClient.startConnection(BillingRepository.this);
            return true;
        }
        return false;
    }

    /**
     * When a connection is established, the onBillingSetupFinished() method in
     * BillingClientStateListener is called. The app should check the BillingResult's response code
     * to be sure the connection was successful.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Existing purchases are re-read only after a successful setup. Any other code only logs,
        // so the stored flag is not refreshed until a later setup succeeds.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                Log.d(TAG, "onBillingSetupFinished successfully");
                queryPurchasesAsync();
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Log.d(TAG, "onBillingSetupFinished: " + billingResult.getDebugMessage());
                break;
            default:
                Log.d(TAG, "onBillingSetupFinished: " + billingResult.getDebugMessage());
        }
    }

    /**
     * This callback is called when the connection to the billing service is lost; it reconnects.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        // Retries at once with the same client and no delay. A further disconnect comes back here.
        connectToPlayBillingService();
    }

    /**
     * Query Google Play Billing for existing purchases.
     * Purchases that were made outside of the app or on another device logged into the user's
     * account will not be automatically provided to onPurchasesUpdated(..).
     */
    public void queryPurchasesAsync() {

        Log.d(TAG, "queryPurchasesAsync called");
        // This call is synchronous despite the method name. A null or empty list does nothing, so
        // the flag is never cleared here.
        List<Purchase> purchases = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            processPurchases(purchases);
        }
    }

    /**
     * Provide entitlement to the user
     * Acknowledge purchases
     */

    private void processPurchases(List<Purchase> purchases) {
        Log.d(TAG, "purchases -->" + purchases);
        // Only PURCHASED entries set "noadsdata", and this code only ever sets it to "YES", never
        // removes it.
        for (Purchase purchase : purchases) {
            Log.d(TAG, "sku --> " + purchase.getSku());
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!isSignatureValid(purchase)) {
                    Log.d(TAG, "Error : invalid Purchase --> verifyValidSignature");
                    // A bad signature ends the whole loop, so later purchases in the same list are
                    // not processed.
                    return;
                }
                // Provide the item purchase to the user and Acknowledge the Purchase
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                Hawk.put("noadsdata", "YES");
                            }
                        }
                    });


                } else {
                    // An already acknowledged purchase only fills in a missing flag and never
                    // rewrites a stored value.
                    if (Hawk.get("noadsdata") == null) {

                        Hawk.put("noadsdata", "YES");
                    }
                }

            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.d(TAG, "Purchase is Pending. Please complete Transaction");
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
//transaction failed or not initiated by the user
                Log.d(TAG, "Subscription Status : Not Subscribed");
                Log.d(TAG, "Purchase Status Unknown");
            }
        }
    }

    private boolean isSignatureValid(Purchase purchase) {
        try {
            // This must be the base64 X.509 RSA public key that Security expects. The same value
            // is also kept in Security.BASE_64_ENCODED_PUBLIC_KEY.
            return Security.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArup8CAFNMLPLNAnBQRC8zyJ/lTotGEVNjElaM4e7DrRg5zFIxv8tOfFSba9RaWL3u/FKVEvuc5qnQWvYSDw9ad410wdc1OlSQrvifCHTEa2Qhdd5WWRyPC6cv2MC+uNBzvtxukqI3jyqMzxJyh+w+NcXBvVceyuNqKUyT5q7Xucx3YcYNv0PbbgewgeiissdTFngez23SUC8txmudW9wCwLsFvIeC4gDsSi5t+gV1NZ/Mkl/gPhKB9OsZXOV7c/5EaBeghyk6gi2rMtkIbox6gB5vNxyBSsag9H89Q1WwAXE2/uzd4vBMdoYF6EtEDIzmuJUI6ngWrl+ad6qQXQvoQIDAQAB",
                    purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            // A malformed key counts as an invalid signature, so nothing is granted.
            return false;
        }
    }


    /**
     * This callback is called when the purchase flow completes and the result is returned
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Each handled outcome stores a status string for the UI. The default case stores nothing,
        // so the previous status remains.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                Log.d(TAG, "Successfully Purchased");
                if (purchases != null && purchases.size() > 0) {
                    processPurchases(purchases);
                }
                // Written even when the list is null or empty, and before any acknowledge
                // finishes, so the stored flag can lag behind this status.
                responseData("successfully_purchased");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // Overwritten by the next line at once, so only "user_canceled" stays stored.
                responseData("User canceled");
                responseData("user_canceled");
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.d(TAG, "onPurchasesUpdated: " + billingResult.getDebugMessage());
                // The owned item may not come with this callback, so purchases are re-read to
                // restore the flag.
                queryPurchasesAsync();
                responseData("item_already_owned");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                // Reconnects only; the purchase itself is not retried.
                connectToPlayBillingService();
                responseData("service_disconnected");
                break;
            default:
                Log.d(TAG, "onPurchasesUpdated: " + billingResult.getDebugMessage());
        }
    }

    private static final String TEMP_DIALOG_DATA = "TempDialogDATA";

    /**
     * A single key holds the status, so readers see only the latest value.
     */
    public void responseData(String data) {
        Hawk.put(TEMP_DIALOG_DATA, data);
    }
}
