/*
 * Holds static values used across the app: screen size, version, device and package names, and
 * storage paths for downloaded content. initGlobalVariables fills them from a context. Until it
 * runs, the paths are empty strings and appContext is null, so the Utils methods that build file
 * paths or look up raw resources depend on it having run first.
 */
package com.pelvedor.android.smartkidsenglishlite.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Values shared by the whole app, set once by initGlobalVariables when the home screen opens.
 */
public class Global {
    public static int screenWidth;
    public static int screenHeight;
    public static String versionName = "";
    public static String deviceName = "";
    public static String packageName = "";

    /**
     * Ends with a slash once set, so folder names such as folderImage are appended directly.
     */
    public static String folderLocation = "";
    public static String folderImage = "Image/";
    public static String folderSound = "Sound/";
    // downloads and their unzipped content share one folder
    public static String zipFile = "";
    public static String unzipLocation = "";
    public static String folderPuzzleFun = "PuzzleFun";
    public static String folderFindShadow = "FindShadow";
    public static String downloadImageType = ".zip";
    public static String unzipPuzzleFunLocation = "";
    public static String unzipFindShadowLocation = "";

    /**
     * Index and name of the category being downloaded; the starting pair 0 and Colors matches
     * entry 0 of the category name table in Utils.
     */
    public static int currentIndexCategoryDownload = 0;
    public static String currentCategoryDownload = "Colors";

    /**
     * Holds the application context rather than an activity, so keeping it static does not keep a
     * screen alive; Utils uses it for raw resource lookups.
     */
    static Context appContext;

    public static void initGlobalVariables(Context context, boolean onExternalStorage) {
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        packageName = context.getPackageName();
        try {
            // A failed lookup is only logged and leaves the previous version name, which is empty
            // at first.
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        // External app storage is used only when asked for; getExternalFilesDir returns null when
        // that storage is unavailable, and the code then falls back to internal storage.
        File root = onExternalStorage ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        // Example: a root R gives folderLocation R/, zipFile and unzipLocation R/Data/, and the
        // puzzle and shadow folders R/PuzzleFun/ and R/FindShadow/.
        folderLocation = root.getAbsolutePath() + "/";
        zipFile = folderLocation + "Data/";
        unzipLocation = zipFile;
        unzipPuzzleFunLocation = folderLocation + folderPuzzleFun + "/";
        unzipFindShadowLocation = folderLocation + folderFindShadow + "/";
    }
}
