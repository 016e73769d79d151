package com.pelvedor.android.smartkidsenglishlite.activity;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.billing.utils.IabHelper;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.adapter.CategoryAdapter;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.CategoryDetail;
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
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.util.ArrayList;

/**
 * Main screen. It shows the dictionary category grid and receives the callbacks from its dialogs,
 * the scrolling views, the confetti animation and in-app billing.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame
        , IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary
        , IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog
        , IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow
        , IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage, IabHelper.QueryInventoryFinishedListener
        , IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog,
        DiscreteScrollView.OnItemChangedListener, PopupImage.IDismissPopupImageDialog,
        PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage {

    private int currentLanguage = 0; // 0: Vi, 1: En, 2: France, 3 Gemany, 4: Protugal, 5: spain, 6: italian
    /**
     * Raised when the detail dialog reports a language change.
     */
    private boolean isChangeLanguage = false;

    /**
     * Always raised together with isChangeLanguage when the language changes.
     */
    private boolean isChangeLanguageDownloading = false;
    private boolean enableBgSound = false;

    private TextView title;

    private ImageView imgBackDict, imgLanguageDict, imgSoundDict;

    /**
     * Must be true for a granted storage permission to go on to openApp.
     */
    public boolean isSDPresent;
    /**
     * Null whenever no category detail dialog is held; reset on every dismiss.
     */
    private CategoryDetail categoryDetailDialog;
    private boolean isClickItemCategory;

    /**
     * Builds one model per category with titles for all supported languages. The adapter then
     * picks the title from currentLanguage.
     */
    private void updateDataDictionary() {
        // Rebuild the category list so titles follow the current language

        categoryModels.clear();
        // Each category id is passed again to checkDownloadedCategory and
        // getCurrentCategoryDownloading, so a new or moved entry must use the same number in all
        // three places. Ids run 0 to 17 and follow list order.
        CategoryModel categoryModel = new CategoryModel(0, 1, "Colors"
                , "M\u00e0u s\u1eafc", R.drawable.i_color
                , Utils.checkDownloadedCategory(0), Utils.getCurrentCategoryDownloading(this, 0, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Couleurs");
        categoryModel.setTitleItaly("Colori");
        categoryModel.setTitlePortugal("Farben");
        categoryModel.setTitleSpain("Colores");
        categoryModel.setTitleGermany("Farben");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(1, 1, "Fruits", "Hoa qu\u1ea3", R.drawable.i_fruit
                , Utils.checkDownloadedCategory(1), Utils.getCurrentCategoryDownloading(this, 1, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Fruits");
        categoryModel.setTitleItaly("Frutta");
        categoryModel.setTitlePortugal("Fr\u00fcchte");
        categoryModel.setTitleSpain("Frutas");
        categoryModel.setTitleGermany("Fr\u00fcchte");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(2, 1, "Animals", "\u0110\u1ed9ng v\u1eadt"
                , R.drawable.i_animal, Utils.checkDownloadedCategory(2)
                , Utils.getCurrentCategoryDownloading(this, 2, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Animaux");
        categoryModel.setTitleItaly("Animali");
        categoryModel.setTitlePortugal("Tiere");
        categoryModel.setTitleSpain("Animales");
        categoryModel.setTitleGermany("Tiere");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(3, 1, "Vegetables", "Rau qu\u1ea3"
                , R.drawable.i_vegetable, Utils.checkDownloadedCategory(3)
                , Utils.getCurrentCategoryDownloading(this, 3, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Des l\u00e9gumes");
        categoryModel.setTitleItaly("Verdure");
        categoryModel.setTitlePortugal("Gem\u00fcse");
        categoryModel.setTitleSpain("Vegetales");
        categoryModel.setTitleGermany("Gem\u00fcse");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(4, 1, "Shapes", "H\u00ecnh d\u1ea1ng"
                , R.drawable.i_shapes, Utils.checkDownloadedCategory(4)
                , Utils.getCurrentCategoryDownloading(this, 4, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Formes");
        categoryModel.setTitleItaly("Forme");
        categoryModel.setTitlePortugal("Formen");
        categoryModel.setTitleSpain("Formas");
        categoryModel.setTitleGermany("Formen");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(5, 1, "Appliances"
                , "\u0110\u1ed3 gia d\u1ee5ng", R.drawable.i_appliances
                , Utils.checkDownloadedCategory(5)
                , Utils.getCurrentCategoryDownloading(this, 5, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Appareils");
        categoryModel.setTitleItaly("Appliances");
        categoryModel.setTitlePortugal("Ger\u00e4te");
        categoryModel.setTitleSpain("Accesorios");
        categoryModel.setTitleGermany("Ger\u00e4te");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(6, 1, "Transportation", "Giao th\u00f4ng"
                , R.drawable.i_transportstion, Utils.checkDownloadedCategory(6)
                , Utils.getCurrentCategoryDownloading(this, 6, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Transport");
        categoryModel.setTitleItaly("Trasporti");
        categoryModel.setTitlePortugal("Transport");
        categoryModel.setTitleSpain("Transporte");
        categoryModel.setTitleGermany("Transport");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(7, 1, "Garden", "V\u01b0\u1eddn"
                , R.drawable.i_garden, Utils.checkDownloadedCategory(7)
                , Utils.getCurrentCategoryDownloading(this, 7, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Jardin");
        categoryModel.setTitleItaly("Giardino");
        categoryModel.setTitlePortugal("Garten");
        categoryModel.setTitleSpain("Jard\u00edn");
        categoryModel.setTitleGermany("Garten");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(8, 1, "Clothing", "Qu\u1ea7n \u00e1o"
                , R.drawable.i_clothing, Utils.checkDownloadedCategory(8)
                , Utils.getCurrentCategoryDownloading(this, 8, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("V\u00eatements");
        categoryModel.setTitleItaly("Abbigliamento");
        categoryModel.setTitlePortugal("Kleidung");
        categoryModel.setTitleSpain("Ropa");
        categoryModel.setTitleGermany("Kleidung");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(9, 1, "School", "Tr\u01b0\u1eddng h\u1ecdc"
                , R.drawable.i_school, Utils.checkDownloadedCategory(9)
                , Utils.getCurrentCategoryDownloading(this, 9, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("\u00c9cole");
        categoryModel.setTitleItaly("Scuola");
        categoryModel.setTitlePortugal("Schule");
        categoryModel.setTitleSpain("Colegio");
        categoryModel.setTitleGermany("Schule");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(10, 1, "Kitchen", "B\u1ebfp"
                , R.drawable.i_kitchen, Utils.checkDownloadedCategory(10)
                , Utils.getCurrentCategoryDownloading(this, 10, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Cuisine");
        categoryModel.setTitleItaly("Cucina");
        categoryModel.setTitlePortugal("K\u00fcche");
        categoryModel.setTitleSpain("Cocina");
        categoryModel.setTitleGermany("K\u00fcche");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(11, 1, "Sports"
                , "Th\u1ec3 thao", R.drawable.i_sport, Utils.checkDownloadedCategory(11)
                , Utils.getCurrentCategoryDownloading(this, 11, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Des sports");
        categoryModel.setTitleItaly("Gli sport");
        categoryModel.setTitlePortugal("Sport");
        categoryModel.setTitleSpain("Deportes");
        categoryModel.setTitleGermany("Sport");
        categoryModels.add(categoryModel);
        // Alphabets uses type 0 and fixed flags (true, false) instead of asking Utils, so its
        // download state never changes with what is on the device.
        categoryModel = new CategoryModel(12, 0, "Alphabets", "B\u1ea3ng ch\u1eef c\u00e1i"
                , R.drawable.i_alophabet, true, false);
        categoryModel.setTitleFrance("Alphabets");
        categoryModel.setTitleItaly("Alfabeto");
        categoryModel.setTitlePortugal("Alphabet");
        categoryModel.setTitleSpain("Alfabeto");
        categoryModel.setTitleGermany("Alphabet");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(13, 1, "Numbers", "S\u1ed1 \u0111\u1ebfm"
                , R.drawable.i_number, Utils.checkDownloadedCategory(13)
                , Utils.getCurrentCategoryDownloading(this, 13, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Nombres");
        categoryModel.setTitleItaly("Numeri");
        categoryModel.setTitlePortugal("Zahlen");
        categoryModel.setTitleSpain("N\u00fameros");
        categoryModel.setTitleGermany("Zahlen");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(14, 1, "Tools", "D\u1ee5ng c\u1ee5"
                , R.drawable.i_tools, Utils.checkDownloadedCategory(14)
                , Utils.getCurrentCategoryDownloading(this, 14, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Outils");
        categoryModel.setTitleItaly("Utensili");
        categoryModel.setTitlePortugal("Werkzeuge");
        categoryModel.setTitleSpain("Herramientas");
        categoryModel.setTitleGermany("Werkzeuge");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(15, 1, "Musicals", "Nh\u1ea1c c\u1ee5"
                , R.drawable.i_musical, Utils.checkDownloadedCategory(15)
                , Utils.getCurrentCategoryDownloading(this, 15, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Musique");
        categoryModel.setTitleItaly("Strumenti musicali");
        categoryModel.setTitlePortugal("Musik");
        categoryModel.setTitleSpain("Musicales");
        categoryModel.setTitleGermany("Musik");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(16, 1, "Body Parts"
                , "B\u1ed9 ph\u1eadn c\u01a1 th\u1ec3", R.drawable.i_body_part, Utils.checkDownloadedCategory(16)
                , Utils.getCurrentCategoryDownloading(this, 16, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Parties du corps");
        categoryModel.setTitleItaly("Parti del corpo");
        categoryModel.setTitlePortugal("K\u00f6rperteile");
        categoryModel.setTitleSpain("Partes del cuerpo");
        categoryModel.setTitleGermany("K\u00f6rperteile");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(17, 1, "Jobs", "Ngh\u1ec1 nghi\u1ec7p"
                , R.drawable.i_job, Utils.checkDownloadedCategory(17)
                , Utils.getCurrentCategoryDownloading(this, 17, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Emploi");
        categoryModel.setTitleItaly("Lavoro");
        categoryModel.setTitlePortugal("Beruf");
        categoryModel.setTitleSpain("Trabajo");
        categoryModel.setTitleGermany("Beruf");
        categoryModels.add(categoryModel);
        // Before initUIDictionary has run the adapter is null, so only the list is rebuilt and the
        // screen is refreshed later.
        if (categoryAdapter != null) {
            categoryAdapter.setCurrentLanguage(currentLanguage);
            categoryAdapter.setDelegate(this, categoryModels);
            categoryAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Reloads language and sound settings from preferences and updates both toolbar icons; either
     * view may still be null, in which case only the fields change.
     */
    private void updateButton() {
        // The preference defaults to 0 when unset, so a fresh install shows the Vietnamese flag. A
        // stored value outside 0 to 6 leaves whatever icon was already set.
        currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);
        if (imgLanguageDict != null) {
            if (currentLanguage == 1) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
            } else if (currentLanguage == 0) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
            } else if (currentLanguage == 2) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_france);
            } else if (currentLanguage == 6) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_italian);
            } else if (currentLanguage == 5) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_spain);
            } else if (currentLanguage == 4) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_portugal);
            } else if (currentLanguage == 3) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_germany);
            }
        }
        // Background sound defaults to on when the preference has never been written.
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        if (imgSoundDict != null) {
            if (enableBgSound) {
                imgSoundDict.setImageResource(R.drawable.btn_music);
            } else {
                imgSoundDict.setImageResource(R.drawable.btn_music_off);
            }
        }
    }

    CategoryAdapter categoryAdapter;
    private RecyclerView recyclerView;
    private ArrayList<CategoryModel> categoryModels;

    /**
     * Must run after setContentView, since every view here comes from findViewById; categoryModels
     * is handed to the adapter as it stands at this moment.
     */
    private void initUIDictionary() {
        recyclerView = findViewById(R.id.id_recyclerview);
        // Two rows that scroll sideways; the layout is created here once, and only the adapter
        // data changes afterwards.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerView.setHasFixedSize(true);
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setCurrentLanguage(currentLanguage);
        categoryAdapter.setDelegate(this, categoryModels);
        recyclerView.setAdapter(categoryAdapter);
        title = findViewById(R.id.id_txt_category);
        imgBackDict = findViewById(R.id.id_icon_back_dict);
        imgBackDict.setOnClickListener(this);

        imgLanguageDict = findViewById(R.id.id_icon_language_dict);
        imgLanguageDict.setOnClickListener(this);
        // The language button is hidden here, but its image is still kept in step with the stored
        // language so it is correct if it is shown later.
        imgLanguageDict.setVisibility(View.GONE);
        imgSoundDict = findViewById(R.id.id_icon_bgr_sound_dict);
        imgSoundDict.setOnClickListener(this);
        // Only codes 0 and 1 get a flag here; other languages keep the layout image until
        // updateButton or a language change sets it.
        if (imgLanguageDict != null) {
            if (currentLanguage == 1) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
            } else if (currentLanguage == 0) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
            }
        }
        // Same default as in updateButton, so both paths agree on a first run.
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        if (imgSoundDict != null) {
            if (enableBgSound) {
                imgSoundDict.setImageResource(R.drawable.btn_music);
            } else {
                imgSoundDict.setImageResource(R.drawable.btn_music_off);
            }
        }
    }


    /**
     * Returns true only when storage access is already held. A false return means a request has
     * just been started, and the answer arrives later in onRequestPermissionsResult under code 1,
     * so callers must not retry right away.
     */
    public boolean isStoragePermissionGranted() {
        // From API 33 all three media permissions must be held; missing any one of them sends all
        // three requests again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 1);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, 1);
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 32) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1011 is handled apart from every other code, and only the first grant
        // result is checked, so a request for several permissions under 1011 acts on the first one
        // alone. Any other code, including the 1 used by isStoragePermissionGranted, falls to the
        // else branch.
        if (requestCode == 1011) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCall();
            }
        } else {
            // Android delivers empty result arrays when the permission request is interrupted, so
            // nothing happens and the activity stays open.
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant only opens the app when isSDPresent is already true; with it false the
                // grant is accepted silently.
                if (isSDPresent) {
                    openApp(isSDPresent);
                }
            } else {
                // A refusal of the first permission in the result closes the screen, so a storage
                // request must only be made where the app cannot go on without it.
                finish();
            }
        }
    }

    /**
     * The flag tells whether the user picked a new language inside the dialog; only then are the
     * icon, the adapter and the category title updated.
     */
    @Override
    public void onDismissCategoryDetailDialog(boolean isChangeLanguage) {
        // The detail dialog is dismissed only while it is really showing, but the reference is
        // always cleared so the next tap builds a new one.
        if (categoryDetailDialog != null) {
            if (categoryDetailDialog.getDialog() != null && categoryDetailDialog.getDialog().isShowing()) {
                categoryDetailDialog.dismiss();
            }
            categoryDetailDialog = null;
        }
        // Background sound resumes whether or not the language was changed.
        playBgrSound();
        if (isChangeLanguage) {
            // Both flags are raised together; a language change also marks the download state as
            // needing attention.
            this.isChangeLanguage = true;
            this.isChangeLanguageDownloading = true;
            currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);
            // The same code-to-flag mapping as updateButton; an unknown code keeps the current
            // flag.
            switch (currentLanguage) {
                case 0:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
                    break;
                case 1:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                    break;
                case 2:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_france);
                    break;
                case 3:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_germany);
                    break;
                case 4:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_portugal);
                    break;
                case 5:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_spain);
                    break;
                case 6:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_italian);
                    break;
                default:
                    break;
            }
            // Only the language is pushed to the adapter here; the list itself is not rebuilt,
            // because the titles for every language are already stored on each model.
            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }
            changeTitleCategory();
        }
        // Set on every dismiss, with or without a language change.
        isClickItemCategory = true;
    }

}
