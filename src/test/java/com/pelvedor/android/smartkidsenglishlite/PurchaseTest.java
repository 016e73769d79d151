/*
 * Exercises the purchase and unlock flows, using IabHelper.addOwnedPurchase and the content
 * server's country code and ads config. Without a purchase, launch starts the ads and keeps
 * Vegetables locked; an owned purchase with the app's payload makes the user premium. The buy
 * button shows either a confirm dialog or, for a purchase owned under another payload, an offer
 * whose Yes makes the user premium. A "VN" country with the landing page switched on shows
 * LandingPageDialog in place of UnlockLiteNew. resetServer restores "US" and the stock ads config
 * after every test.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billing.utils.IabHelper;
import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.UnlockLiteNew;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkidsenglishlite.utils.Constants;
import com.somestudio.ppclinkads.AppDataManager;
import com.somestudio.ppclinkads.PpclinkAds;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class PurchaseTest extends AppTestBase {

    @After
    public void resetServer() throws Exception {
        // Runs after each test, so a test that changes the country or the config leaves the
        // defaults for the next one.
        server.setCountryCode("US");
        server.setAdsConfig(Files.readString(Paths.get("stubs/server/ads/config.json")));
    }

    private Fragment unlockDialog() {
        // The discount icon opens whichever unlock dialog applies, always under the tag
        // "UnlockDialog".
        activity.findViewById(R.id.id_icon_discount).performClick();
        idle(300);
        return activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog");
    }

    private AlertDialog buy() {
        unlockDialog().getView().findViewById(R.id.unlock_btn_buy).performClick();
        idle(300);
        // The cast fails if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // the lock rule on Vegetables (id 3), as the dictionary grid reads it
    @SuppressWarnings("unchecked")
    private boolean vegetablesLocked() throws Exception {
        // Reads the activity's own category list and asks element 3 for its lock state.
        return ((List<CategoryModel>) field("categoryModels")).get(3).isLocked();
    }

    private Object field(String name) throws Exception {
        // getDeclaredField only sees fields declared on MainActivity itself and throws
        // NoSuchFieldException for any other name.
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    @Test
    public void launchFindsNoPurchaseAndStartsTheAdsLocked() throws Exception {
        launch();
        assertTrue(prefs().getBoolean("the_first_time_open_app_with_login_not_active", false));
        assertTrue((Boolean) field("isStartAds"));
        assertFalse(AppDataManager.getInstance().isPremiumUser);
        assertTrue(vegetablesLocked());
    }

    @Test
    public void anOwnedPurchaseMakesThePremiumUserAndOpensTheLocks() throws Exception {
        // Registered before launch with the app's own product id and payload strings, so the
        // launch check finds it.
        IabHelper.addOwnedPurchase(application().getString(R.string.id_inapp), application().getString(R.string.payload_iab));
        launch();
        assertTrue(AppDataManager.getInstance().isPremiumUser);
        assertFalse(vegetablesLocked());
    }

    @Test
    public void buyFailsAsNotPaidAndShowsTheConfirmDialog() {
        launch();
        assertTrue(unlockDialog() instanceof UnlockLiteNew);
        AlertDialog dialog = buy();
        // Not paid, so the message is the confirm-buy text, and its positive button leaves the
        // user free.
        assertEquals(activity.getString(R.string.msg_confirm_buy_in_app_vn), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(AppDataManager.getInstance().isPremiumUser);
    }

    @Test
    public void alreadyOwnedAnswerOffersToUnlockAndYesMakesPremium() {
        launch();
        // Registered after launch with a payload other than R.string.payload_iab, so launch did
        // not see it. Buying then answers that the app is already bought, and only Yes makes the
        // user premium.
        IabHelper.addOwnedPurchase(application().getString(R.string.id_inapp), "other-payload");
        AlertDialog dialog = buy();
        assertEquals(activity.getString(R.string.msg_bought_app), message(dialog));
        assertFalse(AppDataManager.getInstance().isPremiumUser);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(AppDataManager.getInstance().isPremiumUser);
    }

    @Test
    public void vietnameseIpWithTheLandingPageOnShowsTheLandingPage() throws Exception {
        String link = Constants.BASE_URL + "landing";
        server.setCountryCode("VN");
        // Each replace must match the exact text in config.json, spacing included. A mismatch
        // leaves the config unchanged, and the wait below can never be met.
        server.setAdsConfig(Files.readString(Paths.get("stubs/server/ads/config.json"))
                .replace("\"landingPage\": \"0\"", "\"landingPage\": \"1\"")
                .replace("\"landingPageLink\": \"\"", "\"landingPageLink\": \"" + link + "\""));
        launch();
        // Waits up to 10000 for both the IP country and the switched-on ads config to reach the
        // app.
        waitFor(() -> "VN".equals(field("countryCodeFollowIP")) && PpclinkAds.getConfig() != null
                && "1".equals(PpclinkAds.getConfig().getLandingPage()), 10000);
        Fragment landing = unlockDialog();
        assertTrue(landing instanceof LandingPageDialog);
        // The landing dialog's WebView has loaded the link set in the config.
        assertEquals(link, shadowOf((WebView) landing.getView().findViewById(R.id.unlock_webview)).getLastLoadedUrl());
        // Its close button removes the dialog stored under "UnlockDialog".
        landing.getView().findViewById(R.id.unlock_landing_close).performClick();
        idle(300);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
    }
}
