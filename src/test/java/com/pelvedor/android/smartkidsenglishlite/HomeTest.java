/*
 * Covers the home carousel of MainActivity. It checks the six game cards and their titles by
 * "smartkid_language", opening the dictionary and backing out with the double-back exit, the exit
 * hint timing out, and a tap on an off-centre card. The permission test builds MainActivity
 * directly with Robolectric, so it can deny the media permissions before setup and feed the result
 * by hand.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * Gives a null holder, and so a NullPointerException, for a card that is not bound.
     */
    private TextView cardTitle(int position) {
        DiscreteScrollView picker = activity.findViewById(R.id.picker);
        return picker.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_title_game);
    }

    @Test
    public void dictionaryOpensFromTheCarouselAndBackTwiceExits() {
        launch();
        DiscreteScrollView picker = activity.findViewById(R.id.picker);
        assertEquals(6, picker.getAdapter().getItemCount());
        assertEquals("DICTIONARY", cardTitle(0).getText().toString());
        // The menu music is already playing right after launch.
        assertTrue(activity.mediaPlayer.isPlaying());

        tapCard(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_category_dictionary).getVisibility());
        assertEquals("DICTIONARY", ((TextView) activity.findViewById(R.id.id_txt_category)).getText().toString());

        // The first back closes the dictionary and shows the menu. The next back only shows the
        // exit toast, and a third one finishes the activity.
        activity.onBackPressed();
        idle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.id_category_dictionary).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_menu).getVisibility());

        activity.onBackPressed();
        assertEquals("Press BACK again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTheHintTimesOut() {
        launch();
        activity.onBackPressed();
        // Waiting 2500 ms lets the hint window lapse, so the second back counts as a first one
        // again and the activity stays open.
        idle(2500);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCardOffCentreScrollsToTheCentreThenOpens() {
        launch();
        DiscreteScrollView picker = activity.findViewById(R.id.picker);
        // tapped as it lies, off centre, without tapCard's scroll
        picker.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lets the scroll to centre run before the confetti delay.
        idle(200);
        // the confetti flies for a second, then opens the game
        idle(1500);
        // The carousel now rests on card 1, and its game dialog is open under "PuzzleDialog".
        assertEquals(1, picker.getCurrentItem());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PuzzleDialog"));
    }

    @Test
    public void vietnameseTitlesForLanguageOne() {
        // Written before launch so the titles are built with language 1.
        prefs().edit().putInt("smartkid_language", 1).commit();
        launch();
        assertEquals("TỪ ĐIỂN", cardTitle(0).getText().toString());
    }

    @Test
    public void portugueseCategoryTitlesForLanguageFour() {
        // Language value 4 gives Portuguese category names, such as "Cores" for grid position 0.
        prefs().edit().putInt("smartkid_language", 4).commit();
        launch();
        tapCard(0);
        RecyclerView grid = activity.findViewById(R.id.id_recyclerview);
        TextView title = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_title_category);
        assertEquals("Cores", title.getText().toString());
    }

    @Test
    public void mediaPermissionsAreAskedThenGrantOpensAndRefusalFinishes() {
        // Denying the three media permissions makes setup ask for them.
        ShadowApplication app = shadowOf(application());
        app.denyPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // one request for all three: the system shows one request at a time
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO}, shadowOf(granted).getLastRequestedPermission().requestedPermissions);
        // No carousel exists until a result arrives.
        assertEquals(null, granted.findViewById(R.id.picker));
        // A single granted entry under request code 1 is enough for the carousel to appear.
        granted.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(granted.findViewById(R.id.picker));

        // Built while the permissions are still denied; a denied result finishes the activity.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        refused.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
    }
}
