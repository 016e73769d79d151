package com.pelvedor.android.smartkidsenglishlite.utils;

/**
 * Addresses of the content server. Its base URL is the setting "smartkids.server".
 */
public class Constants {
    public static final String BASE_URL = System.getProperty("smartkids.server", "http://127.0.0.1:8089/");
    public static final String pathLinkImage = BASE_URL + "image/";
    public static final String pathLinkSound = BASE_URL + "sound/";
    public static final String addPathLinkSound = "Category";
    public static final String pathLinkPuzzleFun = BASE_URL + "puzzlefun/";
    public static final String pathLinkFindShadow = BASE_URL + "findshadow/";
}
