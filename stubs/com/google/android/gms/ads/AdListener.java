package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK, which no registry here serves. The app overrides these callbacks;
 * since the stand-in never loads an ad, none of them is ever called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
