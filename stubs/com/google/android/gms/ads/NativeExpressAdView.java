/*
 * An ad view that draws nothing and never fetches an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK, which no registry here serves: an empty view that never loads an ad.
 */
public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is ignored and the view stays empty, unlike the SDK, which fetches and shows an
     * ad.
     */
    public void loadAd(AdRequest request) {
    }
}
