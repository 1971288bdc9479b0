/*
 * Picks a native banner layout resource name from the waterfall's native ad size code, rounds the
 * corners of the icon and main image views by clipping them to rounded outlines, and shows or
 * hides the render's dislike view as a close button based on the waterfall close flag. Size code 0
 * means no preset size. It selects the generic layout and skips corner rounding.
 */
package com.tradplus.ads.mgr.banner;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.common.util.DeviceUtils;
import com.tradplus.ads.common.util.ResourceUtils;
import com.tradplus.ads.open.nativead.TPNativeAdRender;

public final class NativeBannerLayoutUtils {

    /**
     * Fallback layout, used when the size code is 0 or outside 1 to 4.
     */
    private static final String LAYOUT_META = "tp_native_banner_ad_unit";

    private static final String LAYOUT_320X50 = "tp_native_banner_320x50";

    private static final String LAYOUT_320X100 = "tp_native_banner_320x100";

    private static final String LAYOUT_300X250 = "tp_native_banner_300x250";

    private static final String LAYOUT_728X90 = "tp_native_banner_728x90";

    private NativeBannerLayoutUtils() {

    }

    /**
     * Returns 0 when the adapter or its waterfall bean is null, so callers treat a missing config
     * as no preset size.
     */
    public static int getNativeBannerSize(TPBaseAdapter adapter) {
        int size = 0;
        ConfigResponse.WaterfallBean waterfallBean;
        if (adapter != null && (waterfallBean = adapter.getWaterfallBean()) != null) {
            size = waterfallBean.getNative_ad_size();
        }
        return size;
    }

    public static String getNativeBannerLayoutName(TPBaseAdapter adapter) {
        int size = getNativeBannerSize(adapter);
        String name;
        // For example, size 3 maps to the 300x250 layout name, while 0 or 5 fall through to the
        // default layout.
        switch (size) {
            case 1:
                name = LAYOUT_320X50;
                break;
            case 2:
                name = LAYOUT_320X100;
                break;
            case 3:
                name = LAYOUT_300X250;
                break;
            case 4:
                name = LAYOUT_728X90;
                break;
            default:
                name = LAYOUT_META;
                break;
        }
        return name;
    }

    public static void setupAssetRoundCorners(final Context context, View contentView, int nativeSize) {
        // A size of 0 leaves the views untouched, matching the default layout chosen for that
        // code.
        if (context == null || contentView == null || nativeSize == 0) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View iconView = contentView.findViewById(ResourceUtils.getViewIdByName(context, "tp_native_icon_image"));
        setRoundCorners(context, iconView, 12);
        View mainView = contentView.findViewById(ResourceUtils.getViewIdByName(context, "tp_native_main_image"));
        // Radii are in dp and are converted to pixels when the outline is built. Size 1, the
        // 320x50 layout, uses the smaller 6 dp radius.
        int mainRadius = 8;
        if (nativeSize == 1) {
            mainRadius = 6;
        }
        setRoundCorners(context, mainView, mainRadius);
        View mopubMainView = contentView.findViewById(ResourceUtils.getViewIdByName(context, "tp_mopub_native_main_image"));
        setRoundCorners(context, mopubMainView, mainRadius);
        // When the main image slot is a container, each direct child also gets the same rounded
        // outline, not only the container itself.
        if (mainView instanceof ViewGroup) {
            ViewGroup containerView = (ViewGroup) mainView;
            containerView.setClipChildren(true);
            for (int i = 0; i < containerView.getChildCount(); i++) {
                setRoundCorners(context, containerView.getChildAt(i), mainRadius);
            }
        }
    }

    public static void setupCloseButton(TPNativeAdRender tpNativeAdRender, TPBaseAdapter adapter, View.OnClickListener clickListener) {
        if (tpNativeAdRender == null || tpNativeAdRender.getAdDislikeView() == null) {
            return;
        }
        // The close button is shown only when close_button equals exactly 1. A null adapter or any
        // other value hides the view and removes its click listener.
        int closeBtn = 0;
        if (adapter != null && adapter.getWaterfallBean() != null) {
            closeBtn = adapter.getWaterfallBean().getClose_button();
        }
        boolean setupClose = (closeBtn == 1);
        if (setupClose) {
            tpNativeAdRender.getAdDislikeView().setVisibility(View.VISIBLE);
            tpNativeAdRender.getAdDislikeView().setOnClickListener(clickListener);
        } else {
            tpNativeAdRender.getAdDislikeView().setVisibility(View.GONE);
            tpNativeAdRender.getAdDislikeView().setOnClickListener(null);
        }
    }

    /**
     * The outline is rebuilt from the view's current width and height each time it is requested,
     * so it follows later resizes. Clipping to the outline makes the content draw inside the
     * rounded rectangle.
     */
    private static void setRoundCorners(final Context context, View view, final int radius) {
        if (view == null || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DeviceUtils.dip2px(context, radius));
            }
        });
        view.setClipToOutline(true);
    }
}
