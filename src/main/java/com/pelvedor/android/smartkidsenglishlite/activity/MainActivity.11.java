package com.pelvedor.android.smartkidsenglishlite.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.android.billing.utils.IabResult;
import com.android.billing.utils.Inventory;
import com.android.billing.utils.Purchase;
import com.facebook.CallbackManager;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.somestudio.ppclinkads.PpclinkAds;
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
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.IPModel;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.UserController;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter,
        View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog,
        IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun,
        IDismissChooseLanguage, IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener,
        PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage {
    public final String TAG = MainActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ImageView imgMoreGame, imgDiscount;
    private RelativeLayout bgrMoreGame;
    private boolean isTheFirstShowMoreGame = false;
    private int currentLanguage = 0;
    public static boolean isPremium = false;
    private IabHelper mHelper;
    private int viewUnLockLite = 0;
    private CallbackManager callbackManager;
    private AlertDialog confirmDialog;
    private boolean isStartAds;
    private boolean isClickLogin;
    private Handler mHandlerShake;
    private Handler handlerShowMoreGame;
    private Runnable runnableShake;
    private String countryCodeFollowIP;
    private ArrayList<Campaign> listNotification;

    /**
     * function show icon more app
     */
    private void showIconMoreApp() {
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
        queryPurchasedItems();
    }

    /**
     * function init iabhelper
     */
    public void initIabHelper() {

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
        Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("IS_ACTIVE_GOOGLE_PLAY", true).commit();
        if (viewUnLockLite == 1) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
                viewUnLockLite = 0;
            }
        }
    }


    public boolean verifyDeveloperPayload(Purchase p) {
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
        if (!isStartAds) {
            isStartAds = true;
            initAds(false);
        }
    }


    private void queryPurchasedItems() {

        if (mHelper != null && mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
            final List<String> mapProductId = new ArrayList<String>();
            mapProductId.add(getApplicationContext().getResources().getString(R.string.id_inapp));
            mHelper.queryInventoryAsync(this);
        }
    }

    public void showDialogActiveFromGoogle() {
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
            if (mHelper != null) mHelper.flagEndAsync();
            mHelper.launchPurchaseFlow(this,
                    getApplicationContext().getResources().getString(R.string.id_inapp), 1001, this, getString(R.string.payload_iab));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(currentLanguage, getApplicationContext());
        }
    }

    private void getIP() {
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
        try {
            if (data.has("screen")) {
                deepLink(data.get("screen").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deepLink(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.equals("buypro")) {
                showUnlockLiteNewDialog("");
            } else if (value.equals("imgBanner")) {
                if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getImgBanner()) && !TextUtils.isEmpty(PpclinkAds.getConfig().getImgBannerLink())) {
                    showPopupPurchase(PpclinkAds.getConfig().getImgBanner(), PpclinkAds.getConfig().getImgBannerLink(), 3);
                }
            } else if (value.equals("browserLink")) {
                if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getBrowserLink())) {
                    openUrl(PpclinkAds.getConfig().getBrowserLink());
                }
            }
        }
    }

}
