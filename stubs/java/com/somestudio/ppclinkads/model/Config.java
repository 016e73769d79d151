// Stand-in for the ads SDK's remote config (Gson model; field names are the JSON keys).
package com.somestudio.ppclinkads.model;

public class Config {
    private String forceUpdateVersion;
    private String homeDiscount;
    private int showPopupPelvedorLibrary;
    private String purchasePopupVi;
    private int showPopupRateApp;
    private String landingPage;
    private String landingPageLink;
    private String imgBanner;
    private String imgBannerLink;
    private String browserLink;

    public String getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public String getHomeDiscount() {
        return homeDiscount;
    }

    public int getShowPopupPelvedorLibrary() {
        return showPopupPelvedorLibrary;
    }

    public String getPurchasePopupVi() {
        return purchasePopupVi;
    }

    public int getShowPopupRateApp() {
        return showPopupRateApp;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public String getLandingPageLink() {
        return landingPageLink;
    }

    public String getImgBanner() {
        return imgBanner;
    }

    public String getImgBannerLink() {
        return imgBannerLink;
    }

    public String getBrowserLink() {
        return browserLink;
    }
}
