/*
 * Maps a network name and an ad type to an adapter class name, and builds adapters from such names
 * by reflection. A static block fills one HashMap when the class loads, keyed by the lowercased
 * network joined to the ad type with "|". getClassName tries the exact type first and, failing
 * that, the plain type from plainType. newAdapter instantiates whatever name a caller passes.
 * Nothing writes the map after the static block, so the table is fixed for the process.
 */
package com.tradplus.ads.mobileads;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The adapter class for a network and an ad type: the one table that every path creating adapters
 * reads. The network is the waterfall source's name; the ad type is the unit's ad type, which the
 * loaders may decorate ("template-native", "native-banner", "interstitial-fullscreen-image", ...):
 * a decorated type without a row of its own falls back to its plain type.
 */
public class AdapterClassNames {

    /**
     * Keys look like "net|banner": the network part is lowercased and the ad type part is kept as
     * given, so lookups ignore case only in the network.
     */
    private static final Map<String, String> CLASS_NAMES = new HashMap<>();

    static {
        // network, ad type, adapter class; one row for each adapter class that is built
        // algorix
        add("algorix", "banner", "com.tradplus.ads.algorix.AlgorixBanner");
        add("algorix", "interstitial", "com.tradplus.ads.algorix.AlgorixInterstitial");
        add("algorix", "interstitial-video", "com.tradplus.ads.algorix.AlgorixInterstitialVideo");
        add("algorix", "native", "com.tradplus.ads.algorix.AlgorixNative");
        // amazon
        add("amazon", "banner", "com.tradplus.ads.amazon.AmazonBanner");
        add("amazon", "interstitial", "com.tradplus.ads.amazon.AmazonInterstitial");
        add("amazon", "interstitial-video", "com.tradplus.ads.amazon.AmazonInterstitialVideo");
        // beizi
        add("beizi", "native", "com.tradplus.ads.beizi.BeiziNative");
        add("beizi", "splash", "com.tradplus.ads.beizi.BeiziSplash");
        // chartboostx
        add("chartboostx", "interstitial", "com.tradplus.ads.chartboostx.ChartboostInterstitial");
        add("chartboostx", "interstitial-video", "com.tradplus.ads.chartboostx.ChartboostInterstitialVideo");
        // columbus
        add("columbus", "banner", "com.tradplus.ads.columbus.ColumbusBanner");
        add("columbus", "interstitial", "com.tradplus.ads.columbus.ColumbusInterstitial");
        add("columbus", "interstitial-video", "com.tradplus.ads.columbus.ColumbusInterstisitalVideo");
        add("columbus", "native", "com.tradplus.ads.columbus.ColumbusNative");
        // oppo
        add("oppo", "banner", "com.tradplus.ads.oppo.OppoBanner");
        add("oppo", "interstitial", "com.tradplus.ads.oppo.OppoInterstitial");
        add("oppo", "interstitial-video", "com.tradplus.ads.oppo.OppoInterstitialVideo");
        add("oppo", "native", "com.tradplus.ads.oppo.OppoNative");
        add("oppo", "splash", "com.tradplus.ads.oppo.OppoSplash");
        // tanx
        add("tanx", "interstitial", "com.tradplus.ads.tanx.TanxInterstitial");
        add("tanx", "interstitial-video", "com.tradplus.ads.tanx.TanxInterstitialVideo");
        add("tanx", "native", "com.tradplus.ads.tanx.TaxNative");
        add("tanx", "splash", "com.tradplus.ads.tanx.TanxSplash");
        // honor
        add("honor", "banner", "com.tradplus.ads.honor.HonorBanner");
        add("honor", "interstitial", "com.tradplus.ads.honor.HonorInterstitial");
        add("honor", "interstitial-video", "com.tradplus.ads.honor.HonorInterstitialVideo");
        add("honor", "splash", "com.tradplus.ads.honor.HonorSplash");
        add("honor", "native", "com.tradplus.ads.honor.HonorNative");
        // magnite
        add("magnite", "banner", "com.tradplus.ads.magnite.MagniteBanner");
        add("magnite", "interstitial", "com.tradplus.ads.magnite.MagniteInterstitial");
        add("magnite", "interstitial-video", "com.tradplus.ads.magnite.MagniteInterstitialVideo");
        add("magnite", "native", "com.tradplus.ads.magnite.MagniteNative");
        // yso
        add("yso", "banner", "com.tradplus.ads.yso.YsoBanner");
        add("yso", "interstitial", "com.tradplus.ads.yso.YsoInterstitial");
        add("yso", "interstitial-video", "com.tradplus.ads.yso.YsoInterstitialVideo");
        // tapjoy
        add("tapjoy", "interstitial", "com.tradplus.ads.tapjoy.TapJoyInterstitial");
        add("tapjoy", "interstitial-video", "com.tradplus.ads.tapjoy.TapJoyInterstitialVideo");
        // The "offerwall" base in plainType lets a decorated type such as "offerwall-x" fall back
        // to this row.
        add("tapjoy", "offerwall", "com.tradplus.ads.tapjoy.TapJoyOfferWall");
        // taptap
        add("taptap", "banner", "com.tradplus.ads.taptap.TapTapBanner");
        add("taptap", "native", "com.tradplus.ads.taptap.TapTapNative");
        add("taptap", "splash", "com.tradplus.ads.taptap.TapTapSplash");
        add("taptap", "interstitial-video", "com.tradplus.ads.taptap.TapTapRewardVideo");
        // taurusx
        add("taurusx", "banner", "com.tradplus.ads.taurusx.TaurusxBanner");
        add("taurusx", "interstitial", "com.tradplus.ads.taurusx.TaurusxInterstitial");
        add("taurusx", "native", "com.tradplus.ads.taurusx.TaurusxNative");
        add("taurusx", "splash", "com.tradplus.ads.taurusx.TaurusxSplash");
        // "mediavideo" matches no base in plainType, so only an exact "mediavideo" (or a type
        // reduced to it by stripping a prefix) finds this row.
        add("taurusx", "mediavideo", "com.tradplus.ads.taurusx.TaurusxMediaVideo");
        // unity
        add("unity", "interstitial-video", "com.tradplus.ads.unity.adapter.UnityInterstitialVideo");
        // vungle
        add("vungle", "banner", "com.tradplus.ads.vungle.VungleTradPlusBanner");
        add("vungle", "native", "com.tradplus.ads.vungle.VungleNative");
        add("vungle", "splash", "com.tradplus.ads.vungle.VungleSplash");
        // beesads
        add("beesads", "banner", "com.tradplus.ads.beesads.BeesadsBanner");
        add("beesads", "interstitial", "com.tradplus.ads.beesads.BeesadsIntersitial");
        add("beesads", "interstitial-video", "com.tradplus.ads.beesads.BeesadsIntersitialVideo");
        add("beesads", "native", "com.tradplus.ads.beesads.BeesadsNative");
        add("beesads", "splash", "com.tradplus.ads.beesads.BeesadsSplash");
        add("beesads", "mediavideo", "com.tradplus.ads.beesads.BeesadsMediaVideo");
        // helium
        add("helium", "interstitial", "com.tradplus.ads.helium_ads.HeliumInterstitial");
        add("helium", "interstitial-video", "com.tradplus.ads.helium_ads.HeliumRewardAd");
        // kwai
        add("kwai", "interstitial", "com.tradplus.ads.kwai.KwaiInterstitial");
        add("kwai", "interstitial-video", "com.tradplus.ads.kwai.KwaiInterstitialVideo");
        // maticoo
        add("maticoo", "banner", "com.tradplus.ads.maticoo.MaticooBanner");
        add("maticoo", "interstitial", "com.tradplus.ads.maticoo.MaticooInterstitial");
        add("maticoo", "interstitial-video", "com.tradplus.ads.maticoo.MaticooInterstitialVideo");
        add("maticoo", "native", "com.tradplus.ads.maticoo.MaticooNative");
        add("maticoo", "splash", "com.tradplus.ads.maticoo.MaticooSplash");
        // "interactive" is not a plainType base either: "template-interactive" loses its prefix,
        // becomes "interactive" and finds this row, while "interactive-x" finds nothing.
        add("maticoo", "interactive", "com.tradplus.ads.maticoo.MaticooInteractive");
        // moloco
        add("moloco", "banner", "com.tradplus.ads.moloco.MolocoBanner");
        add("moloco", "interstitial", "com.tradplus.ads.moloco.MolocoInterstitial");
        add("moloco", "interstitial-video", "com.tradplus.ads.moloco.MolocoInterstitialVideo");
        add("moloco", "native", "com.tradplus.ads.moloco.MolocoNative");
        // mopub
        add("mopub", "banner", "com.tradplus.ads.mopub.MoPubTwitterBanner");
        add("mopub", "interstitial", "com.tradplus.ads.mopub.MoPubTwitterInterstitial");
        add("mopub", "interstitial-video", "com.tradplus.ads.mopub.MoPubTwitterInterstitialVideo");
        add("mopub", "native", "com.tradplus.ads.mopub.MoPubTwitterNative");
    }

    /**
     * HashMap.put replaces the value on a repeated key, so if two rows share a network and an ad
     * type, the later row wins.
     */
    private static void add(String network, String adType, String className) {
        CLASS_NAMES.put(key(network, adType), className);
    }

    private static String key(String network, String adType) {
        return String.valueOf(network).toLowerCase(Locale.ROOT) + "|" + adType;
    }

    /** The adapter class name, or null when no adapter of that network serves the ad type. */
    public static String getClassName(String network, String adType) {
        // Empty or null input never reaches the map, so the "null" key form from key() is never
        // looked up from here.
        if (TextUtils.isEmpty(network) || TextUtils.isEmpty(adType)) {
            return null;
        }
        String className = CLASS_NAMES.get(key(network, adType));
        // The exact row comes first, then the plain type. For example, when a network has no
        // "native-banner" row, plainType gives "native" and that network's native adapter is
        // returned; when neither key exists the result is null.
        return className != null ? className : CLASS_NAMES.get(key(network, plainType(adType)));
    }

    /** A new adapter of the class; package-private ones (mopub's banner and native) too. */
    public static Object newAdapter(String className) throws ReflectiveOperationException {
        // Class.forName loads and initializes the class. A missing adapter throws
        // ClassNotFoundException, a failing static initializer throws ExceptionInInitializerError
        // (a LinkageError, not a ReflectiveOperationException), and a null name throws
        // NullPointerException; TradPlusInterstitial.load and CustomEventBannerAdapter catch
        // Exception and LinkageError for these. A class without a no-argument constructor throws
        // NoSuchMethodException.
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        // Opens non-public constructors to newInstance; without this, a package-private
        // constructor would throw IllegalAccessException here.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static String plainType(String adType) {
        // Removes one leading "template-" or "render-" only. So "render-template-native" keeps
        // "template-native", which starts with no base and is returned as it is.
        String type = adType.replaceFirst("^(template|render)-", "");
        // Order matters: "interstitial-video" is tested before "interstitial", so
        // "interstitial-video-x" reduces to "interstitial-video" rather than "interstitial", while
        // "interstitial-fullscreen-image" reduces to "interstitial".
        for (String base : new String[]{"interstitial-video", "interstitial", "native", "banner", "splash", "offerwall"}) {
            if (type.startsWith(base)) {
                return base;
            }
        }
        // A type with no base prefix comes back stripped but otherwise unchanged; for example
        // "render-mediavideo" gives "mediavideo".
        return type;
    }
}
