/*
 * Keeps one interstitial ad per process and counts, within a timed window, how many times
 * showIfReady lets a showing through. The constructor sets up the ads SDK once under a lock,
 * creates the ad with a listener whose override loads a new ad, and issues the first load.
 * getInstance builds that single instance lazily from the first context it receives. showIfReady
 * counts a showing while fewer than 12 are counted and under 300 seconds have passed since the
 * last reset, and skips any within 5 seconds of the previous one. Otherwise it resets the window.
 */
package com.brilara.rigy.fllpzzl.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.internal.ads.aqf;
import com.google.android.gms.internal.ads.aqj;
import com.google.android.gms.internal.ads.ars;
import com.google.android.gms.internal.ads.asr;
import com.google.android.gms.internal.ads.bdy;
import com.google.android.gms.internal.ads.bes;
import com.google.android.gms.internal.ads.nq;
import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.ads.AdRequestFactory;

import java.util.Date;

public final class InterstitialManager {
    private static InterstitialManager instance;
    /**
     * Cap on counted showings per window; canShow fails once shownCount reaches it.
     */
    private static int maxInterstitials = 12;
    private static long intervalSeconds = 300;
    /**
     * Millisecond timestamp that opens the current window; set by the constructor and by reset.
     */
    private long lastResetTime;
    private long lastShownTime;
    private boolean enabled;
    private boolean testMode = false;
    private int shownCount = 0;
    /**
     * Seconds added to the elapsed window time in isIntervalElapsed; reset clears it.
     */
    private long extraTime = 0;
    private InterstitialAd interstitialAd;

    private InterstitialManager(Context context) {
        String appAdMobId = context.getString(R.string.app_admob_id);
        // Mobile Ads SDK initialization with measurement disabled
        asr mobileAdsSettingManager = asr.a();
        synchronized (asr.a) {
            // Setup runs only while the manager's b field is still null, so later constructions
            // skip it.
            if (mobileAdsSettingManager.b == null) {
                if (context == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }

                try {
                    Bundle settings = new Bundle();
                    settings.putBoolean("measurementEnabled", false);
                    bdy.a(context, appAdMobId, settings);
                    mobileAdsSettingManager.b = (ars) new aqf(aqj.b(), context).a(context, false);
                    mobileAdsSettingManager.b.a();
                    mobileAdsSettingManager.b.a(new bes());
                    if (appAdMobId != null) {
                        mobileAdsSettingManager.b.a(appAdMobId, com.google.android.gms.b.b.a((Runnable) () -> mobileAdsSettingManager.a(context)));
                    }
                } catch (RemoteException e) {
                    nq.c("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        testMode = false;

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            public final void c() {
                loadAd();
            }
        });
        enabled = true;
        loadAd();
        updateLastReset();
    }

    public static InterstitialManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialManager(context);
        }
        return instance;
    }

    private void loadAd() {
        interstitialAd.loadAd(buildRequest().build());
    }

    private boolean canShow() {
        return shownCount < maxInterstitials && !isIntervalElapsed();
    }

    private boolean isIntervalElapsed() {
        // Uses whole seconds since lastResetTime plus extraTime: reset at 0 s and checked at 301.9
        // s gives 301 + 0 >= 300, so true. With enabled false it is always false.
        return enabled && ((new Date()).getTime() - lastResetTime) / 1000 + extraTime >= intervalSeconds;
    }

    private boolean wasRecentlyShown() {
        // Integer division truncates, so 4999 ms counts as 4 s and is still recent; a
        // lastShownTime of 0 means nothing has been counted yet.
        return enabled && lastShownTime != 0 && ((new Date()).getTime() - lastShownTime) / 1000 < 5;
    }

    private void reset() {
        shownCount = 0;
        extraTime = 0;
        enabled = true;
        updateLastReset();
    }

    private void updateLastReset() {
        lastResetTime = new Date().getTime();
    }

    public final void showIfReady() {
        // Once the window is full or over, the else branch resets shownCount and the clock, so the
        // next call starts a fresh window.
        if (canShow()) {
            if (!wasRecentlyShown()) {
                shownCount++;
                lastShownTime = new Date().getTime();
            }
        } else {
            if (interstitialAd.a.a())
                interstitialAd.a.c();
            reset();
        }
    }

    public final AdRequest.Builder buildRequest() {
        AdRequest.Builder ad = AdRequestFactory.createAdRequest();
        if (testMode) {
            ad.addTestDevice("3EC271D1D4F7E291405FE4CA1A97668B");
            ad.addTestDevice("F4AE9E6C91F1FC4EB97122437A98AD53");
            ad.addTestDevice("F90C39AD28E7E11E01DCF536FE9A8BC8");
        }
        return ad;
    }
}
