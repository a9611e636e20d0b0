// Stand-in for the ads SDK's entry point (obfuscated name kept): a(context, appId) initialises the SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class i {
    /**
     * Only logs the id; the context goes unused.
     */
    public static void a(Context context, String appId) {
        Log.d("ads", "initialised for " + appId);
    }
}
