/*
 * Plays the MAKE PAIR memory game: carousel card 5, then a category tapped in the grid, opening
 * "MakePairDialog". A card counts as face down while pair_card_back is visible, and each card's
 * Integer tag is its word, so the two cards of a pair share a tag. The tests check that a wrong
 * pair turns back after a pause and a right pair stays up. They also cover the
 * "quota_play_MemoryMatch" count on opening, the unlock offer after the fifth game and on a locked
 * category, and that the carousel restarts on the last card tapped.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;

public class MakePairTest extends AppTestBase {

    // MAKE PAIR is carousel card 5, then the category grid
    private Fragment openMakePair(int category) {
        tapCard(5);
        tapGrid(category);
        return dialog("MakePairDialog");
    }

    private static boolean faceDown(View card) {
        return card.findViewById(R.id.pair_card_back).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the first other face-down card whose tag equals card's when sameWord is true, or
     * differs from it when false. It returns null when none is left, such as after the partner is
     * turned.
     */
    private static View other(ViewGroup cards, View card, boolean sameWord) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            View c = cards.getChildAt(i);
            if (c != card && faceDown(c) && c.getTag().equals(card.getTag()) == sameWord) {
                return c;
            }
        }
        return null;
    }

    private static void tap(View card) {
        card.performClick();
        idle(50);
    }

    @Test
    public void aRoundOnColorsTurnsBackAWrongPairKeepsARightOneAndDealsTheOtherWords() throws Exception {
        launch();
        // Colors (category 0) must be on disk before its cards can be dealt.
        waitFor(() -> Utils.checkDownloadedCategory(0), 40000);
        Fragment dialog = openMakePair(0);
        // Opening the game counts one play.
        assertEquals(1, prefs().getInt("quota_play_MemoryMatch", 0));
        ViewGroup cards = dialog.getView().findViewById(R.id.pair_grid);
        // Eight cards, four pairs, with the first card's picture view visible on the deal.
        assertEquals(8, cards.getChildCount());
        View first = cards.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.pair_card_picture).getVisibility());

        // Chosen before any tap, since other() only returns face-down cards.
        View wrong = other(cards, first, false);
        tap(first);
        tap(wrong);
        // The third tap, on first's partner, comes before the pause. Right after it the wrong card
        // still shows its face, and after idle(1000) both first and wrong are face down again.
        tap(other(cards, first, true));
        assertEquals(View.GONE, wrong.findViewById(R.id.pair_card_back).getVisibility());
        idle(1000);
        assertEquals(true, faceDown(first) && faceDown(wrong));

        // Turns every remaining face-down card together with its partner, in child order, so each
        // tap pair is a right match.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (faceDown(card)) {
                tap(card);
                tap(other(cards, card, true));
            }
        }
        for (int i = 0; i < cards.getChildCount(); i++) {
            assertEquals(false, faceDown(cards.getChildAt(i)));
        }
        // Lets the finished round give way to the next deal.
        idle(1000);
        // Colors has six words: the next round deals the two not yet played
        assertEquals(4, cards.getChildCount());
        for (int i = 0; i < 4; i++) {
            View card = cards.getChildAt(i);
            assertEquals(true, faceDown(card) && (Integer) card.getTag() >= 4);
        }
        // The second round in the same dialog counts no extra play.
        assertEquals(1, prefs().getInt("quota_play_MemoryMatch", 0));

        dialog.getView().findViewById(R.id.pair_close).performClick();
        idle(500);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MakePairDialog"));
    }

    @Test
    public void theFifthGameOnAlphabetsIsTheLastBeforeTheUnlockOffer() {
        // A stored count of 4 makes this opening the fifth.
        prefs().edit().putInt("quota_play_MemoryMatch", 4).commit();
        launch();
        // Category 12 is opened without waiting for its download, yet it still deals eight cards.
        Fragment dialog = openMakePair(12);
        assertEquals(5, prefs().getInt("quota_play_MemoryMatch", 0));
        ViewGroup cards = dialog.getView().findViewById(R.id.pair_grid);
        assertEquals(8, cards.getChildCount());
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.pair_card_picture).getVisibility());
        dialog.getView().findViewById(R.id.pair_close).performClick();
        idle(500);

        // Tapped directly in the grid, which is still shown after the dialog closed. The sixth
        // opening gives "UnlockDialog" and leaves the count at 5.
        RecyclerView grid = activity.findViewById(R.id.id_recyclerview);
        grid.findViewHolderForAdapterPosition(12).itemView.performClick();
        idle(500);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MakePairDialog"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
        assertEquals(5, prefs().getInt("quota_play_MemoryMatch", 0));
    }

    @Test
    public void theAppStartsAgainOnTheMakePairCard() {
        launch();
        tapCard(5);
        // The activity is fully torn down and launched again, and the carousel comes back on card
        // 5.
        controller.pause().stop().destroy();
        launch();
        assertEquals(5, ((DiscreteScrollView) activity.findViewById(R.id.picker)).getCurrentItem());
    }

    @Test
    public void aLockedCategoryOffersTheUnlockInsteadOfCards() throws Exception {
        launch();
        // Category 3 is on disk but locked. The game dialog still opens, with an empty grid,
        // alongside the unlock offer, and no play is counted.
        waitFor(() -> Utils.checkDownloadedCategory(3), 40000);
        Fragment dialog = openMakePair(3);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
        assertEquals(0, ((ViewGroup) dialog.getView().findViewById(R.id.pair_grid)).getChildCount());
        assertEquals(0, prefs().getInt("quota_play_MemoryMatch", 0));
    }
}
