// Stand-in for Google Mobile Ads' InterstitialAd: loadAd loads at once, a.c() shows the ad, which
// closes straight away and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public final Ad a = new Ad();
    public String adUnitId;
    public AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        a.loaded = true;
    }

    public final class Ad {
        boolean loaded;

        public boolean a() {
            return loaded;
        }

        public void c() {
            loaded = false;
            if (listener != null) listener.c();
        }
    }
}
