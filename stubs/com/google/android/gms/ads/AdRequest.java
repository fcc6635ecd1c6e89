// Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: holds the extras and
// test devices a request was built with.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {
    public final Map<Class<?>, Bundle> extras;
    public final List<String> testDevices;

    AdRequest(Builder builder) {
        extras = builder.extras;
        testDevices = builder.testDevices;
    }

    public static final class Builder {
        final Map<Class<?>, Bundle> extras = new HashMap<>();
        final List<String> testDevices = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public Builder addTestDevice(String device) {
            testDevices.add(device);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }

        public AdRequest a() {
            return build();
        }
    }
}
