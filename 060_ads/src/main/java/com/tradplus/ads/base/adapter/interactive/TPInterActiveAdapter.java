package com.tradplus.ads.base.adapter.interactive;

import android.view.View;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/** An interactive ad: a view that the app places, shown through showAd. */
public abstract class TPInterActiveAdapter extends TPBaseAdapter {

    public abstract boolean isReady();

    public abstract void showAd();

    public abstract View getInterActiveView();
}
