// Stand-in for the Facebook Audience Network SDK, which no registry here serves (see README).
// There is no ad server to connect to.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Does nothing; in the SDK this sets itself up.
     */
    public static void initialize(Context context) {
    }
}
