package com.pelvedor.android.smartkidsenglishlite.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.billing.utils.IabHelper;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.somestudio.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.MakePair;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.TestGame;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.UnlockLite;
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
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Host screen for the home carousel. It opens the category detail, game and unlock dialogs and
 * receives their item clicks and dismiss callbacks through the interfaces listed here.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter,
        View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary,
        IFinishDictionaryActivity, IDismissCategoryDetailDialog,
        IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog,
        IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow,
        IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener,
        PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage {

    /**
     * Each dialog field is non-null while that dialog is held, and the click handlers check it to
     * avoid opening a duplicate.
     */
    private CategoryDetail categoryDetailDialog;

    private TestGame testGameDialog;

    private MakePair makePairDialog;

    private FindShadow findShadowDialog;

    private UnlockLite unlockLite;

    private ArrayList<CategoryModel> categoryModels;

    private int widthCardView;
    private int heightCardView;

    private boolean isClickItemCategory;

    /**
     * Language code used to choose text, picture and sound files, from 0 (English) to 6.
     */
    private int currentLanguage = 0;

    private boolean isClickDictionary;

    private boolean isClickTest;

    private boolean isClickMakePair;

    private boolean isClickFindShadow;

    private boolean isChangeLanguage = false;

    private boolean enableSound = false;

    /**
     * Divisor applied to the card size when decoding pictures, so it must be non-zero before any
     * category is opened.
     */
    private int scaleImage;

    @Override
    public void onItemClick(int pos) {
        SharedPreferences prefs = Utils.getSharedPreferences(this);
        // The click sound follows the "read_sound" setting, which is on when the value has never
        // been saved.
        enableSound = prefs.getBoolean("read_sound", true);
        if (enableSound) {
            playSoundClick();
        }
        // This flag blocks repeated taps. It is cleared before any work and set back only on the
        // paths that show nothing: a category that is not downloaded, or a used-up play quota.
        // Once a dialog is shown it stays false, so later taps are ignored until it is set true
        // again.
        if (!isClickItemCategory) {
            return;
        }

        isClickItemCategory = false;
        if (isClickDictionary) {

            // A non-null detail dialog means one is already open, so a second one is never
            // created. The position is range-checked against the list before use.
            if (categoryModels != null && pos < categoryModels.size() && categoryDetailDialog == null) {
                CategoryModel categoryModel = categoryModels.get(pos);
                // Type 0 categories are bundled and open without a download. Any other type must
                // be downloaded first, otherwise the tap is re-armed and nothing opens.
                if (!categoryModel.isDownloaded() && categoryModel.getType() != 0) {
                    isClickItemCategory = true;
                    return;
                }
                ArrayList<ImageCategoryModel> imageCategoryModels = new ArrayList<>();
                // Type 0 with id 12 is the alphabet. It is read from raw resources instead of from
                // files on storage.
                if (categoryModel.getType() == 0 && categoryModel.getId() == 12) {
                    //check language
                    int idRawText = 0;
                    // Language codes map to files as 0 en, 1 vn, 2 fr, 3 de, 4 pt, 5 es, 6 it. Any
                    // other code leaves the id at 0, the list stays empty and the dialog still
                    // opens with no entries.
                    if (currentLanguage == 0) {
                        idRawText = R.raw.alphabets_en;
                    } else if (currentLanguage == 1) {
                        idRawText = R.raw.alphabets_vn;
                    } else if (currentLanguage == 2) {
                        idRawText = R.raw.alphabets_fr;
                    } else if (currentLanguage == 6) {
                        idRawText = R.raw.alphabets_it;
                    } else if (currentLanguage == 5) {
                        idRawText = R.raw.alphabets_es;
                    } else if (currentLanguage == 4) {
                        idRawText = R.raw.alphabets_pt;
                    } else if (currentLanguage == 3) {
                        idRawText = R.raw.alphabets_de;
                    }
                    if (idRawText != 0) {
                        ArrayList<String> data = Utils.readFileText(getApplicationContext(), idRawText);
                        // only the first entry gets its picture and sound loaded
                        boolean isLoadImage = true;
                        for (String text : data) {
                            if (!TextUtils.isEmpty(text)) {
                                byte[] bytes = null;
                                Bitmap bitmap = null;
                                if (isLoadImage) {
                                    String nameFile = Utils.getNameFileAlphabets(currentLanguage, text);
                                    if (!TextUtils.isEmpty(nameFile)) {
                                        Resources resources = getApplicationContext().getResources();
                                        // The picture resource name has no language part, so all
                                        // languages share one picture per letter, named
                                        // "alphabet_" followed by the mapped file name.
                                        int rawResourceId = resources.getIdentifier("alphabet_" + nameFile, "raw", getPackageName());
                                        InputStream inputStream = resources.openRawResource(rawResourceId);
                                        if (inputStream != null) {
                                            byte[] file = Utils.decryptPicture(Utils.readFile(inputStream));
                                            if (file != null) {
                                                // The bitmap is sampled down to the card size
                                                // divided by scaleImage, e.g. a 600x400 card with
                                                // scaleImage 2 gives a 300x200 target. scaleImage
                                                // must be non-zero before a category is opened.
                                                bitmap = Utils.decodeSampledBitmapFromByteArray(file, widthCardView / scaleImage, heightCardView / scaleImage);
                                            }
                                        }

                                        //load sound
                                        String pre = "";
                                        if (currentLanguage == 0) {
                                            pre = "en_";
                                        } else if (currentLanguage == 1) {
                                            pre = "vn_";
                                        } else if (currentLanguage == 2) {
                                            pre = "fr_";
                                        } else if (currentLanguage == 6) {
                                            pre = "it_";
                                        } else if (currentLanguage == 5) {
                                            pre = "es_";
                                        } else if (currentLanguage == 4) {
                                            pre = "pt_";
                                        } else if (currentLanguage == 3) {
                                            pre = "de_";
                                        }
                                        // The sound name adds the language prefix, so for French
                                        // it becomes "alphabet_fr_" followed by the same file
                                        // name.
                                        InputStream istream = resources.openRawResource(resources.getIdentifier("alphabet_" + pre + nameFile, "raw", getPackageName()));
                                        if (istream != null) {
                                            byte[] fileSound = Utils.readFile(istream);
                                            if (fileSound != null) {
                                                try {
                                                    bytes = Utils.decryptXOR(fileSound);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    isLoadImage = false;
                                }
                                ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                                // For language 0 the title and sound go into the first (English)
                                // fields, for every other language into the second fields.
                                if (currentLanguage == 0) {
                                    imageCategoryModel.setTitleEnglish(text);
                                    if (bytes != null) {
                                        imageCategoryModel.setFirstSound(bytes);
                                    }
                                } else {
                                    imageCategoryModel.setTitleSecond(text);
                                    if (bytes != null) {
                                        imageCategoryModel.setSecondSound(bytes);
                                    }
                                }
                                if (bitmap != null) {
                                    imageCategoryModel.setBitmap(bitmap);
                                }

                                imageCategoryModels.add(imageCategoryModel);
                            }
                        }
                    }
                } else {
                    int[] ids = Utils.getTextFile(categoryModel, currentLanguage);
                    String folder = Utils.getNameCategory(categoryModel.getId());
                    // Exactly two non-zero resource ids are needed: the English list first, then
                    // the second-language list. Otherwise the category opens with an empty list.
                    if (ids.length == 2 && ids[0] != 0 && ids[1] != 0) {
                        ArrayList<String> data = Utils.readFileText(getApplicationContext(), ids[0]);
                        // loading stops after the first entry whose picture or sound loads
                        boolean isLoadImage = true;
                        for (String text : data) {
                            if (!TextUtils.isEmpty(text)) {
                                byte[] bytes = null;
                                Bitmap bitmap = null;
                                if (isLoadImage) {
                                    // The file name keeps only lowercase letters a to z, so "Ice
                                    // Cream" becomes "icecream" and the picture path ends in
                                    // "icecream.img".
                                    String nameFile = text.toLowerCase().replaceAll("[^a-z]+", "");
                                    String pathImage = Global.folderLocation + Global.folderImage + folder + "/" + nameFile + ".img";
                                    File file = new File(pathImage);
                                    if (file.exists()) {
                                        byte[] decode = Utils.decryptPicture(Utils.readFileInSdcard(pathImage));
                                        if (decode != null) {
                                            bitmap = Utils.decodeSampledBitmapFromByteArray(decode, widthCardView / scaleImage, heightCardView / scaleImage);
                                            isLoadImage = false;
                                        }
                                    }
                                    //generate sound;
                                    String filePathAudio = text.toLowerCase().replaceAll("[^a-z]+", "");
                                    // The first sound is always read from the English folder,
                                    // whatever the current language.
                                    String pathSound = Global.folderLocation + Global.folderSound + "English" + File.separator + filePathAudio + ".snd";
                                    file = new File(pathSound);
                                    if (file.exists()) {
                                        byte[] audioEn = Utils.readFileInSdcard(pathSound);
                                        if (audioEn != null)
                                            try {
                                                bytes = Utils.decryptXOR(audioEn);
                                                isLoadImage = false;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                    }
                                }
                                ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                                imageCategoryModel.setTitleEnglish(text);
                                if (bytes != null) {
                                    imageCategoryModel.setFirstSound(bytes);
                                }
                                if (bitmap != null) {
                                    imageCategoryModel.setBitmap(bitmap);
                                }
                                imageCategoryModels.add(imageCategoryModel);
                            }
                        }

                        data = Utils.readFileText(getApplicationContext(), ids[1]);
                        isLoadImage = true;
                        for (int c = 0; c < data.size(); c++) {
                            String text = data.get(c);
                            byte[] bytes = text.getBytes();
                            if (!TextUtils.isEmpty(text)) {
                                byte[] audioVi = null;
                                // As with the English loop, only the first entry whose sound
                                // decodes gets its second sound preloaded.
                                if (isLoadImage) {
                                    //generate sound;
                                    String fileName = text.toString().trim();
                                    String lowerCase = fileName.toLowerCase();
                                    // Unlike the English name, only spaces are removed here, so
                                    // accents and punctuation stay in the file name; "Con Mèo"
                                    // becomes "conmèo.snd".
                                    String replace = lowerCase.replace(" ", "");
                                    String pathSound = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator + replace + ".snd";
                                    if (pathSound != null && new File(pathSound).exists()) {
                                        byte[] fileSound = Utils.readFileInSdcard(pathSound);
                                        if (fileSound != null)
                                            try {
                                                audioVi = Utils.decryptXOR(fileSound);
                                                isLoadImage = false;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                    }
                                }
                                // Entries are matched by line index, so line c of the second file
                                // must describe the same item as line c of the first. Blank lines
                                // in the first file are skipped above, which shifts every later
                                // index, so that file must have no blank lines before its last
                                // entry.
                                ImageCategoryModel imageCategoryModel = imageCategoryModels.get(c);
                                imageCategoryModel.setTitleSecond(text);
                                if (audioVi != null) {
                                    imageCategoryModel.setSecondSound(audioVi);
                                }
                            }
                        }
                    }
                }
                categoryModel.setImageCategoryModels(imageCategoryModels);
                categoryDetailDialog = CategoryDetail.newInstance(getApplicationContext());
                categoryDetailDialog.setData(categoryModel);
                categoryDetailDialog.setChangeLanguage(isChangeLanguage);
                categoryDetailDialog.setDelegate(this, this, this);
                categoryDetailDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                categoryDetailDialog.show(getSupportFragmentManager(), "DetailCategoryDialog");
                // The background sound is paused while the detail dialog covers the screen.
                pauseBackgoundSound();
            }
        } else if (isClickTest || isClickMakePair || isClickFindShadow) {
            // A game opens only while none of the three game dialogs is held.
            if (testGameDialog == null && makePairDialog == null && findShadowDialog == null) {
                CategoryModel categoryModel = categoryModels.get(pos);
                if (!categoryModel.isDownloaded() && categoryModel.getType() != 0) {
                    isClickItemCategory = true;
                    return;
                }
                // Games load only titles here. No pictures or sounds are read, unlike the
                // dictionary path.
                ArrayList<ImageCategoryModel> imageCategoryModels = new ArrayList<>();
                if (categoryModel.getType() == 0 && categoryModel.getId() == 12) {
                    //check language
                    int idRawText = 0;
                    if (currentLanguage == 0) {
                        idRawText = R.raw.alphabets_en;
                    } else if (currentLanguage == 1) {
                        idRawText = R.raw.alphabets_vn;
                    } else if (currentLanguage == 2) {
                        idRawText = R.raw.alphabets_fr;
                    } else if (currentLanguage == 6) {
                        idRawText = R.raw.alphabets_it;
                    } else if (currentLanguage == 5) {
                        idRawText = R.raw.alphabets_es;
                    } else if (currentLanguage == 4) {
                        idRawText = R.raw.alphabets_pt;
                    } else if (currentLanguage == 3) {
                        idRawText = R.raw.alphabets_de;
                    }
                    if (idRawText != 0) {
                        ArrayList<String> data = Utils.readFileText(getApplicationContext(), idRawText);
                        for (int i = 0; i < data.size(); i++) {
                            String text = data.get(i);
                            if (!TextUtils.isEmpty(text)) {
                                ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                                // The id is the raw line index, blank lines included, so ids can
                                // skip numbers when the file has empty lines.
                                imageCategoryModel.setId(i);
                                if (currentLanguage == 0) {
                                    imageCategoryModel.setTitleEnglish(text);
                                } else {
                                    imageCategoryModel.setTitleSecond(text);
                                }
                                imageCategoryModels.add(imageCategoryModel);
                            }
                        }
                    }
                } else {
                    int[] ids = Utils.getTextFile(categoryModel, currentLanguage);
                    if (ids.length == 2 && ids[0] != 0 && ids[1] != 0) {
                        ArrayList<String> data = Utils.readFileText(getApplicationContext(), ids[0]);
                        for (int i = 0; i < data.size(); i++) {
                            String text = data.get(i);
                            if (!TextUtils.isEmpty(text)) {
                                ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                                imageCategoryModel.setId(i);
                                imageCategoryModel.setTitleEnglish(text);
                                imageCategoryModels.add(imageCategoryModel);
                            }
                        }

                        data = Utils.readFileText(getApplicationContext(), ids[1]);
                        for (int i = 0; i < data.size(); i++) {
                            String text = data.get(i);
                            if (!TextUtils.isEmpty(text)) {
                                // Same index rule as in the dictionary path: titles pair up only
                                // while both files line up line for line and the first file has no
                                // blank lines before its last entry.
                                imageCategoryModels.get(i).setTitleSecond(text);
                            }
                        }
                    }
                }
                categoryModel.setImageCategoryModels(imageCategoryModels);
                try {
                    if (isClickTest) {
                        // Premium users skip the quota. Free users may play while the stored count
                        // for this game is below 5. The count defaults to 0 and is not increased
                        // here.
                        if (!AppDataManager.getInstance().isPremiumUser){
                            int countPlayGame = Utils.getSharedPreferences(getApplicationContext()).getInt("quota_play_Test", 0);
                            // At 5 or more plays the unlock dialog is shown instead, and the tap
                            // is re-armed so another category can be chosen.
                            if (countPlayGame >= 5) {
                                showUnlockLiteNewDialog("");
                                isClickItemCategory = true;
                            } else {
                                testGameDialog = TestGame.newInstance(getApplicationContext());
                                testGameDialog.setData(categoryModel);
                                testGameDialog.setChangeLanguage(isChangeLanguage);
                                testGameDialog.setDelegate(this, this, this);
                                testGameDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                                testGameDialog.show(getSupportFragmentManager(), "TestGameDialog");
                            }
                        }else {
                            testGameDialog = TestGame.newInstance(getApplicationContext());
                            testGameDialog.setData(categoryModel);
                            testGameDialog.setChangeLanguage(isChangeLanguage);
                            testGameDialog.setDelegate(this, this, this);
                            testGameDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            testGameDialog.show(getSupportFragmentManager(), "TestGameDialog");
                        }
                    }

                    if (isClickMakePair) {
                        if (!AppDataManager.getInstance().isPremiumUser) {
                            int countPlayGame = Utils.getSharedPreferences(getApplicationContext()).getInt("quota_play_MemoryMatch", 0);
                            if (countPlayGame >= 5) {
                                showUnlockLiteNewDialog("");
                                isClickItemCategory = true;
                            } else {
                                makePairDialog = MakePair.newInstance(getApplicationContext());
                                makePairDialog.setData(categoryModel);
                                makePairDialog.setChangeLanguage(isChangeLanguage);
                                makePairDialog.setDelegate(this, this, this);
                                makePairDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                                makePairDialog.show(getSupportFragmentManager(), "MakePairDialog");
                                // Make Pair swaps the background music for the game-play track.
                                // The test game leaves the background music running.
                                pauseBackgoundSound();
                                playBgrSoundGamePlay();
                            }
                        } else {
                            makePairDialog = MakePair.newInstance(getApplicationContext());
                            makePairDialog.setData(categoryModel);
                            makePairDialog.setChangeLanguage(isChangeLanguage);
                            makePairDialog.setDelegate(this, this, this);
                            makePairDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            makePairDialog.show(getSupportFragmentManager(), "MakePairDialog");
                            pauseBackgoundSound();
                            playBgrSoundGamePlay();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The test, Make Pair and category detail callbacks all open the same unlock dialog with an
     * empty argument.
     */
    @Override
    public void showUnlockLiteFromTest() {
        showUnlockLiteNewDialog("");
    }

    @Override
    public void showUnlockLiteFromMakePair() {
        showUnlockLiteNewDialog("");
    }

    @Override
    public void showUnlockLiteFromCategoryDetail() {
        showUnlockLiteNewDialog("");
    }

    private void showUnlockLiteDialog() {
        // A non-null field means the unlock dialog is already shown, so a second one is not
        // stacked on top.
        if (unlockLite != null) {
            return;
        }
        unlockLite = UnlockLite.newInstance(getApplicationContext());
        unlockLite.setDelegate(this);
        unlockLite.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        unlockLite.show(getSupportFragmentManager(), "UnlockDialog");
    }
}
