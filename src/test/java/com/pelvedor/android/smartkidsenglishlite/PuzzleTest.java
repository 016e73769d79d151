/*
 * Drives the puzzle dialog through the launched app: each test waits up to 40 s for the puzzle
 * pack, opens the dialog from carousel card 2 and reads the board it deals. Each tile's tag is the
 * index of the piece it shows, so a board is solved when the tile at every position p has tag p.
 * The helpers find and swap tiles by those tags. The tests cover the level choice, the switch
 * between menu and game music on resume, the count of free games, the unlock dialog, the back key
 * and a missing pack.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PuzzleFun;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.somestudio.ppclinkads.AppDataManager;

import org.junit.Test;

import java.io.File;

public class PuzzleTest extends AppTestBase {

    /**
     * Returns null when no dialog is shown under this tag, which the quota test relies on.
     */
    private PuzzleFun open() {
        tapCard(2);
        return (PuzzleFun) dialog("ZigsawPuzzleDialog");
    }

    private PuzzleFun launchAndOpen() throws Exception {
        launch();
        // Polls Utils.checkDownloadPuzzleFun for up to 40000 ms so the dialog opens with pictures
        // to deal.
        waitFor(Utils::checkDownloadPuzzleFun, 40000);
        return open();
    }

    private static GridLayout board(PuzzleFun puzzle) {
        return puzzle.getView().findViewById(R.id.puzzle_board);
    }

    private static int tag(GridLayout board, int position) {
        // Unboxing the tag fails with a NullPointerException on a tile that has no tag.
        return (Integer) board.getChildAt(position).getTag();
    }

    /** Swaps every misplaced tile with the one holding its piece, then lets the next picture come. */
    private static void solve(PuzzleFun puzzle) {
        GridLayout board = board(puzzle);
        boolean shuffled = false;
        for (int p = 0; p < board.getChildCount(); p++) {
            // Positions before p already hold their own pieces, so piece p can only lie after p.
            if (tag(board, p) != p) {
                shuffled = true;
                int q = p + 1;
                // The search has no bound: if piece p is missing, getChildAt returns null and the
                // test fails with an exception.
                while (tag(board, q) != p) {
                    q++;
                }
                // Clicking p and then q swaps their tiles. For example, tags [1,0,3,2] are fixed
                // by swapping positions 0 and 1, then positions 2 and 3.
                board.getChildAt(p).performClick();
                board.getChildAt(q).performClick();
            }
        }
        // A board dealt already solved fails the test, because no click would happen.
        assertTrue("never dealt solved", shuffled);
        // Waits 1100 ms so the next picture can be dealt before the board is read again.
        idle(1100);
    }

    private static Bitmap piece(PuzzleFun puzzle, int index) {
        GridLayout board = board(puzzle);
        // Like the search in solve, this loop has no bound and fails on a missing index. It
        // assumes each tile is an ImageView holding a BitmapDrawable.
        for (int p = 0; ; p++) {
            if (tag(board, p) == index) {
                return ((BitmapDrawable) ((ImageView) board.getChildAt(p)).getDrawable()).getBitmap();
            }
        }
    }

    @Test
    public void aTwoByTwoPuzzleIsSolvedBySwapsThenTheNextPictureComes() throws Exception {
        PuzzleFun puzzle = launchAndOpen();
        assertTrue(puzzle.isChooseLevel());
        click(puzzle, R.id.puzzle_btn_level2);
        assertFalse(puzzle.isChooseLevel());
        // Level 2 deals a 2×2 board, so 4 tiles.
        assertEquals(4, board(puzzle).getChildCount());
        Bitmap first = piece(puzzle, 0);
        solve(puzzle);
        assertEquals(4, board(puzzle).getChildCount());
        // sameAs compares pixels, so piece 0 of the new board must differ from piece 0 of the
        // solved one.
        assertFalse(first.sameAs(piece(puzzle, 0)));
        assertFalse(puzzle.isChooseLevel());
    }

    @Test
    public void onResumePlaysMenuMusicWhileChoosingAndGameMusicAfter() throws Exception {
        PuzzleFun puzzle = launchAndOpen();
        // The pause-stop-restart-resume cycle runs onResume again. While a level is being chosen,
        // only the menu player exists.
        controller.pause().stop().restart().resume();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertNull(activity.mediaPlayerGamePlay);

        click(puzzle, R.id.puzzle_btn_level3);
        assertEquals(9, board(puzzle).getChildCount());
        controller.pause().stop().restart().resume();
        assertNull(activity.mediaPlayer);
        assertTrue(activity.mediaPlayerGamePlay.isPlaying());
    }

    /**
     * At level 2 the unlock dialog appears only after the third solved picture. Only the one game
     * started by the level click is counted, and a premium user's game adds nothing.
     */
    @Test
    public void afterTheThirdPictureOnlyAPremiumUserGoesOn() throws Exception {
        PuzzleFun puzzle = launchAndOpen();
        click(puzzle, R.id.puzzle_btn_level2);
        for (int i = 0; i < 3; i++) {
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
            solve(puzzle);
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
        assertTrue(puzzle.isChooseLevel());
        assertEquals(1, prefs().getInt("quota_play_PuzzleFun", 0));

        AppDataManager.getInstance().isPremiumUser = true;
        click(puzzle, R.id.puzzle_btn_level4);
        assertFalse(puzzle.isChooseLevel());
        assertEquals(16, board(puzzle).getChildCount());
        assertEquals(1, prefs().getInt("quota_play_PuzzleFun", 0));
    }

    @Test
    public void theBackKeyClosesThePuzzleAndTheCarouselOpensAGameAgain() throws Exception {
        PuzzleFun puzzle = launchAndOpen();
        click(puzzle, R.id.puzzle_btn_level2);
        // Sends back through the dialog itself; the 1000 ms idle lets the dismissal finish.
        puzzle.getDialog().onBackPressed();
        idle(1000);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ZigsawPuzzleDialog"));
        assertNull(activity.mediaPlayerGamePlay);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertNotNull(open());
    }

    @Test
    public void withoutThePackTheDialogSaysSoAndOnlyCloses() throws Exception {
        launch();
        // the unzip ends by deleting the downloaded pack's folder
        waitFor(() -> Utils.checkDownloadPuzzleFun() && !new File(Global.zipFile + Global.folderPuzzleFun).exists(), 40000);
        // Removes the unzipped pack after the download has settled, so the dialog opens with no
        // pack.
        Utils.deleteDir(new File(Global.unzipPuzzleFunLocation));
        PuzzleFun puzzle = open();
        View view = puzzle.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.puzzle_txt_no_pack).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.puzzle_level).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.puzzle_btn_home).getVisibility());
        click(puzzle, R.id.puzzle_btn_close);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ZigsawPuzzleDialog"));
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void eachGameCountsAndThePuzzleClosesPastTheQuota() throws Exception {
        // With the count preset to 5 the dialog still opens, and starting a level raises the count
        // to 6. With 6, open() returns null and the unlock dialog is shown instead.
        prefs().edit().putInt("quota_play_PuzzleFun", 5).commit();
        PuzzleFun puzzle = launchAndOpen();
        assertNotNull(puzzle);
        click(puzzle, R.id.puzzle_btn_level2);
        assertEquals(6, prefs().getInt("quota_play_PuzzleFun", 0));
        click(puzzle, R.id.puzzle_btn_close);
        idle(1000);
        assertNull(open());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UnlockDialog"));
    }
}
