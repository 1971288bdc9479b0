/*
 * Holds a native ad's assets: an adapter fills them through setters, and getters hand back the
 * texts, image URLs, drawables and media view. Every field starts null, except paramsHeight, which
 * starts false. Each setter stores exactly the value or reference it gets, with no checks or
 * copies, so a later call replaces the earlier value and a passed list stays shared with the
 * caller. AppNativeInfo groups the details of the app behind a download ad and is attached whole.
 */
package com.tradplus.ads.base.adapter.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The assets of a native ad that the app lays out itself: texts, images (as URLs or drawables) and
 * the network's own views.
 */
public class TPNativeAdView {

    /**
     * Text assets; each stays null until its setter runs, and of these only title, subTitle and
     * callToAction have getters.
     */
    private String title;
    private String subTitle;
    private String callToAction;
    /**
     * A URL and the matching Drawable below are set independently, so either, both or neither may
     * be present.
     */
    private String iconImageUrl;
    private String mainImageUrl;
    private String adChoiceUrl;
    private String adSource;
    private String advertiserName;
    private String appName;
    private String authorName;
    private String versionName;
    private String permissionsUrl;
    private String privacyAgreement;
    /**
     * Drawables for the same images; nothing here loads one from its URL.
     */
    private Drawable iconImage;
    private Drawable mainImage;
    private Drawable adChoiceImage;
    /**
     * Views supplied by the network, held by reference, so they stay reachable for as long as this
     * object does.
     */
    private View mediaView;
    private View adChoiceView;
    private View appDownloadButton;
    private AppNativeInfo appNativeInfo;
    /**
     * False until setParamsHeight is called.
     */
    private boolean paramsHeight;
    /**
     * Stored as passed, with no copy: changes the caller later makes to the list show here too.
     */
    private ArrayList<?> picObject;
    private List<String> picUrls;
    /**
     * Null until setStarRating is called, and a caller can clear it again by passing null.
     */
    private Double starRating;

    /** The app behind a download ad. */
    public static class AppNativeInfo {
        /**
         * Details of the app; each stays null until set, and the class has setters only.
         */
        private String appName;
        private String appVersion;
        private String authorName;
        private String appPermissionUrl;
        private String appPrivacyUrl;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppVrsion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setAppPermissionUrl(String appPermissionUrl) {
            this.appPermissionUrl = appPermissionUrl;
        }

        public void setAppPrivacyUrl(String appPrivacyUrl) {
            this.appPrivacyUrl = appPrivacyUrl;
        }
    }

    /**
     * Returns null when no title was set.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setAdChoiceUrl(String adChoiceUrl) {
        this.adChoiceUrl = adChoiceUrl;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPermissionsUrl(String permissionsUrl) {
        this.permissionsUrl = permissionsUrl;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    /**
     * The drawable if one was set, else null; the icon URL is a separate field and is not
     * consulted.
     */
    public Drawable getIconImage() {
        return iconImage;
    }

    public void setIconImage(Drawable iconImage) {
        this.iconImage = iconImage;
    }

    public Drawable getMainImage() {
        return mainImage;
    }

    public void setMainImage(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public void setAdChoiceImage(Drawable adChoiceImage) {
        this.adChoiceImage = adChoiceImage;
    }

    /**
     * The network's media view or null: the same View instance that setMediaView received.
     */
    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setAdChoiceView(View adChoiceView) {
        this.adChoiceView = adChoiceView;
    }

    public void setAppDownloadButton(View appDownloadButton) {
        this.appDownloadButton = appDownloadButton;
    }

    /**
     * Replaces any earlier AppNativeInfo; because the object isn't copied, later changes to it
     * show through.
     */
    public void setAppNativeInfo(AppNativeInfo appNativeInfo) {
        this.appNativeInfo = appNativeInfo;
    }

    public void setParamsHeight(boolean paramsHeight) {
        this.paramsHeight = paramsHeight;
    }

    public void setPicObject(ArrayList<?> picObject) {
        this.picObject = picObject;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public void setStarRating(Double starRating) {
        this.starRating = starRating;
    }
}
