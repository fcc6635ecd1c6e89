// Stand-in for the Mobile Ads SDK's client registry.
package com.google.android.gms.internal.ads;

public final class aqj {
    public static apz b() {
        return new apz();
    }
}
