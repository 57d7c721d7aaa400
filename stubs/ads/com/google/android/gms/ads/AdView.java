// Stand-in for the Google Mobile Ads SDK's AdView, which is not served on Maven Central.
// Ads are not rebuilt: this view group holds the banner it is given and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Empty: loads nothing and calls no listener, unlike the SDK.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
