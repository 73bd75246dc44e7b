// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry here
// serves: an ad as the listeners receive it.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
