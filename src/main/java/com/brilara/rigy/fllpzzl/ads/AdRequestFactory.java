/*
 * Returns an AdMob request builder whose network extras cap the ad content rating at G, leaving
 * callers free to add more before building.
 */
package com.brilara.rigy.fllpzzl.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public final class AdRequestFactory {
    public static AdRequest.Builder createAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }
}
