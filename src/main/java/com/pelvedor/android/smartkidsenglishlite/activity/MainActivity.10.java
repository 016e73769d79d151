package com.pelvedor.android.smartkidsenglishlite.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.billing.utils.IabHelper;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.somestudio.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.activity.MusicActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PuzzleFun;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.SettingDialog;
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
import com.pelvedor.android.smartkidsenglishlite.home.snap.SnapAdapter;
import com.pelvedor.android.smartkidsenglishlite.home.snap.SnappingRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.util.ArrayList;

/**
 * Home screen: a snapping carousel of games plus a category panel that replaces the menu. It
 * receives the dismiss and unlock callbacks of every dialog it opens, so those dialogs call back
 * into this one activity.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter,
        View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity,
        IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog,
        IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow
        , IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage

{

    private RelativeLayout categoryDictionary;
    private FindShadow findShadowDialog;
    private RelativeLayout menu;
    private PopupRateApp popupRateApp;
    private PuzzleFun puzzleFun;
    private SettingDialog settingDialog;
    SnapAdapter snapAdapter;
    private SnappingRecyclerView snappingRecyclerView;
    private TextView title;
    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();
    private int currentLanguage = 0;
    private boolean isChangeLanguage = false;

    private boolean isShowRateApp = false;
    /**
     * Closes the rate popup only if its dialog is still showing, then drops the reference. It then
     * opens the settings dialog with type 1 and -1 ids, and only after that starts the rating flow
     * if the user chose to rate.
     */
    @Override
    public void onDismissPopupRateApp(boolean isRateApp) {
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

    /**
     * Posted 2000 ms after the first back press. Once it runs, the next press shows the exit hint
     * again instead of finishing.
     */
    private class RunnableBackPress implements Runnable {

        @Override
        public void run() {
            backToExit = false;
        }
    }

    /**
     * Opens at most one settings dialog. While a reference is held, later calls return at once.
     * Any exception while building or showing it is printed and swallowed.
     */
    private void showSettingDialog(int adsType, int campainId, int ideSetId, int adCreativeId) {

        try {
            if (null != settingDialog) {
                return;
            }
            settingDialog = SettingDialog.newInstance(getApplicationContext());
            settingDialog.setType(adsType, campainId);
            settingDialog.setDelegate(this);
            settingDialog.setCampaignId(ideSetId);
            settingDialog.setAdcreativeId(adCreativeId);
            settingDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            settingDialog.show(getSupportFragmentManager(), "SettingDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------------------CONFETTI---------------------------------------
    private int currentPosition = 0;
    private boolean isClickItem = true;

    /**
     * Taps are locked by setting isClickItem false before the burst starts. The burst is centred
     * horizontally, two fifths down the content view. Because of integer division, a height of
     * 1000 or 1001 both give y = 1000 / 5 * 2 = 400.
     */
    private CommonConfetti getCommonConfetti() {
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
            // Swaps only while the stored height is larger than the width. Repeated landscape
            // events therefore leave the values alone. A return to portrait does not swap them
            // back.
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

    //----------boolean ClickItem-----------------------
    private boolean isClickDictionary;
    private boolean isClickTest;
    private boolean isClickMakePair;
    private boolean isClickFindShadow;
    private boolean isClickZigsawPuzzle;
    private boolean isClickMusic;

    private RelativeLayout content;

    @Override
    public void onFinishConfettiAnimator() {
        new Bundle();
        try {
            if (null != itemModelArrayList.get(currentPosition)) {

                ItemModel itemModel = itemModelArrayList.get(currentPosition);
                // Item ids pick the game. An id outside 1 to 6 opens nothing and stores nothing.
                switch (itemModel.getId()) {
                    case 2:
                        isClickDictionary = true;
                        // The chosen game is written with commit, which is synchronous, so the
                        // value is stored before the menu starts fading out.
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
                        if (AppDataManager.getInstance().isPremiumUser) {
                            puzzleFun = PuzzleFun.newInstance(getApplicationContext());
                            puzzleFun.setDelegate(this, this, this);
                            puzzleFun.setChangeLanguage(isChangeLanguage);
                            puzzleFun.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            puzzleFun.show(getSupportFragmentManager(), "ZigsawPuzzleDialog");
                        } else {
                            // Non-premium users may open the game while the stored count is 5 or
                            // less. A missing key reads as 0. The count is only read here; nothing
                            // in this method changes it.
                            int quotaPLay = Utils.getSharedPreferences(getApplicationContext().getApplicationContext()).getInt("quota_play_PuzzleFun", 0);
                            if (quotaPLay <= 5) {
                                puzzleFun = PuzzleFun.newInstance(getApplicationContext());
                                puzzleFun.setDelegate(this, this, this);
                                puzzleFun.setChangeLanguage(isChangeLanguage);
                                puzzleFun.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                                puzzleFun.show(getSupportFragmentManager(), "ZigsawPuzzleDialog");
                            } else {
                                // Over quota, the unlock dialog appears and the tap lock and click
                                // flags are reset. This lets the carousel accept taps again.
                                showUnlockLiteNewDialog("Puzzle Fun");
                                isClickZigsawPuzzle = false;
                                isClickItem = true;
                                resetClickVariable();
                            }
                        }

                        // Stored whether the game opened or the unlock dialog was shown instead.
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 5).commit();

                        break;
                    case 4:
                        isClickFindShadow = true;

                        if (AppDataManager.getInstance().isPremiumUser) {
                            findShadowDialog = FindShadow.newInstance(getApplicationContext());
                            findShadowDialog.setDelegate(this, this, this);
                            findShadowDialog.setChangeLanguage(isChangeLanguage);
                            findShadowDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            findShadowDialog.show(getSupportFragmentManager(), "PuzzleDialog");
                            // Find Shadow swaps to game-play music. Puzzle Fun leaves the
                            // background sound as it is.
                            pauseBackgoundSound();
                            playBgrSoundGamePlay();
                        } else {
                            // Same quota rule as Puzzle Fun, but with its own counter key.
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
                        // Stored whether the game opened or the unlock dialog was shown instead.
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 4).commit();
                        break;
                    case 1:
                        isClickMusic = true;
                        // Request code 2 identifies this launch when the result returns.
                        // Background sound is paused because the music screen covers this one.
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

    private boolean backToExit;
    private Handler handlerBackPress;

    /**
     * Back is handled in priority order. First, an open category panel returns to the menu. Next,
     * a pending rate prompt is shown. Otherwise two presses within 2000 ms are needed to exit. If
     * categoryDictionary is null, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (null != categoryDictionary) {
            if (categoryDictionary.getVisibility() == View.VISIBLE) {
                animationShowMenu();
                // After a language change the menu texts are rebuilt. Otherwise only the click
                // flags are cleared.
                if (isChangeLanguage) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
            } else {
                // The rate prompt takes the place of the exit hint. The flag is cleared only by
                // one of the prompt's buttons, so until then back keeps reopening it.
                if (isShowRateApp) {
                    showRateAppDialog();
                } else {
                    if (backToExit == false) {
                        backToExit = true;
                        // Language 1 gets the Vietnamese hint. Every other language gets English.
                        if (currentLanguage == 1) {
                            Toast.makeText(this, "Nhấn BACK lần nữa để thoát", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Press BACK again to exit!", Toast.LENGTH_SHORT).show();
                        }
                        // Any earlier reset is cancelled before a new one is posted. This way the
                        // 2000 ms window always counts from the latest first press.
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

    private AlertDialog rateAppDialog;

    /**
     * Language codes 0 to 6 pick the en, vn, fr, de, pt, es or it strings, matching the resource
     * name suffixes.
     */
    private void showRateAppDialog() {
        String title = null;
        String message = null;
        String ok = null;
        String cancel = null;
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

        // The button listeners read the rateAppDialog field. That field is assigned from show()
        // before any click can arrive.
        rateAppDialog = new AlertDialog.Builder(this)
                .setTitle("" + title)
                .setMessage("" + message)
                .setPositiveButton("" + ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Either button clears isShowRateApp, so back no longer shows the prompt.
                        // Only the positive button opens the rating flow.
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

    /**
     * Crossfade over 300 ms, category panel out and menu in. Both views stay laid out during the
     * fade, and visibility switches only when it ends.
     */
    private void animationShowMenu() {
        final ObjectAnimator alphaMenuAnimator = ObjectAnimator.ofFloat(menu, "alpha", 1f);
        alphaMenuAnimator.setDuration(300);
        final ObjectAnimator alphaCategoryAnimator = ObjectAnimator.ofFloat(categoryDictionary, "alpha", 0f);
        alphaCategoryAnimator.setDuration(300);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaCategoryAnimator, alphaMenuAnimator);
        animatorSet.start();
        // The listener is added after start(). It still receives the end event because the
        // animation finishes on a later frame.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The more-apps icon returns only once the menu is fully visible again.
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

    /**
     * Reverse crossfade, menu out and category panel in, also 300 ms.
     */
    private void animationHideMenu() {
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
                // The title is set only after the panel is fully shown. It relies on the click
                // flags set before this animation started.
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

    /**
     * The checks run in order, so if several flags are set, Test wins over Make Pair, which wins
     * over Dictionary. A language code outside 0 to 6, or no flag set, leaves the title unchanged.
     */
    private void changeTitleCategory() {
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

}
