// Stand-in for the Mobile Ads SDK's client factory.
package com.google.android.gms.internal.ads;

public final class apz {
}
