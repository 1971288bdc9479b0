package com.tradplus.ads.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.adapter.interactive.TPInterActiveAdapter;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.common.JSONHelper;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mgr.banner.NativeBannerLayoutUtils;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.open.nativead.TPNativeAdRender;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one source of a TradPlusView's waterfall: it makes the network adapter that
 * AdapterClassNames named, loads it with the source's params, and puts what loaded into the view:
 * the view of a banner or of a rendered native ad, the assets of a native ad laid out in a layout,
 * a splash shown in the view, or the view of an interactive ad (a unit of ad type "interactive").
 * The ad's events reach the view's listeners; a failure lets the view's controller try the next
 * source. A banner loads again after the unit's refreshTime (ms) while auto-refresh is on.
 */
public class CustomEventBannerAdapter implements TPLoadAdapterListener, TPShowAdapterListener {

    private final TradPlusView mTradPlusView;
    private final Context mContext;
    private final Map<String, String> mServerExtras;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TPBaseAdapter mAdapter;
    private TPBaseAd mAd;
    private boolean mInvalidated;
    private long mLoadStartTime;
    private String mLoadTime;

    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mInvalidated) {
                return;
            }
            if (mTradPlusView.getAutorefreshEnabled()) {
                mTradPlusView.loadAd();
            } else {
                mHandler.postDelayed(this, getRefreshTime());
            }
        }
    };

    public CustomEventBannerAdapter(TradPlusView view, String className, Map<String, String> serverExtras) {
        mTradPlusView = view;
        mContext = view.getContext();
        mServerExtras = serverExtras;
        try {
            mAdapter = (TPBaseAdapter) AdapterClassNames.newAdapter(className);
        } catch (Exception | LinkageError e) {
            LogUtil.ownShow("Couldn't make the adapter " + className + ": " + e);
        }
    }

    /** Loads the adapter; one that couldn't be made counts as a failed source. */
    void loadAd() {
        if (mInvalidated) {
            return;
        }
        if (mAdapter == null) {
            mTradPlusView.loadFailUrl(TradPlusErrorCode.ADAPTER_NOT_FOUND);
            return;
        }
        Map<String, Object> localParams = new HashMap<>(mTradPlusView.getLocalExtras());
        if (!localParams.containsKey("com_tp_ad_width") && mTradPlusView.getAdWidth() > 0 && mTradPlusView.getAdHeight() > 0) {
            localParams.put("com_tp_ad_width", mTradPlusView.getAdWidth());
            localParams.put("com_tp_ad_height", mTradPlusView.getAdHeight());
        }
        mAdapter.setAdapterLoadListener(this);
        mAdapter.setAdUnitId(mTradPlusView.getAdUnitId());
        mAdapter.setWaterfallBean(getWaterfallBean());
        mLoadStartTime = SystemClock.elapsedRealtime();
        try {
            mAdapter.loadCustomAd(mContext, localParams, mServerExtras);
        } catch (Throwable t) {
            loadAdapterLoadFailed(new TPError(String.valueOf(t)));
        }
    }

    /** Stops the load and the refresh; the adapter and its ad are released. */
    void invalidate() {
        mInvalidated = true;
        mHandler.removeCallbacks(mRefreshRunnable);
        if (mAd != null) {
            mAd.clean();
            mAd = null;
        }
        if (mAdapter != null) {
            mAdapter.clean();
            mAdapter = null;
        }
    }

    /** How long the load took, in ms; null before it ended. */
    String getLoadTime() {
        return mLoadTime;
    }

    @Override
    public void loadAdapterLoaded(TPBaseAd ad) {
        if (mInvalidated) {
            return;
        }
        mLoadTime = String.valueOf(SystemClock.elapsedRealtime() - mLoadStartTime);
        if (mAdapter instanceof TPSplashAdapter) {
            TPSplashAdapter splashAdapter = (TPSplashAdapter) mAdapter;
            mTradPlusView.adLoaded();
            splashAdapter.setShowListener(this);
            splashAdapter.setAdContainerView(mTradPlusView);
            splashAdapter.showAd();
            return;
        }
        if (mAdapter instanceof TPInterActiveAdapter) {
            TPInterActiveAdapter interActiveAdapter = (TPInterActiveAdapter) mAdapter;
            interActiveAdapter.setShowListener(this);
            interActiveAdapter.showAd();
            if (interActiveAdapter.getInterActiveView() == null) {
                loadAdapterLoadFailed(new TPError("The interactive ad has no view."));
                return;
            }
            mTradPlusView.setAdContentView(interActiveAdapter.getInterActiveView());
            mTradPlusView.adLoaded();
            return;
        }
        if (ad == null) {
            loadAdapterLoadFailed(new TPError("The adapter loaded no ad to show in the view."));
            return;
        }
        mAd = ad;
        ad.setShowListener(this);
        View content = getAdContent(ad);
        if (content == null) {
            loadAdapterLoadFailed(new TPError("The ad has no view, or its layout " + getLayoutName(ad) + " doesn't exist."));
            return;
        }
        mTradPlusView.setAdContentView(content);
        mTradPlusView.adLoaded();
        long refreshTime = getRefreshTime();
        if (refreshTime > 0) {
            mHandler.postDelayed(mRefreshRunnable, refreshTime);
        }
    }

    @Override
    public void loadAdapterLoadFailed(TPError error) {
        if (mInvalidated) {
            return;
        }
        LogUtil.ownShow("The adapter failed to load: " + error);
        mTradPlusView.loadFailUrl(TradPlusErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void onAdShown() {
        if (!mInvalidated) {
            mTradPlusView.trackNativeImpression();
            mTradPlusView.adPresentedOverlay();
        }
    }

    @Override
    public void onAdClicked() {
        if (!mInvalidated) {
            mTradPlusView.registerClick();
        }
    }

    @Override
    public void onAdClosed() {
        if (mInvalidated) {
            return;
        }
        if (mAdapter instanceof TPSplashAdapter && mTradPlusView.getSplashAdViewListener() != null) {
            mTradPlusView.getSplashAdViewListener().onADDismissed();
        }
        mTradPlusView.adClosed();
    }

    @Override
    public void onAdVideoEnd() {
        if (!mInvalidated) {
            mTradPlusView.registerVideoFin();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!mInvalidated && mTradPlusView.getSplashAdViewListener() != null) {
            mTradPlusView.getSplashAdViewListener().onADTick(millisUntilFinished);
        }
    }

    /** A rendered view as it is; assets laid out, in the ad's own container when it has one. */
    private View getAdContent(TPBaseAd ad) {
        if (ad.getNativeAdType() == TPBaseAd.AD_TYPE_NATIVE_EXPRESS) {
            View view = ad.getRenderView();
            if (view != null && mAdapter instanceof TPBannerAdapter && ((TPBannerAdapter) mAdapter).getLayoutParams() != null) {
                view.setLayoutParams(((TPBannerAdapter) mAdapter).getLayoutParams());
            }
            return view;
        }
        TPNativeAdRender render = new TPNativeAdRender();
        ViewGroup layout = render.renderAdView(mContext, getLayoutName(ad), ad.getTPNativeView());
        if (layout == null) {
            return null;
        }
        NativeBannerLayoutUtils.setupAssetRoundCorners(mContext, layout, NativeBannerLayoutUtils.getNativeBannerSize(mAdapter));
        NativeBannerLayoutUtils.setupCloseButton(render, mAdapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTradPlusView.removeAllViews();
                onAdClosed();
            }
        });
        ViewGroup container = ad.getCustomAdContainer();
        if (container != null) {
            container.removeAllViews();
            container.addView(layout);
        } else {
            container = layout;
        }
        ad.registerClickView(container, render.getClickViews());
        ad.registerClickAfterRender(container, render.getClickViews());
        return container;
    }

    /**
     * The layout the app named: its video layout for an ad with a media view, its native-banner
     * layout for a native-banner unit (sec type 2), else its native layout; without one, the
     * layout of the source's native banner size.
     */
    private String getLayoutName(TPBaseAd ad) {
        String name = mTradPlusView.getAdLayoutName();
        if (ad.getTPNativeView() != null && ad.getTPNativeView().getMediaView() != null && !TextUtils.isEmpty(mTradPlusView.getAdLayoutNameEx())) {
            name = mTradPlusView.getAdLayoutNameEx();
        }
        AdLoader controller = mTradPlusView.getAdViewController();
        if (controller != null && controller.getConfig() != null && controller.getConfig().getSecType() == 2
                && !TextUtils.isEmpty(mTradPlusView.getAdLayoutNativeBannerName())) {
            name = mTradPlusView.getAdLayoutNativeBannerName();
        }
        return TextUtils.isEmpty(name) ? NativeBannerLayoutUtils.getNativeBannerLayoutName(mAdapter) : name;
    }

    /** The source as the adapters read it (native banner size, close button). */
    private com.tradplus.ads.base.network.response.ConfigResponse.WaterfallBean getWaterfallBean() {
        AdLoader controller = mTradPlusView.getAdViewController();
        ConfigResponse.WaterfallBean current = controller == null ? null : controller.getCurrentWaterfall();
        if (current == null) {
            return null;
        }
        return JSONHelper.parseObject(JSONHelper.toJSON(current), com.tradplus.ads.base.network.response.ConfigResponse.WaterfallBean.class);
    }

    private long getRefreshTime() {
        try {
            return mServerExtras == null || mServerExtras.get("refreshTime") == null ? 0 : Long.parseLong(mServerExtras.get("refreshTime"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
