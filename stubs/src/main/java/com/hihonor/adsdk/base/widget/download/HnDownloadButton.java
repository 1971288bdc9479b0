/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the download button of an app ad; a tap is a click on the ad.
 */
package com.hihonor.adsdk.base.widget.download;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;

public class HnDownloadButton extends Button {

    public HnDownloadButton(Context context) {
        super(context);
        setText("Download");
    }

    public void setBaseAd(final PictureTextExpressAd ad) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClicked();
            }
        });
    }
}
