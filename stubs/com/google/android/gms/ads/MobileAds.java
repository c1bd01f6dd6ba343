// Stand-in for the ads SDK's MobileAds, which no registry here serves: only what MainActivity
// calls. There is no ad service to reach, so initialising has nothing to do.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
