package com.pelvedor.android.smartkidsenglishlite.activity;

import android.os.Handler;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billing.utils.IabHelper;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.MakePair;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.MoreGame;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PuzzleFun;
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
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkidsenglishlite.home.snap.SnapAdapter;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * Main menu screen that opens each game as a dialog and gets its dismiss, unlock and in-app
 * billing callbacks.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame,
        IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary,
        IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog,
        IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog,
        IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp,
        LandingPageDialog.IDismissLandingPage {

    SnapAdapter snapAdapter;
    private boolean isClickItem = true;
    private int currentLanguage = 0;

    /**
     * Mark which game dialog was opened; onClickGoToHome acts on the first one set, in the order
     * they are declared here.
     */
    private boolean isClickDictionary, isClickTest, isClickMakePair, isClickFindShadow, isClickZigsawPuzzle, isClickMusic;
    private CategoryDetail categoryDetailDialog;
    private TestGame testGameDialog;
    private MakePair makePairDialog;
    private FindShadow findShadowDialog;
    private PuzzleFun puzzleFun;
    private MoreGame moreGameDialog;
    private UnlockLite unlockLite;
    private UnlockLiteNew unlockLiteNew;


    private int viewUnLockLite = 0;
    private boolean isChangeLanguage = false;

    private boolean isShowParentgateBeforeLogin = false;

    /**
     * Clears the click flags on a later pass of this thread's message loop rather than at once, so
     * code still running in the current event sees the old values.
     */
    private void resetClickVariable() {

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

    /**
     * Acts only while the more-game dialog is showing; at other times the click is ignored.
     */
    @Override
    public void onClickItem(int currentItem) {
        if (moreGameDialog != null && moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
            showSettingDialog(2, currentItem, -1, -1);
        }
    }

    /**
     * If the flagged dialog's field is already null, nothing is done and the flags keep their
     * values.
     */
    @Override
    public void onClickGoToHome(boolean isChangeLanguage) {
        if (isClickDictionary) {
            if (categoryDetailDialog != null) {
                // dismissAllowingStateLoss does not throw if the activity state was already saved.
                if (categoryDetailDialog.getDialog() != null && categoryDetailDialog.getDialog().isShowing()) {
                    categoryDetailDialog.dismissAllowingStateLoss();
                }
                categoryDetailDialog = null;
                animationShowMenu();
                // When the language changed, changeLanguageMenu clears the flags itself after its
                // delay, so resetClickVariable is not called here.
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
            // Find-shadow and puzzle bring back the more-app icon instead of running the menu
            // animation.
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

                // Puzzle waits 100 ms before reloading the menu language; the other games reload
                // it at once.
                if (isChangeLanguage) {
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
        // The switch expression assigns currentLanguage before any case runs, so a stored value
        // outside 0..6 (say 9) is kept as it is; an unset key gives 0.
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
        // Flags are cleared 300 ms after the adapter refresh, and resetClickVariable posts once
        // more, so menu clicks stay blocked for at least that long.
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
        // The dialog is dismissed and its reference dropped before any purchase starts, whether or
        // not the user confirmed.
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
        // A purchase starts only when isAgree and isConfirm are both true; when isAgree is true
        // but isConfirm is false, only isShowParentgateBeforeLogin is cleared.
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
}
