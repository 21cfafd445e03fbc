// Stand-in for the Facebook Audience Network SDK, which no registry here serves (see README).
// The banner view: with no ad server it stays empty, and an empty layout takes no room.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    /**
     * placementId is ignored here.
     */
    public AdView(Context context, String placementId) {
        super(context);
    }

    public void loadAd() {
    }
}
