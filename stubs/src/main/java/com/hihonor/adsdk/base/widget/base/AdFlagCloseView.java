/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the ad label, with an optional close icon.
 */
package com.hihonor.adsdk.base.widget.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class AdFlagCloseView extends TextView {

    private boolean closeIconShow;
    private boolean singleAdFlag;

    public AdFlagCloseView(Context context) {
        super(context);
    }

    public void setCloseIconShow(boolean show) {
        closeIconShow = show;
    }

    public void setAdFlagText(String text) {
        setText(text);
    }

    public void setAdFlagShow(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSingleAdFlag(boolean single) {
        singleAdFlag = single;
    }
}
