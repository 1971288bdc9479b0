/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here: a feed ad, either
 * rendered by the SDK into a view (express) or drawn by the app from its title and description.
 * Once on screen it counts an impression; a tap on its views is a click that downloads the app.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapsdk.tapad.feed.FeedOption;

import java.util.List;

import standin.StandIn;

public class TapFeedAd extends BiddingAd {

    public interface ExpressRenderListener {
        void onRenderSuccess(View view);

        void onRenderFail(View view, TapFeedAd ad, int code, String message);

        void onAdShow(View view);

        void onAdClicked(View view);

        void onAdClosed(View view);

        void onAdValidShow(View view);
    }

    /** Events of a feed ad that the app draws itself. */
    public interface InteractionListener {
        void onAdShow();

        void onAdClick();
    }

    private TapAppDownloadListener downloadListener;
    private ExpressRenderListener expressRenderListener;

    TapFeedAd(AdRequest request) {
        super(request);
    }

    public String getTitle() {
        return "TapTap feed " + request.spaceId;
    }

    public String getDescription() {
        return "An ad for space " + request.spaceId;
    }

    public void setDownloadListener(TapAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setExpressRenderListener(ExpressRenderListener expressRenderListener) {
        this.expressRenderListener = expressRenderListener;
    }

    public void render(Activity activity, FeedOption option) {
        final TextView view = new TextView(activity);
        view.setText(getTitle());
        view.setLayoutParams(new ViewGroup.LayoutParams(option.getExpressWidth(), option.getExpressHeight()));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                attached.removeOnAttachStateChangeListener(this);
                if (expressRenderListener != null) {
                    expressRenderListener.onAdShow(attached);
                    expressRenderListener.onAdValidShow(attached);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (expressRenderListener != null) {
                    expressRenderListener.onAdClicked(clicked);
                }
                download();
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (expressRenderListener != null) {
                    expressRenderListener.onRenderSuccess(view);
                }
            }
        });
    }

    /** Counts the impression of the app's own drawing of the ad, and takes taps on its views as clicks. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final InteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    listener.onAdClick();
                    download();
                }
            });
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    private void download() {
        if (downloadListener != null) {
            downloadListener.onDownloadStart();
            downloadListener.onUpdateDownloadProgress(100);
            downloadListener.onDownloadComplete();
        }
    }
}
