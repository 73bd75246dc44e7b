package com.lanvetec.emojistickers.wastickerapps;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain text on how to download a pack, add it to WhatsApp and make a custom pack.
 */
public class HowtouseActivityDp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_howtouse);

        // The layout has its own back button in place of the action bar.
        getSupportActionBar().hide();

        ImageView howtouse_back_btn = findViewById(R.id.howtouse_back_btn);
        howtouse_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and goes back to the one that opened it.
                finish();
            }
        });
    }
}
