/*
 * Wraps an ad slot in a FrameLayout and hands loading, refresh and ad state to an AdLoader
 * controller that the constructor creates. The view builds one CustomEventBannerAdapter per ad
 * source through loadCustomEvent. That adapter reports back through the protected callbacks
 * adLoaded, adFailed, adPresentedOverlay, adClosed and adClicked. These refresh the cached
 * ad-source info, send bidding win or impression notifications for the current waterfall entry and
 * forward to the FSAdViewListener. Most public setters and getters delegate to the controller, and
 * after destroy clears it they do nothing or return defaults. createBannerView can put views into
 * one RelativeLayout that all instances share through a static field.
 */
package com.tradplus.ads.mobileads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tradplus.ads.bidding.manager.BiddingRequestSender;
import com.tradplus.ads.bidding.request.NotificationRequest;
import com.tradplus.ads.bidding.response.StatusResponse;
import com.tradplus.ads.bidding.utils.BiddingUtils;
import com.tradplus.ads.common.AdFormat;
import com.tradplus.ads.common.ClientMetadata;
import com.tradplus.ads.common.JSONHelper;
import com.tradplus.ads.common.util.CustomLogUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.common.util.Views;
import com.tradplus.ads.common.util.Visibility;
import com.tradplus.ads.mobileads.factory.AdViewController;
import com.tradplus.ads.mobileads.factory.BannerAdapterFactory;
import com.tradplus.ads.mobileads.util.TPContextUtils;
import com.tradplus.ads.mobileads.util.TradPlusDataConstants;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.network.util.TPErrorStatus;
import com.tradplus.ads.pushcenter.PushCenter;
import com.tradplus.ads.pushcenter.reqeust.ReadyRequest;
import com.tradplus.ads.pushcenter.utils.PushMessageUtils;
import com.tradplus.ads.pushcenter.utils.SendMessageUtil;
import com.tradplus.ads.volley.VolleyError;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Starts as AdFormat.BANNER with ready false; ready turns true in adLoaded, and the format turns
 * NATIVE whenever setAdSize reaches the controller.
 */
public class TradPlusView extends FrameLayout {
    private final String adapterFactoryName = "CustomEventBannerAdapterFactory";
    /**
     * Adapter for the ad source now loading or shown; each loadCustomEvent call replaces it, and
     * forceRefresh and destroy invalidate and clear it.
     */
    protected CustomEventBannerAdapter mCustomEventBannerAdapter;
    /**
     * Set to null by destroy, after which loadAd, loadCustomEvent and the delegating setters do
     * nothing and the getters return defaults.
     */
    @Nullable protected AdLoader mAdViewController;
    private FSAdViewListener adViewListener;
    private SplashAdViewListener splashAdViewListener;
    /**
     * Screen density scale: the layout listener divides the pixel size by it to get dp, and
     * createBannerView multiplies dp by it to get pixels.
     */
    private float density;
    private boolean ready;
    private AdFormat adFormat;
    private boolean loadFirstNetworkAd = false;
    /**
     * Last window visibility seen, compared in onWindowVisibilityChanged so that only real
     * screen-visibility changes reach the controller.
     */
    private int visibility;
    private boolean feedNative = false;
    /**
     * True from the moment loadCustomEvent starts an adapter until adLoaded, adFailed or adClosed
     * clears it.
     */
    private boolean loading = false;
    /**
     * A fresh random UUID per loadAd call, also carried by the bidding notifications and the show
     * and click reports.
     */
    private String requestId;
    private String channelName;
    private String adSourcePlacementId;
    /**
     * Holds the current waterfall entry's ecpm as text, or "0" when there is none.
     */
    private String ecpm;
    private String iso;
    private String loadTime;
    /**
     * Map built from the current waterfall entry's config; it keeps the previous value when the
     * current entry has no config.
     */
    private Map<String, String> config;
    private boolean txadnetExpressAd = false;


    private Context context;
    /**
     * Static, so every instance that calls createBannerView shares one container; destroy clears
     * it once its last child leaves.
     */
    private static RelativeLayout bannerLayout;

    public boolean isLoadFirstNetworkAd() {
        return loadFirstNetworkAd;
    }

    public void setLoadFirstNetworkAd(boolean loadFirstNetworkAd) {
        this.loadFirstNetworkAd = loadFirstNetworkAd;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isFeedNative() {
        return feedNative;
    }

    public void setFeedNative(boolean feedNative) {
        this.feedNative = feedNative;
    }

    /**
     * Kept for callers only; the timeout argument is ignored.
     */
    @Deprecated
    public void setTimeout(int milliseconds) { }

    public void onAdsSourceLoaded(Object obj) {
        if (adViewListener != null) {
            adViewListener.onAdsSourceLoaded(obj);
        }
    }

    public String getAdSourcePlacementId() {
        return adSourcePlacementId;
    }

    public void setAdSourcePlacementId(String adSourcePlacementId) {
        this.adSourcePlacementId = adSourcePlacementId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAdSourceEcpm() {
        return ecpm;
    }

    public void setAdSourceEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    public boolean isTxadnetExpressAd() {
        return txadnetExpressAd;
    }

    public void setTxadnetExpressAd(boolean txadnetExpressAd) {
        this.txadnetExpressAd = txadnetExpressAd;
    }

    /**
     * Always returns null.
     */
    @Deprecated
    public String getResponseString() { return null; }

    @Deprecated
    public String getClickTrackingUrl() { return null; }

    public TradPlusView(Context context) {
        this(context, null);
    }

    /**
     * Opaque object that this class only stores, returns and logs.
     */
    private Object drawNativeListVideoViewListener;

    public void setDrawNativeListVideoView(Object drawNativeListVideoViewListener) {
        this.drawNativeListVideoViewListener = drawNativeListVideoViewListener;
        Log.i("drawview", "setDrawNativeListVideoView 999: " + drawNativeListVideoViewListener);
    }

    public Object getDrawNativeListVideoViewListener() {
        Log.i("drawview", "getDrawNativeListVideoViewListener 999: " + drawNativeListVideoViewListener);
        return drawNativeListVideoViewListener;
    }


    /**
     * Sizing comes from the XML layout_width and layout_height attributes. The layout listener
     * takes over when the width is "-1" (match_parent) or when parsing throws, for example when
     * there is no height attribute. Without attrs no size is set here.
     */
    public TradPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A context that matches the application context is only logged, not rejected.
        if(TPContextUtils.getInstance(context).compareContextWithApplication(context)){
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.IS_APPLICATION_CONTEXT);
        }
        this.context = context;
        visibility = getVisibility();

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setLoadFirstNetworkAd(true);
        // The controller must exist before the attribute handling below, because setAdSize does
        // nothing while it is null.
        mAdViewController = AdViewController.create(context, this);

        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        density = context.getResources().getDisplayMetrics().density;

        if (attrs != null) {
            try {
                final String widthString = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
                // Every character except digits, minus and dot is stripped before parsing, so
                // "50dp" becomes 50, and "320dp" as the width gives setAdSize(320, 50).
                final float heightFloat = Float.parseFloat(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height").replaceAll("[^-.0-9]", ""));
                if ("-1".equalsIgnoreCase(widthString)) {
                    // match_parent width: take the size once the layout is known
                    getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                } else {
                    final float widthFloat = Float.parseFloat(widthString.replaceAll("[^-.0-9]", ""));
                    setAdSize((int)widthFloat, (int)heightFloat);
                }
            } catch (Exception e) {
                // Any parse failure, including a null attribute value, falls back to measuring the
                // laid-out size.
                getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }
        }
        ready = false;
        // Because this runs after the attribute handling, a view sized from XML still starts as
        // BANNER even though setAdSize set NATIVE.
        adFormat = AdFormat.BANNER;
    }

    /**
     * Converts the laid-out pixel size to dp and then unregisters itself, so it acts once. For
     * example, 1080x150 px at density 3.0 gives setAdSize(360, 50).
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            setAdSize((int) (getWidth() / density), (int) (getHeight() / density));
            removeOnGlobalLayoutListener(this);
        }
    };

    @TargetApi(16)
    public void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Each call makes a new request id and stores it both here and in the controller before the
     * controller starts loading, so everything reported for that load carries the same id. After
     * destroy the call does nothing.
     */
    public void loadAd() {
        if (mAdViewController != null) {
            String requestid = UUID.randomUUID().toString();
            Log.i("requestId", "TradPlusView: requestId = " + requestid);
            setRequestId(requestid);
            if (mAdViewController != null) {
                mAdViewController.setRequestId(requestid);
            }
            mAdViewController.loadAd();
        }
    }

    /**
     * Tears down in a fixed order: child views, then membership in the shared container, then the
     * controller, then the adapter. The static container is detached from its own parent and
     * cleared only when this view was its last child, so other views that share it stay on screen.
     */
    public void destroy() {
        this.removeAllViews();
        if (bannerLayout != null && getParent() == bannerLayout) {
            bannerLayout.removeView(this);
            if (bannerLayout.getChildCount() == 0) {
                Views.removeFromParent(bannerLayout);
                bannerLayout = null;
            }
        }
        if (mAdViewController != null) {
            // The empty-string concatenation turns a null ad unit id into the text "null" in the
            // log.
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.DESTORY, mAdViewController.getAdUnitId() + "");
            mAdViewController.destroy();
            mAdViewController = null;
        }

        if (mCustomEventBannerAdapter != null) {
            mCustomEventBannerAdapter.invalidate();
            mCustomEventBannerAdapter = null;
        }
    }

    /**
     * Returns the controller's last status, or null after destroy.
     */
    Integer getAdTimeoutDelay() {
        return mAdViewController != null ? mAdViewController.getLastStatus() : null;
    }

    /**
     * Asks the controller to move on to the next ad source with this error code; returns false
     * after destroy, otherwise whatever tryNextAdSource answers.
     */
    protected boolean loadFailUrl(@NonNull final TradPlusErrorCode errorCode) {
        if (mAdViewController == null) {
            return false;
        }
        return mAdViewController.tryNextAdSource(errorCode);
    }

    /**
     * Starts one ad source. An empty class name counts as a failure and moves on through
     * loadFailUrl with ADAPTER_NOT_FOUND. Otherwise the previous adapter is invalidated before the
     * factory builds a new one with the controller's unique id and ad report.
     */
    protected void loadCustomEvent(final String className, final Map<String, String> serverExtras) {
        if (mAdViewController == null) {
            return;
        }
        if (TextUtils.isEmpty(className)) {
            LogUtil.show("Couldn't invoke custom event because the server did not specify one.");
            loadFailUrl(TradPlusErrorCode.ADAPTER_NOT_FOUND);
            return;
        }
        if (mCustomEventBannerAdapter != null) {
            mCustomEventBannerAdapter.invalidate();
        }
        LogUtil.show("Loading custom event adapter.");
        mCustomEventBannerAdapter = BannerAdapterFactory.create(this, className, serverExtras, mAdViewController.getUniqueId(), mAdViewController.getAdReport());
        // Set before adapter.loadAd, so a callback that reaches adLoaded or adFailed during that
        // call can clear the flag without it being set again afterwards.
        setLoading(true);
        mCustomEventBannerAdapter.loadAd();
    }

    protected void trackReq() {

    }

    /**
     * Lets the controller run onPostLoad first, then reports the click through adClicked; after
     * destroy the click is neither forwarded nor reported.
     */
    protected void registerClick() {
        if (mAdViewController != null) {
            mAdViewController.onPostLoad();
            this.adClicked();
        }
    }

    protected void trackNativeImpression() {
        LogUtil.show("Tracking impression for native adapter.");
        if (mAdViewController != null) {
            mAdViewController.onPreload();
        }
    }

    protected void registerVideoFin() {
        if (mAdViewController != null) {
            mAdViewController.onPrepared();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        // The new value is stored before the controller is told, so the next comparison is made
        // against it.
        if (com.tradplus.ads.common.util.Visibility.hasScreenVisibilityChanged(this.visibility, visibility)) {
            this.visibility = visibility;
            setAdVisibility(this.visibility);
        }
    }

    /**
     * A visible screen resumes the controller's enabled state and any other visibility pauses it.
     */
    private void setAdVisibility(final int visibility) {
        if (mAdViewController == null) {
            return;
        }
        Log.d("refreshTime", "Banner isScreenVisible :" + com.tradplus.ads.common.util.Visibility.isScreenVisible(visibility));
        if (com.tradplus.ads.common.util.Visibility.isScreenVisible(visibility)) {
            mAdViewController.resumeEnabled();
        } else {
            mAdViewController.pauseEnabled();
        }
    }

    /**
     * Marks the view ready and no longer loading, then refreshes the cached info and load time. It
     * then reports the bidding win for the waterfall entry matched by findMatchingWaterfall. The
     * listener is told last, and that call does not depend on the outcome of the notification.
     */
    protected void adLoaded() {
        if(getAdViewController() != null) {
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_NETWORK_SUCCESS, getAdViewController().getAdName() + " " + getAdUnitId());
        }
        setFluteViewReady(true);
        setLoading(false);

        refreshAdInfo();
        setLoadTime( getLoadedTimeControl());
        final ConfigResponse.WaterfallBean tWaterfall = getAdViewController() != null ? getAdViewController().findMatchingWaterfall(getAdViewController().getCurrentWaterfall()) : null;
        if (tWaterfall != null && tWaterfall.getPayload() != null) {
            String nurl = tWaterfall.getPayload().getNurl();

            // With no nurl the win is reported straight away with status "3".
            if (TextUtils.isEmpty(nurl)) {
                // nurl is empty
                SendMessageUtil.getInstance().sendBiddingWinNotification(context, getAdUnitId(), "3", tWaterfall, requestId);
                BiddingUtils.resetConfigBiddingDataFromAdSourcePid(tWaterfall, tWaterfall.getAdsource_placement_id());
            } else {
                // The price from the payload is put into the nurl before it is requested; the
                // status reported is "1" on success, or the code TPErrorStatus derives from the
                // error on failure.
                String tempStr = BiddingUtils.replaceBiddingUrl(nurl, "0", tWaterfall.getPayload().getPrice());
                NotificationRequest.NotificationListener notificationListener = new NotificationRequest.NotificationListener() {
                    @Override
                    public void onResponse(@NonNull StatusResponse response) {
                        SendMessageUtil.getInstance().sendBiddingWinNotification(context, getAdUnitId(), "1", tWaterfall, requestId);
                        // In every branch the bidding data for the entry's ad-source placement id
                        // is reset once the report is sent.
                        BiddingUtils.resetConfigBiddingDataFromAdSourcePid(tWaterfall, tWaterfall.getAdsource_placement_id());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String code = TPErrorStatus.getErrorCode(error);
                        SendMessageUtil.getInstance().sendBiddingWinNotification(context, getAdUnitId(), code, tWaterfall, requestId);
                        BiddingUtils.resetConfigBiddingDataFromAdSourcePid(tWaterfall, tWaterfall.getAdsource_placement_id());
                    }
                };
                BiddingRequestSender.getInstance().sendNotification(context, tempStr, notificationListener, tWaterfall.getAdsource_placement_id());
            }
        }
        if (adViewListener != null) {
            adViewListener.onAdViewLoaded(this);
        }

    }

    /**
     * Unlike adLoaded, it sends no bidding notification and leaves ready as it was; it only clears
     * loading, refreshes the cached info and tells the listener.
     */
    protected void adFailed(final TradPlusErrorCode errorCode) {
        if (getAdViewController() != null) {
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_NETWORK_FAILED, getAdViewController().getAdName() + "  " + getAdUnitId());
        }
        setLoading(false);
        refreshAdInfo();
        setLoadTime( getLoadedTimeControl());
        if (adViewListener != null) {
            adViewListener.onAdViewFailed(this, errorCode);
        }
    }

    /**
     * Runs only when a listener is set. It sends the show-start report, then the show report with
     * "1", then the impression notification for the matched waterfall entry. After those it calls
     * onAdViewExpanded.
     */
    protected void adPresentedOverlay() {
        if (adViewListener != null) {
            SendMessageUtil.getInstance().sendShowAdStart(context, getAdUnitId(), getAdViewController().getCurrentId(), getAdViewController().getPlacementId(), null, getAdViewController().getAdSourceId(), getRequestId());
            SendMessageUtil.getInstance().sendShowAd(context, getAdUnitId(), getAdViewController().getCurrentId(), getAdViewController().getPlacementId(), "1", null, getAdViewController().getAdSourceId(), getRequestId());
            refreshAdInfo();
            final ConfigResponse.WaterfallBean tWaterfall = getAdViewController().findMatchingWaterfall(getAdViewController().getCurrentWaterfall());
            if (tWaterfall.getPayload() != null) {
                String impUrl = tWaterfall.getPayload().getImpurl();
                // With no impurl the impression is reported at once with status "2"; otherwise the
                // impurl is requested with the price put in, as adLoaded does for the nurl.
                if (TextUtils.isEmpty(impUrl)) {
                    // impurl is empty
                    SendMessageUtil.getInstance().sendBiddingImpNotification(context, getAdUnitId(), "2", tWaterfall, requestId);
                    BiddingUtils.resetConfigBiddingDataFromAdSourcePid(tWaterfall, tWaterfall.getAdsource_placement_id());
                } else {
                    
                    String tempStr = BiddingUtils.replaceBiddingUrl(impUrl, "0", tWaterfall.getPayload().getPrice());
                    NotificationRequest.NotificationListener notificationListener = new NotificationRequest.NotificationListener() {
                        @Override
                        public void onResponse(@NonNull StatusResponse response) {
                            SendMessageUtil.getInstance().sendBiddingImpNotification(context, getAdUnitId(), "1", tWaterfall, requestId);
                            BiddingUtils.resetConfigBiddingDataFromAdSourcePid(tWaterfall, tWaterfall.getAdsource_placement_id());
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            String code = TPErrorStatus.getErrorCode(error);
                            SendMessageUtil.getInstance().sendBiddingImpNotification(context, getAdUnitId(), code, tWaterfall, requestId);
                            BiddingUtils.resetConfigBiddingDataFromAdSourcePid(tWaterfall, tWaterfall.getAdsource_placement_id());
                        }
                    };

                    BiddingRequestSender.getInstance().sendNotification(context, tempStr, notificationListener, tWaterfall.getAdsource_placement_id());
                }
            }
            adViewListener.onAdViewExpanded(this);
        }
    }

    /**
     * Clears loading even when no listener is set, so a closed ad never leaves the view marked as
     * loading.
     */
    protected void adClosed() {
        setLoading(false);
        refreshAdInfo();
        if (adViewListener != null) {
            adViewListener.onAdViewCollapsed(this);
        }
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.CLOSED_NETWORK, getChannelName() + "  " + getAdUnitId());
    }

    /**
     * Without a listener the click is neither forwarded, reported nor logged; with one, the
     * listener hears about it before the click report is sent.
     */
    protected void adClicked() {
        if (adViewListener != null) {
            adViewListener.onAdViewClicked(this);
            refreshAdInfo();
            SendMessageUtil.getInstance().sendClickAd(getContext(), getAdUnitId(), getAdViewController().getCurrentId(), getAdViewController().getPlacementId(), null, getAdViewController().getAdSourceId(), getRequestId());
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.CLICK_NETWORK, getChannelName() + "  " + getAdUnitId());
        }
    }
    /**
     * Native ads go through the same load path as banners, including the bidding win notification.
     */
    protected void nativeAdLoaded() { adLoaded(); }

    /**
     * Takes the size in dp. It also removes the pending layout listener, so an explicit size is
     * not overwritten by the measured one. After destroy nothing happens, and the listener stays
     * registered.
     */
    public void setAdSize(int width, int height) {
        if (mAdViewController != null) {
            mAdViewController.setAdSize(width, height);
            adFormat = AdFormat.NATIVE;
            removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * The three names go into the controller's first, second and third extra slots, which the
     * three getters below read back.
     */
    public void setAdLayoutName(String name, String ex, String bannerName) {
        if (mAdViewController != null) {
            mAdViewController.setExtraInfo(name, ex, bannerName);
        }
    }

    /**
     * Sets only the first extra slot and leaves the other two as they were.
     */
    public void setAdLayoutName(String name) {
        if (mAdViewController != null) {
            mAdViewController.setExtraOne(name);
        }
    }

    public String getAdLayoutName() {
        return mAdViewController != null ? mAdViewController.getExtraOne() : null;
    }

    public String getAdLayoutNameEx() {
        return mAdViewController != null ? mAdViewController.getExtraTwo() : null;
    }

    public String getAdLayoutNativeBannerName() {
        return mAdViewController != null ? mAdViewController.getExtraThree() : null;
    }

    public void setAdUnitId(String adUnitId) {
        if (mAdViewController != null) {
            mAdViewController.setAdUnitId(adUnitId);
        }
    }

    public String getAdUnitId() {
        return mAdViewController != null ? mAdViewController.getAdUnitId() : null;
    }

    /**
     * Returns an empty string rather than null after destroy, unlike the other getters here.
     */
    public String getAdType(){
        return mAdViewController != null ? mAdViewController.getAdType() : "";
    }

    /**
     * Keywords are stored as the controller's custom data.
     */
    public void setKeywords(String keywords) {
        if (mAdViewController != null) {
            mAdViewController.setCustomData(keywords);
        }
    }

    public String getKeywords() {
        return mAdViewController != null ? mAdViewController.getCustomData() : null;
    }

    public void setLocation(Location location) {
        if (mAdViewController != null) {
            mAdViewController.setLocation(location);
        }
    }

    public Location getLocation() {
        return mAdViewController != null ? mAdViewController.getLocation() : null;
    }

    public int getAdWidth() {
        return mAdViewController != null ? mAdViewController.getAdWidth() : 0;
    }

    public int getAdHeight() {
        return mAdViewController != null ? mAdViewController.getAdHeight() : 0;
    }

    /**
     * Returns the constructor's context, which need not be an Activity; createBannerView checks
     * this before attaching.
     */
    public Context getActivity() {
        return context;
    }

    public void setAdViewListener(FSAdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    public FSAdViewListener getBannerAdListener() {
        return adViewListener;
    }

    public void setSplashAdViewListener(SplashAdViewListener splashAdViewListener) {
        this.splashAdViewListener = splashAdViewListener;
    }

    public SplashAdViewListener getSplashAdViewListener() {
        return splashAdViewListener;
    }

    public void setLocalExtras(final Map<String, Object> localExtras) {
        if (mAdViewController != null) {
            mAdViewController.setExtras(localExtras);
        }
    }

    /**
     * After destroy this returns a new empty TreeMap, so this branch never yields null.
     */
    public Map<String, Object> getLocalExtras() {
        if (mAdViewController != null) {
            return mAdViewController.getExtras();
        }
        return new TreeMap<String, Object>();
    }


    /**
     * Autorefresh is the controller's enabled state; visibility changes also toggle it through
     * resumeEnabled and pauseEnabled.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        if (mAdViewController != null) {
            mAdViewController.setEnabledState(enabled);
        }
    }

    public boolean getAutorefreshEnabled() {
        if (mAdViewController != null) {
            return mAdViewController.isEnabled();
        } else {
            LogUtil.show("Can't get autorefresh status for destroyed tpView. Returning false.");
            return false;
        }
    }

    public void setAdContentView(final View view) {
        if (mAdViewController != null) {
            mAdViewController.setAdContent(view);
        }
    }

    /**
     * Testing is the controller's extras-enabled flag.
     */
    public void setTesting(boolean enabled) {
        if (mAdViewController != null) {
            mAdViewController.setExtrasEnabled(enabled);
        }
    }

    public boolean getTesting() {
        if (mAdViewController != null) {
            return mAdViewController.isExtrasEnabled();
        } else {
            LogUtil.show("Can't get testing status for destroyed tpView. Returning false.");
            return false;
        }
    }

    /**
     * The current adapter is dropped before the reload, so the reload starts without it.
     */
    public void forceRefresh() {
        if (mCustomEventBannerAdapter != null) {
            mCustomEventBannerAdapter.invalidate();
            mCustomEventBannerAdapter = null;
        }

        if (mAdViewController != null) {
            mAdViewController.reloadAd();
        }
    }

    public AdLoader getAdViewController() {
        return mAdViewController;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public void setFluteViewReady(boolean bool) {
        ready = bool;
    }

    public boolean isReady() {
        return ready;
    }

    public interface SplashAdViewListener {
        void onADDismissed();
        /**
         * Receives the remaining countdown in milliseconds; this class only stores the listener
         * and returns it.
         */
        void onADTick(long millisUntilFinished);
    }

    public interface FSAdViewListener {
        void onAdViewLoaded(TradPlusView tpView);
        void onAdViewFailed(TradPlusView tpView, TradPlusErrorCode errorCode);
        void onAdViewClicked(TradPlusView tpView);
        void onAdViewExpanded(TradPlusView tpView);
        void onAdViewCollapsed(TradPlusView tpView);
        void onAdsSourceLoaded(Object obj);
    }

    /**
     * Copies the channel name, placement id, iso, config and ecpm from the controller and client
     * metadata into this view's fields, so the getters show the ad source of the latest event.
     */
    private void refreshAdInfo() {
        setChannelName(getChannelNameController());
        setAdSourcePlacementId(getAdSourcePlacementIdController());
        setIso(getISOController());
        updateConfig();
        setEcpm(getEcpm());
    }


    /**
     * Returns the current entry's ecpm as text only when it is positive, so 1.5 gives "1.5". No
     * entry, zero, a negative value or a destroyed controller all give "0". In the positive case
     * it also writes the field itself.
     */
    private String getEcpm() {

        if (mAdViewController != null && mAdViewController.getCurrentWaterfall() != null && mAdViewController.getCurrentWaterfall().getEcpm() > 0.0) {
            ecpm = String.valueOf(mAdViewController.getCurrentWaterfall().getEcpm());
            return ecpm;
        }
        return "0";


    }
    private void setEcpm(String ecpm){
        this.ecpm = ecpm;
    }
    /**
     * Converts the config bean to a string map through JSONHelper; when there is no config the
     * earlier map is kept.
     */
    private void updateConfig(){
        if (mAdViewController != null && mAdViewController.getCurrentWaterfall() != null && mAdViewController.getCurrentWaterfall().getConfig() != null) {

            setConfig(JSONHelper.beanToMap(mAdViewController.getCurrentWaterfall().getConfig()));
        }

    }

    /**
     * Returns the controller's ad name, or an empty string after destroy.
     */
    public String getChannelNameController() {
        if (mAdViewController != null) {
            return mAdViewController.getAdName();
        } else {
            return "";
        }
    }

    /**
     * Places this view in the shared static RelativeLayout, positioned by a gravity code and sized
     * in dp. The container is created on first use. On later calls it is first detached from its
     * parent and this view is removed from it, so both can be added again. The container is
     * attached full screen only when the context is an Activity.
     */
    public void createBannerView(int gravity, int height, int width) {

        if (bannerLayout == null) {
            bannerLayout = new RelativeLayout(getActivity());
        } else {
            // A container parent of any type other than FrameLayout makes this cast throw.
            FrameLayout parent = (FrameLayout) bannerLayout.getParent();
            if (parent != null) {
                parent.removeView(bannerLayout);
            }
            bannerLayout.removeView(this);
        }
        
        // Codes 0 to 6 map to the top-left, top-center, top-right, center, bottom-left,
        // bottom-center and bottom-right positions, so 5 gives BOTTOM | CENTER; any other code
        // sets gravity to 0.
        switch (gravity) {
            case 0:
                gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
                break;
            case 1:
                gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER;
                break;
            case 2:
                gravity = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
                break;
            case 3:
                gravity = android.view.Gravity.CENTER;
                break;
            case 4:
                gravity = android.view.Gravity.BOTTOM | android.view.Gravity.LEFT;
                break;
            case 5:
                gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER;
                break;
            case 6:
                gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
                break;
            default:
                gravity = 0;
                break;
        }
        bannerLayout.setGravity(gravity);

        // This view must have no parent at this point; an earlier call's container let it go
        // above. Any other parent makes addView throw.
        bannerLayout.addView(this);
        Context context = getActivity();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.addContentView(bannerLayout,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        }

        float tempSize = height;
        float tempSizeWidth = width;
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        density = this.context.getResources().getDisplayMetrics().density;


        // The addView call above gave this view RelativeLayout layout params, which this cast
        // relies on. The dp size becomes pixels and is truncated: 320x50 at density 2.75 gives
        // 880x137.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        lp.width = (int) (width * density);
        lp.height = (int) (height * density);

        this.setLayoutParams(lp);

    }

    /**
     * The iso value comes from the client metadata's country code, not from the controller.
     */
    private String getISOController() {
        return ClientMetadata.getInstance(getActivity()).getIsoCountryCode();
    }

    private String getAdSourcePlacementIdController() {
        if (mAdViewController != null) {
            return mAdViewController.getPlacementId();
        } else {
            return "";
        }
    }

    /**
     * Uses the adapter's own load time, or "1000" when no adapter exists.
     */
    private String getLoadedTimeControl(){
        if (mCustomEventBannerAdapter != null) {
            return mCustomEventBannerAdapter.getLoadTime();
        }  else {
            return "1000";
        }
    }

    /**
     * Sends an EV_CONFIRM_USER_IS_VIEW_AD message to the PushCenter. The Iar value is "2" when an
     * ad is ready and "1" otherwise. The message also carries the controller's current id, the ad
     * unit id and the cached ad-source placement id. It does nothing after destroy.
     */
    public void entryAdScenario(){
        if (getAdViewController() == null) {
            return;
        }
        ReadyRequest readyRequest = new ReadyRequest(context, PushMessageUtils.PushStatus.EV_CONFIRM_USER_IS_VIEW_AD.getValue());
        readyRequest.setIar(isReady() ? "2" : "1");
        readyRequest.setAs(getAdViewController().getCurrentId());
        readyRequest.setLuid(getAdUnitId());
        readyRequest.setAsu(getAdSourcePlacementId());
        PushCenter.getInstance().sendMessageToCenter(context, readyRequest, TradPlusDataConstants.CACHETRADPLUSTYPE);

    }
}
