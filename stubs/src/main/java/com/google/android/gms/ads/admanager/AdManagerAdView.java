/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which can't be had here: an
 * Ad Manager banner view.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdManagerAdView extends AdView {

    public AdManagerAdView(Context context) {
        super(context);
    }
}
