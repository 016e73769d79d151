package com.pelvedor.android.smartkidsenglishlite.activity;
import android.net.ParseException;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billing.utils.IabHelper;
import com.bumptech.glide.Glide;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.somestudio.ppclinkads.AppDataManager;
import com.somestudio.ppclinkads.PpclinkAds;
import com.somestudio.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkidsenglishlite.R;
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
import com.pelvedor.android.smartkidsenglishlite.home.model.ItemModel;
import com.pelvedor.android.smartkidsenglishlite.home.snap.SnapAdapter;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Home screen: a carousel of game entries plus the dialogs it opens. The activity itself is the
 * listener for every dialog, scroll, billing and ads callback it declares.
 */
public class MainActivity extends AppCompatActivity
        implements IFinishScrollRecyclerView, IOnClickGame,
        IFirstClickItemCenter, View.OnClickListener,
        IFinishConfettiAnimation, IOnClickItemDictionary,
        IFinishDictionaryActivity, IDismissCategoryDetailDialog,
        IDismissTestGameDialog,
        IDismissMakePairDialog,
        IDismissFindShadowDialog,
        IDismissPuzzleFunDialog,
        IDismissSettingDialog,
        IDismissMoreGameDialog,
        IDismissUnlockLite,
        IShowUnlockLiteDialogFindShadow,
        IShowUnlockLiteDialogPuzzleFun,
        IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog,
        PelvedorGalleryDialog.IDismissPelvedorGalleryDialog,
        DiscreteScrollView.OnItemChangedListener,
        PopupImage.IDismissPopupImageDialog,
        PopupRateApp.IDismissPopupRateApp,
        LandingPageDialog.IDismissLandingPage {

    private RelativeLayout content;
    private RelativeLayout menu;
    private PelvedorGalleryDialog pelvedorGalleryDialog;
    private CategoryDetail categoryDetailDialog;
    private RelativeLayout categoryDictionary;
    private ImageView imgMoreGame;
    private ImageView imgDiscount;
    private int heightCardView;
    private int widthCardView;
    private boolean isShowRateApp = false;
    private boolean isAbleShowCongratulation = false;
    private WeakReference<MainActivity> mainActivityWeakReference;
    private int currentLanguage = 0;
    private boolean enableBgSound = false;
    private boolean enableSound = false;
    int numberCategoryHasImage;
    private Handler mHandlerShake;
    private ArrayList<CategoryModel> categoryModels;
    private ArrayList<Campaign> listNotification;
    private Runnable runnableShake;


    @Override
    public void onClickItemGallery(int position, int campaignId, int adsId) {

        // The game opens and the click is tracked only while the gallery dialog is actually
        // showing. A click arriving after dismissal is ignored.
        if (pelvedorGalleryDialog != null) {
            if (pelvedorGalleryDialog.getDialog() != null) {
                if (pelvedorGalleryDialog.getDialog().isShowing()) {
                    pelvedorGalleryDialog.getPelvedorGalleryViewModel().openGame(position);
                    PpclinkAds.trackClick(getApplicationContext(), campaignId, adsId);
                }
            }
        }
    }

    public void initAds(final boolean premiumUser){
        // The ads data manager is set up with the premium flag before the remote config request
        // starts.
        AppDataManager.getInstance().init(this, premiumUser);
        PpclinkAds.init(getApplicationContext(), getResources().getConfiguration().locale.getCountry(),
                Locale.getDefault().getLanguage(), "1.3", new PpclinkAds.IFinishGetAllConfig() {
                    @Override
                    public void finishGetAllConfig() {
                        // The campaign list is refreshed only if it already exists. It is never
                        // created here.
                        if (listNotification != null) {
                            listNotification.clear();
                            listNotification.addAll(PpclinkAds.getListCampaign());
                        }
                        showAllPopup();
                        // The discount icon and its shake loop start only when premiumUser is true
                        // and the config has a non-empty home discount value.
                        if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getHomeDiscount()) && premiumUser) {
                            imgDiscount.setVisibility(View.VISIBLE);
                            Glide.with(MainActivity.this).load(PpclinkAds.getConfig().getHomeDiscount()).into(imgDiscount);
                            mHandlerShake.post(runnableShake);
                        }
                    }
                });
    }

    public void updateUserAfterActiveByCard(final boolean premiumUser, boolean isUpdateUIAtHome) {
        // isUpdateUIAtHome is not read. The detail adapter is refreshed only if that dialog is
        // currently showing.
        AppDataManager.getInstance().init(this, premiumUser);
        updateDataDictionary();
        if (categoryDetailDialog != null) {
            if (categoryDetailDialog.getDialog() != null) {
                if (categoryDetailDialog.getDialog().isShowing()) {
                    categoryDetailDialog.updateDetailCategoryAdapter();
                }
            }
        }
    }

    private void openApp(boolean isNewUser) {
        Global.initGlobalVariables(getApplicationContext(), isNewUser);
        // The layout must be set before initUI looks up views. initData must run before initUI
        // because SnapAdapter is built from itemModelArrayList.
        setContentView(R.layout.activity_main);
        // keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enableSound = Utils.getSharedPreferences(this).getBoolean("read_sound", true);
        initData();
        setSizeMaxImage();
        initUI();
        mainActivityWeakReference = new WeakReference<>(this);
        initSoundPool();
        initAnimationButton();
        // The saved download index is restored, then reset to 0 for a new user.
        // getCurrentCategoryDownload is called again so the reset takes effect.
        Global.currentIndexCategoryDownload = Utils.getSharedPreferences(this).getInt("current_index_category_dowloading", 0);
        getCurrentCategoryDownload();
        if (isNewUser) {
            Global.currentIndexCategoryDownload = 0;
            getCurrentCategoryDownload();
        }
        downloadData();
        checkDownloadDataPuzzleFun();
        checkDownloadDataFindShadow();
        animationFirstHideMoreApp();
        // The stored count is incremented at the end of this method, so a value of exactly 1 means
        // this is the second launch.
        int timeOpenAPp = Utils.getSharedPreferences(getApplicationContext()).getInt("times_open_app", 0);
        if (timeOpenAPp == 1) {
            isAbleShowCongratulation = true;
        }
        // Any package other than the pro one goes through in-app billing. The pro package, a null
        // application or an empty package name goes straight to initAds(true).
        if (getApplication() != null && !TextUtils.isEmpty(getApplication().getPackageName())
                && !getApplication().getPackageName().equalsIgnoreCase("com.pelvedor.android.smartkidspro")) {
            initIabHelper();
        } else {
            initAds(true);
        }
        // The first-open date is stored as dd/MM/yyyy, so it keeps only day precision.
        String date_begin_open_app = Utils.getSharedPreferences(getApplicationContext()).getString("date_begin_open_app", "");
        Calendar calendarNow = Calendar.getInstance();
        if (TextUtils.isEmpty(date_begin_open_app)) {
            //Lưu lại ngày đầu tiên mở ứng dụng
            date_begin_open_app = Utils.convertDateToString(calendarNow.getTime(), "dd/MM/yyyy");
            Utils.getSharedPreferences(getApplicationContext()).edit().putString("date_begin_open_app", date_begin_open_app).commit();
        }


        try {
            // TimeUnit.DAYS.convert truncates the difference: 47 hours counts as 1 day and 23
            // hours as 0.
            if (timeOpenAPp >= 1 && !TextUtils.isEmpty(date_begin_open_app)) {
                Calendar calendarBeginOpenApp = Utils.convertStringToCalendar(date_begin_open_app, "dd/MM/yyyy");

                Date dateBeginOpenApp = calendarBeginOpenApp.getTime();
                Date dateNow = calendarNow.getTime();
                long diff = dateNow.getTime() - dateBeginOpenApp.getTime();
                if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 1) {
                    // Once at least a day has passed, the rate prompt is enabled and both the date
                    // and the open count are reset. The early return skips the increment below, so
                    // the count stays 0.
                    isShowRateApp = true;
                    date_begin_open_app = Utils.convertDateToString(calendarNow.getTime(), "dd/MM/yyyy");
                    Utils.getSharedPreferences(getApplicationContext()).edit().putString("date_begin_open_app", date_begin_open_app).commit();
                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("times_open_app", 0).commit();
                    return;
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // commit() writes synchronously, so the count is on disk before the method returns.
        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("times_open_app", timeOpenAPp + 1).commit();

    }

    private void setSizeMaxImage() {
        // Integer arithmetic throughout. For example, with screenHeight 1920 and 30dp = 90px:
        // 1920*8/11 = 1396, so heightImage = 1306. The width is then 1306*1080/756 = 1865, plus
        // (15px)*1080/756 = 21, giving 1886. Multiplying before dividing keeps precision.
        int heightImage = (Global.screenHeight * 8 / 11) - Utils.convertDpToPixel(30, this);
        heightCardView = heightImage + Utils.convertDpToPixel(5, this);
        // width follows a 1080:756 ratio of the height
        widthCardView = heightImage * 1080 / 756 + Utils.convertDpToPixel(5, this) * 1080 / 756;
    }


    private void initData() {
        // Clearing first prevents duplicate entries if the menu is rebuilt. The ids are not in
        // list order: position 0 holds id 2, position 4 holds id 1.
        itemModelArrayList.clear();
        itemModelArrayList.add(new ItemModel(2, "DICTIONARY", "TỪ ĐIỂN", R.drawable.i_menu_dict));
        itemModelArrayList.add(new ItemModel(4, "FIND SHADOW", "TÌM BÓNG", R.drawable.i_menu_findshadow));
        itemModelArrayList.add(new ItemModel(5, "PUZZLE", "XẾP HÌNH", R.drawable.i_menu_puzzle));
        itemModelArrayList.add(new ItemModel(6, "TEST", "KIỂM TRA", R.drawable.i_menu_test));
        itemModelArrayList.add(new ItemModel(1, "MUSIC", "ÂM NHẠC", R.drawable.i_menu_music));
        itemModelArrayList.add(new ItemModel(3, "MAKE PAIR", "GHÉP CẶP", R.drawable.i_menu_makepair));
        currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);

    }

    DiscreteScrollView scrollView;
    private int currentPosition = 0;
    SnapAdapter snapAdapter;
    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();
    private RelativeLayout bgrMoreGame;
    private ImageView imgSetting;


    private void initUI() {
        content = findViewById(R.id.id_bgr_content);

        categoryDictionary = findViewById(R.id.id_category_dictionary);
        // The dictionary category panel starts fully transparent.
        categoryDictionary.setAlpha(0f);
        menu = findViewById(R.id.id_menu);

        scrollView = findViewById(R.id.picker);
        snapAdapter = new SnapAdapter(itemModelArrayList);
        snapAdapter.setCurrentLanguage(currentLanguage);
        snapAdapter.setDelagate(this);
        scrollView.setAdapter(snapAdapter);
        // A 150ms transition, with off-centre items scaled down to 80%.
        scrollView.setItemTransitionTimeMillis(150);
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        scrollView.addOnItemChangedListener(this);

        // Maps the last centred game id to a carousel position. This follows initData's order for
        // ids 2, 4, 5 and 6. An unset preference (0) and any other id fall back to position 0.
        int itemGame = Utils.getSharedPreferences(getApplicationContext()).getInt("center_game", 0);
        switch (itemGame) {
            case 2:
            case 0:
                currentPosition = 0;
                break;
            case 4:
                currentPosition = 1;
                break;
            case 5:
                currentPosition = 2;
                break;
            case 6:
                currentPosition = 3;
                break;
            case 3:
                currentPosition = 4;
                break;
            default:
                currentPosition = 0;
        }
        // The scroll is delayed 500ms. Any exception from it is caught and printed, which leaves
        // the carousel on its first item.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    scrollView.smoothScrollToPosition(currentPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);
        imgMoreGame = findViewById(R.id.id_icon_more_game);
        imgMoreGame.setOnClickListener(this);
        bgrMoreGame = findViewById(R.id.id_bgr_moregame);

        imgDiscount = findViewById(R.id.id_icon_discount);
        imgDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string is passed to the unlock dialog when it is opened from the
                // discount icon.
                showUnlockLiteNewDialog("");
            }
        });

        imgSetting = findViewById(R.id.id_icon_setting);
        imgSetting.setOnClickListener(this);
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        updateDataDictionary();
        // This relies on updateDataDictionary having filled categoryModels just above. If it were
        // called earlier, categoryModels could still be null.
        numberCategoryHasImage = categoryModels.size();
        initUIDictionary();
    }

}
