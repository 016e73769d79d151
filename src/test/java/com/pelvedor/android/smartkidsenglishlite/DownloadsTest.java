/*
 * Checks the download chain against the local content server: which categories and game packs land
 * on disk, how the dictionary grid marks served, unserved and locked cards, and how a stopped
 * server leaves nothing marked as downloaded. Each test starts the app with launch() and, where it
 * needs the grid, opens the dictionary as carousel card 0. The downloads finish after launch
 * returns, so the tests wait on Global.currentIndexCategoryDownload or the Utils download checks
 * before asserting. Whenever a test stops the server, it starts it again in a finally block so
 * later tests get a live one.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkidsenglishlite.server.ContentServer;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;

import org.junit.Test;

import java.io.File;

public class DownloadsTest extends AppTestBase {

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, so asking
     * for such a position ends in a NullPointerException instead of a failed assertion.
     */
    private View gridItem(int position) {
        RecyclerView grid = activity.findViewById(R.id.id_recyclerview);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void openDictionary() {
        tapCard(0);
    }

    /**
     * File.list gives null when the folder is missing or unreadable; that case counts as false, as
     * does an empty folder or one with no name ending in suffix.
     */
    private static boolean has(String folder, String suffix) {
        String[] names = new File(Global.folderLocation + folder).list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void servedCategoriesDownloadUnservedIsSkippedAndLockedShowsTheLock() throws Exception {
        launch();
        openDictionary();
        // Categories 0 and 1 are served and must be on disk first. The next wait runs until the
        // chain index reaches 18, the same value the third test stores to start past every
        // category.
        waitFor(() -> Utils.checkDownloadedCategory(0) && Utils.checkDownloadedCategory(1), 30000);
        // Animals (2) and the others from Shapes on are not served: the chain goes on to its end
        waitFor(() -> Global.currentIndexCategoryDownload == 18, 30000);
        // Gives the grid time to reflect the finished chain before its views are read.
        idle(500);
        // Category 3 is downloaded although its card is locked, while the unserved category 2 is
        // not.
        assertTrue(Utils.checkDownloadedCategory(3));
        assertFalse(Utils.checkDownloadedCategory(2));
        for (String name : new String[]{"Colors", "Fruits", "Vegetables"}) {
            assertTrue(name, has("Image/" + name, ".img"));
        }
        // Both sound language folders must hold at least one .snd file.
        assertTrue(has("Sound/English", ".snd"));
        assertTrue(has("Sound/Vietnamese", ".snd"));
        // Downloaded cards 0 and 1 show no mask, progress bar or lock. Unserved card 2 keeps its
        // mask, and locked card 3 shows its lock with no progress bar.
        for (int position : new int[]{0, 1}) {
            assertEquals(View.GONE, gridItem(position).findViewById(R.id.id_mask).getVisibility());
            assertEquals(View.GONE, gridItem(position).findViewById(R.id.id_progressbar_download).getVisibility());
            assertEquals(View.GONE, gridItem(position).findViewById(R.id.id_lock).getVisibility());
        }
        assertEquals(View.VISIBLE, gridItem(2).findViewById(R.id.id_mask).getVisibility());
        assertEquals(View.VISIBLE, gridItem(3).findViewById(R.id.id_lock).getVisibility());
        assertEquals(View.GONE, gridItem(3).findViewById(R.id.id_progressbar_download).getVisibility());
    }

    @Test
    public void withTheServerDownTheAppStartsAndNothingIsDownloaded() throws Exception {
        // Stopped before launch so every request fails. The finally block reassigns server so
        // later tests use the new instance.
        server.stop();
        try {
            launch();
            openDictionary();
            // each failed category is passed over, and none is taken as downloaded
            waitFor(() -> Global.currentIndexCategoryDownload == 18, 30000);
            // The per-category finish flag stays false, and the activity is still open with its
            // carousel, so startup survived the failures.
            assertFalse(prefs().getBoolean("finishDownloadimage_Colors", false));
            assertFalse(activity.isFinishing());
            assertNotNull(activity.findViewById(R.id.picker));
            assertFalse(Utils.checkDownloadedCategory(0));
            assertFalse(Utils.checkDownloadPuzzleFun());
            assertFalse(Utils.checkDownloadFindShadow());
            assertEquals(View.VISIBLE, gridItem(0).findViewById(R.id.id_mask).getVisibility());
        } finally {
            server = ContentServer.start();
        }
    }

    @Test
    public void puzzleFunAndFindShadowPacksEndInTheirFolders() throws Exception {
        // no category left to download: only the two game packs
        prefs().edit().putInt("current_index_category_dowloading", 18).commit();
        // The stored value is written before launch, so the app starts with the category chain
        // already at its end.
        launch();
        waitFor(() -> Utils.checkDownloadPuzzleFun() && Utils.checkDownloadFindShadow(), 30000);
        idle(500);
        // These file names come out of the two unpacked packs, in the folders given by Global.
        assertTrue(new File(Global.unzipPuzzleFunLocation + "puzzle1.png").exists());
        assertTrue(new File(Global.unzipFindShadowLocation + "circle.png").exists());
        assertTrue(new File(Global.unzipFindShadowLocation + "circle_shadow.png").exists());
    }
}
