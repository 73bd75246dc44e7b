package com.lanvetec.emojistickers.wastickerapps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.lanvetec.emojistickers.wastickerapps.Billing.BillingViewModel;
import com.orhanobut.hawk.Hawk;

/**
 * Offers the ad-free upgrade, starts the purchase flow and shows the status the billing code
 * stores.
 */
public class PurchaseActivity extends AppCompatActivity {

    private Button purchase_buy_btn;
    private TextView purchase_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_purchase);

        getSupportActionBar().hide();

        // Builds the repository that makePurchase uses, and re-reads purchases once billing is set up.
        new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(BillingViewModel.class);

        purchase_buy_btn = findViewById(R.id.purchase_buy_btn);
        purchase_status = findViewById(R.id.purchase_status);

        purchase_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingViewModel.makePurchase(PurchaseActivity.this, "purchase");
                // The flow answers on the main thread, so this runs after the status is stored.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showStatus();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return, so a purchase that finished while away shows here.
        showStatus();
    }

    private void showStatus() {
        // Written by the billing code. Null until a response is stored, and then the current text
        // stays.
        String status = Hawk.get("TempDialogDATA");
        if (status != null) {
            purchase_status.setText(status);
        }
        // Ads are already removed: nothing left to buy.
        if (Hawk.get("noadsdata") != null) {
            purchase_buy_btn.setVisibility(View.GONE);
            purchase_status.setText("Ads removed. Thank you!");
        }
    }
}
