/*
 * Turns the banner sizes a caller chooses into Google Mobile Ads AdSize arrays, and reads the
 * loaded size back from an ad view. Callers store lists of GAMAdSize in a local params map, under
 * a general key or a key derived from a placement id. At load time toGoogleAdSizes picks sizes in
 * this order: placement list, general list, the "tp_banner_valid_ad_sizes" list of w/h maps, an
 * inline adaptive size, and last a size chosen by a server size code. After a load,
 * getBannerAdSize and updateBannerAdSize turn the view's current AdSize into a short string. All
 * methods are static and share only the key constants.
 */
package com.tradplus.ads.google;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tradplus.ads.base.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom GAM banner ad size.
 *
 * Put GAM ad sizes into localParams before load ads:
 * GAMAdSize.putAdSizes(localParams, GAMAdSize.custom(320, 50));
 *
 * For placement based TradPlus ads, put sizes by placement id:
 * GAMAdSize.putAdSizes(localParams, "placement_id", GAMAdSize.custom(320, 50));
 */
public final class GAMAdSize {
    private static final String TAG = "GAMAdSize";
    /** Local param key for GAM banner sizes. */
    static final String LOCAL_PARAM_AD_SIZES = "gam_ad_sizes";
    /** Inner local param key. Value is a List of Maps with integer "w" and "h" entries. */
    private static final String TP_BANNER_VALID_AD_SIZES = "tp_banner_valid_ad_sizes";

    /**
     * An instance holds either width and height, when built from integers, or a wrapped Google
     * adSize. toGoogleAdSize checks adSize first, so a non-null adSize always wins.
     */
    private int width;
    private int height;
    private AdSize adSize;

    private GAMAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private GAMAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Both sizes must be positive, so custom(320, 0) throws instead of storing a size that can
     * never be served.
     */
    public static GAMAdSize custom(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("GAM banner width and height must be greater than 0");
        }
        return new GAMAdSize(width, height);
    }

    /**
     * The given AdSize is kept as it is and returned unchanged by toGoogleAdSize, so adaptive or
     * predefined Google sizes pass through untouched.
     */
    public static GAMAdSize custom(AdSize adSize) {
        if (adSize == null) {
            throw new IllegalArgumentException("GAM banner width and height must not be null");
        }
        return new GAMAdSize(adSize);
    }

    /**
     * Create local params with GAM ad sizes.
     */
    public static Map<String, Object> localParams(GAMAdSize... adSizes) {
        // Each call returns a new HashMap that holds only the general size key.
        Map<String, Object> localParams = new HashMap<>();
        putAdSizes(localParams, adSizes);
        return localParams;
    }

    /**
     * Put GAM ad sizes into local params.
     */
    public static void putAdSizes(Map<String, Object> localParams, GAMAdSize... adSizes) {
        putAdSizesWithKey(localParams, LOCAL_PARAM_AD_SIZES, adSizes);
    }

    /**
     * Put GAM ad sizes into local params for a special placement id.
     * These sizes take priority over the sizes put without a placement id.
     */
    public static void putAdSizes(Map<String, Object> localParams, String placementId, GAMAdSize... adSizes) {
        // The stored key is "gam_ad_sizes_" plus the id, so "p1" becomes "gam_ad_sizes_p1".
        // getLocalAdSizes checks this key before the general one.
        if (isEmpty(placementId)) {
            throw new IllegalArgumentException("placementId must not be empty");
        }
        putAdSizesWithKey(localParams, getPlacementAdSizesKey(placementId), adSizes);
        Log.i(TAG, "put placement GAM ad sizes, placementId: " + placementId);
    }

    private static void putAdSizesWithKey(Map<String, Object> localParams, String key, GAMAdSize... adSizes) {
        if (localParams == null) {
            throw new IllegalArgumentException("localParams must not be null");
        }
        if (adSizes == null || adSizes.length == 0) {
            throw new IllegalArgumentException("GAMAdSize must not be empty");
        }

        // Every element is checked while copying into a new list, and the map is written only
        // afterwards. A null element therefore throws before localParams changes, so a half-filled
        // list is never stored.
        ArrayList<GAMAdSize> bannerAdSizes = new ArrayList<>();
        for (GAMAdSize adSize : adSizes) {
            addAdSize(bannerAdSizes, adSize);
        }
        // put replaces any list already stored under the same key; it does not merge with it.
        localParams.put(key, bannerAdSizes);
        Log.i(TAG, "put local GAM ad sizes count: " + bannerAdSizes.size());
    }

    private static void addAdSize(ArrayList<GAMAdSize> bannerAdSizes, GAMAdSize adSize) {
        if (adSize == null) {
            throw new IllegalArgumentException("GAMAdSize must not be null");
        }
        bannerAdSizes.add(adSize);
    }

    /**
     * Convert ad sizes for Google AdView.
     */
    static AdSize[] toGoogleAdSizes(String placementId, String adSize, Context context, int adViewWidth,
                                int adViewHeight, Map<String, Object> userParams) {
        return toGoogleAdSizes(placementId, adSize, context, adViewWidth, adViewHeight, userParams, false);
    }

    /**
     * Convert ad sizes for Google AdView.
     */
    static AdSize[] toGoogleAdSizes(String placementId, String adSize, Context context, int adViewWidth,
                                int adViewHeight, Map<String, Object> userParams, boolean isInlineAdaptiveAdSize) {
        // Sizes the caller gave locally come first. The general TP list is read only when the
        // local step added nothing, for example when the list is missing, is not Iterable, or
        // holds no GAMAdSize items.
        ArrayList<AdSize> adSizes = new ArrayList<>();
        Object localAdSizes = getLocalAdSizes(placementId, userParams);
        if (localAdSizes != null) {
            Log.i(TAG, "Use local GAM ad sizes");
            addLocalBannerAdSizes(adSizes, localAdSizes);
        }
        if (adSizes.isEmpty()) {
            Log.i(TAG, "Use TP general sizes");
            addGeneralBannerAdSizes(adSizes, userParams);
        }
        // Any explicit size ends the search here, so the inline adaptive flag and the server code
        // are ignored whenever local or general sizes exist.
        if (!adSizes.isEmpty()) {
            Log.i(TAG, "Final local GAM ad size count: " + adSizes.size() + ", adSizes: " + adSizes);
            return adSizes.toArray(new AdSize[adSizes.size()]);
        }

        if (isInlineAdaptiveAdSize) {
            AdSize inlineAdSize = resolveInlineAdaptiveBannerAdSize(context, adViewWidth, adViewHeight);
            Log.i(TAG, "Use inline_adaptive GAM ad size: " + inlineAdSize);
            adSizes.add(inlineAdSize);
            return adSizes.toArray(new AdSize[adSizes.size()]);
        }

        // This is reached only when no list gave a size. The log prints the raw server code
        // string, not the AdSize it maps to.
        AdSize fallbackAdSize = calculateBannerAdSize(adSize, context, adViewWidth, adViewHeight);
        Log.i(TAG, "Use server GAM ad size: " + adSize);
        adSizes.add(fallbackAdSize);
        return adSizes.toArray(new AdSize[adSizes.size()]);
    }

    private static void addGeneralBannerAdSizes(ArrayList<AdSize> adSizes,
                                                Map<String, Object> userParams) {
        // The value must be a List whose items are Maps with "w" and "h" entries. Anything else
        // leaves adSizes empty.
        Object validSizes = userParams == null ? null : userParams.get(TP_BANNER_VALID_AD_SIZES);
        if (!(validSizes instanceof List)) {
            Log.i(TAG, "Invalid TP general ad sizes: " + validSizes);
            return;
        }
        List<?> sizeList = (List<?>) validSizes;
        for (Object sizeObject : sizeList) {
            if (!(sizeObject instanceof Map)) {
                Log.i(TAG, "Ignore invalid TP general ad size item: " + sizeObject);
                continue;
            }

            Object width = ((Map<?, ?>) sizeObject).get("w");
            Object height = ((Map<?, ?>) sizeObject).get("h");
            // Only boxed Integer values are accepted, so a Long or Double such as 320L or 320.0 is
            // skipped. A valid entry {"w":320,"h":50} becomes new AdSize(320, 50).
            if (!(width instanceof Integer) || !(height instanceof Integer)
                    || (int) width <= 0 || (int) height <= 0) {
                Log.i(TAG,"Ignore invalid TP general ad size, width: " + width + ", height: " + height);
                continue;
            }

            AdSize adSize = new AdSize((int) width, (int) height);
            // contains relies on AdSize.equals, so a second 320x50 entry is logged and dropped.
            // Local GAMAdSize lists get no such check.
            if (!adSizes.contains(adSize)) {
                Log.i(TAG, "Add TP general ad size: " + adSize);
                adSizes.add(adSize);
                continue;
            }
            Log.i(TAG, "Ignore duplicate TP general ad size: " + adSize);
        }
    }

    private static void addLocalBannerAdSizes(ArrayList<AdSize> adSizes, Object localAdSizes) {
        // Any Iterable is accepted, not only the ArrayList written by putAdSizesWithKey. Items
        // that are not GAMAdSize are logged and skipped.
        if (!(localAdSizes instanceof Iterable)) {
            Log.i(TAG, "Invalid local GAM ad sizes: " + localAdSizes);
            return;
        }
        for (Object adSizeObject : (Iterable<?>) localAdSizes) {
            if (adSizeObject instanceof GAMAdSize) {
                AdSize adSize = toGoogleAdSize((GAMAdSize) adSizeObject);
                Log.i(TAG, "Add local GAM ad size: " + adSize);
                adSizes.add(adSize);
                continue;
            }
            Log.i(TAG, "Ignore invalid GAM ad size item: " + adSizeObject);
        }
    }

    private static AdSize toGoogleAdSize(GAMAdSize tpAdSize) {
        if (tpAdSize.adSize != null) {
            return tpAdSize.adSize;
        }
        return new AdSize(tpAdSize.width, tpAdSize.height);
    }

    /**
     * Read local GAM ad sizes from user params.
     * Priority:
     * 1. gam_ad_sizes_$placementId
     * 2. gam_ad_sizes
     */
    private static Object getLocalAdSizes(String placementId, Map<String, Object> userParams) {
        if (userParams == null) {
            return null;
        }
        // containsKey is used rather than a null check. If the placement key is present, its value
        // is returned even when it is null or of the wrong type, and the general key is then not
        // consulted.
        if (!isEmpty(placementId)) {
            String placementKey = getPlacementAdSizesKey(placementId);
            if (userParams.containsKey(placementKey)) {
                return userParams.get(placementKey);
            }
        }
        if (userParams.containsKey(LOCAL_PARAM_AD_SIZES)) {
            return userParams.get(LOCAL_PARAM_AD_SIZES);
        }
        return null;
    }

    private static String getPlacementAdSizesKey(String placementId) {
        return LOCAL_PARAM_AD_SIZES + "_" + placementId;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Both view sizes are taken as dp. When both are positive, that exact box is used. When only
     * the width is positive, the height comes from the current orientation. When the width is not
     * positive, the screen width in dp is used instead.
     */
    static AdSize resolveInlineAdaptiveBannerAdSize(Context context, int adViewWidth, int adViewHeight) {
        Log.i(TAG, "Inline adaptive banner, mAdViewWidth=" + adViewWidth + ", devHeight=" + adViewHeight);
        if (adViewWidth > 0 && adViewHeight > 0) {
            return AdSize.getInlineAdaptiveBannerAdSize(adViewWidth, adViewHeight);
        }
        if (adViewWidth > 0) {
            return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adViewWidth);
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The pixel width is divided by density and truncated. For example, 1080 px at density
        // 2.75 gives 392.7, which becomes 392 dp.
        int screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        Log.i(TAG, "Inline adaptive banner, screenWidthDp=" + screenWidthDp);
        if (adViewHeight > 0) {
            return AdSize.getInlineAdaptiveBannerAdSize(screenWidthDp, adViewHeight);
        }
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, screenWidthDp);
    }

    static AdSize calculateBannerAdSize(@Nullable String adSize, Context ctx,
                                                int adViewWidth, int adViewHeight) {
        // Codes "2" to "6" select a fixed or inline adaptive size. A null, unknown or empty code
        // falls through to AdSize.BANNER.
        if ("2".equals(adSize)) {
            Log.i(TAG, "Fallback server ad size: LARGE_BANNER");
            return AdSize.LARGE_BANNER;
        } else if ("3".equals(adSize)) {
            Log.i(TAG, "Fallback server ad size: MEDIUM_RECTANGLE");
            return AdSize.MEDIUM_RECTANGLE;
        } else if ("4".equals(adSize)) {
            Log.i(TAG, "Fallback server ad size: FULL_BANNER");
            return AdSize.FULL_BANNER;
        } else if ("5".equals(adSize)) {
            Log.i(TAG, "Fallback server ad size: LEADERBOARD");
            return AdSize.LEADERBOARD;
        } else if("6".equals(adSize)) {
            // Code "6" needs both view sizes to be positive to use the custom box. If either is
            // zero or less, it uses the screen width with the current orientation's height, and
            // adViewHeight is ignored.
            if (adViewWidth > 0 && adViewHeight > 0) {
                Log.i(TAG, "Fallback server ad size: INLINE_ADAPTIVE custom " + adViewWidth + "x" + adViewHeight);
                return AdSize.getInlineAdaptiveBannerAdSize(adViewWidth, adViewHeight);
            } else {
                DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
                int adWidth = (int)(displayMetrics.widthPixels/displayMetrics.density);
                Log.i(TAG, "Fallback server ad size: INLINE_ADAPTIVE screen width " + adWidth);
                return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(ctx, adWidth);
            }
        } else {
            Log.i(TAG, "Fallback server ad size: BANNER");
            return AdSize.BANNER;
        }
    }

    /**
     * The returned map is always new and mutable. It is empty when no size string could be read,
     * so callers can merge it without checking.
     */
    static Map<String, Object> updateBannerAdSize(Object adView) {
        String bannerAdSize = getBannerAdSize(adView);
        Map<String, Object> networkHashMap = new HashMap<>();
        if (bannerAdSize != null && bannerAdSize.length() != 0) {
            Log.i(TAG, "updateBannerAdSize bannerAdSize: " + bannerAdSize);
            networkHashMap.put("banner_ad_size", bannerAdSize);
        }
        return networkHashMap;
    }

    /**
     * A null view or a view whose getAdSize() is null yields "". A view of neither type also
     * yields "", since adSize keeps its initial value.
     */
    static String getBannerAdSize(Object adView) {
        if(adView == null) {
            return "";
        }
        String adSize = "";
        // Each type is checked on its own. If both checks matched, the later AdView branch would
        // set the final string.
        if(adView instanceof AdManagerAdView) {
            AdManagerAdView gamAdView = (AdManagerAdView) adView;
            if (gamAdView.getAdSize() == null) {
                return "";
            }
            adSize = String.valueOf(gamAdView.getAdSize());
        }

        if(adView instanceof AdView) {
            AdView googleAdView = (AdView) adView;
            if (googleAdView.getAdSize() == null) {
                return "";
            }
            adSize = String.valueOf(googleAdView.getAdSize());
        }


        // Only text before the first underscore is kept, so a string such as "320x50_mb" becomes
        // "320x50". An underscore at index 0 is left in place because the check needs index_ > 0.
        int index_ = adSize.indexOf("_");
        if (index_ > 0) {
            adSize = adSize.substring(0, index_);
        }
        return adSize;
    }
}
