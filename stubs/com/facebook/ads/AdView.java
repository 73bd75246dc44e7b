// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry here
// serves: a banner view. No ad ever loads, so it stays gone and shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(View.GONE);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
