/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.bean;

/** The creative of an ad, built from its placement. */
public class CreativeItem {
    private final String pid;
    private final String url;

    public CreativeItem(String pid) {
        this.pid = pid;
        this.url = "https://ads.adnetwork.example/tanx/" + pid + "/";
    }

    public String getImageUrl() {
        return url + "image.png";
    }

    public String getAdvLogo() {
        return url + "logo.png";
    }

    public String getImgSm() {
        return url + "icon.png";
    }

    public String getTitle() {
        return "Tanx ad " + pid;
    }

    public String getAdvName() {
        return "Advertiser of " + pid;
    }

    public String getDescription() {
        return "Description of " + pid;
    }
}
