/*
 * Drives the FIND SHADOW dialog (tag "PuzzleDialog") through right and wrong picks. It checks the
 * play count in "quota_play_FindShadow", the "UnlockDialog" offer to a free user on the third
 * right picture or past five plays, uncounted play for a premium user, and the message-and-Close
 * screen when the pack is missing. openFindShadow waits for the pack only when asked and sets
 * isPremiumUser between launch and the card tap. pick and message read the open dialog's views by
 * id.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvedor.android.smartkidsenglishlite.server.ContentServer;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.somestudio.ppclinkads.AppDataManager;

import org.junit.Test;

import java.io.File;

public class FindShadowTest extends AppTestBase {

    // FIND SHADOW is carousel card 1, opened with the pack downloaded when asked (the app sets premium at launch)
    private Fragment openFindShadow(boolean download, boolean premium) throws Exception {
        // With download false nothing is awaited. The returned fragment is null when the unlock
        // offer opens in place of the game, as in the last test.
        launch();
        if (download) {
            // the downloaded zip's folder goes once all pictures are out
            waitFor(() -> prefs().getBoolean("finishFindShadowDownload", false)
                    && !new File(Global.zipFile + Global.folderFindShadow).exists(), 40000);
        }
        // Assigned after launch and before the tap, so the game reads the test's value instead of
        // the one the app set at launch.
        AppDataManager.getInstance().isPremiumUser = premium;
        tapCard(1);
        return dialog("PuzzleDialog");
    }

    // picks the right shadow of the picture shown, or a wrong one; returns the picture's name
    private static Object pick(View view, boolean right) {
        // The picture view's tag holds its name, and each option's tag holds the name of the
        // picture it shadows.
        Object name = view.findViewById(R.id.shadow_picture).getTag();
        ViewGroup options = view.findViewById(R.id.shadow_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            // Comparing the result with right picks the first matching option when right is true
            // and the first non-matching one when it is false.
            if (option.getTag().equals(name) == right) {
                option.performClick();
                idle(100);
                return name;
            }
        }
        // Reached when no option fits, for example asking for a wrong shadow when every option
        // matches.
        throw new AssertionError("no such shadow");
    }

    private static String message(View view) {
        return ((TextView) view.findViewById(R.id.shadow_message)).getText().toString();
    }

    @Test
    public void aFreeUserPlaysThreePicturesRightAndWrongThenIsAskedToUnlock() throws Exception {
        Fragment dialog = openFindShadow(true, false);
        View view = dialog.getView();
        // The count is already 1 right after opening, so a play is counted when the game opens,
        // not per picture.
        assertEquals(1, prefs().getInt("quota_play_FindShadow", 0));

        // A wrong pick keeps the same picture and shows the retry message. The right pick that
        // follows moves on and restores the question.
        Object first = pick(view, false);
        assertEquals("Not that one. Try again!", message(view));
        assertEquals(first, view.findViewById(R.id.shadow_picture).getTag());
        pick(view, true);
        assertNotEquals(first, view.findViewById(R.id.shadow_picture).getTag());
        assertEquals("Which shadow is it?", message(view));
        pick(view, true);
        // After two right pictures there is no offer yet. The third right pick opens
        // "UnlockDialog" while the third picture stays shown.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
        Object third = pick(view, true);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
        assertEquals(third, view.findViewById(R.id.shadow_picture).getTag());

        // Close dismisses the game dialog.
        view.findViewById(R.id.shadow_close).performClick();
        idle(500);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PuzzleDialog"));
    }

    @Test
    public void aPremiumUserPlaysPastTheThirdPictureUncounted() throws Exception {
        try {
            Fragment dialog = openFindShadow(true, true);
            View view = dialog.getView();
            // past the third picture, then from the last back to the first
            Object first = pick(view, true);
            // Counts right picks until the first picture comes back. Trace: picks 2 to 5 raise
            // played to 5, and the fifth pick wraps to the first picture. The cap of 10 ends the
            // loop if the pictures never wrap.
            int played = 1;
            while (!first.equals(view.findViewById(R.id.shadow_picture).getTag()) && played < 10) {
                pick(view, true);
                played++;
            }
            assertEquals(5, played);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
            // A premium user's session leaves the count at 0.
            assertEquals(0, prefs().getInt("quota_play_FindShadow", 0));

            view.findViewById(R.id.shadow_home).performClick();
            idle(500);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("PuzzleDialog"));
        } finally {
            // isPremiumUser lives on the AppDataManager singleton, so it is reset for the tests
            // that follow.
            AppDataManager.getInstance().isPremiumUser = false;
        }
    }

    @Test
    public void withoutThePackItSaysSoAndOffersOnlyClose() throws Exception {
        // With the server down the pack never arrives, which is why openFindShadow is asked not to
        // wait for it.
        server.stop();
        try {
            View view = openFindShadow(false, false).getView();
            assertEquals("The pictures are not downloaded yet. Please come back later.", message(view));
            assertEquals(View.GONE, view.findViewById(R.id.shadow_options).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.shadow_home).getVisibility());
            // Opening without the pack counts no play.
            assertEquals(0, prefs().getInt("quota_play_FindShadow", 0));
            view.findViewById(R.id.shadow_close).performClick();
            idle(500);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("PuzzleDialog"));
        } finally {
            server = ContentServer.start();
        }
    }

    @Test
    public void pastFivePlaysTheUnlockOfferOpensInstead() throws Exception {
        // A stored count of 6 makes the tap open "UnlockDialog", so openFindShadow returns null.
        prefs().edit().putInt("quota_play_FindShadow", 6).commit();
        assertNull(openFindShadow(false, false));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
    }
}
