// Stand-in for Google Mobile Ads' rewarded video ad: a(id, request) loads it, b() shows it, which
// rewards the viewer and closes.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public final class c {
    private d listener;
    private boolean loaded;

    public void a(d listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, AdRequest request) {
        loaded = true;
        if (listener != null) listener.a();
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        loaded = false;
        listener.b();
        listener.c();
        listener.a(new b() { });
        listener.d();
    }

    public void a(Context context) {
    }

    public void b(Context context) {
    }

    public void c(Context context) {
    }
}
