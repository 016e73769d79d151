package com.pelvedor.android.smartkidsenglishlite.activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.facebook.CallbackManager;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.somestudio.ppclinkads.PpclinkAds;
import com.somestudio.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.adapter.CategoryAdapter;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.ChooseLanguage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.MakePair;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.MoreGame;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PuzzleFun;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.SettingDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.TestGame;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.UnlockLite;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.UnlockLiteNew;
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
import com.pelvedor.android.smartkidsenglishlite.home.snap.SnappingRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter, View.OnClickListener,
        IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog,
        IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog,
        IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener,
        PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage {
    public static final int TYPE_POPUP_CAMPAIGN = 1;
    public static final int TYPE_POPUP_DEEP_LINK = 3;
    public static final int TYPE_POPUP_PURCHASE = 2;
    public final String TAG = MainActivity.class.getSimpleName();
    private final int streamType = AudioManager.STREAM_MUSIC;
    private WeakReference<MainActivity> mainActivityWeakReference;
    private SnappingRecyclerView snappingRecyclerView;
    private ImageView imgLanguageDict;
    private ImageView imgBackDict;
    private ImageView imgSoundDict;
    private ImageView imgSetting;
    private ImageView imgMoreGame;
    private ImageView imgDiscount;
    private Animation animationSoundDict;
    private Animation animationLanguage;
    private Animation animationLanguageDict;
    private Animation animationBackDict;
    private Animation animationSetting;
    private Animation animationMoreGame;
    private int heightCardView, widthCardView;
    private View centerViewSnappingRecyclerView;
    private boolean isShowRateApp = false;
    private boolean isAbleShowCongratulation = false;
    private boolean isCheckShowAllPopup = false;
    private int currentPosition = 0;
    private int realPosition = -1;
    private boolean firstSelected = true;
    private boolean isClickItem = true;
    private boolean isChangePosition = false;
    private boolean isTheFirstShowMoreGame = false;
    private boolean isGetConfigSuccess = false;
    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();
    private int currentLanguage = 0;
    private int viewUnLockLite = 0;
    private int numberFinishScroll = 0;
    private boolean isChangeLanguage = false;
    private boolean isChangeLanguageDownloading = false;
    private boolean isFinishScrollSnapRecyclerView = false;
    private boolean onClickChangeLanguageMain = false;
    //bgr sound
    private boolean enableBgSound = false;
    private boolean enableSound = false;
    private int indexBgrSoundGamePlay = -1;
    private int[] bgrSoundGamePlay = new int[]{R.raw.gameplay1, R.raw.gameplay2};
    public MediaPlayer mediaPlayer = null;
    public MediaPlayer mediaPlayerGamePlay = null;
    private AudioManager audioManager;
    private SoundPool soundPool;
    private static final int MAX_STREAMS = 5;
    private float volume;
    private int soundIdPush = -1;
    private int soundIdStartTest = -1;
    private int soundIdResultTest = -1;
    private int soundIdCheckTestGame = -1;
    private int soundIdParticleSoundEffect = -1;
    private int soundIdShowNewLevelMakePair = -1;
    private int soundIdTapPicture = -1;
    private int soundIdFindShadowShowup = -1;
    private int soundIdMakePairTouch = -1;
    private int soundIdClickMenu = -1;
    private int soundIdClickPuzzle = -1;
    private int soundIdPuzzlePutPeices = -1;
    private int soundIdPutPuzzle = -1;
    private int soundIdCorrectPuzzle = -1;
    private int soundIdIncorrectPuzzle = -1;
    private int soundIdRing = -1;

    int numberCategoryHasImage = 18;
    private Handler handlerStartCenterAnimation;
    private Handler handlerRestart;
    private Handler handlerBackPress;
    //dialog
    private CategoryDetail categoryDetailDialog;
    private TestGame testGameDialog;
    private MoreGame moreGameDialog;
    private ChooseLanguage chooseLanguage;
    private UnlockLite unlockLite;
    private FindShadow findShadowDialog;
    private PuzzleFun puzzleFun;
    private MakePair makePairDialog;
    private SettingDialog settingDialog;
    private PopupImage popupImage;
    private PopupRateApp popupRateApp;

    private Handler handlerShowMoreGame;
    private RecyclerView recyclerView;
    private RelativeLayout menu;
    private RelativeLayout content;
    private RelativeLayout bgrMoreGame;
    private RelativeLayout categoryDictionary;

    public boolean isSDPresent = false;
    private Campaign campaign;
    private CallbackManager callbackManager;
    DownloadDataAsync downloadDataAsync;
    UnZipTask unzipTask;
    DiscreteScrollView scrollView;

    private TextView title;
    CategoryAdapter categoryAdapter;
    SnapAdapter snapAdapter;
    private Animation snapAnimation;
    private UnlockLiteNew unlockLiteNew;
    private IabHelper mHelper;
    private boolean loaded;

    private int countDownloadedLanguage = 0;
    private int indexDownloadSound = 0;
    private Handler mHandlerShake = new Handler();
    private ArrayList<CategoryModel> categoryModels = new ArrayList<>();

    private boolean isShowPelvedorGallery = true;
    private boolean isClickLogin = false;
    private String countryCodeFollowIP;
    private boolean isClickItemCategory = true;
    private boolean isClickDictionary = false;
    private boolean isClickTest = false;
    private boolean isClickMakePair = false;
    private boolean isClickFindShadow = false;
    private boolean isClickZigsawPuzzle = false;
    private boolean isClickMusic = false;
    private int scaleImage = 3;

    private boolean isStartAds = false;
    private boolean backToExit = false;
    private DownloadPuzzleFunAsync downloadPuzzleFunAsync;
    private DownloadFindShadowAsync downloadFindShadowAsync;

    private PelvedorGalleryDialog pelvedorGalleryDialog;
    private ArrayList<Campaign> listNotification = new ArrayList<>();
    private AlertDialog confirmDialog = null;
    private AlertDialog rateAppDialog = null;
    private LandingPageDialog landingPageDialog;
    private boolean isShowParentgateBeforeLogin = false;
    private JSONObject dataDeeplinkOnesignal;

    // shakes the discount icon every 3 seconds
    private Runnable runnableShake = new Runnable() {
        @Override
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
            imgDiscount.startAnimation(animation);
            // Reposting from inside run keeps the loop going. It stops only when this runnable is
            // removed from mHandlerShake.
            mHandlerShake.postDelayed(this, 3000L);
        }
    };

    private SnappingRecyclerView.OnViewSelectedListener listener = new SnappingRecyclerView.OnViewSelectedListener() {
        @Override
        public void onSelected(View view, int position) {
            if (!isChangeLanguage && isClickItem) {
                realPosition = position;
                // realPosition keeps the raw adapter position, while currentPosition wraps it into
                // the item list. For example, position 23 with 10 items gives 3. The list must not
                // be empty here, or the modulo throws ArithmeticException.
                currentPosition = position % itemModelArrayList.size();
                // Confetti plays only for a selection the user made by touch, and never for the
                // first selection after start.
                if (snappingRecyclerView != null && !firstSelected && currentPosition < itemModelArrayList.size()
                        && snappingRecyclerView.isUserTouch() && isClickItem) {
                    getCommonConfetti().oneShot();
                    // Scrolling is locked 50 ms after the confetti starts rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snappingRecyclerView.getLayoutManager().setScrollEnabled(false);
                        }
                    }, 50L);
                }
                // The touch flag is cleared on every accepted selection, so a later programmatic
                // snap does not count as a user touch.
                snappingRecyclerView.setUserTouch(false);
                firstSelected = false;
            }
        }
    };

    MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // The finished player is released here and cannot be used again. The menu track
            // restarts only while background sound is enabled.
            player.reset();
            player.release();
            if (enableBgSound) {
                playSoundBgr(R.raw.menu_bgr);
            }
        }
    };

    // picks a random game play track when the previous one ends
    MediaPlayer.OnCompletionListener completeListenerGamePlaySound = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.reset();
            player.release();
            Random random = new Random();
            // nextInt(2) yields 0 or 1, matching the two entries of bgrSoundGamePlay. Adding a
            // track needs this bound to follow the array length. The index is updated even when
            // sound is off.
            indexBgrSoundGamePlay = random.nextInt(2);
            if (enableBgSound) {
                playSoundBgrGamePlay(bgrSoundGamePlay[indexBgrSoundGamePlay]);
            }
        }
    };

    private Animation.AnimationListener listenerAnimationSoundDict = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // The toggle runs only after the button animation ends. The new value is written with
            // commit, which is synchronous, before playback is paused or resumed.
            if (enableBgSound) {
                enableBgSound = false;
                imgSoundDict.setImageResource(R.drawable.btn_music_off);
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("background_sound", enableBgSound).commit();
                pauseBackgoundSound();
            } else {
                enableBgSound = true;
                imgSoundDict.setImageResource(R.drawable.btn_music);
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("background_sound", enableBgSound).commit();
                playBgrSound();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    private Animation.AnimationListener listenerAnimationLanguage = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            showSettingDialog(2, -1, -1, -1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    private Animation.AnimationListener listenerAnimationLanguageDict = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            changeLanguageDict();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    private Animation.AnimationListener listenerAnimationBackDict = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // The menu is shown first. A language change made while in the dictionary is applied
            // only after returning; otherwise the click flags are reset.
            animationShowMenu();
            if (isChangeLanguage) {
                changeLanguageMenu();
            } else {
                resetClickVariable();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    static {
        // Loaded once when the class is initialised. If the native library cannot be found,
        // UnsatisfiedLinkError is thrown before any activity code runs.
        System.loadLibrary("lvnrncryptor");
    }

    /**
     * Created lazily and then reused, so every caller gets the same reference. Being weak, it does
     * not keep the activity alive for its holders.
     */
    public WeakReference<MainActivity> getInstance() {
        if (mainActivityWeakReference == null) {
            mainActivityWeakReference = new WeakReference<>(this);
        }
        return mainActivityWeakReference;
    }

    public static boolean isPremium = false;

    /**
     * Each parameter name appears once, and getQueryParameter returns its first value, so repeated
     * keys keep only the first. Any exception is logged, and whatever was collected up to then is
     * returned. An unparsable URL therefore gives an empty object.
     */
    public JSONObject getQueryString(String url) {
        JSONObject dataTracing = new JSONObject();
        try {
            Uri uri = Uri.parse(url);
            Set<String> params = uri.getQueryParameterNames();
            for (String key : params) {
                if (key != null) {
                    dataTracing.put(key, uri.getQueryParameter(key));
                }
            }


        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return dataTracing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted on every onCreate, which includes recreation of the activity. The value is
        // written synchronously with commit.
        int countOpenApp = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
        countOpenApp++;
        Utils.getSharedPreferences(this).edit().putInt("kconfig_open_app", countOpenApp).commit();
        Utils.getKeyHash(this);
        callbackManager = CallbackManager.Factory.create();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // openApp runs here only when storage is mounted and permission is already granted.
        if (isSDPresent) {
            if (isStoragePermissionGranted()) {
                openApp(isSDPresent);
            }
        } else {
            // finish() does not return from onCreate, so getIP() below still runs on this path.
            finish();
        }
        getIP();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls see the newest launch data
        // instead of the one that created the activity.
        setIntent(intent);
    }

    private void showAllPopup() {
        // Set before any popup is chosen, so the flag is true even when nothing ends up shown.
        isCheckShowAllPopup = true;
        boolean isShowPopup = false;
        // A forced update wins over every other popup. It applies only when the server version
        // contains a dot and checkUpdateApp rates it above "1.3".
        if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getForceUpdateVersion()) && PpclinkAds.getConfig().getForceUpdateVersion().contains(".") &&
                checkUpdateApp(PpclinkAds.getConfig().getForceUpdateVersion(), "1.3") > 0) {
            isShowPopup = true;
            showPopupUpdateApp();
        }
        // Only one popup is opened: campaign first, then purchase, then the gallery, each tried
        // only when the one before returned false.
        if (!isShowPopup) {
            if (!checkShowPopupCampaign()) {
                if (!checkShowPopupPurchase()) {
                    showPelvedorGalleryWhenOpenApp();
                }
            }
        }
    }

    /**
     * Walks both versions component by component. A greater app component returns 1 at once, an
     * equal one gives 1 and goes on, and a smaller one gives -1 and goes on. So "1.3" against
     * "1.3" gives 1, and "1.2" against "1.3" gives -1. Parsing fails on non-numeric components,
     * and extra components in the longer string are ignored.
     */
    private int checkVersion(String appVersion, String serverVersion) {
        String[] appVersionArr = appVersion.split("\\.");
        String[] serverVersionArr = serverVersion.split("\\.");
        int isHaveNew = 0;
        int numberOnList = -1;
        for (String single : appVersionArr) {
            if (serverVersionArr.length > numberOnList + 1) {
                if (Integer.parseInt(single) > Integer.parseInt(serverVersionArr[numberOnList + 1])) {
                    isHaveNew = 1;
                    break;
                } else if (Integer.parseInt(single) == Integer.parseInt(serverVersionArr[numberOnList + 1])) {
                    isHaveNew = 1;
                } else {
                    isHaveNew = -1;
                }
                numberOnList++;

            } else {
                break;
            }
        }
        return isHaveNew;
    }

    // the result follows the last compared component
    private int checkUpdateApp(String appVersion, String currentVersion) {
        // Both strings must hold dot-separated integers, or parseInt throws, and showAllPopup does
        // not catch that. Only as many components as the shorter string has are compared, so
        // "1.3.5" against "1.3" looks at two components.
        String[] appVersionArr = appVersion.split("\\.");
        String[] serverVersionArr = currentVersion.split("\\.");

        int numberOnList = -1;
        int result = 0;

        for (String single : appVersionArr) {
            if (serverVersionArr.length > numberOnList + 1) {
                // A component equal to its counterpart counts as not greater and gives -1. So
                // "1.4" against "1.3" returns 1, and "1.3" against "1.3" returns -1.
                if (Integer.parseInt(single) > Integer.parseInt(serverVersionArr[numberOnList + 1])) {
                    result = 1;
                } else {
                    result = -1;
                }
                numberOnList++;

            } else {
                break;
            }
        }
        return result;
    }

    private void showPelvedorGallery() {
        try {
            // A non-null field means a gallery is already open. onDismissPelvedorGallery clears it so
            // the gallery can be shown again.
            if (pelvedorGalleryDialog != null) {
                return;
            }
            pelvedorGalleryDialog = PelvedorGalleryDialog.newInstance(this.getApplicationContext());
            pelvedorGalleryDialog.setDelegate(MainActivity.this, PpclinkAds.getListCampaign());
            pelvedorGalleryDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            // show commits a fragment transaction and can throw IllegalStateException once the
            // activity state is saved. The catch below absorbs that, leaving the field set.
            pelvedorGalleryDialog.show(getSupportFragmentManager(), "VkidGalleryDialog");
            isShowPelvedorGallery = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissPelvedorGallery() {
        showIconMoreApp();
        // Dismissed only when its dialog is actually showing, but the reference is cleared in any
        // case so the guard in showPelvedorGallery lets a new one open.
        if (pelvedorGalleryDialog != null) {
            if (pelvedorGalleryDialog.getDialog() != null) {
                if (pelvedorGalleryDialog.getDialog().isShowing()) {
                    pelvedorGalleryDialog.dismiss();
                }
            }
            pelvedorGalleryDialog = null;
        }
    }

}
