// Stand-in for the ads SDK's interstitial ad (obfuscated name kept). No ad server exists here: a load
// succeeds at once; b() shows a loaded ad, which the user then closes (the listener hears b(), then c()).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class h {
    private String adUnitId;
    private a_2 listener;
    private boolean loaded;

    /**
     * The context is ignored, since no screen is ever opened here; the SDK's interstitial shows a
     * full-screen ad.
     */
    public h(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(c_2 request) {
        loaded = true;
        Log.d("ads", "interstitial " + adUnitId + " loaded");
        if (listener != null) {
            listener.a();
        }
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.d("ads", "interstitial " + adUnitId + " shown, then closed");
        if (listener != null) {
            listener.b();
            listener.c();
        }
    }
}
