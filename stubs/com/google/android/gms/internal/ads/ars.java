// Stand-in for the Mobile Ads SDK's settings service: records that it was set up.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.b.b;

public final class ars {
    public boolean initialized;
    public String appId;

    public void a() throws RemoteException {
        initialized = true;
    }

    public void a(bes adapterCreator) throws RemoteException {
    }

    public void a(String appId, b callback) throws RemoteException {
        this.appId = appId;
    }
}
