// Stand-in for Google Mobile Ads' AdMob adapter: only its class names the extras it takes.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
