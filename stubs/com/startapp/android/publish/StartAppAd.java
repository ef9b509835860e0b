// Stand-in for the StartApp ad SDK's StartAppAd: an ad service is not rebuilt here, so this
// loads and shows nothing. Only the members the activities call.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    /**
     * The real SDK's loadAd requests an ad from the network, while this body returns at once.
     */
    public void loadAd() {
    }
}
