package com.google.android.gms.ads;

/**
 * Stand-in for the ad services' request builder that the settings, calendar and chart screens use.
 */
public class d_2 {

    public AdRequest a() {
        return new AdRequest.Builder().build();
    }
}
