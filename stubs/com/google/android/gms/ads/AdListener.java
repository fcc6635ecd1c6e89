// Stand-in for Google Mobile Ads' AdListener: c() is called when an ad closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void c() {
    }
}
