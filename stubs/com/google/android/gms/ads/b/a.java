package com.google.android.gms.ads.b;

/**
 * Stand-in for the ad services' timer listener: the timer in c calls c() when its time is up.
 */
public interface a {
    void c();
}
