// Stand-in for the ads SDK's campaign (Gson model; field names are the JSON keys): an
// advertised app with its ad creatives.
package com.somestudio.ppclinkads.model;

import java.util.ArrayList;

public class Campaign {
    private int id;
    private String name;
    private String storeLink;
    private ArrayList<AdCreatives> ad_creatives;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public ArrayList<AdCreatives> getAd_creatives() {
        return ad_creatives;
    }

    public static class AdCreatives {
        private int id;
        private String adformat_name;
        private AdCreativeInfo ad_creative_info;

        public int getId() {
            return id;
        }

        public String getAdformat_name() {
            return adformat_name;
        }

        public AdCreativeInfo getAd_creative_info() {
            return ad_creative_info;
        }
    }

    public static class AdCreativeInfo {
        private int show_rate_open_app;
        private int max_click;
        private int max_impression;
        private String icon_image;
        private String image;
        private String link;

        public int getShow_rate_open_app() {
            return show_rate_open_app;
        }

        public int getMax_click() {
            return max_click;
        }

        public int getMax_impression() {
            return max_impression;
        }

        public String getIcon_image() {
            return icon_image;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
