// Stand-in for Google Mobile Ads' rewarded video listener: a(b) rewards, d() reports the ad closed.
package com.google.android.gms.ads.reward;

public interface d {
    void a(b reward);

    void d();

    void a();

    void b();

    void c();

    void e();

    void f();

    void a(int error);
}
