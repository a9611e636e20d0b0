// Stand-in for the ads SDK's ad view (obfuscated name kept). No ad server exists here: a load succeeds
// at once and tells the listener; the ad is a grey box of the ad size. a() resumes, b() pauses, c() destroys.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class e_2 extends View {
    private String adUnitId;
    private d_2 adSize;
    private a_2 listener;

    public e_2(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(d_2 adSize) {
        this.adSize = adSize;
    }

    public d_2 getAdSize() {
        return adSize;
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        Log.d("ads", "ad view " + adUnitId + " loaded");
        if (listener != null) {
            listener.a();
        }
    }

    public void a() {
        Log.d("ads", "ad view " + adUnitId + " resumed");
    }

    public void b() {
        Log.d("ads", "ad view " + adUnitId + " paused");
    }

    public void c() {
        Log.d("ads", "ad view " + adUnitId + " destroyed");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize.widthInPixels(getContext()), adSize.a(getContext()));
    }
}
