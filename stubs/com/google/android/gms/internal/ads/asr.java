// Stand-in for the Mobile Ads SDK's settings manager: holds the set-up service and hands out
// rewarded video ads.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.c;

public final class asr {
    public static final Object a = new Object();
    private static asr instance;
    public ars b;

    public static asr a() {
        if (instance == null) instance = new asr();
        return instance;
    }

    public c a(Context context) {
        return new c();
    }
}
