package com.google.android.gms.ads;

/**
 * Stand-in for the ad services' request; it carries nothing, since no ad is ever loaded.
 */
public class AdRequest {

    public static class Builder {
        /**
         * build() here returns a request holding nothing; the SDK's builder keeps the settings
         * made on it.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
