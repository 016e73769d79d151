package com.pelvedor.android.smartkidsenglishlite.activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.somestudio.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PelvedorGalleryDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissCategoryDetailDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissChooseLanguage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissFindShadowDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissMakePairDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissMoreGameDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissPuzzleFunDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissSettingDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissTestGameDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissUnlockLite;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IOnClickItemDictionary;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteDialogFindShadow;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteDialogPuzzleFun;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkidsenglishlite.utils.Constants;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView,
        IOnClickGame, IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary,
        IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog,
        IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog,
        IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite,
        IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog,
        PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener,
        PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp,
        LandingPageDialog.IDismissLandingPage {
    private Campaign campaign;

    DownloadDataAsync downloadDataAsync;

    private RecyclerView recyclerView;

    private boolean isClickItem = true;

    /**
     * This is an int, while UnZipTask has its own String field with the same name.
     */
    private int currentLanguage = 0;

    private boolean onClickChangeLanguageMain = false;

    int numberCategoryHasImage;

    public boolean isSDPresent;

    private boolean backToExit;

    class UnZipTask extends AsyncTask<String, Void, Boolean> {
        Boolean runningUnzip = true;
        String typeLink;
        private boolean updateProgressBar = true;

        private String currentLanguage = "";

        public void updateProgressBar(boolean isHide) {
            updateProgressBar = isHide;

        }

        public void setCurrentLanguage(String curLanguage) {
            currentLanguage = curLanguage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // updateProgressBar decides whether the row's progress bar is shown before unzipping
            // starts.
            if (updateProgressBar) {
                // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
                // an off-screen category gets no progress bar.
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null
                        && recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView
                        .findViewById(R.id.id_progressbar_unzip) != null) {
                    recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView
                            .findViewById(R.id.id_progressbar_unzip).setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        protected void onCancelled() {
            runningUnzip = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params holds the archive path, the extraction folder and the link type ("image_" or
            // "sound_"), in that order. Fewer than three values throws before the try block.
            String filePath = params[0];
            Boolean resp = true;
            String location = params[1];
            typeLink = params[2];

            File file = new File(filePath);
            try {
                ZipFile zipfile = new ZipFile(file);
                Enumeration<? extends ZipEntry> e = zipfile.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    unzipEntry(zipfile, entry, location);
                }
                // onCancelled clears runningUnzip, but the outer extraction above still runs to
                // the end. Only the inner archive and the plist step are skipped after a cancel.
                if (runningUnzip) {
                    UnzipUtil u = null;
                    // The outer archive holds a second zip named after the category:
                    // "<category>.zip" for images and "<category>.plist.zip" for sounds. Any other
                    // link type leaves u null, but the plist step still runs.
                    if (typeLink.equals("image_")) {
                        u = new UnzipUtil(Global.zipFile + Global.currentCategoryDownload +
                                File.separator + Global.currentCategoryDownload + ".zip", Global.unzipLocation + Global.currentCategoryDownload + File.separator);
                    } else if (typeLink.equals("sound_")) {
                        u = new UnzipUtil(Global.zipFile + Global.currentCategoryDownload +
                                File.separator + Global.currentCategoryDownload + ".plist.zip", Global.unzipLocation + Global.currentCategoryDownload + File.separator);
                    }
                    if (u != null) {
                        u.unzip();
                    }
                    // Inside this task, currentLanguage is the task's own String field, not the
                    // activity's int field. It stays "" unless setCurrentLanguage was called
                    // before execute.
                    readPlistAndWriteFile(typeLink, currentLanguage);
                }
            } catch (Exception resultError) {
                resultError.printStackTrace();
                resp = false;
            }
            return resp;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            if (response) {
                // The finish flag and the download index are written to preferences only when
                // isSDPresent is false.
                if (!isSDPresent) {
                    Utils.getSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("finishUnzip" + typeLink + Global.currentCategoryDownload, true).commit();
                }
                // A finished sound pack completes the category. The view is refreshed, the index
                // moves on, and the next download starts.
                if (typeLink.equals("sound_")) {
                    updateViewCurrentCategory();
                    // Advance to the next category only while the index is below
                    // numberCategoryHasImage - 1, so the last index stays where it is. Index 11 is
                    // never used as a target: with 20 categories, 10 becomes 11, 11 becomes 13,
                    // and 19 stays 19.
                    if (Global.currentIndexCategoryDownload < numberCategoryHasImage - 1) {
                        if (Global.currentIndexCategoryDownload != 11) {
                            Global.currentIndexCategoryDownload += 1;
                        } else {
                            Global.currentIndexCategoryDownload += 2;
                        }
                    }
                    if (!isSDPresent) {
                        Utils.getSharedPreferences(getApplicationContext()).edit()
                                .putInt("current_index_category_dowloading", Global.currentIndexCategoryDownload).commit();
                    }
                    getCurrentCategoryDownload();
                    updateDataDictionary();
                    downloadData();
                } else if (typeLink.equals("image_")) {
                    // The unzip progress bar is shown here because the follow-up sound download is
                    // created with updateProgressBar(false).
                    if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null
                            && recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView
                            .findViewById(R.id.id_progressbar_unzip) != null) {
                        recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView
                                .findViewById(R.id.id_progressbar_unzip).setVisibility(View.VISIBLE);
                    }
                    cancelAllAsynTask();
                    downloadDataAsync = new DownloadDataAsync();
                    downloadDataAsync.updateProgressBar(false);
                    downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            Constants.pathLinkSound + "Vietnamese" +
                                    File.separator + Constants.addPathLinkSound + File.separator
                                    + Global.currentCategoryDownload + ".plist.zip",
                            "sound_", "Vietnamese" + "_");
                }
            }
        }
    }

    /**
     * Extracts one zip file into a folder and skips entries whose canonical path leaves that
     * folder.
     */
    public class UnzipUtil {
        private String _zipFile;
        private String _location;

        public UnzipUtil(String zipFile, String location) {
            _zipFile = zipFile;
            _location = location;

            // The target folder is created as soon as the helper is built, before unzip is called.
            _dirChecker("");
        }

        /**
         * The synchronized modifier only serializes calls on the same instance. Separate instances
         * can extract at the same time.
         */
        public synchronized void unzip() {
            try {
                FileInputStream fin = new FileInputStream(_zipFile);
                ZipInputStream zin = new ZipInputStream(fin);
                // The canonical base gets a trailing separator so the prefix check below rejects
                // sibling folders. With location "/x/abc/", an entry "../abcd/f" resolves to
                // "/x/abcd/f", which does not start with "/x/abc/".
                String basePath = new File(_location).getCanonicalPath();
                if (_location.endsWith(File.separator)) {
                    basePath += File.separator;
                }
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    // skip entries whose names would resolve outside the target folder
                    if (!new File(_location + ze.getName()).getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    if (ze.isDirectory()) {
                        _dirChecker(ze.getName());
                    } else {
                        // Entry names are appended directly to _location, so the location must end
                        // with a separator. UnZipTask builds its category location with
                        // File.separator at the end.
                        FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                        fout.close();
                        zin.closeEntry();
                    }

                }
                zin.close();
            } catch (Exception e) {

            }

        }

        private void _dirChecker(String dir) {
            File f = new File(_location + dir);

            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }
    }



    /**
     * Sets backToExit back to false whenever it runs.
     */
    private class RunnableBackPress implements Runnable {

        @Override
        public void run() {
            backToExit = false;
        }
    }

    /**
     * Picks a random campaign and shows its icon. The list and the view are held weakly, so a
     * pending run does not keep them alive.
     */
    private class RunnableShowMoreGame implements Runnable {
        private WeakReference<ArrayList<Campaign>> arrayListWeakReference;
        private WeakReference<ImageView> imageViewWeakReference;

        private RunnableShowMoreGame(ArrayList<Campaign> campaignArrayList, ImageView imageView) {
            this.arrayListWeakReference = new WeakReference<>(campaignArrayList);
            this.imageViewWeakReference = new WeakReference<>(imageView);

        }

        @Override
        public void run() {
            // This starts as an empty list, so a cleared reference falls through the size check
            // without a null test.
            ArrayList<Campaign> campaignArrayList = new ArrayList<>();
            if (arrayListWeakReference != null) {
                if (arrayListWeakReference.get() != null) {
                    campaignArrayList = arrayListWeakReference.get();
                }
                if (campaignArrayList.size() > 0 && imageViewWeakReference != null) {
                    // nextInt(size) always returns a value from 0 to size - 1, so the range check
                    // that follows always passes.
                    int random = new Random().nextInt(campaignArrayList.size());
                    if (random >= 0 && random < campaignArrayList.size() && imageViewWeakReference.get() != null) {
                        campaign = campaignArrayList.get(random);
                        // isClickItem is read here and again before the animation, and the two
                        // reads give the same result within this run.
                        if (isClickItem) {
                            // The image loader must be initialised before any display call. This
                            // initialises it on first use.
                            if (!ImageLoader.getInstance().isInited()) {
                                ImageLoader.getInstance()
                                        .init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
                            }
                            // Only the first ad creative is considered, and it must have a
                            // non-empty icon image.
                            if (campaign.getAd_creatives() != null && campaign.getAd_creatives().size() > 0
                                    && campaign.getAd_creatives().get(0).getAd_creative_info() != null
                                    && !TextUtils.isEmpty(campaign.getAd_creatives().get(0).getAd_creative_info().getIcon_image())) {
                                String iconImage = campaign.getAd_creatives().get(0).getAd_creative_info().getIcon_image();
                                // relative icon paths are served from the ads CDN
                                if (!iconImage.contains("http://") && !iconImage.contains("https://")) {
                                    iconImage = "http://cdn.moreapps.example" + iconImage;
                                }

                                Utils.displayIconMoreApp(MainActivity.this,
                                        imageViewWeakReference.get(), iconImage);
                                if (isClickItem) {
                                    animationShowMoreApp();

                                }

                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Removes the "/.data/com.ppclink.smartkids/" folder in the background, then either asks for a
     * language on first launch or starts the downloads.
     */
    private class DeleteOldFolder extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The first launch only shows the language dialog and sets the flag, so no
                // download starts from here on that launch.
                if (!Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_choose_language", false)) {
                    onClickChangeLanguageMain = true;
                    showChooseLanguageDialog(true);
                    Utils.getSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("the_first_choose_language", true).commit();
                } else {
                    downloadData();
                    checkDownloadDataPuzzleFun();
                    checkDownloadDataFindShadow();
                }
            } catch (Exception e) {
                e.printStackTrace();
                downloadData();
                checkDownloadDataPuzzleFun();
                checkDownloadDataFindShadow();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String path = "";
                if (isSDPresent) {
                    // With storage present, the folder sits in external storage below API 30 (R)
                    // and in internal files from R on. Without storage it is always in internal
                    // files.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        path = Environment.getExternalStorageDirectory() + "/.data/com.ppclink.smartkids/";
                    } else {
                        path = getApplicationContext().getFilesDir()
                                + "/.data/com.ppclink.smartkids/";
                    }
                } else {
                    path = getApplicationContext().getFilesDir()
                            + "/.data/com.ppclink.smartkids/";
                }
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        try {
                            Utils.deleteDir(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Same two-stage extraction as UnZipTask, for the find-shadow data. There is no link type and
     * no plist step.
     */
    class UnZipFindShadowTask extends AsyncTask<String, Void, Boolean> {
        Boolean runningUnzip = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onCancelled() {
            runningUnzip = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String filePath = params[0];
            Boolean resp = true;
            String location = params[1];

            File file = new File(filePath);
            try {
                ZipFile zipfile = new ZipFile(file);
                Enumeration<? extends ZipEntry> e = zipfile.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    unzipEntry(zipfile, entry, location);
                }
                if (runningUnzip) {
                    UnzipUtil u = new UnzipUtil(Global.zipFile + Global.folderFindShadow +
                            File.separator + Global.folderFindShadow + ".zip", Global.unzipFindShadowLocation);
                    u.unzip();
                    // After the inner archive is extracted, its download folder under
                    // Global.zipFile is deleted.
                    File folderFindShadow = new File(Global.zipFile + Global.folderFindShadow);
                    if (folderFindShadow.exists()) {
                        try {
                            Utils.deleteDir(folderFindShadow);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            } catch (Exception resultError) {
                resultError.printStackTrace();
                resp = false;
            }
            return resp;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            if (response) {
                if (!isSDPresent) {
                    Utils.getSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("finishUnzip_FindShadow", true).commit();
                }

            }
        }
    }

    /**
     * Same two-stage extraction as UnZipTask, for the puzzle data.
     */
    class UnZipPuzzleFunTask extends AsyncTask<String, Void, Boolean> {
        Boolean runningUnzip = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onCancelled() {
            runningUnzip = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String filePath = params[0];
            Boolean resp = true;
            String location = params[1];

            File file = new File(filePath);
            try {
                ZipFile zipfile = new ZipFile(file);
                Enumeration<? extends ZipEntry> e = zipfile.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    unzipEntry(zipfile, entry, location);
                }
                if (runningUnzip) {
                    UnzipUtil u = new UnzipUtil(Global.zipFile + Global.folderPuzzleFun +
                            File.separator + Global.folderPuzzleFun + ".zip", Global.unzipPuzzleFunLocation);
                    u.unzip();
                    // Deletes the puzzle download folder under Global.zipFile once its inner
                    // archive is extracted.
                    File folderPuzzleFun = new File(Global.zipFile + Global.folderPuzzleFun);
                    if (folderPuzzleFun.exists()) {
                        try {
                            Utils.deleteDir(folderPuzzleFun);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            } catch (Exception resultError) {
                resultError.printStackTrace();
                resp = false;
            }
            return resp;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            if (response) {
                if (!isSDPresent) {
                    Utils.getSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("finishUnzip_PuzzleFun", true).commit();
                }

            }
        }
    }

    /**
     * Deletes one category's folder under Global.zipFile, then moves to the next category on the
     * main thread.
     */
    private class DeleteFolder extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            updateViewCurrentCategory();
            if (Global.currentIndexCategoryDownload < numberCategoryHasImage - 1) {
                // Same advance rule as the sound step of UnZipTask: index 11 jumps to 13, and the
                // index stops at numberCategoryHasImage - 1.
                if (Global.currentIndexCategoryDownload != 11) {
                        Global.currentIndexCategoryDownload += 1;

                } else {
                    Global.currentIndexCategoryDownload += 2;
                }
            }
            if (!isSDPresent) {
                Utils.getSharedPreferences(getApplicationContext()).edit()
                        .putInt("current_index_category_dowloading", Global.currentIndexCategoryDownload).commit();
            }
            // The category name is refreshed from the advanced index before the dictionary update
            // and the next download.
            getCurrentCategoryDownload();
            updateDataDictionary();
            downloadData();
        }

        @Override
        protected Void doInBackground(String... current) {
            // Only the first argument is read. It is a category folder name, appended to
            // Global.zipFile with no separator.
            String currentCategory = current[0];

            File file = new File(Global.zipFile + currentCategory);
            if (file.exists()) {
                try {
                    Utils.deleteDir(file);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            return null;
        }
    }
}
