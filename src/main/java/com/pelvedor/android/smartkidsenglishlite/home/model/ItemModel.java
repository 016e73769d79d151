/*
 * Holds one game card for the home list: an id, English and Vietnamese titles and a drawable
 * resource. Values are fixed at construction; SnapAdapter shows the Vietnamese title only for
 * language 1.
 */
package com.pelvedor.android.smartkidsenglishlite.home.model;

/**
 * One game on the home carousel.
 */
public class ItemModel {
    private int id;
    private String titleEnglish;
    private String titleVietnamese;
    private int imageRes;

    public ItemModel(int id, String titleEnglish, String titleVietnamese, int imageRes) {
        this.id = id;
        this.titleEnglish = titleEnglish;
        this.titleVietnamese = titleVietnamese;
        this.imageRes = imageRes;
    }

    public int getId() {
        return id;
    }

    public String getTitleEnglish() {
        return titleEnglish;
    }

    public String getTitleVietnamese() {
        return titleVietnamese;
    }

    public int getImageRes() {
        return imageRes;
    }
}
