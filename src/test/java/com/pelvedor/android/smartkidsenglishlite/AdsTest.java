/*
 * Checks the app's ads behaviour against configs served by the in-process content server. Each
 * test writes a config to the server, sets the saved open count and resets the ads library's
 * static config to a sentinel. It then launches MainActivity and polls until the library replaces
 * the sentinel. reload repeats the ads init on the running activity for a later open. The server,
 * the preferences and the library's static config are shared across tests, so the @After hook puts
 * the default config back.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkidsenglishlite.server.ContentServer;
import com.pelvedor.android.smartkidsenglishlite.utils.Constants;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.somestudio.ppclinkads.PpclinkAds;
import com.somestudio.ppclinkads.model.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AdsTest extends AppTestBase {
    /**
     * Sentinel compared by identity in waitAds; any config the init stores ends the wait,
     * including null, which is what the server-down test expects.
     */
    private static final Config PENDING = new Config();
    /**
     * A config body without braces, for ads() to wrap; the deep-link tests expect screen
     * "browserLink" to open BASE + "news" and "imgBanner" to show a popup linking to BASE +
     * "promo".
     */
    private static final String DEEPLINK_CONFIG = "\"imgBanner\":\"${base}ads/banner1.png\",\"imgBannerLink\":\"${base}promo\",\"browserLink\":\"${base}news\"";
    private static final String BASE = Constants.BASE_URL;
    /**
     * One campaign with a single popup_banner creative, id 11, capped at 1 click and 2
     * impressions; the preference counters for it carry that id, as in
     * number_click_popupbanner_11.
     */
    private static final String POPUP_CAMPAIGN = "{\"id\":1,\"name\":\"Kids Puzzle Land\",\"storeLink\":\"${base}apps/1\","
            + "\"ad_creatives\":[{\"id\":11,\"adformat_name\":\"popup_banner\",\"ad_creative_info\":{\"show_rate_open_app\":2,"
            + "\"max_click\":1,\"max_impression\":2,\"image\":\"${base}ads/banner1.png\",\"link\":\"${base}apps/11\"}}]}";

    /**
     * Empty arguments give an empty config object and an empty campaign array; appLatestVersion is
     * fixed at "1.3" here.
     */
    private static String ads(String config, String campaigns) {
        return "{\"config\":{" + config + "},\"campaigns\":[" + campaigns + "],\"appInfo\":{\"appLatestVersion\":\"1.3\"}}";
    }

    private static String defaultAds() throws Exception {
        // Read relative to the test working directory, so tests must run from the module root.
        return new String(Files.readAllBytes(Paths.get("stubs/server/ads/config.json")), "UTF-8");
    }

    @After
    public void restoreAds() throws Exception {
        // The server is static and outlives this test, so a config set here would otherwise be
        // served to the next test.
        server.setAdsConfig(defaultAds());
    }

    private void launchAds(String json, int opens) throws Exception {
        launchAds(json, opens, null);
    }

    /** Launches with the given served config, open count before this open and intent; waits for the ads init. */
    private void launchAds(String json, int opens, Intent intent) throws Exception {
        // Both the served config and the open count must be in place before launch, because the
        // init reads them while starting; commit writes synchronously so the init cannot miss the
        // count.
        server.setAdsConfig(json);
        prefs().edit().putInt("kconfig_open_app", opens).commit();
        // Reset before launch so waitAds does not return at once on a config left by an earlier
        // test.
        pending();
        launch(intent);
        waitAds();
    }

    private static Intent link(String screen) {
        // Same custom-scheme link shape the deep-link tests pass at launch or through newIntent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("smartkidsenglishlite://open?screen=" + screen));
    }

    /** Runs the app's ads init again (as after an inventory query) on the given open count. */
    private void reload(int count, boolean premium) throws Exception {
        prefs().edit().putInt("kconfig_open_app", count).commit();
        pending();
        // Fetches from the server again, so a config changed by setAdsConfig beforehand takes
        // effect here.
        activity.initAds(premium);
        waitAds();
    }

    private static void pending() throws Exception {
        // The config field is private and static, so reflection is the only way to put the
        // sentinel in.
        Field field = PpclinkAds.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, PENDING);
    }

    private static void waitAds() throws Exception {
        // Polls for up to 10 s while idling the main looper, then gives posted work 500 ms so
        // dialogs and icons are in place when the test checks.
        waitFor(() -> PpclinkAds.getConfig() != PENDING, 10000);
        idle(500);
    }

    private String nextBrowserLink() {
        // Consumes the started intent, so a later getNextStartedActivity sees only newer starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Opens the dictionary and goes back to the menu, which brings the more-app icon back. */
    private void dictionaryAndBack() {
        tapCard(0);
        activity.onBackPressed();
        // The 2.5 s idle lets the more-app icon finish coming back; the tests then expect
        // translationX 0.
        idle(2500);
    }

    @Test
    public void aForceUpdateAboveTheAppVersionShowsTheUpdateDialog() throws Exception {
        // A forceUpdateVersion equal to the served latest version "1.3" gives no dialog; "2.0" on
        // the next load shows the update message.
        launchAds(ads("\"forceUpdateVersion\":\"1.3\"", ""), 0);
        assertNull(ShadowDialog.getLatestDialog());
        server.setAdsConfig(ads("\"forceUpdateVersion\":\"2.0\"", ""));
        reload(1, false);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(activity.getString(R.string.msg_update_app),
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theCampaignPopupShowsOnItsOpensUnderItsCapsAndItsClickOpensItsLink() throws Exception {
        // Open count 0 shows no popup; the test expects it on opens 2 and 4 under
        // show_rate_open_app 2.
        launchAds(ads("", POPUP_CAMPAIGN), 0);
        assertNull(dialog("PopupImageDialog"));

        reload(2, false);
        DialogFragment popup = dialog("PopupImageDialog");
        assertEquals(1, prefs().getInt("number_impression_popupbanner_11", 0));
        ImageView image = popup.getView().findViewById(R.id.ads_popup_image);
        // The creative image downloads in the background; the click waits until it has been set.
        waitFor(() -> image.getDrawable() != null, 10000);
        click(popup, R.id.ads_popup_image);
        assertEquals(1, prefs().getInt("number_click_popupbanner_11", 0));
        assertEquals(BASE + "apps/11", nextBrowserLink());
        assertNull(dialog("PopupImageDialog"));

        // One click already equals max_click 1, so open 2 stays empty.
        reload(2, false); // clicks at their cap
        assertNull(dialog("PopupImageDialog"));
        // Clicks cleared but impressions at max_impression 2, so the impression cap alone blocks
        // the popup.
        prefs().edit().putInt("number_click_popupbanner_11", 0).putInt("number_impression_popupbanner_11", 2).commit();
        reload(2, false); // impressions at their cap
        assertNull(dialog("PopupImageDialog"));
        // Impressions 1 and clicks 0 are both under their caps, so open 4 shows it again.
        prefs().edit().putInt("number_impression_popupbanner_11", 1).commit();
        reload(4, false);
        assertNotNull(dialog("PopupImageDialog"));
    }

    @Test
    public void thePurchasePopupShowsFromTheThirdOpenAndAgainAWeekLaterAndItsTapOffersTheUnlock() throws Exception {
        // Open 1 shows nothing; the purchase popup first appears on open 3.
        launchAds(ads("\"purchasePopupVi\":\"${base}ads/purchase.png\",\"showPopupPelvedorLibrary\":1", ""), 1);
        assertNull(dialog("PopupImageDialog"));

        reload(3, false);
        assertEquals(1, prefs().getInt("number_show_popuppurchase", 0));
        // Same pattern and locale as the stored date, so the two strings can be compared directly.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        assertEquals(format.format(new Date()), prefs().getString("time_first_show_popuppurchase", ""));
        click(dialog("PopupImageDialog"), R.id.ads_popup_close);
        assertNull(dialog("PopupImageDialog"));

        // Open 4 falls within a week of the first show, so no popup.
        reload(4, false);
        assertNull(dialog("PopupImageDialog"));
        // Backdating the first show by 8 days lets open 5 show it again and raise the counter to
        // 2.
        prefs().edit().putString("time_first_show_popuppurchase",
                format.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)))).commit();
        reload(5, false);
        assertEquals(2, prefs().getInt("number_show_popuppurchase", 0));
        click(dialog("PopupImageDialog"), R.id.ads_popup_image);
        assertNull(dialog("PopupImageDialog"));
        assertNotNull(dialog("UnlockDialog"));
    }

    @Test
    public void theGalleryShowsOnEveryThirdOpenAndItsItemOpensTheStoreAndIsReported() throws Exception {
        // Opens 2 before this launch: the gallery shows on this open.
        launchAds(defaultAds(), 2);
        DialogFragment gallery = dialog("VkidGalleryDialog");
        RecyclerView list = gallery.getView().findViewById(R.id.ads_gallery_list);
        // Read before the click, so the wait below checks for exactly one new report.
        int tracked = server.trackCount();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(BASE + "apps/1", nextBrowserLink());
        // The report goes out in the background, so it is polled for rather than asserted at once.
        waitFor(() -> server.trackCount() == tracked + 1, 5000);
        click(gallery, R.id.ads_gallery_close);
        assertNull(dialog("VkidGalleryDialog"));

        reload(4, false);
        assertNull(dialog("VkidGalleryDialog"));
    }

    @Test
    public void theDiscountIconShowsForPremiumOpensTheUnlockAndHidesAfterAnInventoryQuery() throws Exception {
        launchAds(ads("\"homeDiscount\":\"${base}ads/discount.png\"", ""), 0);
        ImageView discount = activity.findViewById(R.id.id_icon_discount);
        assertEquals(View.GONE, discount.getVisibility());

        // Only the premium init shows the discount icon; the free launch above left it GONE.
        reload(1, true);
        assertEquals(View.VISIBLE, discount.getVisibility());
        waitFor(() -> discount.getDrawable() != null, 10000);
        // the shake starts again every 3 s; Robolectric ends an animation at its next frame
        discount.clearAnimation();
        boolean shakes = false;
        // runOneTask rather than idle, so the check can see the restarted animation before
        // Robolectric ends it at its next frame; 2000 tasks bound the search.
        for (int i = 0; i < 2000 && !shakes; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shakes = discount.getAnimation() != null;
        }
        assertTrue(shakes);
        discount.performClick();
        idle(300);
        assertNotNull(dialog("UnlockDialog"));

        // The test expects the icon to be hidden after a pause, a resume and 1.1 s of idling.
        controller.pause().resume();
        idle(1100);
        assertEquals(View.GONE, discount.getVisibility());
    }

    @Test
    public void theMoreAppIconSlidesInWithACampaignIconAndOpensTheGallery() throws Exception {
        launchAds(defaultAds(), 0);
        View more = activity.findViewById(R.id.id_bgr_moregame);
        // Before the dictionary round trip, the more-app background sits off-screen to the left.
        assertTrue(more.getTranslationX() < 0);
        dictionaryAndBack();
        assertEquals(0f, more.getTranslationX(), 0.01f);
        ImageView icon = activity.findViewById(R.id.id_icon_more_game);
        waitFor(() -> icon.getDrawable() != null, 10000);
        icon.performClick();
        idle(500);
        assertNotNull(dialog("VkidGalleryDialog"));
    }

    @Test
    public void anOlderLatestVersionShowsNeitherGalleryNorMoreAppIcon() throws Exception {
        // Every quoted "1.3" in the default file becomes "1.2.5", the served latest version among
        // them; versionName is set after launch, so only the reload sees it.
        launchAds(defaultAds().replace("\"1.3\"", "\"1.2.5\""), 0);
        Global.versionName = "1.3.0";
        reload(3, false);
        assertNull(dialog("VkidGalleryDialog"));
        dictionaryAndBack();
        assertTrue(activity.findViewById(R.id.id_bgr_moregame).getTranslationX() < 0);
    }

    @Test
    public void aLinkAtLaunchActsOnceTheAdsConfigHasArrivedAndOnlyOnce() throws Exception {
        launchAds(ads(DEEPLINK_CONFIG, ""), 0, link("buypro"));
        assertNotNull(dialog("UnlockDialog"));
        // Destroyed here because the second launch replaces controller and activity, and
        // tearDownHost ends only the current one.
        controller.pause().stop().destroy();

        launchAds(ads(DEEPLINK_CONFIG, ""), 0, link("browserLink"));
        assertEquals(BASE + "news", nextBrowserLink());
        // A later config load must not act on the launch link again, so no new activity starts.
        reload(1, false);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLinkReachingTheRunningAppActsAtOnceAndAnUnknownScreenDoesNothing() throws Exception {
        launchAds(ads(DEEPLINK_CONFIG, ""), 0);
        controller.newIntent(link("imgBanner"));
        idle(300);
        click(dialog("PopupImageDialog"), R.id.ads_popup_image);
        assertEquals(BASE + "promo", nextBrowserLink());

        // An unknown screen starts nothing, shows no dialog, and the card tap below still opens
        // the dictionary.
        controller.newIntent(link("nothing"));
        idle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(dialog("PopupImageDialog"));
        assertNull(dialog("UnlockDialog"));
        tapCard(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_category_dictionary).getVisibility());
    }

    @Test
    public void withTheServerDownNothingShowsAndTheAppRunsOn() throws Exception {
        // Stopping the server makes the ads load fail; the test expects a null config, no dialog,
        // a hidden discount icon and a usable menu.
        server.stop();
        try {
            launchAds(defaultAds(), 2);
            assertNull(PpclinkAds.getConfig());
            idle(2000);
            assertNull(dialog("VkidGalleryDialog"));
            assertNull(dialog("PopupImageDialog"));
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(View.GONE, activity.findViewById(R.id.id_icon_discount).getVisibility());
            activity.handleDeeplink(new JSONObject("{\"screen\":\"imgBanner\"}"));
            dictionaryAndBack();
            assertTrue(activity.findViewById(R.id.id_bgr_moregame).getTranslationX() < 0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.id_menu).getVisibility());
        } finally {
            // Restarted in finally so the @After restore and later tests have a running server in
            // the static field.
            server = ContentServer.start();
        }
    }
}
