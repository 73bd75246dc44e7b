/*
 * Gives the UI access to billing through a view model: it fetches the shared BillingRepository and
 * opens its Play billing connection when constructed, forwards purchase queries and purchase
 * launches to it, and ends the connection when cleared.
 */
package com.lanvetec.emojistickers.wastickerapps.Billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;

public class BillingViewModel extends AndroidViewModel {
    /**
     * Static so that the static makePurchase can reach it; getInstance returns the same repository
     * every time.
     */
    private static BillingRepository repository;
    private static final String TAG = "L--> BillingViewModel";

    public BillingViewModel(Application application) {
        super(application);

        // BillingRepository is a shared singleton.
        repository = BillingRepository.getInstance(application);

        // Builds a fresh BillingClient and starts connecting; existing purchases are queried once
        // setup reports OK.
        repository.startDataSourceConnections();
    }

    public void queryPurchases() {
        repository.queryPurchasesAsync();
    }

    /**
     * launch [BillingFlow]
     */
    public static void makePurchase(Activity activity, String skuDetails) {
        // Requires a BillingViewModel to have been constructed first, or repository is still null.
        repository.launchBillingFlow(activity, skuDetails);
    }

    @Override
    public <T extends Application> T getApplication() {
        return super.getApplication();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "onCleared");
        repository.endDataSourceConnections();
    }
}
