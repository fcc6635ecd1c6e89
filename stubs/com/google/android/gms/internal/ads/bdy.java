// Stand-in for the Mobile Ads SDK's measurement set-up: nothing is measured.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

public final class bdy {
    public static void a(Context context, String appId, Bundle settings) {
    }
}
