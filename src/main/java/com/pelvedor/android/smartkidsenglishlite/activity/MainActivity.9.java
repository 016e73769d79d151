package com.pelvedor.android.smartkidsenglishlite.activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.somestudio.ppclinkads.AppDataManager;
import com.somestudio.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.adapter.CategoryAdapter;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.ChooseLanguage;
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
import com.pelvedor.android.smartkidsenglishlite.home.snap.SnapAdapter;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Home screen activity. It implements the callbacks of its dialogs, carousel and billing helper,
 * and owns the download and unzip tasks for category data, which it cancels and releases through
 * the stop and cancel methods below.
 */
public class MainActivity extends AppCompatActivity
        implements IFinishScrollRecyclerView, IOnClickGame,
        IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation,
        IOnClickItemDictionary, IFinishDictionaryActivity,
        IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog,
        IDismissSettingDialog, IDismissMoreGameDialog,
        IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, PopupImage.IDismissPopupImageDialog,
        PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage {
    private int currentLanguage = 0;  //0 vn, 1 en, 2 fr, 3 ge, 4 pt, 5 es, 6 it

    private boolean isChangeLanguage = false;

    private ImageView imgLanguageDict;

    private boolean isChangeLanguageDownloading = false;
    private boolean isFinishScrollSnapRecyclerView = false;
    private boolean onClickChangeLanguageMain = false;
    private RecyclerView recyclerView;
    CategoryAdapter categoryAdapter;
    SnapAdapter snapAdapter;
    private Animation animationSetting, animationSoundDict,
            animationLanguage, animationLanguageDict, animationMoreGame, animationBackDict;
    UnZipTask unzipTask;
    DownloadDataAsync downloadDataAsync;
    private DownloadPuzzleFunAsync downloadPuzzleFunAsync;
    private DownloadFindShadowAsync downloadFindShadowAsync;
    private PopupRateApp popupRateApp;

    /**
     * Extracts one zip entry under outputDir, creating parent folders as needed. Any entry whose
     * path resolves outside outputDir is refused with an IOException before anything is written.
     */
    private void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {
        File outputFile = new File(outputDir, entry.getName());

        // keep every entry inside the output folder
        String targetPath = new File(outputDir).getCanonicalPath();
        String entryPath = outputFile.getCanonicalPath();
        // The separator is appended before the prefix test so that a sibling folder sharing the
        // name prefix is refused. For example, with a target of /data/out, an entry resolving to
        // /data/out2/a.png does not pass. An entry resolving to the target folder itself is
        // allowed.
        if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entry.getName());
        }

        // A directory entry only needs its folder to exist, so no stream is opened for it.
        if (entry.isDirectory()) {
            createDir(outputFile);
            return;
        }

        // The parent always exists as an object here, because the canonical check proved the path
        // lies inside outputDir.
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }

        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

        // The entry is copied in 8 KB chunks, so large entries never need to be held in memory
        // whole.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * Does nothing for a folder that already exists. A failed mkdirs becomes an unchecked
     * RuntimeException, which is not covered by the IOException declared on unzipEntry.
     */
    private void createDir(File dir) {
        if (dir.exists()) {
            return;
        }

        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    private void stopDownloadPuzzleFun() {
        if (downloadPuzzleFunAsync != null) {
            downloadPuzzleFunAsync.cancel(true);
            downloadPuzzleFunAsync = null;
        }
    }

    private void stopDownloadFindShadow() {
        if (downloadFindShadowAsync != null) {
            downloadFindShadowAsync.cancel(true);
            downloadFindShadowAsync = null;
        }
    }

    /**
     * Unlike cancelAllAsynTask, this keeps the downloadDataAsync reference after cancelling it.
     */
    public void stopDownload() {
        if (downloadDataAsync != null) {
            // onCancelled is called directly so its cleanup runs now. cancel(true) then also
            // interrupts the running background work.
            downloadDataAsync.onCancelled();
            downloadDataAsync.cancel(true);
        }
    }

    /**
     * Only a view holder currently laid out can be updated. If the downloading category is
     * scrolled off screen, the lookup returns null and the method changes nothing.
     */
    private void updateViewCurrentCategory() {
        if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) == null) {
            return;
        }

        if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null) {
            recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.GONE);
        }

        if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download) != null) {
            recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download).setVisibility(View.GONE);
        }

        if (!AppDataManager.getInstance().isPremiumUser) {
            // For non-premium users, categories at index 3 and above show the lock. Only indexes 0
            // to 2 have their mask removed.
            if (Global.currentIndexCategoryDownload >= 3) {
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_lock) != null) {
                    recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_lock).setVisibility(View.VISIBLE);
                }
            } else {
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_mask) != null) {
                    recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_mask).setVisibility(View.GONE);
                }
            }
        } else {
            if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_mask) != null) {
                recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_mask).setVisibility(View.GONE);
            }
        }

        if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_title_category) != null) {
            recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_title_category).setVisibility(View.VISIBLE);
        }
    }

    // writes the image and sound entries of the downloaded plists out as single files
    public void readPlistAndWriteFile(String folderLocation, String locationPlist) {
        NSDictionary currentDictionary = null;
        NSData currentNSData;
        NSObject currentNSObject;

        try {
            if (folderLocation.equals("image_")) {
                String locationFolderFile = Global.unzipLocation + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + File.separator;

                File fileView = new File(locationFolderFile);
                if (!fileView.exists()) {
                    fileView.mkdirs();
                }

                NSArray nsArrayImage = (NSArray) PropertyListParser.parse(new File(locationFolderFile + "image.plist"));
                for (int i = 0; i < nsArrayImage.count(); i++) {
                    // Array items that are not dictionaries are skipped. Dictionaries without
                    // "Data" write nothing. A dictionary with "Data" but no "Word" throws on
                    // toString and ends the whole method through the outer catch.
                    if (nsArrayImage.objectAtIndex(i).getClass().equals(NSDictionary.class)) {
                        // This empties the dictionary written on the previous pass. The last image
                        // dictionary is emptied on the first pass of the sound loop, because
                        // currentDictionary carries over between the loops.
                        if (currentDictionary != null) {
                            currentDictionary.clear();
                        }

                        currentDictionary = (NSDictionary) nsArrayImage.objectAtIndex(i);
                        currentNSData = (NSData) currentDictionary.objectForKey("Data");
                        currentNSObject = currentDictionary.objectForKey("Word");

                        if (currentNSData != null) {
                            byte[] data = currentNSData.bytes();
                            locationFolderFile = Global.folderLocation + Global.folderImage + Global.currentCategoryDownload + File.separator + File.separator;
                            File file = new File(locationFolderFile);
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            // The file name keeps only the letters a to z of the lowercased word.
                            // For example, "Ice Cream!" becomes icecream.img. Words that reduce to
                            // the same letters overwrite each other's file.
                            file = new File(locationFolderFile + currentNSObject.toString().toLowerCase().replaceAll("[^a-z]+", "") + ".img");
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(data, 0, data.length);
                            fos.flush();
                            fos.close();
                        }
                    }
                }

                if (nsArrayImage != null) {
                    int count = nsArrayImage.count();
                    // Empties the parsed array one slot at a time, from the front, once all of its
                    // files are written.
                    while (count > 0) {
                        nsArrayImage.setValue(0, null);
                        nsArrayImage.remove(0);
                        count--;
                    }
                }

                NSArray nsArraySound = (NSArray) PropertyListParser.parse(new File(Global.unzipLocation + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + File.separator + "sound.plist"));
                for (int i = 0; i < nsArraySound.count(); i++) {
                    if (nsArraySound.objectAtIndex(i).getClass().equals(NSDictionary.class)) {
                        if (currentDictionary != null) {
                            currentDictionary.clear();
                        }

                        currentDictionary = (NSDictionary) nsArraySound.objectAtIndex(i);
                        currentNSData = (NSData) currentDictionary.objectForKey("Data");
                        currentNSObject = currentDictionary.objectForKey("Word");

                        // The English sound folder is checked and created on every dictionary
                        // entry, including entries that carry no data.
                        String locationFolderFileSound = Global.folderLocation + Global.folderSound + "English" + File.separator;

                        File fileSound = new File(locationFolderFileSound);
                        if (!fileSound.exists()) {
                            fileSound.mkdirs();
                        }

                        if (currentNSData != null) {
                            File file = new File(locationFolderFileSound + currentNSObject.toString().toLowerCase().replaceAll("[^a-z]+", "") + ".snd");
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(currentNSData.bytes(), 0, currentNSData.length());

                            fos.flush();
                            fos.close();
                        }
                    }
                }

                if (nsArraySound != null) {
                    int count = nsArraySound.count();
                    while (count > 0) {
                        nsArraySound.setValue(0, null);
                        nsArraySound.remove(0);
                        count--;
                    }
                }

                System.gc();

            } else {
                String locationFolderFile = Global.unzipLocation + Global.currentCategoryDownload + File.separator
                        + Global.currentCategoryDownload + ".plist";

                NSArray nsArrayImage = (NSArray) PropertyListParser.parse(new File(locationFolderFile));

                for (int i = 0; i < nsArrayImage.count(); i++) {
                    if (nsArrayImage.objectAtIndex(i).getClass().equals(NSDictionary.class)) {
                        if (currentDictionary != null) {
                            currentDictionary.clear();
                        }

                        currentDictionary = (NSDictionary) nsArrayImage.objectAtIndex(i);
                        currentNSData = (NSData) currentDictionary.objectForKey("Data");
                        currentNSObject = currentDictionary.objectForKey("Word");

                        String locationFolderFileSound = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator;

                        File fileSound = new File(locationFolderFileSound);

                        if (!fileSound.exists()) {
                            fileSound.mkdirs();
                        }

                        if (currentNSData != null) {
                            // Only surrounding whitespace and spaces are removed here, and other
                            // characters stay. For example, " Con Mèo " becomes conmèo.snd. The
                            // name can therefore contain separators or "..", which is why the
                            // containment check follows.
                            File file = new File(locationFolderFileSound + currentNSObject.toString().trim().toLowerCase().replace(" ", "") + ".snd");
                            // A name that resolves outside the Vietnamese sound folder is skipped,
                            // and the remaining entries are still processed.
                            if (!isInsideFolder(fileSound, file)) {
                                continue;
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(currentNSData.bytes(), 0, currentNSData.length());
                            fos.flush();
                            fos.close();
                        }
                    }
                }

                if (nsArrayImage != null) {
                    int count = nsArrayImage.count();
                    while (count > 0) {
                        nsArrayImage.setValue(0, null);
                        nsArrayImage.remove(0);
                        count--;
                    }
                }

                // The downloaded zip folder for the category is removed only after all its sounds
                // have been written. A failed delete is logged and does not stop the method.
                File file = new File(Global.zipFile + Global.currentCategoryDownload);
                if (file.exists()) {
                    try {
                        Utils.deleteDir(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strict containment: the folder itself returns false, and so does a sibling sharing its name
     * prefix. Canonical resolution can throw IOException.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(folderPath + File.separator);
    }

    /**
     * Cancels and drops both the download task and the unzip task, so a null check later means no
     * task is held.
     */
    private void cancelAllAsynTask() {
        if (downloadDataAsync != null) {
            downloadDataAsync.onCancelled();
            downloadDataAsync.cancel(true);
            downloadDataAsync = null;
        }

        if (unzipTask != null) {
            unzipTask.onCancelled();
            unzipTask.cancel(true);
            unzipTask = null;
        }
    }

    /**
     * Applies the already chosen currentLanguage without toggling it, then stores it.
     */
    private void changeLanguageTheFirst() {
        // Re-entry is blocked until the 300 ms reset below runs. When snapAdapter is null, no
        // reset is posted, and isChangeLanguage stays true.
        if (isChangeLanguage) {
            return;
        }

        isChangeLanguage = true;

        // cancel animation on center view
        cancelAnimationForCenterView();

        isChangeLanguageDownloading = true;
        if (snapAdapter != null) {
            snapAdapter.setCurrentLanguage(currentLanguage);
            snapAdapter.notifyDataSetChanged();

            // cancel changing language
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    isChangeLanguage = false;
                }
            }, 300);
        }
        // commit writes the preference synchronously, before the method returns.
        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
    }

    private void changeLanguage() {
        if (isChangeLanguage) {
            return;
        }

        isChangeLanguage = true;

        // cancel animation on center view
        cancelAnimationForCenterView();

        isChangeLanguageDownloading = true;

        // Only 0 and 1 swap here. Any other language keeps its value, but that value is still
        // stored.
        if (currentLanguage == 0) {
            currentLanguage = 1;
        } else if (currentLanguage == 1) {
            currentLanguage = 0;
        }

        if (snapAdapter != null) {
            snapAdapter.setCurrentLanguage(currentLanguage);
            snapAdapter.notifyDataSetChanged();

            // cancel changing language
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    isChangeLanguage = false;
                }
            }, 300);
        }
        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
    }

    private void initAnimationButton() {
        animationBackDict = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationSetting = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationSoundDict = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationLanguage = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationLanguageDict = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationMoreGame = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
    }

    private ChooseLanguage chooseLanguage;
    // show choose language dialog

    private void showChooseLanguageDialog(boolean isFirst) {
        try {
            if (chooseLanguage != null) {
                return;
            }

            chooseLanguage = ChooseLanguage.newInstance(this.getApplicationContext());
            chooseLanguage.setDelegate(this);
            chooseLanguage.setTheFirstOpen(isFirst);
            chooseLanguage.setCurrentLanguage(currentLanguage);
            chooseLanguage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            chooseLanguage.show(getSupportFragmentManager(), "MusicDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even when showing the dialog threw.
        if (!isFinishScrollSnapRecyclerView) {
            isFinishScrollSnapRecyclerView = true;
        }
    }

    @Override
    public void onDismissChooseLanguage(int currentLanguage, boolean isChangeLanguage) {
        if (chooseLanguage != null) {
            if (chooseLanguage.getDialog() != null) {
                if (chooseLanguage.getDialog().isShowing()) {
                    chooseLanguage.dismissAllowingStateLoss();
                }
            }

            chooseLanguage = null;
        }

        // Work runs only when the chosen language differs from the current one.
        // onClickChangeLanguageMain picks the main screen path or the dictionary path.
        if (this.currentLanguage != currentLanguage) {
            this.currentLanguage = currentLanguage;

            if (onClickChangeLanguageMain) {
                if (isChangeLanguage) {
                    changeLanguageTheFirst();
                } else {
                    changeLanguage();
                }
            } else {
                changeLanguageDict();
            }
        }

        // Downloads are started whenever the dialog reports a change, even if the same language
        // was chosen.
        if (isChangeLanguage) {
            downloadData();
            checkDownloadDataPuzzleFun();
            checkDownloadDataFindShadow();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                }
            }, 500);
        }
    }

    /**
     * This sets both language flags to true and never resets them itself. Unlike changeLanguage,
     * it has no re-entry guard.
     */
    private void changeLanguageDict() {
        isChangeLanguage = true;
        isChangeLanguageDownloading = true;

        // Values 0 and 1 are swapped here. Values 2 to 6 keep their value and only refresh the
        // flag image and the stored preference. Any other value changes nothing.
        switch (currentLanguage) {
            case 0:
                imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                currentLanguage = 1;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;

            case 1:
                imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
                currentLanguage = 0;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;

            case 2: //fr
                imgLanguageDict.setImageResource(R.drawable.btn_flag_france);
                currentLanguage = 2;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;

            case 3: //ge
                imgLanguageDict.setImageResource(R.drawable.btn_flag_germany);
                currentLanguage = 3;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;

            case 4: //pt
                imgLanguageDict.setImageResource(R.drawable.btn_flag_portugal);
                currentLanguage = 4;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;

            case 5: //es
                imgLanguageDict.setImageResource(R.drawable.btn_flag_spain);
                currentLanguage = 5;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;

            case 6: //it
                imgLanguageDict.setImageResource(R.drawable.btn_flag_italian);
                currentLanguage = 6;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;

            default:
                break;
        }

        if (categoryAdapter != null) {
            updateDataDictionary();
        }

        changeTitleCategory();
    }

    /**
     * The rate popup is shown only when the app is not yet rated, the remote config flag equals 1,
     * and values is 3, 6 or 9. In every other case the settings dialog opens instead.
     */
    private void checkShowPopupRate(int values) {
        if (!Utils.getSharedPreferences(this).getBoolean("config_rated", false)) {
            if (values > 0 && values % 3 == 0 && values < 10 && PpclinkAds.getConfig() != null && PpclinkAds.getConfig().getShowPopupRateApp() == 1) {
                showPopupRate();
            } else {
                showSettingDialog(1, -1, -1, -1);
            }
        } else {
            showSettingDialog(1, -1, -1, -1);
        }
    }

    /**
     * A second call does nothing while popupRateApp is still set.
     */
    private void showPopupRate() {
        try {
            if (popupRateApp != null) {
                return;
            }

            popupRateApp = new PopupRateApp();
            popupRateApp.setiDismissPopupRateApp(this);
            popupRateApp.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            popupRateApp.show(getSupportFragmentManager(), "SettingDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
