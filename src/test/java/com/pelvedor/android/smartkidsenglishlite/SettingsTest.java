/*
 * Drives the settings icon and the dialogs it opens, using Robolectric shadows to capture started
 * intents, permission requests, played sounds, dialogs and toasts. The settings icon first shows a
 * gate: an addition with three answer buttons. A right answer opens an 11-row menu, and a wrong
 * one closes the dialog. The helpers answer the gate by computing the sum from the question text
 * and pick menu rows by their 1-based number. Other tests cover the sound switch, the rate popup
 * on the third tap, the first-launch language chooser, and the rate prompt and double back press
 * on the carousel.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.SettingDialog;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.somestudio.ppclinkads.PpclinkAds;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingsTest extends AppTestBase {
    /**
     * The gate's answer buttons, tried in this order.
     */
    private static final int[] ANSWERS = {R.id.setting_gate_answer_1, R.id.setting_gate_answer_2, R.id.setting_gate_answer_3};

    private void tapSetting() {
        activity.findViewById(R.id.id_icon_setting).performClick();
        idle(300);
    }

    private void answerGate(boolean right) {
        View view = dialog("SettingDialog").getView();
        // Takes the first and third space-separated tokens as the addends; for a question such as
        // "3 + 4" the sum is 7. A token that is not a number makes parseInt throw.
        String[] q = ((TextView) view.findViewById(R.id.setting_gate_question)).getText().toString().split(" ");
        int sum = Integer.parseInt(q[0]) + Integer.parseInt(q[2]);
        for (int id : ANSWERS) {
            Button answer = view.findViewById(id);
            // Clicks the first button whose match with the sum equals right, so right=false picks
            // the first wrong answer. If no button qualifies, nothing is clicked.
            if ((Integer.parseInt(answer.getText().toString()) == sum) == right) {
                answer.performClick();
                break;
            }
        }
        idle(300);
    }

    /**
     * Passes the gate on every call, then clicks row menuId - 1, so pick(2) clicks the second row.
     */
    private void pick(int menuId) {
        tapSetting();
        answerGate(true);
        LinearLayout list = dialog("SettingDialog").getView().findViewById(R.id.setting_menu_list);
        list.getChildAt(menuId - 1).performClick();
        idle(400);
    }

    private String cardTitle() {
        DiscreteScrollView picker = activity.findViewById(R.id.picker);
        // Reads the title on the card at adapter position 0. findViewHolderForAdapterPosition
        // returns null if that card is not laid out, which would make this throw.
        return ((TextView) picker.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_title_game)).getText().toString();
    }

    @Test
    public void gateWrongAnswerDoesNothingRightAnswerShowsTheMenu() {
        launch();
        tapSetting();
        assertEquals(View.VISIBLE, dialog("SettingDialog").getView().findViewById(R.id.setting_gate).getVisibility());
        answerGate(false);
        assertNull(dialog("SettingDialog"));
        // A wrong answer must start no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapSetting();
        answerGate(true);
        View view = dialog("SettingDialog").getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.setting_menu).getVisibility());
        assertEquals(11, ((LinearLayout) view.findViewById(R.id.setting_menu_list)).getChildCount());
    }

    @Test
    public void menuEntriesShareRateMailAndBrowse() {
        launch();
        pick(2);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        pick(3);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean("config_rated", false));

        pick(10);
        // The mail intent is taken from the application's shadow, not the activity's, and
        // unwrapped from the chooser's EXTRA_INTENT.
        Intent mail = shadowOf(application()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + activity.getString(R.string.emailSupport), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback for Smart Kids English Lite " + Global.versionName + " - Android"));

        pick(8);
        assertEquals("https://kids-app.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void changeLanguageTogglesVietnameseAndEnglish() {
        launch();
        pick(5);
        // The defaults passed to getInt (0 here, 1 below) are the opposite of the expected values,
        // so a missing key fails the assertion.
        assertEquals(1, prefs().getInt("smartkid_language", 0));
        assertEquals("TỪ ĐIỂN", cardTitle());
        pick(5);
        assertEquals(0, prefs().getInt("smartkid_language", 1));
        assertEquals("DICTIONARY", cardTitle());
    }

    @Test
    public void callAsksForThePermissionThenDials() {
        launch();
        pick(9);
        // Entry 9 first requests CALL_PHONE with request code 1011.
        assertEquals(1011, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Whatever intent is started next must not be a call while the permission is missing.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(activity).getNextStartedActivity().getAction()));

        shadowOf(application()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Grants the permission in the shadow and then delivers the result by hand, as the system
        // would, so the call intent is started.
        activity.onRequestPermissionsResult(1011, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void readSoundSwitchSilencesTheClickSound() throws Exception {
        launch();
        // Reflection reaches two private MainActivity fields: loaded is forced to true, and
        // soundPool is read so its shadow can report which resources were played.
        Field loaded = MainActivity.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(activity, true);
        Field pool = MainActivity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool soundPool = (SoundPool) pool.get(activity);
        tapSetting();
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.push));
        answerGate(true);

        dialog("SettingDialog").getView().findViewById(R.id.setting_switch_sound).performClick();
        assertFalse(prefs().getBoolean("read_sound", true));
        dialog("SettingDialog").getView().findViewById(R.id.setting_btn_close).performClick();
        idle(300);
        assertNull(dialog("SettingDialog"));
        // Clears the record of played sounds so the next assertion sees only the following tap.
        shadowOf(soundPool).clearPlayed();
        tapSetting();
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.push));
    }

    @Test
    public void thirdTapShowsTheRatePopupUntilRated() throws Exception {
        launch();
        waitFor(() -> PpclinkAds.getConfig() != null, 10000);
        // The ad config must be loaded and ask for the rate popup (value 1) before the tap counter
        // matters.
        assertEquals(1, PpclinkAds.getConfig().getShowPopupRateApp());
        // A stored count of 2 makes the next tap the third, which shows PopupRateApp under the
        // same "SettingDialog" tag.
        prefs().edit().putInt("number_click_setting", 2).commit();
        tapSetting();
        assertTrue(dialog("SettingDialog") instanceof PopupRateApp);
        dialog("SettingDialog").getView().findViewById(R.id.setting_rate_ok).performClick();
        idle(300);
        assertTrue(prefs().getBoolean("config_rated", false));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://"));
        assertTrue(dialog("SettingDialog") instanceof SettingDialog);

        // A wrong answer closes the settings dialog. With the app rated, even a count of 5 then
        // leads to the settings dialog and not the popup.
        answerGate(false);
        prefs().edit().putInt("number_click_setting", 5).commit();
        tapSetting();
        assertTrue(dialog("SettingDialog") instanceof SettingDialog);
    }

    @Test
    public void firstLaunchAsksTheLanguageWithNoWayOut() throws Exception {
        // Setting the flag to false means no language has been chosen yet, so the chooser appears
        // under the "MusicDialog" tag.
        prefs().edit().putBoolean("the_first_choose_language", false).commit();
        launch();
        waitFor(() -> dialog("MusicDialog") != null, 10000);
        DialogFragment choose = dialog("MusicDialog");
        assertEquals(View.GONE, choose.getView().findViewById(R.id.setting_language_close).getVisibility());
        assertFalse(choose.isCancelable());
        ((LinearLayout) choose.getView().findViewById(R.id.setting_language_list)).getChildAt(1).performClick();
        idle(400);
        assertNull(dialog("MusicDialog"));
        assertEquals(1, prefs().getInt("smartkid_language", 0));
        assertEquals("TỪ ĐIỂN", cardTitle());
    }

    @Test
    public void backOnTheCarouselAsksToRateADayAfterTheFirstLaunch() {
        // Two days in milliseconds: 2 × 86,400,000 = 172,800,000, written in the dd/MM/yyyy format
        // with Locale.US digits.
        String twoDaysAgo = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        prefs().edit().putString("date_begin_open_app", twoDaysAgo).putInt("times_open_app", 1).commit();
        launch();
        activity.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(rate.isShowing());
        // Once the rate prompt is dismissed, a back press only shows the toast and does not finish
        // the activity.
        activity.onBackPressed();
        assertEquals("Press BACK again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
