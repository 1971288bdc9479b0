/*
 * Starts the TradPlus SDK, then builds a vertical layout holding a banner and two buttons that
 * show an interstitial and a rewarded unit. It also starts a smart-strategy load once that unit's
 * config arrives. Each listener class turns SDK callbacks into short lines and passes them to
 * print, which adds them in order to the synchronized list heard and writes them to standard
 * output. In every case the listener is attached before its unit starts loading, so the first
 * callbacks reach it.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.AdMediationManager;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.core.track.LoadAdListener;
import com.tradplus.ads.core.track.LoadLifecycleCallback;
import com.tradplus.ads.mgr.AdSmartStrategyMgr;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.TradPlusInterstitialExt;
import com.tradplus.ads.mobileads.TradPlusView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's part: starts the SDK, loads a banner, an interstitial, a rewarded ad and a
 * smart-strategy unit, shows the full-screen ads when their buttons are tapped, and prints every
 * callback it hears.
 */
public class ExampleActivity extends Activity {

    /** What the app heard, in order. */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    TradPlusView banner;
    TradPlusInterstitialExt interstitial;
    TradPlusInterstitialExt rewarded;
    Button showInterstitial;
    Button showRewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before any unit is created or loaded.
        GlobalTradPlus.getInstance().init(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        banner = new TradPlusView(this);
        banner.setAdUnitId("example_banner");
        // The listener is set here, and loadAd only runs once the layout is in place, so the
        // banner's first callback is heard.
        banner.setAdViewListener(new BannerListener());
        layout.addView(banner);
        interstitial = fullScreen("interstitial", "example_interstitial");
        rewarded = fullScreen("rewarded", "example_rewarded");
        showInterstitial = showButton(layout, "Show interstitial", interstitial);
        showRewarded = showButton(layout, "Show rewarded ad", rewarded);
        // The content view is set after the banner and both buttons have been added, so the whole
        // layout appears at once.
        setContentView(layout);
        banner.loadAd();
        loadSmartStrategy("example_smart");
    }

    void print(String line) {
        // Adding to a synchronized list keeps the lines whole if callbacks arrive from more than
        // one thread.
        heard.add(line);
        System.out.println(line);
    }

    /** A full-screen unit that loads as soon as its config is in, and again after each show. */
    private TradPlusInterstitialExt fullScreen(String name, String adUnitId) {
        TradPlusInterstitialExt ext = new TradPlusInterstitialExt(this, adUnitId, true);
        // The listener is attached before initUnitId, so the unit's load callbacks reach it.
        ext.setInterstitialAdListener(new FullScreenListener(name));
        ext.initUnitId();
        return ext;
    }

    private Button showButton(LinearLayout layout, String text, final TradPlusInterstitialExt ext) {
        Button button = new Button(this);
        button.setText(text);
        // The && stops show() from being called unless the unit is ready. Tapping before a load
        // finishes, or a show that returns false, prints, for example, "Show interstitial: no ad
        // ready".
        button.setOnClickListener(v -> print(text + ": " + (ext.isReady() && ext.show() ? "showing" : "no ad ready")));
        layout.addView(button);
        return button;
    }

    /** The newer path: the unit's config, then its smart-strategy sub-units beside the app's own load. */
    private void loadSmartStrategy(final String adUnitId) {
        ConfigLoadManager.getInstance().loadConfig(adUnitId, new ConfigLoadManager.OnConfigListener() {
            @Override
            public void onSuccess(ConfigResponse config) {
                // One callback object is shared by the smart-strategy manager and the mediation
                // manager, so both report through the same SmartStrategyListener.
                LoadLifecycleCallback callback = new LoadLifecycleCallback(adUnitId, new SmartStrategyListener());
                // The smart-strategy sub-units start with the config that was just received, and
                // the unit's own load starts right after them with the same operation and
                // callback.
                AdSmartStrategyMgr.getInstance(adUnitId).loadAdSmartStrategy(config, AdMediationManager.LOAD_OP_NORMAL, callback);
                AdMediationManager.getInstance(adUnitId).loadAd(callback, AdMediationManager.LOAD_OP_NORMAL);
            }

            @Override
            public void onFailed(String message) {
                // If the config fails, neither load is started; only the message is printed.
                print("smart-strategy: no config: " + message);
            }
        });
    }

    private class BannerListener implements TradPlusView.FSAdViewListener {
        @Override
        public void onAdViewLoaded(TradPlusView view) {
            print("banner: loaded (" + view.getChannelName() + ")");
        }

        @Override
        public void onAdViewFailed(TradPlusView view, TradPlusErrorCode errorCode) {
            print("banner: failed " + errorCode);
        }

        @Override
        public void onAdViewClicked(TradPlusView view) {
            print("banner: clicked");
        }

        @Override
        public void onAdViewExpanded(TradPlusView view) {
            // Expanded is reported as "shown", and Collapsed below as "closed".
            print("banner: shown");
        }

        @Override
        public void onAdViewCollapsed(TradPlusView view) {
            print("banner: closed");
        }

        @Override
        public void onAdsSourceLoaded(Object obj) {
        }
    }

    private class FullScreenListener implements TradPlusInterstitial.InterstitialAdListener {
        private final String name;

        FullScreenListener(String name) {
            this.name = name;
        }

        @Override
        public void onInterstitialLoad(TradPlusInterstitial ad) {
            // onInterstitialLoad is printed as "bid won", a separate line from the "loaded" line
            // printed by onInterstitialLoaded.
            print(name + ": bid won (" + ad.getChannelName() + ")");
        }

        @Override
        public void onInterstitialLoaded(TradPlusInterstitial ad) {
            print(name + ": loaded (" + ad.getChannelName() + ")");
        }

        @Override
        public void onInterstitialFailed(TradPlusInterstitial ad, TradPlusErrorCode errorCode) {
            print(name + ": failed " + errorCode);
        }

        @Override
        public void onInterstitialShown(TradPlusInterstitial ad) {
            print(name + ": shown");
        }

        @Override
        public void onInterstitialClicked(TradPlusInterstitial ad) {
            print(name + ": clicked");
        }

        @Override
        public void onInterstitialDismissed(TradPlusInterstitial ad) {
            print(name + ": closed");
        }

        @Override
        public void onInterstitialRewarded(TradPlusInterstitial ad, String currencyName, int amount) {
            // Worked example: 10 "coins" prints "rewarded: rewarded 10 coins" for the rewarded
            // unit.
            print(name + ": rewarded " + amount + " " + currencyName);
        }
    }

    private class SmartStrategyListener extends LoadAdListener {
        @Override
        public void onAdSourceLoaded(AdCache adCache) {
            print("smart-strategy: source loaded: " + describe(adCache));
        }

        @Override
        public void onAdSourceLoadFailed(ConfigResponse.WaterfallBean source, String message) {
            // A failed source is named by its waterfall entry, because no AdCache exists for it.
            print("smart-strategy: source failed: " + source.getName() + " " + message);
        }

        @Override
        public void onAdLoaded(AdCache adCache) {
            print("smart-strategy: loaded: " + describe(adCache));
        }

        @Override
        public void onAdLoadFailed(String message) {
            print("smart-strategy: failed: " + message);
        }

        @Override
        public void onLoadEnd(boolean success, boolean isReload) {
            // Only the success flag is printed; isReload is not used.
            print("smart-strategy: load ended, " + (success ? "with an ad" : "without an ad"));
        }

        private String describe(AdCache adCache) {
            // Worked example: a source named "net" at eCPM 2.5 gives "example_smart (net, eCPM
            // 2.5)".
            return adCache.getCallback().getAdUnitId() + " (" + adCache.getConfigBean().getName() + ", eCPM " + adCache.getEcpm() + ")";
        }
    }
}
