// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry here
// serves: the error an ad load reports. No ad ever loads here, so every load reports NO_FILL.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
