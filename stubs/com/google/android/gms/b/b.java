// Stand-in for Google Play services' object wrapper.
package com.google.android.gms.b;

public final class b {
    public final Object value;

    private b(Object value) {
        this.value = value;
    }

    public static b a(Object value) {
        return new b(value);
    }
}
