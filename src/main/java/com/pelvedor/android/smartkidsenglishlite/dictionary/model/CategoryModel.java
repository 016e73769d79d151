/*
 * Holds one word category: its id and type, titles in up to seven languages, a picture resource,
 * two download flags and its list of words. Only the English and Vietnamese titles come from the
 * constructor; the other five stay null until their setters run, so getTitle can return null for
 * those languages. isLocked combines type and id with the premium flag held by AppDataManager, so
 * its answer changes when that flag changes, with no change to this object.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.model;

import com.somestudio.ppclinkads.AppDataManager;

import java.util.ArrayList;

/**
 * One word category. Type 0 is bundled with the app (Alphabets), type 1 is downloaded.
 */
public class CategoryModel {
    /**
     * Also an index into the category name table in Utils, which turns it into folder and raw
     * resource names.
     */
    private int id;
    private int type;
    private String titleEnglish;
    private String titleVietnamese;
    private String titleFrance;
    private String titleGermany;
    private String titlePortugal;
    private String titleSpain;
    private String titleItaly;
    private int imageRes;
    private boolean isDownloaded;
    private boolean isDownloading;
    /**
     * Starts as an empty list, not null; the getter returns this same list and the setter replaces
     * the reference, so changes a caller makes to the returned list change the model.
     */
    private ArrayList<ImageCategoryModel> imageCategoryModels = new ArrayList<>();

    public CategoryModel(int id, int type, String titleEnglish, String titleVietnamese, int imageRes, boolean isDownloaded, boolean isDownloading) {
        this.id = id;
        this.type = type;
        this.titleEnglish = titleEnglish;
        this.titleVietnamese = titleVietnamese;
        this.imageRes = imageRes;
        this.isDownloaded = isDownloaded;
        this.isDownloading = isDownloading;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    // a downloaded category from id 3 on is open to premium users only
    public boolean isLocked() {
        // Example: type 1 with id 5 is locked for a non-premium user, while id 2, or type 0 with
        // any id, is never locked.
        return type == 1 && id >= 3 && !AppDataManager.getInstance().isPremiumUser;
    }

    public void setTitleFrance(String titleFrance) {
        this.titleFrance = titleFrance;
    }

    public void setTitleGermany(String titleGermany) {
        this.titleGermany = titleGermany;
    }

    public void setTitlePortugal(String titlePortugal) {
        this.titlePortugal = titlePortugal;
    }

    public void setTitleSpain(String titleSpain) {
        this.titleSpain = titleSpain;
    }

    public void setTitleItaly(String titleItaly) {
        this.titleItaly = titleItaly;
    }

    /**
     * Title in the language of the given code: 0 English, 1 Vietnamese, 2 French, 3 German,
     * 4 Portuguese, 5 Spanish, 6 Italian; any other code gives English.
     */
    public String getTitle(int language) {
        switch (language) {
            case 1:
                return titleVietnamese;
            case 2:
                return titleFrance;
            case 3:
                return titleGermany;
            case 4:
                return titlePortugal;
            case 5:
                return titleSpain;
            case 6:
                return titleItaly;
            default:
                return titleEnglish;
        }
    }

    public ArrayList<ImageCategoryModel> getImageCategoryModels() {
        return imageCategoryModels;
    }

    public void setImageCategoryModels(ArrayList<ImageCategoryModel> imageCategoryModels) {
        this.imageCategoryModels = imageCategoryModels;
    }
}
