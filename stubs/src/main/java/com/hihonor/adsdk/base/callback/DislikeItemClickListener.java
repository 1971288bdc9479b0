/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the user's answers to the dislike menu.
 */
package com.hihonor.adsdk.base.callback;

import android.view.View;

import com.hihonor.adsdk.base.bean.DislikeInfo;

public interface DislikeItemClickListener {
    void onFeedItemClick(int position, DislikeInfo dislikeInfo, View view);

    void onCancel();

    void onShow();
}
