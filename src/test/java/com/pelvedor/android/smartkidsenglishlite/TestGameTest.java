/*
 * Plays the vocabulary test game, opened from carousel card 3 and then a category in the grid. The
 * player first picks how many questions to answer. Answers are chosen by comparing each option's
 * text with the picture's content description, so a test can answer right or wrong on purpose. The
 * tests check the score text, play again, close and home, the music on resume, the count of free
 * games against the stored quota, the premium bypass and a locked category.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.TestGame;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.somestudio.ppclinkads.AppDataManager;

import org.junit.Test;

public class TestGameTest extends AppTestBase {
    private static final int[] OPTIONS = {R.id.test_option_1, R.id.test_option_2, R.id.test_option_3};

    /**
     * Returns null when the game dialog is not shown, as happens once the quota is used up.
     */
    private TestGame openTest(int category) {
        tapCard(3);
        tapGrid(category);
        return (TestGame) dialog("TestGameDialog");
    }

    private String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** Clicks the option naming the picture (right) or another one (wrong). */
    private void answer(DialogFragment game, boolean right) {
        // The picture's content description is the word to find among the options.
        CharSequence word = game.getView().findViewById(R.id.test_picture).getContentDescription();
        for (int id : OPTIONS) {
            // Clicks the first option whose text equals the word (right) or differs from it
            // (wrong). Waits 900 ms so the next question or the result appears; if no option
            // qualifies, nothing is clicked.
            if (text(game, id).contentEquals(word) == right) {
                click(game, id);
                idle(900);
                return;
            }
        }
    }

    @Test
    public void aWholeGameCountsRightAnswersThenPlayAgainAndClose() throws Exception {
        launch();
        waitFor(() -> Utils.checkDownloadedCategory(0), 40000);
        TestGame game = openTest(0);
        assertTrue(game.isChooseNumberQuestion());
        // A stop-start-resume cycle while the count is being chosen must bring back the menu
        // music, not the game music.
        controller.pause().stop().start().resume();
        assertTrue(activity.mediaPlayer.isPlaying());
        // Colors has six words: 5 and 6 are offered
        assertEquals("5", text(game, R.id.test_count_1));
        assertEquals("6", text(game, R.id.test_count_2));
        assertEquals(View.GONE, game.getView().findViewById(R.id.test_count_3).getVisibility());
        click(game, R.id.test_count_2);
        assertFalse(game.isChooseNumberQuestion());
        assertEquals(1, prefs().getInt("quota_play_Test", 0));
        controller.pause().stop().start().resume();
        assertTrue(activity.mediaPlayerGamePlay.isPlaying());
        // Questions 1 and 4 are answered wrong, so 6 - 2 = 4 are right, giving "4 / 6".
        assertEquals(64, DictionaryTest.pictureWidth(game, R.id.test_picture));
        for (int i = 0; i < 6; i++) {
            // answer(game, right) is called with right false for questions 1 and 4 and true for
            // the rest.
            answer(game, i != 1 && i != 4);
        }
        assertEquals("4 / 6", text(game, R.id.test_result_text));

        click(game, R.id.test_again);
        assertTrue(game.isChooseNumberQuestion());
        click(game, R.id.test_close);
        assertNull(dialog("TestGameDialog"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_category_dictionary).getVisibility());
        assertNull(activity.mediaPlayerGamePlay);
    }

    @Test
    public void alphabetsInGermanAskLettersAndHomeReturnsToTheCarousel() {
        // Language 3 is stored before launch. Category 12 then offers letters drawn from the
        // German alphabet, including umlauts and ß.
        prefs().edit().putInt("smartkid_language", 3).commit();
        launch();
        TestGame game = openTest(12);
        assertEquals("15", text(game, R.id.test_count_3));
        // The first count is 5 here: five right answers end the game at "5 / 5".
        click(game, R.id.test_count_1);
        for (int i = 0; i < 5; i++) {
            assertTrue(text(game, R.id.test_option_1).matches("[A-ZÄÖÜß]"));
            answer(game, true);
        }
        assertEquals("5 / 5", text(game, R.id.test_result_text));
        click(game, R.id.test_result_home);
        // Waits 1500 ms for the dialog to close and the main menu to return.
        idle(1500);
        assertNull(dialog("TestGameDialog"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_menu).getVisibility());
    }

    @Test
    public void afterFiveGamesAFreeUserIsAskedToUnlockButAPremiumOneIsNotCounted() {
        prefs().edit().putInt("quota_play_Test", 5).commit();
        launch();
        // With the quota preset to 5 the game does not open, and the unlock dialog appears
        // instead.
        assertNull(openTest(12));
        assertNotNull(dialog("UnlockDialog"));

        AppDataManager.getInstance().isPremiumUser = true;
        // The category grid is still showing, so a premium user taps it directly; starting a game
        // leaves the count at 5.
        tapGrid(12);
        click(dialog("TestGameDialog"), R.id.test_count_1);
        assertEquals(5, prefs().getInt("quota_play_Test", 0));
    }

    @Test
    public void playAgainAtTheQuotaAsksToUnlockInsteadOfAnotherGame() {
        // Starting this game raises the count from 4 to 5. Finishing it shows no unlock dialog,
        // but playing again does, and the count stays at 5 without the count chooser reappearing.
        prefs().edit().putInt("quota_play_Test", 4).commit();
        launch();
        TestGame game = openTest(12);
        click(game, R.id.test_count_1);
        for (int i = 0; i < 5; i++) {
            answer(game, true);
        }
        assertNull(dialog("UnlockDialog"));
        click(game, R.id.test_again);
        assertNotNull(dialog("UnlockDialog"));
        assertFalse(game.isChooseNumberQuestion());
        assertEquals(5, prefs().getInt("quota_play_Test", 0));
    }

    @Test
    public void aLockedCategoryAsksToUnlockInsteadOfTheGame() throws Exception {
        launch();
        // Marks category 3 as downloaded so the game opens on a locked category: the lock view is
        // shown and the count chooser is hidden.
        DictionaryTest.fakeDownload(activity, 3);
        TestGame game = openTest(3);
        assertNotNull(dialog("UnlockDialog"));
        assertEquals(View.VISIBLE, game.getView().findViewById(R.id.test_lock).getVisibility());
        assertEquals(View.GONE, game.getView().findViewById(R.id.test_choose).getVisibility());
    }
}
