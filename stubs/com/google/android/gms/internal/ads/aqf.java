// Stand-in for the Mobile Ads SDK's service builder: builds the settings service.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class aqf {
    public aqf(apz client, Context context) {
    }

    public Object a(Context context, boolean remote) {
        return new ars();
    }
}
