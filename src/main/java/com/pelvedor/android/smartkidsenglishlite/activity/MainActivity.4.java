package com.pelvedor.android.smartkidsenglishlite.activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.billing.utils.IabHelper;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.somestudio.ppclinkads.PpclinkAds;
import com.somestudio.ppclinkads.model.Campaign;
import com.somestudio.ppclinkads.model.Config;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.adapter.CategoryAdapter;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.MakePair;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.MoreGame;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PuzzleFun;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.SettingDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.TestGame;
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
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter, View.OnClickListener,
        IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog,
        IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite,
        IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener,
        PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage {
    /**
     * Static, so the value is shared by every instance of this activity and read by the popup
     * checks below.
     */
    public static boolean isPremium;
    CategoryAdapter categoryAdapter;
    private ImageView imgLanguageDict;
    private MakePair makePairDialog;
    private FindShadow findShadowDialog;
    private PuzzleFun puzzleFun;
    private SettingDialog settingDialog;
    private MoreGame moreGameDialog;
    private PelvedorGalleryDialog pelvedorGalleryDialog;
    /**
     * Index of the language stored under "smartkid_language"; the switches handle 0 to 6.
     */
    private int currentLanguage = 0;
    private TestGame testGameDialog;
    private boolean isChangeLanguage = false, isChangeLanguageDownloading = false, isClickItemCategory;
    private ArrayList<Campaign> listNotification;
    private PopupImage popupImage;
    private Campaign campaign;

    /**
     * Returns true only when the gallery was actually shown.
     */
    private boolean showPelvedorGalleryWhenOpenApp() {
        Config config = PpclinkAds.getConfig();
        if(config != null && PpclinkAds.getConfig().getShowPopupPelvedorLibrary() == 1){
            int count = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
            if(PpclinkAds.getAppInfoModel() != null && !TextUtils.isEmpty(PpclinkAds.getAppInfoModel().getAppLatestVersion()) && !TextUtils.isEmpty(Global.versionName)){
                // Both version strings must contain a dot before they are compared; otherwise the
                // gallery is skipped.
                if(PpclinkAds.getAppInfoModel().getAppLatestVersion().contains(".") && Global.versionName.contains(".")){
                int result = checkVersion(PpclinkAds.getAppInfoModel().getAppLatestVersion(), Global.versionName);
                // listNotification must already be non-null here, or isEmpty throws.
                if(result >= 0 && !listNotification.isEmpty()){
                    if(!isPremium){
                        // The gallery shows on every third open count, including 0 (counts 0, 3, 6
                        // and so on).
                        if(count % 3 == 0){
                            showPelvedorGallery();
                            return true;
                        }
                    } else {
                        int number = Utils.getSharedPreferences(this).getInt("number_off_gallery_when_pro", 0);
                        // Premium users see the gallery at most three times in total. The counter
                        // is written with commit, which writes synchronously before returning, so
                        // the cap holds even if the app stops right after.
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

    /**
     * Returns true only when a campaign popup was shown. Any failure while reading the creative
     * counts as not shown.
     */
    private boolean checkShowPopupCampaign() {
        int count = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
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
                    // Only the first popup_banner creative across all campaigns is considered.
                    // Later ones are never tried, even if this one has reached its caps.
                    Campaign.AdCreatives adCreatives = listAdCreative.get(0);
                    // Shows on opens whose count is a multiple of the creative's rate; rate 2
                    // gives counts 0, 2, 4 and so on. A rate of 0 throws ArithmeticException, and
                    // a missing info object throws too. The catch turns both into "not shown".
                    if(count % adCreatives.getAd_creative_info().getShow_rate_open_app() == 0){
                        int clickCount = Utils.getSharedPreferences(this).getInt("number_click_popupbanner_" + adCreatives.getId(), 0);
                        int impCount = Utils.getSharedPreferences(this).getInt("number_impression_popupbanner_" + adCreatives.getId(), 0);
                        // Caps are kept per creative id, and both clicks and impressions must
                        // still be below their maximums.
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

    /**
     * Applies only to non-premium users, and only when purchase popup content is configured.
     */
    private boolean checkShowPopupPurchase() {
        if(!isPremium && PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getPurchasePopupVi())){
            int count = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
            int newValuePopup = Utils.getSharedPreferences(this).getInt("number_show_popuppurchase", 0);
            // The stored counter selects the stage. 0 waits until the open count reaches 3, and 1
            // waits a week after the stored first-show date. Any other value never shows the
            // purchase popup again.
            if (newValuePopup == 0) {
                if (count >= 3) {
                    // The third argument 2 marks the purchase popup type; the campaign popup uses
                    // 1.
                    showPopupPurchase(PpclinkAds.getConfig().getPurchasePopupVi(), null, 2);
                    return true;
                }
            } else if (newValuePopup == 1) {
                String timeFirst = Utils.getSharedPreferences(getApplicationContext()).getString("time_first_show_popuppurchase", "");
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(timeFirst)) {
                    Calendar c1 = Utils.convertStringToCalendar(timeFirst, "dd/MM/yyyy");
                    Date d1 = c1.getTime();
                    Date d2 = calendar.getTime();
                    long diff = d2.getTime() - d1.getTime();
                    // one day = 86400000 ms
                    long a = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                    if (a >= 7) {
                        showPopupPurchase(PpclinkAds.getConfig().getPurchasePopupVi(), null, 2);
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
            // popupImage is shared with showPopupCampaign, so at most one image popup exists at a
            // time. A second request is dropped, not queued.
            if(popupImage != null){
                return;
            }
            popupImage = new PopupImage();
            popupImage.setLink(content);
            popupImage.setBrowserLink(link);
            popupImage.setTypePopup(typePopup);
            popupImage.setiDismissPopupImageDialog(this);
            popupImage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            // Exceptions from building or showing the dialog are only logged.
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
            popupImage.setTypePopup(1);
            popupImage.setiDismissPopupImageDialog(this);
            popupImage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            popupImage.show(getSupportFragmentManager(), "PopupImageDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissPopupImage(boolean isBuy, boolean isOpenUrl, String url) {
        // Clearing the field lets the next popup through. Buying takes priority, and the URL is
        // opened only when not buying.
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
        // The game's sound is paused before the menu background sound restarts, on every
        // dismissal.
        pauseBackgoundSoundGamePlay();
        playBgrSound();
        if (isChangeLang) {
            isChangeLanguage = true;
            isChangeLanguageDownloading = true;
            // The switch takes the stored language, and every case re-assigns the same value. Only
            // 0 and 1 change the flag image. A value outside 0 to 6 is still kept in
            // currentLanguage through the switch expression.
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
        // Set even when the language did not change.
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
            // Language refresh, click reset and the more-app icon run only if this dialog was
            // still held. The sounds are handled either way.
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
    public void onDismissSettingDialog(boolean isOpen, int type, int menuId, int adsId, int campaignId, int adsType) {
        if (settingDialog != null) {
            if (settingDialog.getDialog() != null && settingDialog.getDialog().isShowing()) {
                settingDialog.dismiss();
            }
            settingDialog = null;
        }
        // The field is cleared first, so a cancel still lets the next settings tap create a new
        // dialog.
        if (!isOpen) {
            return;
        }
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
                    // This local hides the field and reads the stored value directly. Language 1
                    // gets the Vietnamese text and 0 the English one. Any other value passes a
                    // null title and content to sendEmail.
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
                // The ad id goes to whichever of the two dialogs is showing, possibly both. Only
                // the gallery path records a click.
                if (moreGameDialog != null) {
                    if (moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
                        moreGameDialog.openGame(adsId);
                    }
                }
                if (pelvedorGalleryDialog != null) {
                    if (pelvedorGalleryDialog.getDialog() != null && pelvedorGalleryDialog.getDialog().isShowing()) {
                        pelvedorGalleryDialog.getPelvedorGalleryViewModel().openGame(adsId);
                        PpclinkAds.trackClick(getApplicationContext(), campaignId, adsType);
                    }
                }
            }
        }
    }

    private void openUrl(String url) {
        // If no app can handle the URL, startActivity throws ActivityNotFoundException, and it is
        // not caught here.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void onCall() {
        // Without the permission, the call is not placed on this path. The request uses code 1011,
        // which any result handling has to match.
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
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Xin chào, dùng thử ứng dụng tại: https://play.google.com/store/apps/details?id=" + Global.packageName);

        // createChooser shows the picker every time instead of going straight to a default app.
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    private void feedBack() {
        Utils.sendEmail(this, getString(R.string.emailSupport), getString(R.string.titleFeedback_vn)
                + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName, "Xin chào");
    }

    private void upgrade() {
        showUnlockLiteNewDialog("");
    }

    private void rateApp() {
        Utils.rateApp(this);
    }

    private void showMoreGameDialog() {
        // Guards against opening a second instance. The field is cleared only in
        // onDismissMoreGameDialog.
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
        // Runs before the field is cleared, and even when no dialog is held.
        showIconMoreApp();
        if (moreGameDialog != null) {
            if (moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
                moreGameDialog.dismiss();
            }
            moreGameDialog = null;
        }
    }

}
