package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.common.util.ResourceUtils;
import com.tradplus.ads.common.util.Views;

import java.io.File;
import java.util.ArrayList;

/**
 * Lays out the assets of a native ad in a layout named by its resource name. The layout's views
 * are found by their id names: tp_native_title, tp_native_text, tp_native_cta_btn,
 * tp_native_icon_image, tp_native_main_image (an image, or a container for the media view) and the
 * close view tp_native_close; those that the layout holds are filled.
 */
public class TPNativeAdRender {

    private final ArrayList<View> mClickViews = new ArrayList<>();
    private View mAdDislikeView;

    /** The filled layout, or null when there is no layout of that name. */
    public ViewGroup renderAdView(Context context, String layoutName, TPNativeAdView assets) {
        int layoutId = ResourceUtils.getLayoutIdByName(context, layoutName);
        if (layoutId == 0 || assets == null) {
            return null;
        }
        mClickViews.clear();
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        setText(find(context, layout, "tp_native_title"), assets.getTitle());
        setText(find(context, layout, "tp_native_text"), assets.getSubTitle());
        setText(find(context, layout, "tp_native_cta_btn"), assets.getCallToAction());
        View iconView = find(context, layout, "tp_native_icon_image");
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(image(context, assets.getIconImage(), assets.getIconImageUrl()));
        }
        View mainView = find(context, layout, "tp_native_main_image");
        Drawable mainImage = image(context, assets.getMainImage(), assets.getMainImageUrl());
        if (mainView instanceof ImageView) {
            ((ImageView) mainView).setImageDrawable(mainImage);
        } else if (mainView instanceof ViewGroup) {
            View content = assets.getMediaView();
            if (content == null && mainImage != null) {
                content = new ImageView(context);
                ((ImageView) content).setImageDrawable(mainImage);
            }
            if (content != null) {
                Views.removeFromParent(content);
                ((ViewGroup) mainView).addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mAdDislikeView = find(context, layout, "tp_native_close");
        return layout;
    }

    /** The close view of the rendered layout, or null. */
    public View getAdDislikeView() {
        return mAdDislikeView;
    }

    /** The rendered views on which a tap opens the ad. */
    public ArrayList<View> getClickViews() {
        return mClickViews;
    }

    private View find(Context context, ViewGroup layout, String idName) {
        View view = layout.findViewById(ResourceUtils.getViewIdByName(context, idName));
        if (view != null && !"tp_native_close".equals(idName)) {
            mClickViews.add(view);
        }
        return view;
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }

    /** The image the network gave, else the one fetched from its URL into the cache, else null. */
    private static Drawable image(Context context, Drawable drawable, String url) {
        if (drawable != null || url == null) {
            return drawable;
        }
        File file = TPNativeAdapter.getImageFile(context, url);
        return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
    }
}
