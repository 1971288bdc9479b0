/* Stand-in for the BeiZi SDK (com.beizi.fusion), which can't be had here: the members the adapters call. */
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** The assets of a self-render ad; registering its views shows it, and a tap on them clicks it. */
public class NativeUnifiedAdResponse {

    private final String mPlacementId;
    private final NativeUnifiedAdListener mListener;
    private final ViewGroup mContainer;

    NativeUnifiedAdResponse(Context context, String placementId, NativeUnifiedAdListener listener) {
        mPlacementId = placementId;
        mListener = listener;
        mContainer = new FrameLayout(context);
    }

    /**
     * Every asset here is fixed text or built from the placement id, and no ad is ever video; the
     * real response carries the assets of the served ad.
     */
    public String getActionText() {
        return "Open";
    }

    public String getDescription() {
        return "Description of " + mPlacementId;
    }

    public String getIconUrl() {
        return imageUrl("icon");
    }

    public String getTitle() {
        return "Title of " + mPlacementId;
    }

    public String getImageUrl() {
        return imageUrl("image");
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImageUrl());
    }

    public ViewGroup getViewContainer() {
        return mContainer;
    }

    public View getVideoView() {
        return null;
    }

    public boolean isVideo() {
        return false;
    }

    public void registerViewForInteraction(ArrayList<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdClick();
                    }
                });
            }
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShown();
            }
        });
    }

    private String imageUrl(String name) {
        return "https://cdn.beizi.example/" + mPlacementId + "/" + name + ".png";
    }
}
