package com.pelvedor.android.smartkidsenglishlite.activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.somestudio.ppclinkads.AppDataManager;
import com.somestudio.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.application.MyApplication;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.MakePair;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PuzzleFun;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.TestGame;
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
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkidsenglishlite.home.model.ItemModel;
import com.pelvedor.android.smartkidsenglishlite.home.snap.SnappingRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame,
        IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary,
        IFinishDictionaryActivity, IDismissCategoryDetailDialog,
        IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog,
        IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow,
        IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog,
        DiscreteScrollView.OnItemChangedListener, PopupImage.IDismissPopupImageDialog,
        PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage {

    private int currentPosition = 0;
    private WeakReference<MainActivity> mainActivityWeakReference;

    private boolean firstSelected = true;
    private boolean isClickItem = true;
    private boolean isChangePosition = false;
    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();
    private SnappingRecyclerView snappingRecyclerView;
    DiscreteScrollView scrollView;
    private ImageView imgBackDict;
    private ImageView imgSoundDict;
    private ImageView imgLanguageDict;
    private Animation animationSoundDict;
    private Animation animationBackDict;
    private Animation animationLanguageDict;
    private Handler handlerStartCenterAnimation;
    private Handler handlerRestart;
    private Animation snapAnimation;
    private View centerViewSnappingRecyclerView;
    private Handler handlerBackPress;
    private Handler handlerShowMoreGame;

    private int currentLanguage = 0;
    private int numberFinishScroll = 0;
    private boolean isChangeLanguage = false;
    private boolean isFinishScrollSnapRecyclerView = false;
    private CategoryDetail categoryDetailDialog;
    private TestGame testGameDialog;
    private MakePair makePairDialog;
    private FindShadow findShadowDialog;
    private PuzzleFun puzzleFun;

    private boolean enableSound = false;
    public MediaPlayer mediaPlayer = null;
    private UnlockLiteNew unlockLiteNew;

    //sound effect
    private SoundPool soundPool;
    private int soundIdPush;
    private int soundIdStartTest;
    private int soundIdResultTest;
    private int soundIdCheckTestGame;
    private int soundIdParticleSoundEffect;
    private int soundIdShowNewLevelMakePair;
    private int soundIdTapPicture;
    private int soundIdFindShadowShowup;
    private int soundIdMakePairTouch;
    private int soundIdClickMenu;

    private int soundIdClickPuzzle;
    private int soundIdPuzzlePutPeices;
    private int soundIdPutPuzzle;
    private int soundIdCorrectPuzzle;
    private int soundIdIncorrectPuzzle;
    private int soundIdRing;
    private float volume;
    private boolean loaded;
    private AudioManager audioManager;
    private AlertDialog confirmDialog;
    private AlertDialog rateAppDialog;
    private String countryCodeFollowIP;
    private boolean isShowParentgateBeforeLogin;
    private LandingPageDialog landingPageDialog;


    /**
     * Shows the landing page instead of the unlock dialog only when the IP country code is "VN",
     * the landing page config is "1" and a link is configured. Both dialogs use the fragment tag
     * "UnlockDialog". Any exception while building the unlock dialog is reported to the user in
     * the current language.
     */
    private void showUnlockLiteNewDialog(String category) {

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
            // Returns while an earlier instance is still held, so at most one unlock dialog is
            // shown. This method never clears the field, so it must be nulled when that dialog
            // goes away or the dialog can never reopen.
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
        if (landingPageDialog != null) {
            if (landingPageDialog.getDialog() != null && landingPageDialog.getDialog().isShowing()) {
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // activity state has been saved.
                landingPageDialog.dismissAllowingStateLoss();
            }
            // Nulled so the next call builds a fresh landing page dialog.
            landingPageDialog = null;
        }
    }

    private void initSoundPool() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Sound effects use a fixed volume of 0.5 regardless of the stream volume.
        this.volume = 0.5f;

        // Suggests an audio stream whose volume should be changed by
        // the hardware volume controls.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // For Android SDK >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(5);

            this.soundPool = builder.build();
        } else {
            this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        // When Sound Pool load complete.
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });

        //initSound
        soundIdPush = soundPool.load(this, R.raw.push, 1);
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

        // The preference is read on every click, so a changed sound setting applies to the next
        // tap. It defaults to on.
        enableSound = Utils.getSharedPreferences(getApplicationContext()).getBoolean("read_sound", true);
        if (enableSound) {
            playSoundClick();
        }
        switch (view.getId()) {

            case R.id.id_icon_back_dict:
                imgBackDict.startAnimation(animationBackDict);
                // The listener is attached after startAnimation. It still gets the callbacks
                // because they fire when the view next draws.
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
                animationHideMoreApp();
                showPelvedorGallery();
            }
            break;

            case R.id.id_icon_setting:
                // Counts every settings tap. commit writes synchronously, so the stored count is
                // already updated when the rate popup check runs.
                int numberClickSetting = Utils.getSharedPreferences(this).getInt("number_click_setting", 0);
                numberClickSetting++;
                Utils.getSharedPreferences(this).edit().putInt("number_click_setting", numberClickSetting).commit();
                checkShowPopupRate(numberClickSetting);

                break;

            default:
                break;
        }


    }


    private Animation.AnimationListener listenerAnimationSoundDict;

    private Animation.AnimationListener listenerAnimationLanguageDict;

    private Animation.AnimationListener listenerAnimationBackDict;


    @Override
    public void onCurrentItemChanged(final RecyclerView.ViewHolder currentView, int position) {

        // Acts only on a move started by onItemClickListener and not during a language change. The
        // flag is reset so later scroll changes fire no confetti.
        if (!isChangeLanguage && isChangePosition) {
            currentPosition = position;

            getCommonConfetti().oneShot();
            firstSelected = false;
            isChangePosition = false;
        }
    }

    @Override
    public void onClickFirstItemCenter() {

        if (snappingRecyclerView == null) {
            return;
        }

        // Guards the list access below against a position past the end, for example an empty list.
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

                // Scrolling is disabled 50 ms after the confetti starts. This handler is not kept
                // in a field, so it is not cancelled with the others.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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

        // Tapping a non-centred item only scrolls it to the centre and blocks further taps.
        // isClickItem is not set back to true in this method.
        if (scrollView.getCurrentItem() != position) {
            if (!isChangePosition) {
                isChangePosition = true;
                isClickItem = false;
                scrollView.smoothScrollToPosition(position);
            }

        } else {
            // Tapping the item already in the centre selects it immediately, without scrolling.
            currentPosition = position;

            getCommonConfetti().oneShot();
            firstSelected = false;
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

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
        // Also drops delayed runnables that were never cancelled, such as the one posted in
        // onClickFirstItemCenter.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void beginScroll() {
        isFinishScrollSnapRecyclerView = false;
        cancelHandlerRestart();
        cancelHandlerStartCenterAnimation();
        cancelAnimationForCenterView();
    }

    @Override
    public void finishScroll() {
        // Capped at 3 so the counter never grows past that value.
        if (numberFinishScroll < 3) {
            numberFinishScroll += 1;
        }

        // A second finishScroll after the settle flag has turned true clears the previous center
        // animation and pending handlers before starting again.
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
        // Leaves a running center animation alone, so repeated finishScroll calls do not restart
        // it.
        if (snapAnimation != null && !snapAnimation.hasEnded()) {
            return;
        }

        cancelHandlerRestart();
        cancelHandlerStartCenterAnimation();

        // The center view starts scaling 200 ms after a scroll ends. The settle flag turns true
        // 600 ms after that, about 800 ms after the scroll stops.
        handlerStartCenterAnimation = new Handler();
        handlerStartCenterAnimation.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snappingRecyclerView != null && snappingRecyclerView.getCenterView() != null) {
                    centerViewSnappingRecyclerView = snappingRecyclerView.getCenterView();
                    snapAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.scale_center_view_snap);
                    centerViewSnappingRecyclerView.startAnimation(snapAnimation);

                    // Clearing this flag is what lets onItemClickListener and onCurrentItemChanged
                    // act again after a language change.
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
        queryPurchasedItems();

        if (mainActivityWeakReference == null) {
            mainActivityWeakReference = new WeakReference<>(this);
        }

        // Home music plays when no game dialog is open, or when the test game is on its question
        // count choice or the puzzle is on level choice. Every other open game gets gameplay
        // music. The test game is checked before the puzzle.
        if (categoryDetailDialog == null && findShadowDialog == null && testGameDialog == null && puzzleFun == null && makePairDialog == null) {
            playBgrSound();
        } else {
            if (testGameDialog != null) {
                final boolean isChooseNumberQuestion = testGameDialog.isChooseNumberQuestion();
                if (isChooseNumberQuestion) {
                    playBgrSound();
                } else {
                    playBgrSoundGamePlay();
                }
            } else {
                if (puzzleFun != null) {
                    boolean isChooseLevel = puzzleFun.isChooseLevel();
                    if (isChooseLevel) {
                        playBgrSound();
                    } else {
                        playBgrSoundGamePlay();
                    }
                } else {
                    if (categoryDetailDialog != null) {
                        // With only the category detail open, no music is started, and this return
                        // also skips the force update check below.
                        return;
                    }
                    playBgrSoundGamePlay();
                }

            }
        }

        // The configured version must contain a "." before it is compared with the literal "1.3".
        // Only a positive result shows the update popup.
        if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getForceUpdateVersion())
                && PpclinkAds.getConfig().getForceUpdateVersion().contains(".")) {
            int resultCheckUpdate = checkUpdateApp(PpclinkAds.getConfig().getForceUpdateVersion(), "1.3");
            if (resultCheckUpdate > 0) {
                showPopupUpdateApp();
            }
        }
    }

    @Override
    protected void onStop() {
        // Both players are released on stop and restarted by onResume.
        super.onStop();
        pauseBackgoundSound();
        pauseBackgoundSoundGamePlay();
    }

    /**
     * Pausing and releasing the player, then nulling it, makes playSoundBgr create a fresh one.
     */
    public void pauseBackgoundSound() {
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

    MediaPlayer.OnCompletionListener completeListener;

    /**
     * Any current player is released first, so only one background track plays at a time.
     */
    private void playSoundBgr(int raw) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, raw);
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.start();
            // The completion listener is attached only when one has been assigned.
            if (completeListener != null) {
                mediaPlayer.setOnCompletionListener(completeListener);
            }
        }
    }


}
