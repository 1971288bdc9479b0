/* Stand-in for the MoPub SDK (outside code that can't be had here): a native ad made of text and images; an asset the request did not ask for is null. */
package com.mopub.nativeads;

public class StaticNativeAd extends BaseNativeAd {

    private final String title;
    private final String text;
    private final String iconImageUrl;
    private final String mainImageUrl;
    private final String callToAction;

    StaticNativeAd(String title, String text, String iconImageUrl, String mainImageUrl, String callToAction) {
        this.title = title;
        this.text = text;
        this.iconImageUrl = iconImageUrl;
        this.mainImageUrl = mainImageUrl;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
