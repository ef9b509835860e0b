// Stand-in for the StartApp ad SDK's StartAppSDK: an ad service is not rebuilt here, so init
// does nothing. Only the member the activities call.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    /**
     * The real SDK's init registers appId and sets return ads, while here all arguments are
     * ignored.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
