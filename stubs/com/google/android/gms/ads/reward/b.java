// Stand-in for Google Mobile Ads' reward item.
package com.google.android.gms.ads.reward;

public interface b {
}
