/*
 * Runs the home screen of a children's vocabulary app. A carousel of six entries leads, after a
 * confetti burst, to a category grid for the dictionary, test and make-pair games, to a
 * find-shadow or puzzle dialog, or to a music activity. Startup runs onCreate, then the storage
 * permission check, then openApp (layout, sounds, saved download index), then a billing inventory
 * query whose result sets the premium flag for initAds; the ads config callback shows at most one
 * startup popup and then runs any stored deep link. In the background, a chain of AsyncTasks
 * downloads, unzips and splits each category's image and sound packs into one file per word,
 * advancing the shared Global.currentIndexCategoryDownload and recording progress in shared
 * preferences. Flags such as isClickItem, isChangeLanguage, isClickItemCategory and the isClick*
 * game flags gate taps while screens change, and each dialog's dismiss callback clears its field
 * and restores them.
 */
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
import android.net.ParseException;
import android.view.WindowManager;
import com.bumptech.glide.Glide;
import com.somestudio.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.core.content.ContextCompat;
import com.somestudio.ppclinkads.model.Config;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.ImageCategoryModel;
import java.io.File;
import java.io.InputStream;
import android.content.Context;
import android.media.AudioAttributes;
import com.pelvedor.android.smartkidsenglishlite.application.MyApplication;
import android.os.AsyncTask;
import com.pelvedor.android.smartkidsenglishlite.utils.Constants;
import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.Toast;
import com.github.jinatonic.confetti.CommonConfetti;
import com.pelvedor.android.smartkidsenglishlite.dictionary.activity.MusicActivity;
import com.android.billing.utils.IabResult;
import com.android.billing.utils.Inventory;
import com.android.billing.utils.Purchase;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.IPModel;
import com.pelvedor.android.smartkidsenglishlite.utils.UserController;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.widget.ProgressBar;
import java.net.URL;
import java.net.URLConnection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.zip.ZipInputStream;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter, View.OnClickListener,
        IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog,
        IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog,
        IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener,
        PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage {
    /**
     * Popup kinds passed to PopupImage.setTypePopup: 1 for a campaign banner from
     * checkShowPopupCampaign, 2 for the purchase offer from checkShowPopupPurchase, and 3 for the
     * banner opened by a deep link whose screen value is imgBanner.
     */
    public static final int TYPE_POPUP_CAMPAIGN = 1;
    public static final int TYPE_POPUP_DEEP_LINK = 3;
    public static final int TYPE_POPUP_PURCHASE = 2;
    public final String TAG = MainActivity.class.getSimpleName();
    private final int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Built lazily by getInstance and again in openApp and onResume when missing; onDestroy drops
     * the field. Holders of the returned reference get null from it once the activity has been
     * collected.
     */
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
    /**
     * Set once by setSizeMaxImage from the screen height. onItemClick divides both by scaleImage
     * to get the target size for decoding category preview bitmaps.
     */
    private int heightCardView, widthCardView;
    private View centerViewSnappingRecyclerView;
    /**
     * Set by openApp when at least a day has passed since the stored first-open date. While it is
     * true, back on the menu opens the rate dialog instead of the exit toast, and either button of
     * that dialog clears it.
     */
    private boolean isShowRateApp = false;
    /**
     * Set only when the open count read in openApp equals 1.
     */
    private boolean isAbleShowCongratulation = false;
    /**
     * Becomes true at the start of showAllPopup, that is, once the ads config has arrived; before
     * that, checkDeeplink only stores an incoming link.
     */
    private boolean isCheckShowAllPopup = false;
    /**
     * Index into itemModelArrayList of the carousel entry to act on. initUI sets it from the saved
     * game, and onItemClickListener and onCurrentItemChanged set it from taps.
     * onFinishConfettiAnimator reads it to decide which screen opens.
     */
    private int currentPosition = 0;
    /**
     * Raw position reported by the snapping list, before it is reduced modulo the item count.
     */
    private int realPosition = -1;
    /**
     * True until the first selection callback, so the initial snap after layout fires no confetti;
     * every later selection or tap on the centred item clears it.
     */
    private boolean firstSelected = true;
    /**
     * Main tap gate for the carousel. getCommonConfetti sets it false when a burst starts, and
     * resetClickVariable or changeLanguageMenu set it back once the chosen screen closes. While it
     * is false, taps and selections are ignored and the more-app icon is not refreshed.
     */
    private boolean isClickItem = true;
    /**
     * True while a smooth scroll started by tapping a side item is running, so
     * onCurrentItemChanged fires the burst once, when the item lands; scrolls made by swiping
     * never set it.
     */
    private boolean isChangePosition = false;
    private boolean isTheFirstShowMoreGame = false;
    private boolean isGetConfigSuccess = false;
    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();
    /**
     * Language code stored under "smartkid_language", judging by the resources and titles chosen
     * for each code: 0 English, 1 Vietnamese, 2 French, 3 German, 4 Portuguese, 5 Spanish, 6
     * Italian.
     */
    private int currentLanguage = 0;
    /**
     * When it is 1, a finished purchase redraws the category grid; resetClickVariable puts it back
     * to 0.
     */
    private int viewUnLockLite = 0;
    /**
     * Counts finished carousel scrolls, stopping at 3.
     */
    private int numberFinishScroll = 0;
    /**
     * Set while a language switch is in progress. Carousel selections and taps are ignored until a
     * delayed task or startAnimationForCenterView clears it. While it is set, leaving the grid
     * calls changeLanguageMenu instead of a plain click reset.
     */
    private boolean isChangeLanguage = false;
    /**
     * Tells a running DownloadDataAsync to drop its cached progress bar once, so it looks the cell
     * up again after the grid has been redrawn for a new language.
     */
    private boolean isChangeLanguageDownloading = false;
    /**
     * Set 600 ms after the centre item's pulse starts. finishScroll then cancels the old pulse and
     * its pending handlers before starting a new one.
     */
    private boolean isFinishScrollSnapRecyclerView = false;
    /**
     * True only when the language dialog was opened on first launch. It makes
     * onDismissChooseLanguage apply the choice to the carousel rather than to the dictionary grid.
     */
    private boolean onClickChangeLanguageMain = false;
    //bgr sound
    private boolean enableBgSound = false;
    /**
     * Mirrors the "read_sound" preference, default true. Click effects play only when it is set,
     * and it is read again on every tap.
     */
    private boolean enableSound = false;
    private int indexBgrSoundGamePlay = -1;
    /**
     * The two game-play tracks. indexBgrSoundGamePlay holds the index of the one last chosen, or
     * -1 before any has played.
     */
    private int[] bgrSoundGamePlay = new int[]{R.raw.gameplay1, R.raw.gameplay2};
    /**
     * Menu music player. It is replaced on each play and released on pause, so it is null whenever
     * no menu track is loaded; mediaPlayerGamePlay follows the same rule for game music.
     */
    public MediaPlayer mediaPlayer = null;
    public MediaPlayer mediaPlayerGamePlay = null;
    private AudioManager audioManager;
    private SoundPool soundPool;
    /**
     * Caps how many SoundPool effects can play at the same time.
     */
    private static final int MAX_STREAMS = 5;
    private float volume;
    /**
     * Sample ids returned by SoundPool.load in initSoundPool. They stay -1 until then, and each
     * play method skips a sample whose id is still -1.
     */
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

    /**
     * Upper bound for the category download chain. It starts at 18, and initUI replaces it with
     * the size of categoryModels, which updateDataDictionary fills with 18 entries (ids 0 to 17).
     */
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

    /**
     * True when external storage is mounted. It decides how download progress is judged: by the
     * files on disk when true, by preference flags when false.
     */
    public boolean isSDPresent = false;
    private Campaign campaign;
    private CallbackManager callbackManager;
    /**
     * At most one category download and one unzip task are tracked at a time. cancelAllAsynTask
     * stops and clears both before downloadData starts the next step.
     */
    DownloadDataAsync downloadDataAsync;
    UnZipTask unzipTask;
    DiscreteScrollView scrollView;

    private TextView title;
    CategoryAdapter categoryAdapter;
    SnapAdapter snapAdapter;
    private Animation snapAnimation;
    private UnlockLiteNew unlockLiteNew;
    private IabHelper mHelper;
    /**
     * Set by the SoundPool load listener when a sample finishes loading; every play method does
     * nothing before then.
     */
    private boolean loaded;

    private int countDownloadedLanguage = 0;
    /**
     * When it equals 1, progress from a sound-pack download first resets the cell's progress bar
     * to 0.
     */
    private int indexDownloadSound = 0;
    /**
     * Posts runnableShake. onQueryInventoryFinished may remove that callback and null this
     * handler.
     */
    private Handler mHandlerShake = new Handler();
    /**
     * The 18 dictionary categories, each at the list position equal to its id. The list is shared
     * with categoryAdapter and refilled in place by updateDataDictionary.
     */
    private ArrayList<CategoryModel> categoryModels = new ArrayList<>();

    private boolean isShowPelvedorGallery = true;
    private boolean isClickLogin = false;
    /**
     * Country code from getIP, filled asynchronously. When it is "VN" and the ads config enables
     * it, the unlock offer is replaced by a landing page.
     */
    private String countryCodeFollowIP;
    /**
     * One-tap gate for the category grid. onItemClick clears it, and a dismiss callback, or either
     * early return in onItemClick, sets it back.
     */
    private boolean isClickItemCategory = true;
    /**
     * Which game the category grid or an open dialog belongs to. onFinishConfettiAnimator sets
     * these flags and resetClickVariable clears them all together; onClickGoToHome and
     * changeTitleCategory branch on them.
     */
    private boolean isClickDictionary = false;
    private boolean isClickTest = false;
    private boolean isClickMakePair = false;
    private boolean isClickFindShadow = false;
    private boolean isClickZigsawPuzzle = false;
    private boolean isClickMusic = false;
    /**
     * Divisor applied to the card size when decoding preview bitmaps; a 1049 x 735 card gives a
     * 349 x 245 target.
     */
    private int scaleImage = 3;

    /**
     * Makes initAds(false) run at most once, whether it is reached from a failed inventory query
     * or from beginInitAds.
     */
    private boolean isStartAds = false;
    /**
     * True for two seconds after the first back press on the menu; a second press inside that
     * window finishes the activity.
     */
    private boolean backToExit = false;
    private DownloadPuzzleFunAsync downloadPuzzleFunAsync;
    private DownloadFindShadowAsync downloadFindShadowAsync;

    private PelvedorGalleryDialog pelvedorGalleryDialog;
    /**
     * Campaigns copied from PpclinkAds when the config arrives. The same list object is handed to
     * MoreGame and to RunnableShowMoreGame, which is why initAds refills it with clear and addAll
     * instead of replacing it.
     */
    private ArrayList<Campaign> listNotification = new ArrayList<>();
    private AlertDialog confirmDialog = null;
    private AlertDialog rateAppDialog = null;
    private LandingPageDialog landingPageDialog;
    private boolean isShowParentgateBeforeLogin = false;
    /**
     * Query parameters of a link that arrived before the ads config. checkDeeplink handles this
     * and clears it once showAllPopup has run.
     */
    private JSONObject dataDeeplinkOnesignal;

    // shakes the discount icon every 3 seconds
    private Runnable runnableShake = new Runnable() {
        @Override
        public void run() {
            // A fresh shake animation is loaded each round, and the runnable reposts itself, so
            // the loop keeps running until its callbacks are removed from the handler.
            Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
            imgDiscount.startAnimation(animation);
            // The loop stops only through removeCallbacks on this handler.
            // onQueryInventoryFinished does that and then nulls both the runnable and the handler.
            mHandlerShake.postDelayed(this, 3000L);
        }
    };

    private SnappingRecyclerView.OnViewSelectedListener listener = new SnappingRecyclerView.OnViewSelectedListener() {
        @Override
        public void onSelected(View view, int position) {
            // Ignores snaps while the language is switching or while a game is already opening.
            if (!isChangeLanguage && isClickItem) {
                realPosition = position;
                // The list can report positions past the item count, and the modulo maps them
                // back; position 8 with six items gives entry 2.
                currentPosition = position % itemModelArrayList.size();
                // Confetti fires only for a snap the user caused, never for the first snap or for
                // programmatic ones, and only while taps are allowed.
                if (snappingRecyclerView != null && !firstSelected && currentPosition < itemModelArrayList.size()
                        && snappingRecyclerView.isUserTouch() && isClickItem) {
                    getCommonConfetti().oneShot();
                    // Scrolling is locked 50 ms after the burst starts, so the carousel cannot
                    // move while the chosen screen opens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snappingRecyclerView.getLayoutManager().setScrollEnabled(false);
                        }
                    }, 50L);
                }
                // Clearing the touch flag makes the next programmatic snap count as not made by
                // the user.
                snappingRecyclerView.setUserTouch(false);
                firstSelected = false;
            }
        }
    };

    /**
     * Loops the menu track: on completion the player is released and, if music is still enabled,
     * playSoundBgr creates a new player for the same resource.
     */
    MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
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
            // nextInt(2) gives 0 or 1, an index into the two-track array, so the same track can
            // play twice in a row.
            indexBgrSoundGamePlay = random.nextInt(2);
            if (enableBgSound) {
                playSoundBgrGamePlay(bgrSoundGamePlay[indexBgrSoundGamePlay]);
            }
        }
    };

    private Animation.AnimationListener listenerAnimationSoundDict = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs when the button's zoom animation ends. It flips the music setting, swaps the
            // icon, saves "background_sound", and then pauses or starts the menu track to match.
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
            // Opens the settings dialog in type 2, with every id set to -1.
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
            // The switch happens only after the button's animation has finished, in
            // changeLanguageDict.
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
            // Fades the menu back in. After a language change, changeLanguageMenu relabels the
            // carousel and resets the click flags itself; otherwise the flags are reset directly.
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
        // Loads the native library once, when the class is initialised and before any instance
        // exists; a missing library fails class loading with UnsatisfiedLinkError.
        System.loadLibrary("lvnrncryptor");
    }

    /**
     * Returns the shared weak reference, creating it on first use.
     */
    public WeakReference<MainActivity> getInstance() {
        if (mainActivityWeakReference == null) {
            mainActivityWeakReference = new WeakReference<>(this);
        }
        return mainActivityWeakReference;
    }

    /**
     * Static so that other classes can read it. It is set true only when the inventory query finds
     * the in-app product, and the gallery and purchase-popup checks read it. It goes back to false
     * when the process ends, which onDestroy forces.
     */
    public static boolean isPremium = false;

    /**
     * Copies each query parameter of the link into a JSON object; a query of screen=buypro&ref=x
     * gives {"screen":"buypro","ref":"x"}. For a repeated key only the first value is kept. A
     * parse error is logged, and whatever was copied so far is returned.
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
        // Counts launches under "kconfig_open_app", so the first launch stores 1. The gallery,
        // campaign and purchase popups decide from this count; the gallery, for example, shows on
        // launch counts divisible by 3.
        int countOpenApp = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
        countOpenApp++;
        Utils.getSharedPreferences(this).edit().putInt("kconfig_open_app", countOpenApp).commit();
        Utils.getKeyHash(this);
        callbackManager = CallbackManager.Factory.create();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // At this point the ads config cannot have arrived, so a link is only stored; initAds's
        // callback dispatches it later.
        checkDeeplink(getIntent());
        isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            // If the permission has to be requested, this returns false, and openApp runs later
            // from onRequestPermissionsResult once it is granted.
            if (isStoragePermissionGranted()) {
                openApp(isSDPresent);
            }
        } else {
            // Without mounted external storage the activity closes at once.
            finish();
        }
        // Runs whether or not openApp has run yet, since it needs only the network.
        getIP();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so that later getIntent calls see this link. checkDeeplink then acts
        // at once if the startup popups have already been checked.
        setIntent(intent);
        checkDeeplink(intent);
    }

    /**
     * The query of a link that starts or reaches the activity waits in dataDeeplinkOnesignal until
     * the ads config has arrived (at once when it has), then acts once.
     */
    private void checkDeeplink(Intent intent) {
        if (intent != null && intent.getData() != null) {
            dataDeeplinkOnesignal = getQueryString(intent.getDataString());
        }
        // A new link overwrites one that is still waiting. Passing null, as initAds's callback
        // does, only retries the stored link.
        if (dataDeeplinkOnesignal != null && isCheckShowAllPopup) {
            handleDeeplink(dataDeeplinkOnesignal);
            dataDeeplinkOnesignal = null;
        }
    }

    private void showAllPopup() {
        // Set first, so that the checkDeeplink(null) call that follows in initAds's callback
        // dispatches a stored link.
        isCheckShowAllPopup = true;
        boolean isShowPopup = false;
        // A forced update is needed when the configured version beats "1.3" at its first differing
        // component: "1.4" gives 1 and shows the popup, while "1.3" gives -1. Only when no update
        // is needed are the others tried: first a campaign banner, then the purchase offer, then
        // the gallery, stopping at the first one that shows.
        if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getForceUpdateVersion()) && PpclinkAds.getConfig().getForceUpdateVersion().contains(".") &&
                checkUpdateApp(PpclinkAds.getConfig().getForceUpdateVersion(), "1.3") > 0) {
            isShowPopup = true;
            showPopupUpdateApp();
        }
        if (!isShowPopup) {
            if (!checkShowPopupCampaign()) {
                if (!checkShowPopupPurchase()) {
                    showPelvedorGalleryWhenOpenApp();
                }
            }
        }
    }

    /**
     * Walks both versions component by component. The first component that differs decides: a
     * greater app component returns 1 and a smaller one -1; equal components give 1 and go on. So
     * "1.3" against "1.3" gives 1, and "1.2.5" against "1.3.0" gives -1. Parsing fails on
     * non-numeric components, and extra components in the longer string are ignored.
     */
    private int checkVersion(String appVersion, String serverVersion) {
        String[] appVersionArr = appVersion.split("\\.");
        String[] serverVersionArr = serverVersion.split("\\.");
        int isHaveNew = 0;
        // numberOnList + 1 is the index of the server component paired with the current app
        // component.
        int numberOnList = -1;
        for (String single : appVersionArr) {
            // Stops once the server version runs out, so "1.3.1" against "1.3" returns 1 from its
            // two equal pairs.
            if (serverVersionArr.length > numberOnList + 1) {
                if (Integer.parseInt(single) > Integer.parseInt(serverVersionArr[numberOnList + 1])) {
                    isHaveNew = 1;
                    break;
                } else if (Integer.parseInt(single) == Integer.parseInt(serverVersionArr[numberOnList + 1])) {
                    isHaveNew = 1;
                } else {
                    isHaveNew = -1;
                    break;
                }
                numberOnList++;

            } else {
                break;
            }
        }
        return isHaveNew;
    }

    // the first component that differs decides the result
    private int checkUpdateApp(String appVersion, String currentVersion) {
        String[] appVersionArr = appVersion.split("\\.");
        String[] serverVersionArr = currentVersion.split("\\.");

        int numberOnList = -1;
        // Both arrays hold at least one element, so the first pass always replaces the starting 0.
        // A non-numeric component throws NumberFormatException to the caller.
        int result = 0;

        for (String single : appVersionArr) {
            if (serverVersionArr.length > numberOnList + 1) {
                // A greater or smaller component decides at once; an equal one gives -1 and goes on.
                // So "2.0" against "1.3" returns 1, and "1.3" against "1.3" returns -1.
                if (Integer.parseInt(single) > Integer.parseInt(serverVersionArr[numberOnList + 1])) {
                    result = 1;
                    break;
                } else {
                    result = -1;
                    if (Integer.parseInt(single) < Integer.parseInt(serverVersionArr[numberOnList + 1])) {
                        break;
                    }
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
            // Built with the application context and given PpclinkAds's current campaign list
            // rather than listNotification.
            pelvedorGalleryDialog = PelvedorGalleryDialog.newInstance(this.getApplicationContext());
            pelvedorGalleryDialog.setDelegate(MainActivity.this, PpclinkAds.getListCampaign());
            pelvedorGalleryDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            // show commits a fragment transaction and can throw IllegalStateException once the
            // activity state is saved. The catch below clears the field, so a later call can open it.
            pelvedorGalleryDialog.show(getSupportFragmentManager(), "VkidGalleryDialog");
            // Cleared only after show has returned without throwing.
            isShowPelvedorGallery = false;
        } catch (Exception e) {
            e.printStackTrace();
            pelvedorGalleryDialog = null;
        }
    }

    @Override
    public void onDismissPelvedorGallery() {
        // Schedules a new random more-app icon for one second later.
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



    @Override
    public void onClickItemGallery(int position, int campaignId, int adsId) {

        // Acts only while the gallery is on screen: it opens the promoted game at that position
        // and records a click for the campaign and creative ids.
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
        // The premium flag reaches AppDataManager before PpclinkAds starts loading, so both work
        // from the same status.
        AppDataManager.getInstance().init(this, premiumUser);
        // The ads library gets the device's country, its default language and the version string
        // "1.3". The callback below runs once all config has arrived.
        PpclinkAds.init(getApplicationContext(), getResources().getConfiguration().locale.getCountry(),
                Locale.getDefault().getLanguage(), "1.3", new PpclinkAds.IFinishGetAllConfig() {
                    @Override
                    public void finishGetAllConfig() {
                        // Using clear plus addAll keeps the list object that MoreGame and
                        // RunnableShowMoreGame already hold, so they see the new campaigns.
                        if (listNotification != null) {
                            listNotification.clear();
                            listNotification.addAll(PpclinkAds.getListCampaign());
                        }
                        // The popup chain runs before the deep link. A deep-link banner goes
                        // through showPopupPurchase, which returns early while a startup banner
                        // still occupies popupImage.
                        showAllPopup();
                        checkDeeplink(null);
                        // The discount icon and its shake loop appear only for a premium user with
                        // a discount image configured; Glide loads that image into the icon.
                        if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getHomeDiscount()) && premiumUser) {
                            imgDiscount.setVisibility(View.VISIBLE);
                            Glide.with(MainActivity.this).load(PpclinkAds.getConfig().getHomeDiscount()).into(imgDiscount);
                            mHandlerShake.post(runnableShake);
                        }
                    }
                });
    }

    public void updateUserAfterActiveByCard(final boolean premiumUser, boolean isUpdateUIAtHome) {
        // Re-initialises AppDataManager as premium, rebuilds the category list so lock states
        // follow, and refreshes an open category detail dialog in place.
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

    private void openApp(boolean onExternalStorage) {
        // Runs before setContentView and before the size and download steps below, which read
        // Global fields such as screenHeight and currentIndexCategoryDownload.
        Global.initGlobalVariables(getApplicationContext(), onExternalStorage);
        setContentView(R.layout.activity_main);
        // keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enableSound = Utils.getSharedPreferences(this).getBoolean("read_sound", true);
        // The order matters. initData fills the carousel items that initUI hands to SnapAdapter,
        // and setSizeMaxImage sets the card size that later bitmap decoding divides.
        initData();
        setSizeMaxImage();
        initUI();
        mainActivityWeakReference = new WeakReference<>(this);
        // The sound pool and the button animations must exist before the first tap, since onClick
        // plays a click and starts these animations.
        initSoundPool();
        initAnimationButton();
        // The saved download index is restored, then reset to 0 with external storage, where the
        // files tell which categories are done. getCurrentCategoryDownload is called again so the
        // reset takes effect.
        Global.currentIndexCategoryDownload = Utils.getSharedPreferences(this).getInt("current_index_category_dowloading", 0);
        getCurrentCategoryDownload();
        if (onExternalStorage) {
            Global.currentIndexCategoryDownload = 0;
            getCurrentCategoryDownload();
        }
        // asks for the language on the first launch, otherwise starts the downloads
        new DeleteOldFolder().execute();
        // Moves the more-app panel 90 dp off screen within 10 ms, so it starts hidden;
        // RunnableShowMoreGame slides it back once an icon loads.
        animationFirstHideMoreApp();
        // "times_open_app" counts opens since the day counter last restarted. A stored value of 1
        // here sets the congratulation flag.
        int timeOpenAPp = Utils.getSharedPreferences(getApplicationContext()).getInt("times_open_app", 0);
        if (timeOpenAPp == 1) {
            isAbleShowCongratulation = true;
        }
        // Any package other than the one compared here asks billing whether the product was
        // bought, and ads start from that answer. The compared package skips billing and starts
        // ads as premium.
        if (getApplication() != null && !TextUtils.isEmpty(getApplication().getPackageName())
                && !getApplication().getPackageName().equalsIgnoreCase("com.pelvedor.android.smartkidspro")) {
            initIabHelper();
        } else {
            initAds(true);
        }
        String date_begin_open_app = Utils.getSharedPreferences(getApplicationContext()).getString("date_begin_open_app", "");
        Calendar calendarNow = Calendar.getInstance();
        if (TextUtils.isEmpty(date_begin_open_app)) {
            //Lưu lại ngày đầu tiên mở ứng dụng
            date_begin_open_app = Utils.convertDateToString(calendarNow.getTime(), "dd/MM/yyyy");
            Utils.getSharedPreferences(getApplicationContext()).edit().putString("date_begin_open_app", date_begin_open_app).commit();
        }


        try {
            // Applies only when the app has been opened before. If at least one whole day
            // separates the stored first-open date from now, the rate prompt is armed, the date
            // restarts from today and the counter resets to 0. The stored date carries no time of
            // day, so opening on the following calendar day already yields one day.
            if (timeOpenAPp >= 1 && !TextUtils.isEmpty(date_begin_open_app)) {
                Calendar calendarBeginOpenApp = Utils.convertStringToCalendar(date_begin_open_app, "dd/MM/yyyy");

                Date dateBeginOpenApp = calendarBeginOpenApp.getTime();
                Date dateNow = calendarNow.getTime();
                long diff = dateNow.getTime() - dateBeginOpenApp.getTime();
                if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 1) {
                    isShowRateApp = true;
                    date_begin_open_app = Utils.convertDateToString(calendarNow.getTime(), "dd/MM/yyyy");
                    Utils.getSharedPreferences(getApplicationContext()).edit().putString("date_begin_open_app", date_begin_open_app).commit();
                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("times_open_app", 0).commit();
                    // Returning here skips the increment below, so the counter just reset stays at
                    // 0.
                    return;
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Otherwise, the open counter goes up by one.
        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("times_open_app", timeOpenAPp + 1).commit();

    }

    private void setSizeMaxImage() {
        // The image takes 8/11 of the screen height minus 30 dp, and the card adds 5 dp. With a
        // 1080 px height, 30 dp = 60 px and 5 dp = 10 px, the image is 785 - 60 = 725, the card
        // height 735, and the width 725*1080/756 + 10*1080/756 = 1035 + 14 = 1049.
        int heightImage = (Global.screenHeight * 8 / 11) - Utils.convertDpToPixel(30, this);
        heightCardView = heightImage + Utils.convertDpToPixel(5, this);
        // width follows a 1080:756 ratio of the height
        widthCardView = heightImage * 1080 / 756 + Utils.convertDpToPixel(5, this) * 1080 / 756;
    }

    private void initData() {
        // Ids, not positions, identify the games: position 0 is dictionary (id 2), 1 find shadow
        // (4), 2 puzzle (5), 3 test (6), 4 music (1) and 5 make pair (3). onFinishConfettiAnimator
        // switches on the id, and initUI maps a saved id back to a position, so both must change
        // along with this order. Each item carries an English and a Vietnamese label.
        itemModelArrayList.clear();
        itemModelArrayList.add(new ItemModel(2, "DICTIONARY", "TỪ ĐIỂN", R.drawable.i_menu_dict));
        itemModelArrayList.add(new ItemModel(4, "FIND SHADOW", "TÌM BÓNG", R.drawable.i_menu_findshadow));
        itemModelArrayList.add(new ItemModel(5, "PUZZLE", "XẾP HÌNH", R.drawable.i_menu_puzzle));
        itemModelArrayList.add(new ItemModel(6, "TEST", "KIỂM TRA", R.drawable.i_menu_test));
        itemModelArrayList.add(new ItemModel(1, "MUSIC", "ÂM NHẠC", R.drawable.i_menu_music));
        itemModelArrayList.add(new ItemModel(3, "MAKE PAIR", "GHÉP CẶP", R.drawable.i_menu_makepair));
        currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);

    }

    private void initUI() {
        content = findViewById(R.id.id_bgr_content);

        categoryDictionary = findViewById(R.id.id_category_dictionary);
        // The grid starts fully transparent; animationHideMenu fades it in when a grid game is
        // chosen.
        categoryDictionary.setAlpha(0f);
        menu = findViewById(R.id.id_menu);

        scrollView = findViewById(R.id.picker);
        snapAdapter = new SnapAdapter(itemModelArrayList);
        snapAdapter.setCurrentLanguage(currentLanguage);
        snapAdapter.setDelagate(this);
        scrollView.setAdapter(snapAdapter);
        // Items change in 150 ms, and items away from the centre shrink to 80 percent of their
        // size.
        scrollView.setItemTransitionTimeMillis(150);
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        scrollView.addOnItemChangedListener(this);

        // Maps the last centred game id to a carousel position. This follows initData's order for
        // ids 2, 4, 5, 6 and 3. An unset preference (0) and any other id fall back to position 0.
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
                currentPosition = 5;
                break;
            default:
                currentPosition = 0;
        }
        // The scroll to the saved entry runs 500 ms later, and a failure there is only logged.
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
        // The discount icon opens the unlock offer with no category.
        imgDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnlockLiteNewDialog("");
            }
        });

        imgSetting = findViewById(R.id.id_icon_setting);
        imgSetting.setOnClickListener(this);
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        // The category list must exist before numberCategoryHasImage takes its size and before
        // initUIDictionary builds the adapter on it. categoryAdapter is still null at this point,
        // so updateDataDictionary skips its refresh step.
        updateDataDictionary();
        numberCategoryHasImage = categoryModels.size();
        initUIDictionary();
    }


    private void updateDataDictionary() {
        // Rebuild the category list so titles follow the current language

        categoryModels.clear();
        // Each entry takes its id (equal to its list position and to the download index), a type
        // (1 downloadable, 0 bundled), English and Vietnamese titles, an icon, and two results
        // from Utils: whether the category is downloaded, and whether it is the one
        // Global.currentIndexCategoryDownload points at. Grid cell lookups by download index rely
        // on ids matching positions.
        CategoryModel categoryModel = new CategoryModel(0, 1, "Colors"
                , "M\u00e0u s\u1eafc", R.drawable.i_color
                , Utils.checkDownloadedCategory(0), Utils.getCurrentCategoryDownloading(this, 0, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Couleurs");
        categoryModel.setTitleItaly("Colori");
        categoryModel.setTitlePortugal("Cores");
        categoryModel.setTitleSpain("Colores");
        categoryModel.setTitleGermany("Farben");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(1, 1, "Fruits", "Hoa qu\u1ea3", R.drawable.i_fruit
                , Utils.checkDownloadedCategory(1), Utils.getCurrentCategoryDownloading(this, 1, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Fruits");
        categoryModel.setTitleItaly("Frutta");
        categoryModel.setTitlePortugal("Frutas");
        categoryModel.setTitleSpain("Frutas");
        categoryModel.setTitleGermany("Fr\u00fcchte");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(2, 1, "Animals", "\u0110\u1ed9ng v\u1eadt"
                , R.drawable.i_animal, Utils.checkDownloadedCategory(2)
                , Utils.getCurrentCategoryDownloading(this, 2, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Animaux");
        categoryModel.setTitleItaly("Animali");
        categoryModel.setTitlePortugal("Animais");
        categoryModel.setTitleSpain("Animales");
        categoryModel.setTitleGermany("Tiere");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(3, 1, "Vegetables", "Rau qu\u1ea3"
                , R.drawable.i_vegetable, Utils.checkDownloadedCategory(3)
                , Utils.getCurrentCategoryDownloading(this, 3, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Des l\u00e9gumes");
        categoryModel.setTitleItaly("Verdure");
        categoryModel.setTitlePortugal("Legumes");
        categoryModel.setTitleSpain("Vegetales");
        categoryModel.setTitleGermany("Gem\u00fcse");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(4, 1, "Shapes", "H\u00ecnh d\u1ea1ng"
                , R.drawable.i_shapes, Utils.checkDownloadedCategory(4)
                , Utils.getCurrentCategoryDownloading(this, 4, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Formes");
        categoryModel.setTitleItaly("Forme");
        categoryModel.setTitlePortugal("Formas");
        categoryModel.setTitleSpain("Formas");
        categoryModel.setTitleGermany("Formen");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(5, 1, "Appliances"
                , "\u0110\u1ed3 gia d\u1ee5ng", R.drawable.i_appliances
                , Utils.checkDownloadedCategory(5)
                , Utils.getCurrentCategoryDownloading(this, 5, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Appareils");
        categoryModel.setTitleItaly("Appliances");
        categoryModel.setTitlePortugal("Eletrodom\u00e9sticos");
        categoryModel.setTitleSpain("Accesorios");
        categoryModel.setTitleGermany("Ger\u00e4te");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(6, 1, "Transportation", "Giao th\u00f4ng"
                , R.drawable.i_transportstion, Utils.checkDownloadedCategory(6)
                , Utils.getCurrentCategoryDownloading(this, 6, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Transport");
        categoryModel.setTitleItaly("Trasporti");
        categoryModel.setTitlePortugal("Transporte");
        categoryModel.setTitleSpain("Transporte");
        categoryModel.setTitleGermany("Transport");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(7, 1, "Garden", "V\u01b0\u1eddn"
                , R.drawable.i_garden, Utils.checkDownloadedCategory(7)
                , Utils.getCurrentCategoryDownloading(this, 7, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Jardin");
        categoryModel.setTitleItaly("Giardino");
        categoryModel.setTitlePortugal("Jardim");
        categoryModel.setTitleSpain("Jard\u00edn");
        categoryModel.setTitleGermany("Garten");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(8, 1, "Clothing", "Qu\u1ea7n \u00e1o"
                , R.drawable.i_clothing, Utils.checkDownloadedCategory(8)
                , Utils.getCurrentCategoryDownloading(this, 8, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("V\u00eatements");
        categoryModel.setTitleItaly("Abbigliamento");
        categoryModel.setTitlePortugal("Roupas");
        categoryModel.setTitleSpain("Ropa");
        categoryModel.setTitleGermany("Kleidung");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(9, 1, "School", "Tr\u01b0\u1eddng h\u1ecdc"
                , R.drawable.i_school, Utils.checkDownloadedCategory(9)
                , Utils.getCurrentCategoryDownloading(this, 9, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("\u00c9cole");
        categoryModel.setTitleItaly("Scuola");
        categoryModel.setTitlePortugal("Escola");
        categoryModel.setTitleSpain("Colegio");
        categoryModel.setTitleGermany("Schule");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(10, 1, "Kitchen", "B\u1ebfp"
                , R.drawable.i_kitchen, Utils.checkDownloadedCategory(10)
                , Utils.getCurrentCategoryDownloading(this, 10, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Cuisine");
        categoryModel.setTitleItaly("Cucina");
        categoryModel.setTitlePortugal("Cozinha");
        categoryModel.setTitleSpain("Cocina");
        categoryModel.setTitleGermany("K\u00fcche");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(11, 1, "Sports"
                , "Th\u1ec3 thao", R.drawable.i_sport, Utils.checkDownloadedCategory(11)
                , Utils.getCurrentCategoryDownloading(this, 11, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Des sports");
        categoryModel.setTitleItaly("Gli sport");
        categoryModel.setTitlePortugal("Esportes");
        categoryModel.setTitleSpain("Deportes");
        categoryModel.setTitleGermany("Sport");
        categoryModels.add(categoryModel);
        // Alphabets is type 0 and gets the literals true and false: its data ships with the app,
        // so onItemClick never blocks it, and the download chain skips index 12.
        categoryModel = new CategoryModel(12, 0, "Alphabets", "B\u1ea3ng ch\u1eef c\u00e1i"
                , R.drawable.i_alophabet, true, false);
        categoryModel.setTitleFrance("Alphabets");
        categoryModel.setTitleItaly("Alfabeto");
        categoryModel.setTitlePortugal("Alfabeto");
        categoryModel.setTitleSpain("Alfabeto");
        categoryModel.setTitleGermany("Alphabet");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(13, 1, "Numbers", "S\u1ed1 \u0111\u1ebfm"
                , R.drawable.i_number, Utils.checkDownloadedCategory(13)
                , Utils.getCurrentCategoryDownloading(this, 13, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Nombres");
        categoryModel.setTitleItaly("Numeri");
        categoryModel.setTitlePortugal("N\u00fameros");
        categoryModel.setTitleSpain("N\u00fameros");
        categoryModel.setTitleGermany("Zahlen");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(14, 1, "Tools", "D\u1ee5ng c\u1ee5"
                , R.drawable.i_tools, Utils.checkDownloadedCategory(14)
                , Utils.getCurrentCategoryDownloading(this, 14, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Outils");
        categoryModel.setTitleItaly("Utensili");
        categoryModel.setTitlePortugal("Ferramentas");
        categoryModel.setTitleSpain("Herramientas");
        categoryModel.setTitleGermany("Werkzeuge");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(15, 1, "Musicals", "Nh\u1ea1c c\u1ee5"
                , R.drawable.i_musical, Utils.checkDownloadedCategory(15)
                , Utils.getCurrentCategoryDownloading(this, 15, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Musique");
        categoryModel.setTitleItaly("Strumenti musicali");
        categoryModel.setTitlePortugal("Instrumentos musicais");
        categoryModel.setTitleSpain("Musicales");
        categoryModel.setTitleGermany("Musik");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(16, 1, "Body Parts"
                , "B\u1ed9 ph\u1eadn c\u01a1 th\u1ec3", R.drawable.i_body_part, Utils.checkDownloadedCategory(16)
                , Utils.getCurrentCategoryDownloading(this, 16, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Parties du corps");
        categoryModel.setTitleItaly("Parti del corpo");
        categoryModel.setTitlePortugal("Partes do corpo");
        categoryModel.setTitleSpain("Partes del cuerpo");
        categoryModel.setTitleGermany("K\u00f6rperteile");
        categoryModels.add(categoryModel);
        categoryModel = new CategoryModel(17, 1, "Jobs", "Ngh\u1ec1 nghi\u1ec7p"
                , R.drawable.i_job, Utils.checkDownloadedCategory(17)
                , Utils.getCurrentCategoryDownloading(this, 17, Global.currentIndexCategoryDownload));
        categoryModel.setTitleFrance("Emploi");
        categoryModel.setTitleItaly("Lavoro");
        categoryModel.setTitlePortugal("Profiss\u00f5es");
        categoryModel.setTitleSpain("Trabajo");
        categoryModel.setTitleGermany("Beruf");
        categoryModels.add(categoryModel);
        // The adapter exists only after initUIDictionary. From then on it receives the current
        // language and the rebuilt list, and redraws.
        if (categoryAdapter != null) {
            categoryAdapter.setCurrentLanguage(currentLanguage);
            categoryAdapter.setDelegate(this, categoryModels);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void updateButton() {
        // Reads language and music settings from preferences again, so the grid's buttons match
        // the saved values when it opens.
        currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);
        // A code outside 0 to 6 leaves the flag icon as it was.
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
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        if (imgSoundDict != null) {
            if (enableBgSound) {
                imgSoundDict.setImageResource(R.drawable.btn_music);
            } else {
                imgSoundDict.setImageResource(R.drawable.btn_music_off);
            }
        }
    }

    private void initUIDictionary() {
        recyclerView = findViewById(R.id.id_recyclerview);
        // Two rows that scroll horizontally.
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
        // The grid's language button starts hidden.
        imgLanguageDict.setVisibility(View.GONE);
        imgSoundDict = findViewById(R.id.id_icon_bgr_sound_dict);
        imgSoundDict.setOnClickListener(this);
        // Only codes 0 and 1 set a flag here; updateButton covers the other codes when the grid
        // opens.
        if (imgLanguageDict != null) {
            if (currentLanguage == 1) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
            } else if (currentLanguage == 0) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
            }
        }
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        if (imgSoundDict != null) {
            if (enableBgSound) {
                imgSoundDict.setImageResource(R.drawable.btn_music);
            } else {
                imgSoundDict.setImageResource(R.drawable.btn_music_off);
            }
        }
    }

    public boolean isStoragePermissionGranted() {
        // From API 33 all three media permissions must be held; missing any one of them asks for
        // all three again, in one request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 1);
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
        // Request code 1011 comes from onCall; any other code is the storage request made by
        // isStoragePermissionGranted.
        if (requestCode == 1011) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCall();
            }
        } else {
            // An empty result, as after an interrupted request, leaves the activity as it is.
            if (grantResults.length == 0) {
                return;
            }
            // Only the first result is checked, which from level 33 on is the audio permission. A
            // grant runs openApp; a denial closes the activity.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isSDPresent) {
                    openApp(isSDPresent);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDismissCategoryDetailDialog(boolean isChangeLanguage) {
        // The dialog is dismissed only if it is still showing, but the field is always cleared, so
        // the next grid tap can open a new one.
        if (categoryDetailDialog != null) {
            if (categoryDetailDialog.getDialog() != null && categoryDetailDialog.getDialog().isShowing()) {
                categoryDetailDialog.dismiss();
            }
            categoryDetailDialog = null;
        }
        // onItemClick paused the menu music when this dialog opened; it resumes here.
        playBgrSound();
        if (isChangeLanguage) {
            // Setting these holds carousel selections and makes the download task find its
            // progress bar again, since the grid is redrawn below.
            this.isChangeLanguage = true;
            this.isChangeLanguageDownloading = true;
            currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);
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
            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }
            changeTitleCategory();
        }
        // Grid taps are allowed again, whatever the outcome.
        isClickItemCategory = true;
    }


    private boolean showPelvedorGalleryWhenOpenApp() {
        Config config = PpclinkAds.getConfig();
        // The gallery opens only when the config enables it, both version strings contain a dot,
        // the store's latest version is not behind the installed one, and campaigns exist. Free
        // users see it on every launch count divisible by 3. Premium users see it on the same
        // launches but at most three times in all, counted under "number_off_gallery_when_pro";
        // with count 6 and two earlier showings, it opens and the counter becomes 3.
        if(config != null && PpclinkAds.getConfig().getShowPopupPelvedorLibrary() == 1){
            int count = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
            if(PpclinkAds.getAppInfoModel() != null && !TextUtils.isEmpty(PpclinkAds.getAppInfoModel().getAppLatestVersion()) && !TextUtils.isEmpty(Global.versionName)){
                if(PpclinkAds.getAppInfoModel().getAppLatestVersion().contains(".") && Global.versionName.contains(".")){
                int result = checkVersion(PpclinkAds.getAppInfoModel().getAppLatestVersion(), Global.versionName);
                if(result >= 0 && !listNotification.isEmpty()){
                    if(!isPremium){
                        if(count % 3 == 0){
                            showPelvedorGallery();
                            return true;
                        }
                    } else {
                        int number = Utils.getSharedPreferences(this).getInt("number_off_gallery_when_pro", 0);
                        if(count % 3 == 0 && number < 3){
                            showPelvedorGallery();
                            Utils.getSharedPreferences(getApplicationContext()).edit().putInt("number_off_gallery_when_pro", number + 1).commit();
                            return true;
                        }
                    }
                }
            }
            }
        }
        return false;
    }

    private boolean checkShowPopupCampaign() {
        int count = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
        // Collects every "popup_banner" creative from all campaigns, but only the first one found
        // is considered below.
        if(PpclinkAds.getListCampaign() != null && !PpclinkAds.getListCampaign().isEmpty()){
            ArrayList<Campaign.AdCreatives> listAdCreative = new ArrayList<>();
            for (Campaign c : PpclinkAds.getListCampaign()) {
                if(c.getAd_creatives() != null && !c.getAd_creatives().isEmpty()){
                    for (Campaign.AdCreatives adCreative : c.getAd_creatives()) {
                        if(!TextUtils.isEmpty(adCreative.getAdformat_name()) && adCreative.getAdformat_name().equalsIgnoreCase("popup_banner")){
                            listAdCreative.add(adCreative);
                        }
                    }
                }
            }
            if(!listAdCreative.isEmpty()){
                try {
                    Campaign.AdCreatives adCreatives = listAdCreative.get(0);
                    // Shown when the launch count is a multiple of the creative's show rate and
                    // both its click count and its impression count, stored per creative id, are
                    // under their limits; with rate 2 and count 4 it qualifies. A zero rate or
                    // missing info throws, and the catch below returns false.
                    if(count % adCreatives.getAd_creative_info().getShow_rate_open_app() == 0){
                        int clickCount = Utils.getSharedPreferences(this).getInt("number_click_popupbanner_" + adCreatives.getId(), 0);
                        int impCount = Utils.getSharedPreferences(this).getInt("number_impression_popupbanner_" + adCreatives.getId(), 0);
                        if(clickCount < adCreatives.getAd_creative_info().getMax_click() && impCount < adCreatives.getAd_creative_info().getMax_impression()){
                            showPopupCampaign(adCreatives);
                            return true;
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private boolean checkShowPopupPurchase() {
        // Applies to free users only, and only when the config has a purchase image. With 0
        // earlier showings stored, it appears on any launch from the third one on. With 1, it
        // appears again once seven whole days have passed since the stored first-show date; six
        // days and 23 hours truncates to 6 and does not qualify. With 2 or more, it never appears.
        if(!isPremium && PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getPurchasePopupVi())){
            int count = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
            int numberShowPopupPurchase = Utils.getSharedPreferences(this).getInt("number_show_popuppurchase", 0);
            if (numberShowPopupPurchase == 0) {
                if (count >= 3) {
                    showPopupPurchase(PpclinkAds.getConfig().getPurchasePopupVi(), null, TYPE_POPUP_PURCHASE);
                    return true;
                }
            } else if (numberShowPopupPurchase == 1) {
                String timeFirst = Utils.getSharedPreferences(getApplicationContext()).getString("time_first_show_popuppurchase", "");
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(timeFirst)) {
                    Calendar c1 = Utils.convertStringToCalendar(timeFirst, "dd/MM/yyyy");
                    Date d1 = c1.getTime();
                    Date d2 = calendar.getTime();
                    long diff = d2.getTime() - d1.getTime();
                    // one day = 86400000 ms
                    long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                    if (days >= 7) {
                        showPopupPurchase(PpclinkAds.getConfig().getPurchasePopupVi(), null, TYPE_POPUP_PURCHASE);
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private void showPopupPurchase(String content, String link, int typePopup) {
        try {
            // PopupImage is shared with the campaign banner, so only one of these popups can be
            // open at a time. content is the image link and link the address for the browser,
            // which is null for the purchase offer.
            if(popupImage != null){
                return;
            }
            popupImage = new PopupImage();
            popupImage.setLink(content);
            popupImage.setBrowserLink(link);
            popupImage.setTypePopup(typePopup);
            popupImage.setiDismissPopupImageDialog(this);
            popupImage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            popupImage.show(getSupportFragmentManager(), "PopupImageDialog");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showPopupCampaign(Campaign.AdCreatives adCreatives) {
        try {
            if (popupImage != null) {
                return;
            }
            popupImage = new PopupImage();
            popupImage.setAdCreatives(adCreatives);
            popupImage.setTypePopup(TYPE_POPUP_CAMPAIGN);
            popupImage.setiDismissPopupImageDialog(this);
            popupImage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            popupImage.show(getSupportFragmentManager(), "PopupImageDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissPopupImage(boolean isBuy, boolean isOpenUrl, String url) {
        // The buy choice leads to the unlock offer; otherwise a non-empty url is opened only when
        // the popup asked for it.
        if (popupImage != null) {
            if (popupImage.getDialog() != null && popupImage.getDialog().isShowing()) {
                popupImage.dismiss();
            }
            popupImage = null;
        }
        if (isBuy) {
            showUnlockLiteNewDialog("");
        } else {
            if (isOpenUrl && !TextUtils.isEmpty(url)) {
                openUrl(url);
            }
        }
    }

    @Override
    public void onDismissTestGameDialog(boolean isChangeLang) {
        if (testGameDialog != null) {
            if (testGameDialog.getDialog() != null && testGameDialog.getDialog().isShowing()) {
                testGameDialog.dismiss();
            }
            testGameDialog = null;
        }
        // Leaving the test stops the game music and restarts the menu music.
        pauseBackgoundSoundGamePlay();
        playBgrSound();
        // After a language change inside the test, these flags hold the carousel and the grid is
        // refreshed. The switch assigns the saved code; its cases only repeat that value, and the
        // flag icon is set for codes 0 and 1 only.
        if (isChangeLang) {
            isChangeLanguage = true;
            isChangeLanguageDownloading = true;
            switch (currentLanguage = Utils.getSharedPreferences(MainActivity.this).getInt("smartkid_language", 0)) {
                case 0:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 0;
                    break;
                case 1:
                    currentLanguage = 1;
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                    break;
                case 2:
                    currentLanguage = 2;
                    break;
                case 3:
                    currentLanguage = 3;
                    break;
                case 4:
                    currentLanguage = 4;
                    break;
                case 5:
                    currentLanguage = 5;
                    break;
                case 6:
                    currentLanguage = 6;
                    break;
            }
            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }
            changeTitleCategory();
        }
        isClickItemCategory = true;
    }

    @Override
    public void onDismissMakePair(boolean isChangeLang) {
        if (makePairDialog != null) {
            if (makePairDialog.getDialog() != null && makePairDialog.getDialog().isShowing()) {
                makePairDialog.dismiss();
            }
            makePairDialog = null;
        }
        pauseBackgoundSoundGamePlay();
        playBgrSound();
        // Same flow as when the test dialog is dismissed.
        if (isChangeLang) {
            isChangeLanguage = true;
            isChangeLanguageDownloading = true;
            switch (currentLanguage = Utils.getSharedPreferences(MainActivity.this).getInt("smartkid_language", 0)) {
                case 0:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 0;
                    break;
                case 1:
                    currentLanguage = 1;
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                    break;
                case 2:
                    currentLanguage = 2;
                    break;
                case 3:
                    currentLanguage = 3;
                    break;
                case 4:
                    currentLanguage = 4;
                    break;
                case 5:
                    currentLanguage = 5;
                    break;
                case 6:
                    currentLanguage = 6;
                    break;
            }
            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }
            changeTitleCategory();
        }
        isClickItemCategory = true;
    }

    @Override
    public void onDismissFindShadowDialog(boolean isChangeLang) {
        if (findShadowDialog != null) {
            if (findShadowDialog.getDialog() != null && findShadowDialog.getDialog().isShowing()) {
                findShadowDialog.dismiss();
            }
            findShadowDialog = null;
            // Find shadow opens straight from the carousel, so closing it returns there: a
            // language change relabels the carousel, otherwise the click flags reset, and then the
            // more-app icon comes back. These steps run only when the dialog field was set.
            if(isChangeLang){
                changeLanguageMenu();
            } else {
                resetClickVariable();
            }
            showIconMoreApp();
        }
        pauseBackgoundSoundGamePlay();
        playBgrSound();
    }

    @Override
    public void onDismissPuzzleFunDialog(boolean isChangeLang) {
        if (puzzleFun != null) {
            if (puzzleFun.getDialog() != null && puzzleFun.getDialog().isShowing()) {
                puzzleFun.dismiss();
            }
            puzzleFun = null;
            // Same return path as find shadow.
            if(isChangeLang){
                changeLanguageMenu();
            } else {
                resetClickVariable();
            }
            showIconMoreApp();
        }
        pauseBackgoundSoundGamePlay();
        playBgrSound();
    }

    @Override
    public void onDismissSettingDialog(boolean isOpen, int type, int menuId, int adsId, int campaignId, int adCreativeId) {
        if (settingDialog != null) {
            if (settingDialog.getDialog() != null && settingDialog.getDialog().isShowing()) {
                settingDialog.dismiss();
            }
            settingDialog = null;
        }
        // Closing without a choice does nothing further.
        if (!isOpen) {
            return;
        }
        // Type 1 is the settings menu. Its menu ids are: 1 buy, 2 share, 3 rate, 4 unlock offer, 5
        // toggle language, 6 to 8 fixed web pages, 9 phone call, 10 support email, 11 a chat link.
        if (type == 1) {
            switch (menuId) {
                case 1:
                    buyProduct();
                    break;
                case 2:
                    tellFriend();
                    break;
                case 3:
                    rateApp();
                    break;
                case 4:
                    upgrade();
                    break;
                case 5:
                    changeLanguage();
                    break;
                case 6:
                    openUrl("https://www.facebook.com/ExampleStudioPage");
                    break;
                case 7:
                    openUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
                    break;
                case 8:
                    openUrl("https://kids-app.example");
                    break;
                case 9:
                    onCall();
                    break;
                case 10:
                    String mailTitle = null, content = null;
                    // A local variable shadows the language field here. Code 1 gets the Vietnamese
                    // subject and body, code 0 the English ones, and other codes pass both as null
                    // to Utils.sendEmail. The subject appends the app name, version, Android
                    // release and device name.
                    int currentLanguage = Utils.getSharedPreferences(MainActivity.this).getInt("smartkid_language", 0);
                    if (currentLanguage == 1) {
                        mailTitle = getString(R.string.titleFeedback_vn) + " " + getString(R.string.app_name)
                                + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName;
                        content = "Chào bạn,\nVui lòng để lại một số thông tin sau để chúng tôi liên hệ hỗ trợ bạn:\n" +
                                "1. Họ và tên:\n2. Số điện thoại:\n3. Yêu cầu cần hỗ trợ:\nAcme cảm ơn bạn đã liên hệ hỗ trợ. Chúng tôi sẽ liên hệ với bạn trong thời gian sớm nhất.\n" +
                                "Trân trọng,\nAcme Team";
                    } else if (currentLanguage == 0) {
                        mailTitle = getString(R.string.titleFeedback_en) + " " + getString(R.string.app_name)
                                + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName;
                        content = "Hello," +
                                "\nThank you for contacting us. Please leave the following information for us to support you:" +
                                "\n1. Your first and last name:\n2. Your phone number:\n3. Your request: \nWe will contact you as soon as possible." +
                                "\nBest regards,\nAcme Team";
                    }
                    Utils.sendEmail(MainActivity.this, getString(R.string.emailSupport), mailTitle, content);
                    break;
                case 11:
                    openUrl("https://zalo.me/0000000000000000000");
                    break;
            }
        } else if (type == 2) {
            if (isOpen) {
                if (moreGameDialog != null) {
                    if (moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
                        moreGameDialog.openGame(adsId);
                    }
                }
                if (pelvedorGalleryDialog != null) {
                    if (pelvedorGalleryDialog.getDialog() != null && pelvedorGalleryDialog.getDialog().isShowing()) {
                        pelvedorGalleryDialog.getPelvedorGalleryViewModel().openGame(adsId);
                        PpclinkAds.trackClick(getApplicationContext(), campaignId, adCreativeId);
                    }
                }
            }
        }
    }

    private void openUrl(String url) {
        // Any address from settings or deep links is handed to the system as a view intent.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void onCall() {
        // Without the call permission, this asks for it with code 1011, and
        // onRequestPermissionsResult calls back here after a grant. ACTION_CALL dials at once,
        // with no confirmation screen.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1011);

        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:0123456789")));
        }
    }

    private void tellFriend() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The share text links to this app's store page through Global.packageName; the chooser
        // lets the user pick the app to share with.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Xin chào, dùng thử ứng dụng tại: https://play.google.com/store/apps/details?id=" + Global.packageName);

        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    private void feedBack() {
        // Sends a support email whose subject carries the Vietnamese title, version, Android
        // release and device name.
        Utils.sendEmail(this, getString(R.string.emailSupport), getString(R.string.titleFeedback_vn)
                + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName, "Xin chào");
    }

    private void upgrade() {
        // Opens the same unlock offer as the discount icon.
        showUnlockLiteNewDialog("");
    }

    private void rateApp() {
        Utils.rateApp(this);
    }

    private void showMoreGameDialog() {
        // Only one more-game dialog can be open at a time; it receives listNotification.
        if (moreGameDialog != null) {
            return;
        }
        moreGameDialog = MoreGame.newInstance(getApplicationContext());
        moreGameDialog.setDelegate(this, listNotification);
        moreGameDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        moreGameDialog.show(getSupportFragmentManager(), "MoreGameDialog");
    }

    @Override
    public void onDismissMoreGameDialog() {
        // The icon refresh is scheduled before the dialog is cleared.
        showIconMoreApp();
        if (moreGameDialog != null) {
            if (moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
                moreGameDialog.dismiss();
            }
            moreGameDialog = null;
        }
    }


    private void resetClickVariable() {

        // Posted to the main looper, so code that follows a call within the same callback still
        // sees the old flags; the reset takes effect after the current message. It clears every
        // game flag, reopens carousel taps and sets viewUnLockLite back to 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                isClickDictionary = false;
                isClickTest = false;
                isClickMakePair = false;
                isClickFindShadow = false;
                isClickZigsawPuzzle = false;
                isClickMusic = false;
                isClickItem = true;
                viewUnLockLite = 0;

            }
        });
    }

    @Override
    public void onClickItem(int currentItem) {
        // Items clicked in the more-game dialog go through a confirmation: the settings dialog
        // opens in type 2 with the item as adsId, and its dismissal opens the game.
        if (moreGameDialog != null && moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
            showSettingDialog(2, currentItem, -1, -1);
        }
    }

    @Override
    public void onClickGoToHome(boolean isChangeLanguage) {
        // Handles the home button inside a game. The isClick* flags decide which dialog closes,
        // checked in this order: dictionary, test, make pair, find shadow, puzzle. Grid games also
        // fade the menu back in; find shadow and puzzle never hid it, so they only bring back the
        // more-app icon.
        if (isClickDictionary) {
            if (categoryDetailDialog != null) {
                if (categoryDetailDialog.getDialog() != null && categoryDetailDialog.getDialog().isShowing()) {
                    // dismissAllowingStateLoss also works after the activity's state has been
                    // saved.
                    categoryDetailDialog.dismissAllowingStateLoss();
                }
                categoryDetailDialog = null;
                animationShowMenu();
                if (isChangeLanguage) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }

            }
        } else if (isClickTest) {
            if (testGameDialog != null) {
                if (testGameDialog.getDialog() != null && testGameDialog.getDialog().isShowing()) {
                    testGameDialog.dismiss();
                }
                testGameDialog = null;

                animationShowMenu();
                if (isChangeLanguage) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }

            }
        } else if (isClickMakePair) {
            if (makePairDialog != null) {
                if (makePairDialog.getDialog() != null && makePairDialog.getDialog().isShowing()) {
                    makePairDialog.dismiss();
                }
                makePairDialog = null;
                animationShowMenu();
                if (isChangeLanguage) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }

            }
        } else if (isClickFindShadow) {
            if (findShadowDialog != null) {
                if (findShadowDialog.getDialog() != null && findShadowDialog.getDialog().isShowing()) {
                    findShadowDialog.dismiss();
                }
                findShadowDialog = null;
                if (isChangeLanguage) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
                showIconMoreApp();
            }
        } else if (isClickZigsawPuzzle) {
            if (puzzleFun != null) {
                if (puzzleFun.getDialog() != null && puzzleFun.getDialog().isShowing()) {
                    puzzleFun.dismiss();
                }
                puzzleFun = null;

                if (isChangeLanguage) {
                    // The puzzle path waits 100 ms before relabelling the carousel.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeLanguageMenu();
                        }
                    }, 100);

                } else {
                    resetClickVariable();
                }
                showIconMoreApp();
            }
        }
    }

    // Reloads the saved language into the menu adapter, then resets the click state
    private void changeLanguageMenu() {
        // The switch assigns the saved code; its cases only repeat that value, and an unknown code
        // stays as read.
        switch (currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0)) {
            case 0:
                currentLanguage = 0;
                break;
            case 1:
                currentLanguage = 1;
                break;
            case 2:
                currentLanguage = 2;
                break;
            case 3:
                currentLanguage = 3;
                break;
            case 4:
                currentLanguage = 4;
                break;
            case 5:
                currentLanguage = 5;
                break;
            case 6:
                currentLanguage = 6;
                break;
            default:
                break;
        }
        snapAdapter.setCurrentLanguage(currentLanguage);
        snapAdapter.notifyDataSetChanged();
        // After 300 ms the language hold ends and taps reopen, so selections made while the
        // adapter redraws are ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isChangeLanguage = false;
                isClickItem = true;
                resetClickVariable();
            }
        }, 300);
    }

    @Override
    public void onDismissUnlockLite(boolean isConfirm) {
        // A confirmed offer starts the in-app purchase.
        if (unlockLite != null) {
            if (unlockLite.getDialog() != null && unlockLite.getDialog().isShowing()) {
                unlockLite.dismiss();
            }
            unlockLite = null;
        }
        if (isConfirm) {
            buyProduct();
        }
    }

    @Override
    public void onDismissUnlockLiteNew(boolean isAgree, boolean isConfirm, boolean isHideIcon, String email, boolean isRestore) {
        if (unlockLiteNew != null) {
            if (unlockLiteNew.getDialog() != null && unlockLiteNew.getDialog().isShowing()) {
                unlockLiteNew.dismiss();
            }
            unlockLiteNew = null;
        }
        // Only agree plus confirm starts a purchase; agreeing without confirming clears the
        // parent-gate flag.
        if (isAgree) {
            if (isConfirm) {
                buyProduct();
            } else {
                if (isShowParentgateBeforeLogin) {
                    isShowParentgateBeforeLogin = false;
                }
            }
        }
    }


    @Override
    public void onItemClick(int pos) {
        SharedPreferences prefs = Utils.getSharedPreferences(this);
        // The click sound plays even when the tap is then ignored.
        enableSound = prefs.getBoolean("read_sound", true);
        if (enableSound) {
            playSoundClick();
        }
        // Ignores a tap while an earlier one is still being handled; both early returns below set
        // the gate back.
        if (!isClickItemCategory) {
            return;
        }

        isClickItemCategory = false;
        if (isClickDictionary) {

            // Dictionary path: the category must be downloaded, unless it is bundled (type 0), and
            // no detail dialog may be open.
            if (categoryModels != null && pos < categoryModels.size() && categoryDetailDialog == null) {
                CategoryModel categoryModel = categoryModels.get(pos);
                if (!categoryModel.isDownloaded() && categoryModel.getType() != 0) {
                    isClickItemCategory = true;
                    return;
                }
                ArrayList<ImageCategoryModel> imageCategoryModels = new ArrayList<>();
                // Alphabets: the entries come from the raw text resource for the current language.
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
                        // only the first entry gets its picture and sound loaded
                        boolean isLoadImage = true;
                        for (String text : data) {
                            if (!TextUtils.isEmpty(text)) {
                                byte[] bytes = null;
                                Bitmap bitmap = null;
                                if (isLoadImage) {
                                    // The picture resource is "alphabet_" plus the name from
                                    // Utils.getNameFileAlphabets, and the sound resource adds a
                                    // language prefix, such as "alphabet_fr_" plus the name for
                                    // French. Only the first non-empty entry loads either of them.
                                    String nameFile = Utils.getNameFileAlphabets(currentLanguage, text);
                                    if (!TextUtils.isEmpty(nameFile)) {
                                        Resources resources = getApplicationContext().getResources();
                                        int rawResourceId = resources.getIdentifier("alphabet_" + nameFile, "raw", getPackageName());
                                        InputStream inputStream = resources.openRawResource(rawResourceId);
                                        if (inputStream != null) {
                                            // The picture is decrypted, then decoded at a third of
                                            // the card size, so a 1049 x 735 card gives a 349 x
                                            // 245 target.
                                            byte[] file = Utils.decryptPicture(Utils.readFile(inputStream));
                                            if (file != null) {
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
                                        InputStream istream = resources.openRawResource(resources.getIdentifier("alphabet_" + pre + nameFile, "raw", getPackageName()));
                                        if (istream != null) {
                                            byte[] fileSound = Utils.readFile(istream);
                                            if (fileSound != null) {
                                                try {
                                                    // If decryptXOR throws, the entry simply has no
                                                    // sound.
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
                                // For English, the text and sound fill the first slot; every other
                                // language uses the second slot.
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
                    // Other categories: Utils.getTextFile returns two raw text ids, [0] holding
                    // the English words and [1] the second language's words. Both must be
                    // non-zero, or the list stays empty.
                    int[] ids = Utils.getTextFile(categoryModel, currentLanguage);
                    String folder = Utils.getNameCategory(categoryModel.getId());
                    if (ids.length == 2 && ids[0] != 0 && ids[1] != 0) {
                        ArrayList<String> data = Utils.readFileText(getApplicationContext(), ids[0]);
                        // loading stops after the first entry whose picture or sound loads
                        boolean isLoadImage = true;
                        for (String text : data) {
                            if (!TextUtils.isEmpty(text)) {
                                byte[] bytes = null;
                                Bitmap bitmap = null;
                                if (isLoadImage) {
                                    // File names keep only lower-case letters, so "Ice Cream"
                                    // becomes "icecream", read as icecream.img from the category's
                                    // image folder and icecream.snd from the English sound folder.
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

                        // Second pass: each line is matched by its index c to the entry built from
                        // the English file, so both files must have their non-empty lines at the
                        // same positions. Only the first Vietnamese sound that loads is attached.
                        data = Utils.readFileText(getApplicationContext(), ids[1]);
                        isLoadImage = true;
                        for (int c = 0; c < data.size(); c++) {
                            String text = data.get(c);
                            if (!TextUtils.isEmpty(text)) {
                                byte[] audioVi = null;
                                if (isLoadImage) {
                                    //generate sound;
                                    // Unlike the English name, only spaces are removed here, so
                                    // accents and punctuation stay in the file name; "Con Mèo"
                                    // becomes "conmèo.snd".
                                    String fileName = text.trim().toLowerCase().replace(" ", "");
                                    String pathSound = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator + fileName + ".snd";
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
                                ImageCategoryModel imageCategoryModel = imageCategoryModels.get(c);
                                imageCategoryModel.setTitleSecond(text);
                                if (audioVi != null) {
                                    imageCategoryModel.setSecondSound(audioVi);
                                }
                            }
                        }
                    }
                }
                // The list is attached to the category before the dialog receives it. The dialog
                // gets the current language-change flag and this activity as all three delegates,
                // and the menu music pauses while it is open.
                categoryModel.setImageCategoryModels(imageCategoryModels);
                categoryDetailDialog = CategoryDetail.newInstance(getApplicationContext());
                categoryDetailDialog.setData(categoryModel);
                categoryDetailDialog.setChangeLanguage(isChangeLanguage);
                categoryDetailDialog.setDelegate(this, this, this);
                categoryDetailDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                categoryDetailDialog.show(getSupportFragmentManager(), "DetailCategoryDialog");
                pauseBackgoundSound();
            }
        } else if (isClickTest || isClickMakePair || isClickFindShadow) {
            // Test and make pair need only titles: entries take their line index as id, and no
            // pictures or sounds are read here.
            if (testGameDialog == null && makePairDialog == null && findShadowDialog == null) {
                CategoryModel categoryModel = categoryModels.get(pos);
                if (!categoryModel.isDownloaded() && categoryModel.getType() != 0) {
                    isClickItemCategory = true;
                    return;
                }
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
                                imageCategoryModels.get(i).setTitleSecond(text);
                            }
                        }
                    }
                }
                categoryModel.setImageCategoryModels(imageCategoryModels);
                try {
                    if (isClickTest) {
                        // Free users are limited by counters stored under "quota_play_Test" and
                        // "quota_play_MemoryMatch". A count of 5 or more shows the unlock offer
                        // instead and reopens grid taps; premium users open the game directly.
                        if (!AppDataManager.getInstance().isPremiumUser){
                            int countPlayGame = Utils.getSharedPreferences(getApplicationContext()).getInt("quota_play_Test", 0);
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
                                // Make pair switches from the menu music to a random game track
                                // when it opens.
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
        // The older unlock dialog, shown one at a time.
        if (unlockLite != null) {
            return;
        }
        unlockLite = UnlockLite.newInstance(getApplicationContext());
        unlockLite.setDelegate(this);
        unlockLite.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        unlockLite.show(getSupportFragmentManager(), "UnlockDialog");
    }


    private void showUnlockLiteNewDialog(String category) {

        // For users located in "VN", the landing page replaces the unlock dialog when the config
        // has it switched on ("1") and a link set.
        if (!TextUtils.isEmpty(countryCodeFollowIP) && (countryCodeFollowIP.equals("VN"))) {
            String enableLandingDownload = PpclinkAds.getConfig().getLandingPage();
            if (!TextUtils.isEmpty(enableLandingDownload) && enableLandingDownload.equals("1") && !TextUtils.isEmpty(PpclinkAds.getConfig().getLandingPageLink())) {
                landingPageDialog = LandingPageDialog.newInstance(getApplicationContext());
                landingPageDialog.setDelegate(this);
                landingPageDialog.setLink(PpclinkAds.getConfig().getLandingPageLink());
                landingPageDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                landingPageDialog.show(getSupportFragmentManager(), "UnlockDialog");
                return;
            }
        }

        try {
            // The unlock dialog opens one at a time and carries the country code and the category
            // that led to it, such as "Puzzle Fun". If showing it fails, a message appears in the
            // current language.
            if (unlockLiteNew != null) {
                return;
            }
            unlockLiteNew = UnlockLiteNew.newInstance(getApplicationContext());
            unlockLiteNew.setDelegate(this);
            unlockLiteNew.setCountryFollowIP(countryCodeFollowIP);
            unlockLiteNew.setCategoryCurrent(category);
            if (isShowParentgateBeforeLogin) {
                unlockLiteNew.setShowParentGate(true);
            }
            unlockLiteNew.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            unlockLiteNew.show(getSupportFragmentManager(), "UnlockDialog");
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(currentLanguage, getApplicationContext());
        }
    }

    @Override
    public void onDismissLandingPage() {
        // Dismissed without regard to saved state, then cleared.
        if (landingPageDialog != null) {
            if (landingPageDialog.getDialog() != null && landingPageDialog.getDialog().isShowing()) {
                landingPageDialog.dismissAllowingStateLoss();
            }
            landingPageDialog = null;
        }
    }

    private void initSoundPool() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        this.volume = 0.5f;

        // Suggests an audio stream whose volume should be changed by
        // the hardware volume controls.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // For Android SDK >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Effects use game-usage, sonification attributes and at most five streams; below
            // level 21 the older constructor plays them on the music stream.
            AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(MAX_STREAMS);

            this.soundPool = builder.build();
        } else {
            this.soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }

        // When Sound Pool load complete.
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Fires once per loaded sample, so the first sample to finish sets the flag.
                loaded = true;
            }
        });

        //initSound
        soundIdPush = soundPool.load(this, R.raw.push, 1);
        // Each load returns the id that is later passed to play.
        soundIdStartTest = soundPool.load(this, R.raw.test_start, 1);
        soundIdResultTest = soundPool.load(this, R.raw.test_result, 1);
        soundIdCheckTestGame = soundPool.load(this, R.raw.ticktock, 1);
        soundIdParticleSoundEffect = soundPool.load(this, R.raw.particlesoundeffect, 1);
        soundIdShowNewLevelMakePair = soundPool.load(this, R.raw.puzzle_start, 1);

        //sound puzzle
        soundIdClickPuzzle = soundPool.load(this, R.raw.click, 1);
        soundIdPuzzlePutPeices = soundPool.load(this, R.raw.puzzle_putpiece, 1);
        soundIdPutPuzzle = soundPool.load(this, R.raw.put, 1);
        soundIdCorrectPuzzle = soundPool.load(this, R.raw.dung, 1);
        soundIdIncorrectPuzzle = soundPool.load(this, R.raw.sai, 1);
        soundIdRing = soundPool.load(this, R.raw.ring, 1);

        soundIdTapPicture = soundPool.load(this, R.raw.pf_tappicture, 1);
        soundIdFindShadowShowup = soundPool.load(this, R.raw.findshadow_showup, 1);
        soundIdMakePairTouch = soundPool.load(this, R.raw.makepair_touch, 1);
        soundIdClickMenu = soundPool.load(this, R.raw.click_menu, 1);

    }

    @Override
    public void onClick(View view) {

        // The setting is read on each tap, so a change made in another screen applies at once.
        enableSound = Utils.getSharedPreferences(getApplicationContext()).getBoolean("read_sound", true);
        if (enableSound) {
            playSoundClick();
        }
        switch (view.getId()) {

            case R.id.id_icon_back_dict:
                // Header buttons first play a zoom animation, and each animation's listener does
                // the real work when it ends; setting the listener right after startAnimation
                // still catches that end.
                imgBackDict.startAnimation(animationBackDict);
                animationBackDict.setAnimationListener(listenerAnimationBackDict);
                break;

            case R.id.id_icon_bgr_sound_dict:
                imgSoundDict.startAnimation(animationSoundDict);
                animationSoundDict.setAnimationListener(listenerAnimationSoundDict);
                break;

            case R.id.id_icon_language_dict:
                imgLanguageDict.startAnimation(animationLanguageDict);
                animationLanguageDict.setAnimationListener(listenerAnimationLanguageDict);
                break;


            case R.id.id_icon_discount:
                showUnlockLiteNewDialog("");
                break;

            case R.id.id_icon_more_game: {
                // The more-app panel slides away as the gallery opens.
                animationHideMoreApp();
                showPelvedorGallery();
            }
            break;

            case R.id.id_icon_setting:
                // Counts taps on the settings button; checkShowPopupRate then decides between the
                // rate popup and the settings dialog.
                int numberClickSetting = Utils.getSharedPreferences(this).getInt("number_click_setting", 0);
                numberClickSetting++;
                Utils.getSharedPreferences(this).edit().putInt("number_click_setting", numberClickSetting).commit();
                checkShowPopupRate(numberClickSetting);

                break;

            default:
                break;
        }


    }

    @Override
    public void onCurrentItemChanged(final RecyclerView.ViewHolder currentView, int position) {

        // Only a scroll started by a tap (isChangePosition) fires the burst when it lands, and
        // only once.
        if (!isChangeLanguage && isChangePosition) {
            currentPosition = position;

            getCommonConfetti().oneShot();
            firstSelected = false;
            isChangePosition = false;
        }
    }

    @Override
    public void onClickFirstItemCenter() {

        // All guards must pass: a list is attached, the index is valid, the user touched it, and
        // taps are allowed.
        if (snappingRecyclerView == null) {
            return;
        }

        if (currentPosition >= itemModelArrayList.size()) {
            return;
        }

        if (!snappingRecyclerView.isUserTouch()) {
            return;
        }

        if (currentPosition == -1) {
            return;
        }

        if (currentPosition < itemModelArrayList.size()) {
            if (isClickItem) {
                getCommonConfetti().oneShot();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snappingRecyclerView.getLayoutManager().setScrollEnabled(false);
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onItemClickListener(int position) {
        if (isChangeLanguage) {
            return;
        }

        if (!isClickItem) {
            return;
        }

        // A tap on a side item scrolls that item to the centre and blocks further taps;
        // onCurrentItemChanged then fires the burst. A tap on the centred item fires it at once.
        // With entry 2 centred, tapping 4 scrolls, and the burst follows when 4 lands.
        if (scrollView.getCurrentItem() != position) {
            if (!isChangePosition) {
                isChangePosition = true;
                isClickItem = false;
                scrollView.smoothScrollToPosition(position);
            }

        } else {
            currentPosition = position;

            getCommonConfetti().oneShot();
            firstSelected = false;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every download task, timer and handler is stopped before the process ends.
        stopDownload();
        stopDownloadPuzzleFun();
        stopDownloadFindShadow();
        cancelHandlerRestart();
        cancelHandlerStartCenterAnimation();

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (rateAppDialog != null && rateAppDialog.isShowing()) {
            rateAppDialog.dismiss();
        }

        if (handlerBackPress != null) {
            handlerBackPress.removeCallbacksAndMessages(null);
            handlerBackPress = null;
        }

        if (handlerShowMoreGame != null) {
            handlerShowMoreGame.removeCallbacksAndMessages(null);
            handlerShowMoreGame = null;
        }
        AppDataManager.getInstance().onDestroy();
        if (mainActivityWeakReference != null)
            mainActivityWeakReference = null;

        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }

        System.gc();
        // Killing the process ends every static value, such as the Global fields and isPremium, so
        // the next launch starts again from preferences and files alone.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void beginScroll() {
        // A new scroll cancels any pending or running pulse on the centre item.
        isFinishScrollSnapRecyclerView = false;
        cancelHandlerRestart();
        cancelHandlerStartCenterAnimation();
        cancelAnimationForCenterView();
    }

    @Override
    public void finishScroll() {
        // The counter stops at 3.
        if (numberFinishScroll < 3) {
            numberFinishScroll += 1;
        }

        // Once the previous pulse has run for 600 ms, its leftovers are cancelled before the new
        // pulse starts.
        if (isFinishScrollSnapRecyclerView) {
            isFinishScrollSnapRecyclerView = false;
            cancelHandlerRestart();
            cancelHandlerStartCenterAnimation();
            cancelAnimationForCenterView();
        }

        startAnimationForCenterView();
    }

    private void cancelHandlerStartCenterAnimation() {
        if (handlerStartCenterAnimation != null) {
            handlerStartCenterAnimation.removeCallbacksAndMessages(null);
            handlerStartCenterAnimation = null;
        }
    }

    private void cancelHandlerRestart() {
        if (handlerRestart != null) {
            handlerRestart.removeCallbacksAndMessages(null);
            handlerRestart = null;
        }
    }

    private void startAnimationForCenterView() {
        // A pulse that is still running is left alone.
        if (snapAnimation != null && !snapAnimation.hasEnded()) {
            return;
        }

        cancelHandlerRestart();
        cancelHandlerStartCenterAnimation();

        handlerStartCenterAnimation = new Handler();
        // After 200 ms the centred view pulses, which also ends a language hold; 600 ms later the
        // scroll is marked finished.
        handlerStartCenterAnimation.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snappingRecyclerView != null && snappingRecyclerView.getCenterView() != null) {
                    centerViewSnappingRecyclerView = snappingRecyclerView.getCenterView();
                    snapAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.scale_center_view_snap);
                    centerViewSnappingRecyclerView.startAnimation(snapAnimation);

                    if (isChangeLanguage) {
                        isChangeLanguage = false;
                    }

                    cancelHandlerRestart();
                    handlerRestart = new Handler();
                    handlerRestart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishScrollSnapRecyclerView) {
                                isFinishScrollSnapRecyclerView = true;
                            }
                        }
                    }, 600);
                }
            }
        }, 200);
    }

    private void cancelAnimationForCenterView() {
        if (centerViewSnappingRecyclerView != null) {
            centerViewSnappingRecyclerView.clearAnimation();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        ((MyApplication) getApplication()).setActivity(this);
        // Refreshes the premium state each time the activity returns; queryPurchasedItems does
        // nothing until billing setup has finished.
        queryPurchasedItems();

        if (mainActivityWeakReference == null) {
            mainActivityWeakReference = new WeakReference<>(this);
        }

        // Music follows what is open. With no game open, the menu music plays. For the test or the
        // puzzle, menu music plays while the question count or level is being chosen, and game
        // music afterwards. Nothing plays while a dictionary detail is open, since opening it
        // paused the menu music. Make pair and find shadow get game music.
        if (categoryDetailDialog == null && findShadowDialog == null && testGameDialog == null && puzzleFun == null && makePairDialog == null) {
            playBgrSound();
        } else {
            if (testGameDialog != null) {
                if (testGameDialog.isChooseNumberQuestion()) {
                    playBgrSound();
                } else {
                    playBgrSoundGamePlay();
                }
            } else {
                if (puzzleFun != null) {
                    if (puzzleFun.isChooseLevel()) {
                        playBgrSound();
                    } else {
                        playBgrSoundGamePlay();
                    }
                } else {
                    if (categoryDetailDialog != null) {
                        return;
                    }
                    playBgrSoundGamePlay();
                }

            }
        }

        // The forced-update check repeats on every resume, using the same "1.3" comparison as
        // showAllPopup.
        if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getForceUpdateVersion())
                && PpclinkAds.getConfig().getForceUpdateVersion().contains(".")) {
            if (checkUpdateApp(PpclinkAds.getConfig().getForceUpdateVersion(), "1.3") > 0) {
                showPopupUpdateApp();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both tracks are released while the activity is not visible, and onResume starts the
        // right one again.
        pauseBackgoundSound();
        pauseBackgoundSoundGamePlay();
    }

    public void pauseBackgoundSound() {
        // Pausing also releases the player, so the next play starts the track from the beginning.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void playSoundBgr(int raw) {
        // Any earlier player is released first, so only one menu track plays at a time. The new
        // one plays at half volume and loops through completeListener.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, raw);
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.start();
            if (completeListener != null) {
                mediaPlayer.setOnCompletionListener(completeListener);
            }
        }
    }


    public void pauseBackgoundSoundGamePlay() {
        if (mediaPlayerGamePlay != null) {
            try {
                mediaPlayerGamePlay.pause();
                mediaPlayerGamePlay.release();
                mediaPlayerGamePlay = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void playSoundBgrGamePlay(int resId){
        // Same pattern for game music, with errors only logged.
        try{
            if(mediaPlayerGamePlay != null) {
                mediaPlayerGamePlay.release();
                mediaPlayerGamePlay = null;
            }

            if(mediaPlayerGamePlay == null) {
                mediaPlayerGamePlay = MediaPlayer.create(this, resId);
                mediaPlayerGamePlay.setVolume(0.5f, 0.5f);
                mediaPlayerGamePlay.start();
                if(completeListenerGamePlaySound != null) {
                    mediaPlayerGamePlay.setOnCompletionListener(completeListenerGamePlaySound);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playBgrSound() {
        // Reads the setting each time, so a toggle takes effect on the next play.
        enableBgSound = Utils.getSharedPreferences(getApplicationContext()).getBoolean("background_sound", true);
        if(enableBgSound) {
            playSoundBgr(R.raw.menu_bgr);
        }
    }

    public void playBgrSoundGamePlay() {
        enableBgSound = Utils.getSharedPreferences(getApplicationContext()).getBoolean("background_sound", true);
        if(enableBgSound) {
            // Picks one of the two game tracks at random.
            indexBgrSoundGamePlay = new Random().nextInt(2);

            playSoundBgrGamePlay(bgrSoundGamePlay[indexBgrSoundGamePlay]);
        }
    }

    public void playSoundClick (){
        // Every play method follows this pattern. Nothing plays until a sample has loaded, the
        // pool exists and the id has been assigned; then the sample plays once at half volume on
        // both sides, with priority 1 and at normal speed.
        if (loaded) {
            if (soundPool != null && soundIdPush != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdPush, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundStartTestGame() {
        if (loaded) {
            if (soundPool != null && soundIdStartTest != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdStartTest, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundResultTestGame() {
        if (loaded) {
            if (soundPool != null && soundIdResultTest != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdResultTest, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundCheckTestGame() {
        if (loaded) {
            if (soundPool != null && soundIdCheckTestGame != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdCheckTestGame, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundParticleSoundEffect() {
        if (loaded) {
            if (soundPool != null && soundIdParticleSoundEffect != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdParticleSoundEffect, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundPuzzleStart() {
        // Plays the sample held in soundIdShowNewLevelMakePair, which initSoundPool loads from
        // R.raw.puzzle_start.
        if (loaded) {
            if (soundPool != null && soundIdShowNewLevelMakePair != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdShowNewLevelMakePair, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundClickPuzzle() {
        if (loaded) {
            if (soundPool != null && soundIdClickPuzzle != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdClickPuzzle, volume, volume, 1, 0, 1f);
            }
        }

    }

    public void playSoundPuzzlePutPeices() {
        if (loaded) {
            if (soundPool != null && soundIdPuzzlePutPeices != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdPuzzlePutPeices, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundPutPuzzle() {
        if (loaded) {
            if (soundPool != null && soundIdPutPuzzle != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdPutPuzzle, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundCorrectPuzzle() {

        if (loaded) {
            if (soundPool != null && soundIdCorrectPuzzle != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdCorrectPuzzle, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundIncorrectPuzzle() {
        if (loaded) {
            if (soundPool != null && soundIdIncorrectPuzzle != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdIncorrectPuzzle, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundTapPictureZigSawPuzzle() {
        // Plays the sample held in soundIdTapPicture, loaded from R.raw.pf_tappicture.
        if (loaded) {
            if (soundPool != null && soundIdTapPicture != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdTapPicture, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundFindShadowShowUp() {
        if (loaded) {
            if (soundPool != null && soundIdFindShadowShowup != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdFindShadowShowup, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundMakePairTouch() {
        if (loaded) {
            if (soundPool != null && soundIdMakePairTouch != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdMakePairTouch, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundClickMenu() {
        if (loaded) {
            if (soundPool != null && soundIdClickMenu != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdClickMenu, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playSoundRingPuzzle() {
        if (loaded) {
            if (soundPool != null && soundIdRing != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdRing, volume, volume, 1, 0, 1f);
            }
        }
    }

    private void getCurrentCategoryDownload() {
        // Maps the download index to the category name used in remote links, zip paths and
        // preference keys. For indexes 15 and 17 the names are "Musical" and "Job", not the grid
        // titles. Index 12, and any value outside 0 to 17 such as the finished value 18, leaves
        // the previous name in place.
        switch (Global.currentIndexCategoryDownload) {
            case 0: {
                Global.currentCategoryDownload = "Colors";
                break;
            }
            case 1: {
                Global.currentCategoryDownload = "Fruits";
                break;
            }
            case 2: {
                Global.currentCategoryDownload = "Animals";
                break;
            }
            case 3:
                Global.currentCategoryDownload = "Vegetables";
                break;
            case 4:
                Global.currentCategoryDownload = "Shapes";
                break;
            case 5:
                Global.currentCategoryDownload = "Appliances";
                break;
            case 6:
                Global.currentCategoryDownload = "Transportation";
                break;
            case 7:
                Global.currentCategoryDownload = "Garden";
                break;
            case 8:
                Global.currentCategoryDownload = "Clothing";
                break;
            case 9:
                Global.currentCategoryDownload = "School";
                break;
            case 10:
                Global.currentCategoryDownload = "Kitchen";
                break;
            case 11:
                Global.currentCategoryDownload = "Sports";
                break;
            case 13: {
                Global.currentCategoryDownload = "Numbers";
                break;
            }
            // index 12 has no downloadable data
            case 14:
                Global.currentCategoryDownload = "Tools";
                break;
            case 15:
                Global.currentCategoryDownload = "Musical";
                break;

            case 16:
                Global.currentCategoryDownload = "Body Parts";
                break;
            case 17:
                Global.currentCategoryDownload = "Job";
                break;
            default:
                break;
        }
    }

    private void checkDownloadDataPuzzleFun() {
        // Without external storage, preference flags decide, and the pack is fetched only when
        // neither its download flag nor its unzip flag is set. With external storage, Utils checks
        // the files instead.
        if(!isSDPresent) {
            boolean finishPuzzleFunDownload = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishPuzzleFunDownload", false);
            boolean finishUnzipPuzzleFun = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzip_PuzzleFun", false);
            if(!finishPuzzleFunDownload && !finishUnzipPuzzleFun) {
                downloadDataPuzzleFun();
            }
        } else {
            if(!Utils.checkDownloadPuzzleFun()) {
                downloadDataPuzzleFun();
            }
        }
    }

    private void checkDownloadDataFindShadow() {
        if(!isSDPresent) {
            boolean finishFindShadowDownload = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishFindShadowDownload", false);
            boolean finishUnzipFindShadow = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzip_FindShadow", false);
            if(!finishFindShadowDownload && !finishUnzipFindShadow) {
                downloadDataFindShadow();
            }
        } else {
            if(!Utils.checkDownloadFindShadow()) {
                downloadDataFindShadow();
            }
        }
    }

    private void downloadDataPuzzleFun() {
        // A running download is cancelled before a new one starts. The pack downloads on the
        // thread pool, so it proceeds alongside the category chain.
        if(downloadPuzzleFunAsync != null) {
            downloadPuzzleFunAsync.cancel(true);
            downloadPuzzleFunAsync = null;
        }

        downloadPuzzleFunAsync = new DownloadPuzzleFunAsync();
        String link = Constants.pathLinkPuzzleFun + "Vietnamese"
                + File.separator + Global.folderPuzzleFun + Global.downloadImageType;
        downloadPuzzleFunAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
    }

    private void downloadDataFindShadow() {
        if(downloadFindShadowAsync != null) {
            downloadFindShadowAsync.cancel(true);
            downloadFindShadowAsync = null;
        }

        downloadFindShadowAsync = new DownloadFindShadowAsync();
        String link = Constants.pathLinkFindShadow + "Vietnamese"
                + File.separator + Global.folderFindShadow + Global.downloadImageType;
        downloadFindShadowAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
    }

    private void downloadData() {
        // Each call does one step for the current category: image download, image unzip, sound
        // download, sound unzip, then a move to the next category. Finishing tasks start the next
        // step or call downloadData again, which forms the chain.
        cancelAllAsynTask();
        // The chain stops once the index reaches numberCategoryHasImage, that is 18.
        if(Global.currentIndexCategoryDownload < numberCategoryHasImage){
            downloadDataAsync = new DownloadDataAsync();
            downloadDataAsync.updateProgressBar(true);
            if(!isSDPresent) {
                // Preference keys join the step name and the category name, for example
                // "finishDownloadimage_Colors", which DownloadDataAsync.onPostExecute writes as
                // "finishDownload" + "image_" + the name.
                boolean finishDownloadimage = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishDownloadimage_" + Global.currentCategoryDownload, false);
                if(!finishDownloadimage) { // chưa download hoặc downlaod bị lỗi,
                    String link = Constants.pathLinkImage + Global.currentCategoryDownload
                            + File.separator + Global.currentCategoryDownload + Global.downloadImageType;
                    // Without a network the task is created but never started, and the chain waits
                    // until the next call.
                    if(Utils.isNetworkConnected(MainActivity.this)) {
                        // The arguments are the link, the step type and a preference prefix.
                        // Images use no prefix, so their progress lands under keys such as
                        // "downloadedData_image_Colors".
                        downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "image_", "");
                    }

                } else {
                    boolean finishUnzipimage = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzipimage_" + Global.currentCategoryDownload, false);
                    if(!finishUnzipimage){ // chưa unzip hoặc unzip bị lỗi
                        // Extracts <zipFile><category>/<category>.zip into
                        // <unzipLocation><category>/. The sound step below takes
                        // <category>.plist.zip with the "sound_" argument.
                        unzipTask = new UnZipTask();
                        unzipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload
                                + File.separator + Global.currentCategoryDownload + ".zip",
                                Global.unzipLocation + Global.currentCategoryDownload + File.separator, "image_");

                    } else {
                        boolean finishDownloadsound = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishDownloadsound_" + Global.currentCategoryDownload, false);
                        if(!finishDownloadsound) { // chưa hoàn thành download hoặc bị lỗi
                            String link = Constants.pathLinkSound + "Vietnamese" + File.separator + Constants.addPathLinkSound
                                    + File.separator + Global.currentCategoryDownload + ".plist.zip";
							if(Utils.isNetworkConnected(MainActivity.this)) {
								// The sound pack uses the prefix "Vietnamese_", giving keys such
								// as "Vietnamese_downloadedData_sound_Colors".
								downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "sound_", "Vietnamese_");
							}
                        } else {
                            boolean finishUnzipsound = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzipsound_" + Global.currentCategoryDownload, false);
                            if(!finishUnzipsound){ // chưa unzip sound hoặc unzip bị lỗi
                                unzipTask = new UnZipTask();
                                unzipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload
                                        + File.separator + Global.currentCategoryDownload + ".plist.zip",
                                        Global.unzipLocation + Global.currentCategoryDownload + File.separator, "sound_");

                            } else { // là category tiếp theo
                                // Index 11 jumps to 13, because 12 (Alphabets) is bundled with the
                                // app.
                                if(Global.currentIndexCategoryDownload != 11) {
                                    Global.currentIndexCategoryDownload ++;
                                } else {
                                    Global.currentIndexCategoryDownload += 2; // skip index 12
                                }

                                // The value 18 marks the chain as finished, and the list is
                                // rebuilt so the grid shows the new download states.
                                if(Global.currentIndexCategoryDownload >= numberCategoryHasImage) {
                                    Global.currentIndexCategoryDownload = 18; // không còn ccategory nào
                                    updateDataDictionary();
                                } else {
                                    // The next index is saved before recursing, so a restart
                                    // resumes there. When the remaining categories are already
                                    // complete, the recursion walks through all of them in one
                                    // call.
                                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("current_index_category_dowloading", Global.currentIndexCategoryDownload).commit();
                                    getCurrentCategoryDownload();
                                    downloadData();
                                }
                            }
                        }
                    }

                }
            } else {
                // With external storage, the files themselves show whether the image and sound
                // data exist.
                boolean hasImageandSoundCategoryDownload = Utils.checkDownloadedImage(Global.currentIndexCategoryDownload);
                if(!hasImageandSoundCategoryDownload) { // chưa download hoặc downlaod bị lỗi,
                    String link = Constants.pathLinkImage + Global.currentCategoryDownload
                            + File.separator + Global.currentCategoryDownload + Global.downloadImageType;
                    if(Utils.isNetworkConnected(MainActivity.this)) {
                        downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "image_", "");
                    }

                } else {
                    hasImageandSoundCategoryDownload = Utils.checkDownloadedSecondSound(Global.currentIndexCategoryDownload);
                    if(!hasImageandSoundCategoryDownload) { // chưa hoàn thành download hoặc bị lỗi
                        String link = Constants.pathLinkSound + "Vietnamese" + File.separator + Constants.addPathLinkSound
                                + File.separator + Global.currentCategoryDownload + ".plist.zip";
                        if(Utils.isNetworkConnected(MainActivity.this)) {
                            downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "sound_", "Vietnamese_");
                        }
                    } else { // là category tiếp theo
                        if(Global.currentIndexCategoryDownload != 11) {
                            Global.currentIndexCategoryDownload ++;
                        } else {
                            Global.currentIndexCategoryDownload += 2; // skip index 12
                        }

                        if(Global.currentIndexCategoryDownload >= numberCategoryHasImage) {
                            Global.currentIndexCategoryDownload = 18; // không còn ccategory nào
                            updateDataDictionary();
                        } else {
                            Utils.getSharedPreferences(getApplicationContext()).edit().putInt("current_index_category_dowloading", Global.currentIndexCategoryDownload).commit();
                            getCurrentCategoryDownload();
                            downloadData();
                        }
                    }
                }
            }
        }
    }


    private void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {
        File outputFile = new File(outputDir, entry.getName());

        // keep every entry inside the output folder
        String targetPath = new File(outputDir).getCanonicalPath();
        String entryPath = outputFile.getCanonicalPath();
        if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entry.getName());
        }

        // A directory entry only creates its folder. A file entry first gets any missing parent
        // folders, then is copied in 8 KB blocks.
        if (entry.isDirectory()) {
            createDir(outputFile);
            return;
        }

        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }

        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    private void createDir(File dir) {
        if (dir.exists()) {
            return;
        }

        // A failed mkdirs throws, and the unzip tasks' catch turns that into a false result.
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    private void stopDownloadPuzzleFun() {
        // cancel(true) interrupts the worker thread, and the field is cleared so that a new
        // download can start.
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

    public void stopDownload() {
        if (downloadDataAsync != null) {
            // onCancelled is called directly so the running flag drops at once and the read loop
            // stops after its current block; unlike cancelAllAsynTask, this keeps the field.
            downloadDataAsync.onCancelled();
            downloadDataAsync.cancel(true);
        }
    }

    private void updateViewCurrentCategory() {
        // The grid cell is found by download index, which equals its position; a cell that is off
        // screen has no holder and is skipped.
        if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) == null) {
            return;
        }

        if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null) {
            recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.GONE);
        }

        if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download) != null) {
            recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download).setVisibility(View.GONE);
        }

        // For free users the first three categories (0 to 2) lose their mask and later ones show a
        // lock; premium users just lose the mask. In every case the progress bars hide and the
        // title shows.
        if (!AppDataManager.getInstance().isPremiumUser) {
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
    public void readPlistAndWriteFile(String typeLink, String languagePrefix) {
        // For an image pack, image.plist and sound.plist sit in <unzip>/<category>/<category>/,
        // and each dictionary entry's "Data" bytes are written under its "Word": pictures as .img
        // files in the image folder, English sounds as .snd files. For a sound pack,
        // <category>.plist supplies the second-language sounds for the Vietnamese folder, and then
        // the category's zip folder is deleted. Array items that are not dictionaries are skipped.
        // Any failure is rethrown as a RuntimeException, which UnZipTask turns into a false
        // result.
        NSDictionary currentDictionary = null;
        NSData currentNSData;
        NSObject currentNSObject;

        try {
            if (typeLink.equals("image_")) {
                String locationFolderFile = Global.unzipLocation + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + File.separator;

                File fileView = new File(locationFolderFile);
                if (!fileView.exists()) {
                    fileView.mkdirs();
                }

                NSArray nsArrayImage = (NSArray) PropertyListParser.parse(new File(locationFolderFile + "image.plist"));
                for (int i = 0; i < nsArrayImage.count(); i++) {
                    if (nsArrayImage.objectAtIndex(i).getClass().equals(NSDictionary.class)) {
                        // The previous entry's dictionary is emptied once it has been written, so
                        // its data can be freed before the next entry is read.
                        if (currentDictionary != null) {
                            currentDictionary.clear();
                        }

                        currentDictionary = (NSDictionary) nsArrayImage.objectAtIndex(i);
                        currentNSData = (NSData) currentDictionary.objectForKey("Data");
                        currentNSObject = currentDictionary.objectForKey("Word");

                        if (currentNSData != null) {
                            byte[] data = currentNSData.bytes();
                            // The doubled separator resolves to a single one.
                            locationFolderFile = Global.folderLocation + Global.folderImage + Global.currentCategoryDownload + File.separator + File.separator;
                            File file = new File(locationFolderFile);
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            // Keeping only a to z means the name holds no separator or dot, so the
                            // file lands directly in this folder; a word without such letters is
                            // written as ".img".
                            file = new File(locationFolderFile + currentNSObject.toString().toLowerCase().replaceAll("[^a-z]+", "") + ".img");
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(data, 0, data.length);
                            fos.flush();
                            fos.close();
                        }
                    }
                }

                // Removing every element drops the parsed image data before the sound plist is
                // parsed.
                if (nsArrayImage != null) {
                    int count = nsArrayImage.count();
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
                            // Only spaces are removed here, so the name may contain other
                            // characters; isInsideFolder skips any entry whose name would resolve
                            // outside the sound folder.
                            File file = new File(locationFolderFileSound + currentNSObject.toString().trim().toLowerCase().replace(" ", "") + ".snd");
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

                // The downloaded archives are deleted once the sound step has been written out.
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
            throw new RuntimeException(e);
        }
    }

    private boolean isInsideFolder(File folder, File file) throws IOException {
        // Both paths are canonical, so ".." parts and links are resolved, and the file must lie
        // below the folder, not equal it; a word of "../x" fails the check.
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(folderPath + File.separator);
    }

    private void cancelAllAsynTask() {
        // Drops the running flags at once, cancels both tasks, and clears both fields so
        // downloadData starts clean.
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

    private void changeLanguageTheFirst() {
        // Applies currentLanguage as it is, without toggling, to the carousel, then saves it. The
        // call is ignored while a switch is already running, and the hold ends 300 ms after the
        // redraw.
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
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isChangeLanguage = false;
                }
            }, 300);
        }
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

        // Only English and Vietnamese toggle; codes 2 to 6 are saved unchanged.
        if (currentLanguage == 0) {
            currentLanguage = 1;
        } else if (currentLanguage == 1) {
            currentLanguage = 0;
        }

        if (snapAdapter != null) {
            snapAdapter.setCurrentLanguage(currentLanguage);
            snapAdapter.notifyDataSetChanged();

            // cancel changing language
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isChangeLanguage = false;
                }
            }, 300);
        }
        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
    }

    private void initAnimationButton() {
        // Each button gets its own instance of the same zoom animation, so each can carry its own
        // end listener.
        animationBackDict = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationSetting = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationSoundDict = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationLanguage = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationLanguageDict = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationMoreGame = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
    }

    // show choose language dialog

    private void showChooseLanguageDialog(boolean isFirst) {
        // Only one language dialog can be open at a time; setTheFirstOpen tells it whether this is
        // the first launch.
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

        // Marks the carousel scroll as finished, so the next finishScroll clears the old pulse.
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

        // Choosing the language already in use skips the switch and goes straight to the download
        // check.
        if (this.currentLanguage != currentLanguage) {
            this.currentLanguage = currentLanguage;

            if (onClickChangeLanguageMain) {
                if (isChangeLanguage) {
                    changeLanguageTheFirst();
                } else {
                    // changeLanguage would swap English and Vietnamese again and undo the choice
                    changeLanguageTheFirst();
                }
            } else {
                // changeLanguageDict swaps English and Vietnamese itself, so those start from the other one
                if (currentLanguage < 2) this.currentLanguage = 1 - currentLanguage;
                // For example, if the dialog returns 1 while the grid shows 0, the field becomes
                // 0, and changeLanguageDict turns it into 1 and saves it. Codes 2 to 6 pass
                // through unchanged.
                changeLanguageDict();
            }
        }

        // Here isChangeLanguage is the parameter, which shadows the field. When it is true, the
        // category download chain and both game packs start; on first launch, DeleteOldFolder left
        // them to this point.
        if (isChangeLanguage) {
            downloadData();
            checkDownloadDataPuzzleFun();
            checkDownloadDataFindShadow();
        }
    }

    private void changeLanguageDict() {
        // Starts the hold without a timer of its own; it ends when the next centre pulse runs or
        // when changeLanguageMenu finishes.
        isChangeLanguage = true;
        isChangeLanguageDownloading = true;

        // Toggles between 0 and 1, while codes 2 to 6 keep their value. Every case sets the flag
        // icon and saves the code.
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

        // The category list is rebuilt so the grid's titles follow the new language.
        if (categoryAdapter != null) {
            updateDataDictionary();
        }

        changeTitleCategory();
    }

    private void checkShowPopupRate(int values) {
        // Until the user has rated, settings taps number 3, 6 and 9 open the rate popup instead of
        // the settings dialog, if the config enables it. From the tenth tap on, or after rating,
        // every tap opens settings.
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

    private void showPopupRate() {
        try {
            // Only one rate popup can be open at a time.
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


    @Override
    public void onDismissPopupRateApp(boolean isRateApp) {
        // The settings dialog opens after the rate popup in either case, and the store rating
        // follows if the user chose it.
        if (null != popupRateApp) {
            if (popupRateApp.getDialog() != null && popupRateApp.getDialog().isShowing()) {
                popupRateApp.dismiss();
            }
            popupRateApp = null;
        }
        showSettingDialog(1, -1, -1, -1);
        if (isRateApp) {
            rateApp();
        }
    }

    private class RunnableBackPress implements Runnable {

        @Override
        public void run() {
            // Ends the two-second double-back window.
            backToExit = false;
        }
    }

    private void showSettingDialog(int type, int adsId, int campaignId, int adCreativeId) {

        try {
            // Type 1 is the settings menu, opened from the settings button and the rate popup.
            // Type 2 comes from onClickItem and the language animation, and makes
            // onDismissSettingDialog open a promoted game.
            if (null != settingDialog) {
                return;
            }
            settingDialog = SettingDialog.newInstance(getApplicationContext());
            settingDialog.setType(type, adsId);
            settingDialog.setDelegate(this);
            settingDialog.setCampaignId(campaignId);
            settingDialog.setAdcreativeId(adCreativeId);
            settingDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            settingDialog.show(getSupportFragmentManager(), "SettingDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CommonConfetti getCommonConfetti() {
        // Besides building the burst, this plays the menu click, hides the more-app panel and
        // blocks carousel taps until resetClickVariable runs. The burst starts at the horizontal
        // centre, two fifths of the way down; a 1000 px high content view gives y = 400. When it
        // ends, onFinishConfettiAnimator opens the chosen screen.
        playSoundClickMenu();
        animationHideMoreApp();
        isClickItem = false;
        int x = content.getWidth() / 2;
        int y = content.getHeight() / 5 * 2;
        return CommonConfetti.explosion(1000, this, content, x, y,
                new int[]{R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3, R.drawable.bubble_4, R.drawable.bubble_5}, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swap the stored screen dimensions once the device turns to landscape
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Swaps only while the stored height is still the larger value, so repeated landscape
            // changes do not swap back.
            if (Global.screenHeight > Global.screenWidth) {
                int screenHeight = Global.screenHeight;
                Global.screenHeight = Global.screenWidth;
                Global.screenWidth = screenHeight;
                if (null != snapAdapter && null != snappingRecyclerView) {
                    snapAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onFinishConfettiAnimator() {
        try {
            // The entry at currentPosition picks the screen to open; an invalid index throws and
            // is only logged.
            if (null != itemModelArrayList.get(currentPosition)) {

                ItemModel itemModel = itemModelArrayList.get(currentPosition);
                switch (itemModel.getId()) {
                    case 2:
                        // Dictionary, test and make pair all open the category grid. The flag is
                        // set, the game saved as "center_game", the list and buttons refreshed,
                        // and the menu faded out; the game itself starts from a grid tap in
                        // onItemClick.
                        isClickDictionary = true;
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 2).commit();
                        updateDataDictionary();
                        updateButton();
                        animationHideMenu();
                        break;
                    case 6:
                        isClickTest = true;
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 6).commit();
                        updateDataDictionary();
                        updateButton();
                        animationHideMenu();
                        break;
                    case 3:
                        isClickMakePair = true;
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 3).commit();
                        updateDataDictionary();
                        updateButton();
                        animationHideMenu();
                        break;
                    case 5:
                        isClickZigsawPuzzle = true;
                        // Puzzle opens directly for premium users. Free users may open it while
                        // "quota_play_PuzzleFun" is at most 5, so a stored 5 still opens it and 6
                        // shows the unlock offer, after which the click flags reset. The game is
                        // saved as "center_game" either way.
                        if (AppDataManager.getInstance().isPremiumUser) {
                            puzzleFun = PuzzleFun.newInstance(getApplicationContext());
                            puzzleFun.setDelegate(this, this, this);
                            puzzleFun.setChangeLanguage(isChangeLanguage);
                            puzzleFun.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            puzzleFun.show(getSupportFragmentManager(), "ZigsawPuzzleDialog");
                        } else {
                            int quotaPLay = Utils.getSharedPreferences(getApplicationContext().getApplicationContext()).getInt("quota_play_PuzzleFun", 0);
                            if (quotaPLay <= 5) {
                                puzzleFun = PuzzleFun.newInstance(getApplicationContext());
                                puzzleFun.setDelegate(this, this, this);
                                puzzleFun.setChangeLanguage(isChangeLanguage);
                                puzzleFun.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                                puzzleFun.show(getSupportFragmentManager(), "ZigsawPuzzleDialog");
                            } else {
                                showUnlockLiteNewDialog("Puzzle Fun");
                                isClickZigsawPuzzle = false;
                                isClickItem = true;
                                resetClickVariable();
                            }
                        }

                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 5).commit();

                        break;
                    case 4:
                        isClickFindShadow = true;

                        // Find shadow uses the same quota rule with "quota_play_FindShadow", and
                        // also switches to game music.
                        if (AppDataManager.getInstance().isPremiumUser) {
                            findShadowDialog = FindShadow.newInstance(getApplicationContext());
                            findShadowDialog.setDelegate(this, this, this);
                            findShadowDialog.setChangeLanguage(isChangeLanguage);
                            findShadowDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            findShadowDialog.show(getSupportFragmentManager(), "PuzzleDialog");
                            pauseBackgoundSound();
                            playBgrSoundGamePlay();
                        } else {
                            int quotaPLay = Utils.getSharedPreferences(getApplicationContext().getApplicationContext()).getInt("quota_play_FindShadow", 0);
                            if (quotaPLay <= 5) {
                                findShadowDialog = FindShadow.newInstance(getApplicationContext());
                                findShadowDialog.setDelegate(this, this, this);
                                findShadowDialog.setChangeLanguage(isChangeLanguage);
                                findShadowDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                                findShadowDialog.show(getSupportFragmentManager(), "PuzzleDialog");
                                pauseBackgoundSound();
                                playBgrSoundGamePlay();
                            } else {
                                showUnlockLiteNewDialog("Find Shadow");
                                isClickZigsawPuzzle = false;
                                isClickItem = true;
                                resetClickVariable();
                            }
                        }
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 4).commit();
                        break;
                    case 1:
                        isClickMusic = true;
                        // Music opens its own activity with request code 2, and onActivityResult
                        // restores the menu when it returns.
                        startActivityForResult(new Intent(this, MusicActivity.class), 2);
                        pauseBackgoundSound();

                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 1).commit();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowUnlockLiteFindShadow() {
        showUnlockLiteNewDialog("Find Shadow");
    }

    @Override
    public void onShowUnlockLiteDialogPuzzleFun() {
        showUnlockLiteNewDialog("Puzzle Fun");
    }

    @Override
    public void onBackPressed() {
        // With the grid showing, back returns to the menu. On the menu, a pending rate prompt
        // comes first. Otherwise the first press shows a toast (in Vietnamese for code 1) and
        // opens a two-second window, and a second press inside it finishes the activity.
        if (null != categoryDictionary) {
            if (categoryDictionary.getVisibility() == View.VISIBLE) {
                animationShowMenu();
                if (isChangeLanguage) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
            } else {
                if (isShowRateApp) {
                    showRateAppDialog();
                } else {
                    if (backToExit == false) {
                        backToExit = true;
                        if (currentLanguage == 1) {
                            Toast.makeText(this, "Nhấn BACK lần nữa để thoát", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Press BACK again to exit!", Toast.LENGTH_SHORT).show();
                        }
                        // Any earlier timer is removed, so the window always lasts two full
                        // seconds from the latest press.
                        if (null != handlerBackPress) {
                            handlerBackPress.removeCallbacksAndMessages(null);
                            handlerBackPress = null;
                        }
                        handlerBackPress = new Handler();
                        handlerBackPress.postDelayed(new RunnableBackPress(), 2000);
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    private void showRateAppDialog() {
        String title = null;
        String message = null;
        String ok = null;
        String cancel = null;
        // Each code from 0 to 6 picks its own title, message and button texts.
        switch (currentLanguage) {
            case 0:
                title = getApplicationContext().getString(R.string.title_rateapp_en);
                message = getApplicationContext().getString(R.string.message_rateapp_en);
                ok = getApplicationContext().getString(R.string.ok_rateapp_en);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_en);
                break;
            case 1:
                title = getApplicationContext().getString(R.string.title_rateapp_vn);
                message = getApplicationContext().getString(R.string.message_rateapp_vn);
                ok = getApplicationContext().getString(R.string.ok_rateapp_vn);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_vn);
                break;
            case 2:
                title = getApplicationContext().getString(R.string.title_rateapp_fr);
                message = getApplicationContext().getString(R.string.message_rateapp_fr);
                ok = getApplicationContext().getString(R.string.ok_rateapp_fr);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_fr);
                break;
            case 3:
                title = getApplicationContext().getString(R.string.title_rateapp_de);
                message = getApplicationContext().getString(R.string.message_rateapp_de);
                ok = getApplicationContext().getString(R.string.ok_rateapp_de);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_de);
                break;
            case 4:
                title = getApplicationContext().getString(R.string.title_rateapp_pt);
                message = getApplicationContext().getString(R.string.message_rateapp_pt);
                ok = getApplicationContext().getString(R.string.ok_rateapp_pt);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_pt);
                break;
            case 5:
                title = getApplicationContext().getString(R.string.title_rateapp_es);
                message = getApplicationContext().getString(R.string.message_rateapp_es);
                ok = getApplicationContext().getString(R.string.ok_rateapp_es);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_es);
                break;
            case 6:
                title = getApplicationContext().getString(R.string.title_rateapp_it);
                message = getApplicationContext().getString(R.string.message_rateapp_it);
                ok = getApplicationContext().getString(R.string.ok_rateapp_it);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_it);
                break;

        }

        // Both buttons clear the pending flag, so the next back press on the menu goes to the exit
        // toast; the positive button also opens the store rating.
        rateAppDialog = new AlertDialog.Builder(this)
                .setTitle("" + title)
                .setMessage("" + message)
                .setPositiveButton("" + ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rateAppDialog.dismiss();
                        isShowRateApp = false;
                        rateApp();
                    }
                })
                .setNegativeButton("" + cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rateAppDialog.dismiss();
                        isShowRateApp = false;
                    }
                })
                .show();
    }

    private void animationShowMenu() {
        // Both fades run together for 300 ms. Visibility switches only at the end, when the grid
        // becomes GONE and stops taking touches. The listener is added after start but still
        // receives the end.
        final ObjectAnimator alphaMenuAnimator = ObjectAnimator.ofFloat(menu, "alpha", 1f);
        alphaMenuAnimator.setDuration(300);
        final ObjectAnimator alphaCategoryAnimator = ObjectAnimator.ofFloat(categoryDictionary, "alpha", 0f);
        alphaCategoryAnimator.setDuration(300);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaCategoryAnimator, alphaMenuAnimator);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menu.setVisibility(View.VISIBLE);
                categoryDictionary.setVisibility(View.GONE);
                showIconMoreApp();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animationHideMenu() {
        // The mirror of animationShowMenu; the title is set once the grid is visible.
        final ObjectAnimator alphaMenuAnimator = ObjectAnimator.ofFloat(menu, "alpha", 0f);
        alphaMenuAnimator.setDuration(300);
        final ObjectAnimator alphaCategoryAnimator = ObjectAnimator.ofFloat(categoryDictionary, "alpha", 1f);
        alphaCategoryAnimator.setDuration(300);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaCategoryAnimator, alphaMenuAnimator);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                categoryDictionary.setVisibility(View.VISIBLE);
                menu.setVisibility(View.GONE);
                changeTitleCategory();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void changeTitleCategory() {
        // The title follows the open game's flag in the current language. If no flag is set, the
        // text stays as it was; if several were set, the last check (test) would win.
        if (null != title) {
            if (currentLanguage == 0) {
                if (isClickDictionary) {
                    title.setText("DICTIONARY");
                }
                if (isClickMakePair) {
                    title.setText("MAKE PAIR");
                }
                if (isClickTest) {
                    title.setText("TEST");
                }
            } else if (currentLanguage == 1) {
                if (isClickDictionary) {
                    title.setText("TỪ ĐIỂN");
                }
                if (isClickMakePair) {
                    title.setText("GHÉP CẶP");
                }
                if (isClickTest) {
                    title.setText("KIỂM TRA");
                }
            } else if (currentLanguage == 2) {
                if (isClickDictionary) {
                    title.setText("DICTIONNAIRE");
                }
                if (isClickMakePair) {
                    title.setText("FAIRE UNE PAIRE");
                }
                if (isClickTest) {
                    title.setText("TEST");
                }
            } else if (currentLanguage == 6) {
                if (isClickDictionary) {
                    title.setText("DIZIONARIO");
                }
                if (isClickMakePair) {
                    title.setText("MEMORY MATCH");
                }
                if (isClickTest) {
                    title.setText("TEST");
                }
            } else if (currentLanguage == 5) {
                if (isClickDictionary) {
                    title.setText("DICCIONARIO");
                }
                if (isClickMakePair) {
                    title.setText("HACER PAREJA");
                }
                if (isClickTest) {
                    title.setText("EXAMEN");
                }
            } else if (currentLanguage == 4) {
                if (isClickDictionary) {
                    title.setText("DICIONÁRIO");
                }
                if (isClickMakePair) {
                    title.setText("FAÇA PAR");
                }
                if (isClickTest) {
                    title.setText("TESTE");
                }
            } else if (currentLanguage == 3) {
                if (isClickDictionary) {
                    title.setText("WÖRTERBUCH");
                }
                if (isClickMakePair) {
                    title.setText("BILDEN EIN PAAR");
                }
                if (isClickTest) {
                    title.setText("TEST");
                }
            }
        }
    }

    private void showAdMoreApp() {
        showIconMoreApp();
    }


    /**
     * function show icon more app
     */
    private void showIconMoreApp() {
        // A new icon is scheduled only when the store's latest version is not behind the installed
        // one. Any earlier pending post is dropped, and the runnable runs one second later.
        if (PpclinkAds.getAppInfoModel() != null && !TextUtils.isEmpty(PpclinkAds.getAppInfoModel().getAppLatestVersion()) && !TextUtils.isEmpty(Global.versionName)
                && checkVersion(PpclinkAds.getAppInfoModel().getAppLatestVersion(), Global.versionName) >= 0) {
            if (handlerShowMoreGame != null) {
                handlerShowMoreGame.removeCallbacksAndMessages(null);
                handlerShowMoreGame = null;
            }
            handlerShowMoreGame = new Handler();
            handlerShowMoreGame.postDelayed(new RunnableShowMoreGame(listNotification, imgMoreGame), 1000);
        }
    }

    /**
     * function show more app
     */
    private void animationShowMoreApp() {
        // Slides the panel back to its laid-out position in 300 ms.
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgrMoreGame, "translationX", 0f);
        animation.setDuration(300);
        animation.start();
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isTheFirstShowMoreGame) {
                    isTheFirstShowMoreGame = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * function hide more app
     */
    private void animationHideMoreApp() {
        // Shifts the panel 90 dp to the left.
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgrMoreGame, "translationX", -Utils.convertDpToPixel(90f, MainActivity.this));
        animation.setDuration(300);
        animation.start();
    }

    private void animationFirstHideMoreApp() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgrMoreGame, "translationX", -Utils.convertDpToPixel(90f, MainActivity.this));
        animation.setDuration(10);
        animation.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both onStart and onResume ask for purchases; queryPurchasedItems skips a second query
        // while one is still running.
        queryPurchasedItems();
    }

    /**
     * function init iabhelper
     */
    public void initIabHelper() {

        // The license key comes from resources. Setup is asynchronous, and only a successful setup
        // starts the inventory query that ends in onQueryInventoryFinished; on a failed setup
        // nothing further runs here.
        mHelper = new IabHelper(this, getString(R.string.base64_encoded_key));

        // enable debug logging
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup complete.
        if (mHelper != null) {
            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {

                        if (!result.isSuccess()) {
                            return;
                        }
                        if (result.isSuccess()) {
                            final List<String> mapProductId = new ArrayList<String>();
                            mapProductId.add(getApplicationContext().getResources().getString(R.string.id_inapp));
                            try {
                                if (mHelper == null) return;
                                mHelper.queryInventoryAsync(MainActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        if (mHelper == null) return;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 is the music activity returning, and it restores the more-app icon, the click
        // flags and the menu music. Other results go to the login callback manager when a login
        // was started, and otherwise to the billing helper; results the helper does not handle
        // reach the default handling.
        if (requestCode != 2) {
            if (isClickLogin) {
                isClickLogin = false;
                if (callbackManager != null)
                    callbackManager.onActivityResult(requestCode, resultCode, data);
            } else {
                if (mHelper == null) return;
                if (!mHelper.handleActivityResult(requestCode,
                        resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.e(TAG, "onActivityResult handled by IABUtil.");
                }
            }
        } else {
            showIconMoreApp();
            resetClickVariable();
            playBgrSound();
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.e(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
        // Only logs the outcome.
        if (mHelper == null) return;
        if (result.isSuccess()) {
            Log.e(TAG, "Consumption successful. Provisioning.");
        } else {
            Log.e(TAG, "Error while consuming: " + result);
        }
        Log.e(TAG, "End consumption flow.");
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if (mHelper == null) return;
        if (result.isFailure()) {
            // Response 7 with a message is the billing code for an item already owned, so the user
            // is offered activation instead of an error. Other failures show the confirm dialog,
            // for codes 0 and 1 only.
            if (result != null && !TextUtils.isEmpty(result.getMessage()) && result.getResponse() == 7) {
                showDialogActiveFromGoogle();
                return;
            }
            if (currentLanguage == 0) {
                Log.i(TAG, result.getMessage());
                showConfirmDialog();
            } else if (currentLanguage == 1) {
                Log.i(TAG, result.getMessage());
                showConfirmDialog();
            }
            return;
        }
        // A purchase whose payload does not match the expected string is treated as failed.
        if (!verifyDeveloperPayload(info)) {
            Log.d(TAG, "=======> Error purchasing. Authenticity verification failed.");
            if (currentLanguage == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_upgrade_verification_fail_vn), Toast.LENGTH_SHORT).show();
                showConfirmDialog();
            } else if (currentLanguage == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_upgrade_verification_fail_en), Toast.LENGTH_SHORT).show();
                showConfirmDialog();
            }
            return;
        }
        // Success is saved under "IS_ACTIVE_GOOGLE_PLAY"; the grid redraws only when
        // viewUnLockLite is 1.
        Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("IS_ACTIVE_GOOGLE_PLAY", true).commit();
        if (viewUnLockLite == 1) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
                viewUnLockLite = 0;
            }
        }
    }

    public boolean verifyDeveloperPayload(Purchase p) {
        // Accepts a purchase only when its developer payload equals the string that buyProduct
        // passed to launchPurchaseFlow; a null purchase or an empty payload fails.
        if (p == null) {
            return false;
        }
        if (!TextUtils.isEmpty(p.getDeveloperPayload())) {
            if (p.getDeveloperPayload().equals(getString(R.string.payload_iab))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d(TAG, "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (mHelper == null) return;
        // Is it a failure?
        if (result.isFailure()) {
            Log.d(TAG, "Failed to query inventory: " + result);
            // A failed query starts ads once, as a free user.
            if (!isStartAds) {
                isStartAds = true;
                initAds(false);
            }

            return;
        }
        // Do we have the premium upgrade?
        if (inventory.hasPurchase(getApplicationContext().getResources().getString(R.string.id_inapp))) {
            initAds(true);
            MainActivity.isPremium = true;
            Log.d(TAG, "updated pro");
        } else {
            Log.d(TAG, "not updated pro yet");
            beginInitAds();
            Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
        }
        // After a toast, a purchase that passes the payload check is consumed through
        // consumeAsync, with a listener that does nothing.
        Purchase purchase = inventory.getPurchase(getApplicationContext().getResources().getString(R.string.id_inapp));
        boolean isConsume = (purchase != null && verifyDeveloperPayload(purchase));
        if (isConsume) {
            Toast.makeText(getApplicationContext(), "consume inapp", Toast.LENGTH_LONG).show();
            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                }
            });
        }

        // One second later, if the discount icon is visible, the shake loop is removed, its
        // runnable and handler are nulled, and the icon is hidden.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (imgDiscount != null && imgDiscount.getVisibility() == View.VISIBLE) {
                    if (mHandlerShake != null && mHandlerShake != null) {
                        mHandlerShake.removeCallbacks(runnableShake);
                        runnableShake = null;
                        mHandlerShake = null;
                        imgDiscount.setVisibility(View.GONE);
                    }
                }
            }
        }, 1000);
    }

    private void beginInitAds() {
        // Shares its guard with the failure path, so ads start as free at most once.
        if (!isStartAds) {
            isStartAds = true;
            initAds(false);
        }
    }

    private void queryPurchasedItems() {

        // Queries only after setup has finished and while no other asynchronous billing call is
        // running.
        if (mHelper != null && mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
            final List<String> mapProductId = new ArrayList<String>();
            mapProductId.add(getApplicationContext().getResources().getString(R.string.id_inapp));
            mHelper.queryInventoryAsync(this);
        }
    }

    public void showDialogActiveFromGoogle() {
        // The yes button re-initialises the user as premium through updateUserAfterActiveByCard.
        // The dialog is kept in confirmDialog so that onDestroy can dismiss it.
        String strBtnYes, strBtnCancel, strMsg, strTitle;
        if (currentLanguage == 1) {
            strTitle = getApplicationContext().getString(R.string.confirm_inapp_vn);
            strMsg = getApplicationContext().getString(R.string.msg_bought_app);
            strBtnYes = getApplicationContext().getString(R.string.button_yes_vn);
            strBtnCancel = getApplicationContext().getString(R.string.button_cancel_vn);
        } else {
            strTitle = getApplicationContext().getString(R.string.confirm_inapp_vn);
            strMsg = getApplicationContext().getString(R.string.msg_bought_app);
            strBtnYes = getApplicationContext().getString(R.string.button_yes_vn);
            strBtnCancel = getApplicationContext().getString(R.string.button_cancel_vn);
        }
        confirmDialog = new AlertDialog.Builder(this)
                .setTitle("" + strTitle)
                .setMessage("" + strMsg)
                .setPositiveButton("" + strBtnYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        confirmDialog.dismiss();
                        updateUserAfterActiveByCard(true,false);

                    }
                })
                .setNegativeButton("" + strBtnCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        confirmDialog.dismiss();
                    }
                })
                .show();
    }

    public void showConfirmDialog() {
        // Both buttons just close the dialog; the field lets onDestroy dismiss it.
        String strBtnOk, strBtnCancel, strMsg, strTitle;
        if (currentLanguage == 1) {
            strTitle = getApplicationContext().getString(R.string.confirm_inapp_vn);
            strMsg = getApplicationContext().getString(R.string.msg_confirm_buy_in_app_vn);
            strBtnOk = getApplicationContext().getString(R.string.button_ok_vn);
            strBtnCancel = getApplicationContext().getString(R.string.button_cancel_vn);
        } else {
            strTitle = getApplicationContext().getString(R.string.confirm_inapp_vn);
            strMsg = getApplicationContext().getString(R.string.msg_confirm_buy_in_app_vn);
            strBtnOk = getApplicationContext().getString(R.string.button_ok_vn);
            strBtnCancel = getApplicationContext().getString(R.string.button_cancel_vn);
        }
        confirmDialog = new AlertDialog.Builder(this)
                .setTitle("" + strTitle)
                .setMessage("" + strMsg)
                .setPositiveButton("" + strBtnOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        confirmDialog.dismiss();
                    }
                })
                .setNegativeButton("" + strBtnCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        confirmDialog.dismiss();
                    }
                })
                .show();
    }

    public void showPopupUpdateApp() {
        String strBtnOk, strMsg, strTitle;
        // The update prompt cannot be cancelled, and its button calls rateApp. It is not stored in
        // a field.
        strTitle = getApplicationContext().getString(R.string.confirm_inapp_vn);
        strMsg = getApplicationContext().getString(R.string.msg_update_app);
        strBtnOk = getApplicationContext().getString(R.string.btn_update_app);
        new AlertDialog.Builder(this)
                .setTitle("" + strTitle)
                .setCancelable(false)
                .setMessage("" + strMsg)
                .setPositiveButton("" + strBtnOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        rateApp();
                    }
                })
                .show();
    }

    private void buyProduct() {
        try {
            // flagEndAsync clears the helper's busy flag, so an earlier async call cannot block
            // the purchase. Request code 1001 returns through onActivityResult to the helper. When
            // mHelper is null, as when billing setup was skipped, the call throws and the catch
            // shows a message.
            if (mHelper != null) mHelper.flagEndAsync();
            mHelper.launchPurchaseFlow(this,
                    getApplicationContext().getResources().getString(R.string.id_inapp), 1001, this, getString(R.string.payload_iab));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(currentLanguage, getApplicationContext());
        }
    }

    private void getIP() {
        // Without a network nothing is asked and the country stays unset, so the landing page is
        // never chosen. A failed request is ignored.
        if (Utils.isNetworkConnected(MainActivity.this)) {
            UserController.getIP(new Callback<IPModel>() {
                @Override public void onResponse(Call<IPModel> call, Response<IPModel> response) {
                    if (response != null && response.body()!=null) {
                        IPModel ipModel = response.body();
                        if (ipModel != null && !TextUtils.isEmpty(ipModel.getCountryCode())) {
                            countryCodeFollowIP = ipModel.getCountryCode();
                        }
                    }
                }

                @Override public void onFailure(Call<IPModel> call, Throwable t) {

                }
            });
        }

    }

    public void handleDeeplink(JSONObject data) {
        // Only the "screen" key is read.
        try {
            if (data.has("screen")) {
                deepLink(data.get("screen").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deepLink(String value) {
        // "buypro" opens the unlock offer, "imgBanner" the configured banner with its link, and
        // "browserLink" the configured address; any other value does nothing.
        if (!TextUtils.isEmpty(value)) {
            if (value.equals("buypro")) {
                showUnlockLiteNewDialog("");
            } else if (value.equals("imgBanner")) {
                if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getImgBanner()) && !TextUtils.isEmpty(PpclinkAds.getConfig().getImgBannerLink())) {
                    showPopupPurchase(PpclinkAds.getConfig().getImgBanner(), PpclinkAds.getConfig().getImgBannerLink(), TYPE_POPUP_DEEP_LINK);
                }
            } else if (value.equals("browserLink")) {
                if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getBrowserLink())) {
                    openUrl(PpclinkAds.getConfig().getBrowserLink());
                }
            }
        }
    }


    public class DownloadDataAsync extends AsyncTask<String, String, String> {
        /**
         * Per-task state: the cell's progress bar, the total and downloaded byte counts, the
         * streams shared with the error cleanup, and the running flag that stops the read loop.
         */
        ProgressBar mprogressBarDownload;
        int lenghtOfFile;
        InputStream input;
        Boolean running = true;
        int downloaded;
        FileOutputStream output = null;
        String linkType = null;

        boolean updateProgressBar = false;

        public void updateProgressBar(boolean update) {
            updateProgressBar = update;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Takes the progress bar of the cell at the current download index; an off-screen cell
            // leaves it null until onProgressUpdate finds one.
            if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null) {
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download) != null)
                    mprogressBarDownload = recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download);
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null)
                    recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.GONE);
            }

        }

        @Override
        public void onCancelled() {
            // Called directly by stopDownload and cancelAllAsynTask to stop the loop at once, and
            // by AsyncTask after a cancellation.
            running = false;
        }

        private String languagePrefix = "";

        @Override
        protected String doInBackground(String... f_url) {
            // f_url[0]: download link, f_url[1]: link type ("image_" or "sound_"), f_url[2]: language prefix
            try {
                linkType = f_url[1];
                languagePrefix = f_url[2];
                //create folder
                File folderSave = new File(Global.unzipLocation + Global.currentCategoryDownload + File.separator);
                boolean success = true;
                if (!folderSave.exists()) {
                    success = folderSave.mkdirs();
                }

                if (success) {
                    String outputFile = null;
                    switch (linkType) {
                        case "image_":
                            outputFile = Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip";
                            break;
                        case "sound_":
                            outputFile = Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".plist.zip";
                            break;
                    }
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();

                    // Resuming works only without external storage. The downloaded count comes
                    // from preferences, and when it is non-zero the real file length replaces it
                    // and a Range header asks for the rest; 300000 bytes on disk give
                    // "bytes=300000-". With external storage the count starts at 0 and the pack
                    // downloads in full.
                    if(!isSDPresent) {
                        downloaded = Utils.getSharedPreferences(getApplicationContext()).getInt(languagePrefix + "downloadedData_" + linkType + Global.currentCategoryDownload, 0);
                    }

                    // resume a partial download from the size of the file already on disk
                    if (downloaded != 0) {
                        File f = new File(outputFile);
                        if (f.exists())
                            downloaded = (int) f.length();
                        else downloaded = 0; // the partial file is gone: start again from the first byte
                        connection.setRequestProperty("Range", "bytes=" + (downloaded) + "-");
                    } else downloaded = 0;
                    connection.connect();
                    connection.setReadTimeout(10000); // 10 Sec

                    // Without external storage, a stored total marks a resumed download, which
                    // appends to the file. A total of 0 takes the server's content length, stores
                    // it and overwrites the file.
                    if (!isSDPresent) {
                        lenghtOfFile = Utils.getSharedPreferences(getApplicationContext()).getInt(languagePrefix + "totalData_" + linkType + Global.currentCategoryDownload, 0);
                    }

                    if (lenghtOfFile == 0) {
                        lenghtOfFile = connection.getContentLength();
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt(languagePrefix + "totalData_" + linkType + Global.currentCategoryDownload, lenghtOfFile).commit();
                        input = new BufferedInputStream(connection.getInputStream());
                        output = new FileOutputStream(outputFile);
                    } else {
                        input = new BufferedInputStream(connection.getInputStream());
                        output = new FileOutputStream(outputFile, true);
                    }

                    // update progress
                    publishProgress("" + (int) (((long) downloaded * 100) / lenghtOfFile));

                    // Progress is a whole percentage computed in long, so 512000 of 2048000 bytes
                    // gives 25, and a resume at 300000 of 1000000 starts at 30.
                    byte data[] = new byte[1024 * 10];
                    int count;
                    while ((count = input.read(data)) != -1 && running == true) {
                        output.write(data, 0, count);
                        downloaded += count;
                        // update progress percent
                        publishProgress("" + (int) (((long) downloaded * 100) / lenghtOfFile));
                        // The count is saved after every 10 KB block, so a later run can resume
                        // from it.
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt(languagePrefix + "downloadedData_" + linkType + Global.currentCategoryDownload, downloaded).commit();
                    }
                    //Close streams
                    output.close();
                    input.close();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Cleanup runs on the UI thread. The task is not cancelled, so onPostExecute runs
                // afterwards, stops the download and moves past a category whose pack failed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (output != null) output.close();
                            if (input != null) input.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // During a sound download, when indexDownloadSound is 1, the bar is first reset to 0.
            if (mprogressBarDownload != null && linkType.equals("sound_")) {
                if (indexDownloadSound == 1) {
                    mprogressBarDownload.setProgress(0);
                }
            }

            if (updateProgressBar == true) {
                // After a language change the grid has been redrawn, so the cached bar is dropped
                // once and the cell is looked up again.
                if (isChangeLanguageDownloading == true && mprogressBarDownload != null) {
                    mprogressBarDownload = null;
                    isChangeLanguageDownloading = false;
                }
                if (mprogressBarDownload == null && recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null) {
                    if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download) != null)
                        mprogressBarDownload = recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download);
                    if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null)
                        recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.GONE);
                }
                if (mprogressBarDownload != null) {
                    mprogressBarDownload.setProgress(Integer.parseInt(values[0]));
                }
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            // Complete means the stored total equals the stored downloaded count. A missing total
            // reads as -1, so a download that failed before storing one is not complete.
            if ((Utils.getSharedPreferences(getApplicationContext()).getInt(languagePrefix + "totalData_" + linkType + Global.currentCategoryDownload, -1)) ==
                    (Utils.getSharedPreferences(getApplicationContext()).getInt(languagePrefix + "downloadedData_" + linkType + Global.currentCategoryDownload, 0))) {

                // Complete: the finish flag is saved as "finishDownload" + type + name, the key
                // downloadData checks, and the matching archive is unzipped.
                stopDownload();
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishDownload" + linkType + Global.currentCategoryDownload, true).commit();

                UnZipTask unZip = new UnZipTask();
                if (linkType.equals("image_"))
                    unZip.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip",
                            Global.unzipLocation + Global.currentCategoryDownload + File.separator, linkType);
                else {
                    unZip.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".plist.zip",
                            Global.unzipLocation + Global.currentCategoryDownload + File.separator, linkType);
                }
            } else {
                // Incomplete: the chain moves on to the next category (11 jumps to 13) without
                // saving the index. A task cancelled through cancel(true) never gets here, since
                // AsyncTask calls onCancelled instead.
                stopDownload();
                if (Global.currentIndexCategoryDownload != 11) {
                    Global.currentIndexCategoryDownload++;
                } else {
                    Global.currentIndexCategoryDownload = Global.currentIndexCategoryDownload + 2;
                }
                if (Global.currentIndexCategoryDownload < (numberCategoryHasImage)) {
                    getCurrentCategoryDownload();
                    downloadData();
                }
            }
        }
    }

    public class DownloadPuzzleFunAsync extends AsyncTask<String, String, String> {
        /**
         * Downloads the puzzle pack in one go, without resuming, and saves progress under
         * "totalData_PuzzleFun" and "downloadedData_PuzzleFun".
         */
        InputStream input;
        FileOutputStream output = null;
        int downloaded = 0;
        boolean running = true;

        @Override
        public void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                File folderSave = new File(Global.unzipLocation + Global.folderPuzzleFun + File.separator);
                boolean success = true;
                if (!folderSave.exists()) {
                    success = folderSave.mkdirs();
                }

                if (success) {
                    String outputFile = Global.zipFile + Global.folderPuzzleFun + File.separator + Global.folderPuzzleFun + ".zip";
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    connection.setReadTimeout(10000); // 10 Sec
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(outputFile);

                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("totalData_" + "PuzzleFun", connection.getContentLength()).commit();

                    byte data[] = new byte[1024 * 10];

                    int count = 0;
                    downloaded = 0;
                    while ((count = input.read(data)) != -1 && running) {
                        output.write(data, 0, count);
                        downloaded += count;
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("downloadedData_" + "PuzzleFun", downloaded).commit();
                    }
                    //Close streams
                    output.close();
                    input.close();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // On an error, the streams are closed on the UI thread and the task field is
                // cleared, so a later check can start again.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if(output != null)  output.close();
                            if(input != null) input.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        stopDownloadPuzzleFun();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // Complete when both stored counts match. The finish flag is then saved and the
            // archive unzipped to the puzzle folder.
            if (Utils.getSharedPreferences(getApplicationContext()).getInt("totalData_" + "PuzzleFun", 0) == Utils.getSharedPreferences(getApplicationContext()).getInt("downloadedData_" +"PuzzleFun", 0)) {
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishPuzzleFunDownload", true).commit();
                new UnZipPuzzleFunTask() .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.folderPuzzleFun + File.separator + Global.folderPuzzleFun + ".zip", Global.unzipPuzzleFunLocation);
            }
        }
    }

    public class DownloadFindShadowAsync extends AsyncTask<String, String, String> {
        /**
         * Same flow as the puzzle download, with "FindShadow" keys and folders.
         */
        InputStream input;
        FileOutputStream output = null;
        int downloaded = 0;
        boolean running = true;

        @Override
        public void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                File folderSave = new File(Global.unzipLocation + Global.folderFindShadow + File.separator);
                boolean success = true;
                if (!folderSave.exists()) {
                    success = folderSave.mkdirs();
                }

                if (success) {
                    String outputFile = Global.zipFile + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".zip";
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    connection.setReadTimeout(10000); // 10 Sec
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(outputFile);

                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("totalData_" + "FindShadow", connection.getContentLength()).commit();

                    byte data[] = new byte[1024 * 10];

                    int count = 0;
                    downloaded = 0;
                    while ((count = input.read(data)) != -1 && running) {
                        output.write(data, 0, count);
                        downloaded += count;
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("downloadedData_" + "FindShadow", downloaded).commit();
                    }
                    //Close streams
                    output.close();
                    input.close();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if(output != null)  output.close();
                            if(input != null) input.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        stopDownloadFindShadow();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            if (Utils.getSharedPreferences(getApplicationContext()).getInt("totalData_" + "FindShadow", 0) == Utils.getSharedPreferences(getApplicationContext()).getInt("downloadedData_" +"FindShadow", 0)) {
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishFindShadowDownload", true).commit();
                new UnZipFindShadowTask() .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".zip", Global.unzipFindShadowLocation);
            }
        }
    }


    class UnZipTask extends AsyncTask<String, Void, Boolean> {
        /**
         * The parameters are the archive path, the output folder and the step type ("image_" or
         * "sound_").
         */
        Boolean runningUnzip = true;
        String typeLink;
        private boolean updateProgressBar = true;

        private String languagePrefix = "";

        public void updateProgressBar(boolean update) {
            updateProgressBar = update;

        }

        public void setLanguagePrefix(String prefix) {
            languagePrefix = prefix;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the unzip spinner on the current cell when that cell is on screen.
            if (updateProgressBar) {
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
            String filePath = params[0];
            Boolean resp = true;
            String location = params[1];
            typeLink = params[2];

            File file = new File(filePath);
            try (ZipFile zipfile = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> e = zipfile.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = e.nextElement();
                    // unzipEntry throws for an entry outside the folder, which fails the whole
                    // task.
                    unzipEntry(zipfile, entry, location);
                }
                // Unless the task was cancelled, UnzipUtil reads the same archive again into the
                // same folder, and the plist step then writes one file per word.
                if (runningUnzip) {
                    UnzipUtil u = null;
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
                    // The language prefix stays "" unless setLanguagePrefix was called before
                    // execute.
                    readPlistAndWriteFile(typeLink, languagePrefix);
                }
            } catch (Exception resultError) {
                resultError.printStackTrace();
                resp = false;
            }
            return resp;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            // On a false result nothing is started, so the chain waits until downloadData is
            // called again.
            if (response) {
                // With external storage no flag is needed, since downloadData checks the files.
                if (!isSDPresent) {
                    Utils.getSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("finishUnzip" + typeLink + Global.currentCategoryDownload, true).commit();
                }
                if (typeLink.equals("sound_")) {
                    // After the sound step the cell shows as done and the index advances (11 jumps
                    // to 13), except at the last index 17, which stays; downloadData then finds it
                    // complete and finishes the chain by setting 18.
                    updateViewCurrentCategory();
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
                    // After the image step the spinner stays visible while the sound pack
                    // downloads, with progress updates off and the prefix "Vietnamese_".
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

    public class UnzipUtil {
        /**
         * Extracts an archive through a ZipInputStream; the constructor creates the output folder.
         */
        private String _zipFile;
        private String _location;

        public UnzipUtil(String zipFile, String location) {
            _zipFile = zipFile;
            _location = location;

            _dirChecker("");
        }

        public synchronized void unzip() {
            try {
                FileInputStream fin = new FileInputStream(_zipFile);
                ZipInputStream zin = new ZipInputStream(fin);
                // Entries are compared against the canonical output folder, with a separator added
                // when the location ends in one; any entry that resolves outside is skipped rather
                // than failing the archive.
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
                        // Output paths join the location and the entry name directly, so the
                        // location must end with a separator.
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
                // Any error is rethrown as a RuntimeException, which the calling unzip task's
                // catch turns into a false result.
                throw new RuntimeException(e);
            }

        }

        private void _dirChecker(String dir) {
            // Creates the folder, and any missing parents, unless it already exists.
            File f = new File(_location + dir);

            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }
    }

    private class RunnableShowMoreGame implements Runnable {
        /**
         * Weak references keep a pending post from holding the list or the icon view in memory.
         */
        private WeakReference<ArrayList<Campaign>> arrayListWeakReference;
        private WeakReference<ImageView> imageViewWeakReference;

        private RunnableShowMoreGame(ArrayList<Campaign> campaignArrayList, ImageView imageView) {
            this.arrayListWeakReference = new WeakReference<>(campaignArrayList);
            this.imageViewWeakReference = new WeakReference<>(imageView);

        }

        @Override
        public void run() {
            ArrayList<Campaign> campaignArrayList = new ArrayList<>();
            if (arrayListWeakReference != null) {
                if (arrayListWeakReference.get() != null) {
                    campaignArrayList = arrayListWeakReference.get();
                }
                if (campaignArrayList.size() > 0 && imageViewWeakReference != null) {
                    // A random campaign becomes the campaign field. Its first creative's icon is
                    // shown only while carousel taps are allowed, and the panel then slides in;
                    // ImageLoader is set up on first use.
                    int random = new Random().nextInt(campaignArrayList.size());
                    if (random >= 0 && random < campaignArrayList.size() && imageViewWeakReference.get() != null) {
                        campaign = campaignArrayList.get(random);
                        if (isClickItem) {
                            if (!ImageLoader.getInstance().isInited()) {
                                ImageLoader.getInstance()
                                        .init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
                            }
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

    private class DeleteOldFolder extends AsyncTask<Void, Void, Void> {
        /**
         * Deletes a data folder at a fixed path in the background: on external storage below level
         * 30, otherwise in the app's files folder.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // On first launch the language dialog opens, and downloads wait for its answer.
                // Later launches start the category chain and both game packs at once, and so does
                // any error here.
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

    class UnZipFindShadowTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Extracts the find-shadow pack, then deletes its zip folder. The finish flag is saved
         * only without external storage, since the file check is used otherwise.
         */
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
            try (ZipFile zipfile = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> e = zipfile.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = e.nextElement();
                    unzipEntry(zipfile, entry, location);
                }
                if (runningUnzip) {
                    UnzipUtil u = new UnzipUtil(Global.zipFile + Global.folderFindShadow +
                            File.separator + Global.folderFindShadow + ".zip", Global.unzipFindShadowLocation);
                    u.unzip();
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

    class UnZipPuzzleFunTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Same steps for the puzzle pack.
         */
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
            try (ZipFile zipfile = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> e = zipfile.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = e.nextElement();
                    unzipEntry(zipfile, entry, location);
                }
                if (runningUnzip) {
                    UnzipUtil u = new UnzipUtil(Global.zipFile + Global.folderPuzzleFun +
                            File.separator + Global.folderPuzzleFun + ".zip", Global.unzipPuzzleFunLocation);
                    u.unzip();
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
        }

        @Override
        protected Void doInBackground(String... current) {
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
