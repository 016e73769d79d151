/*
 * Tests the dictionary: a launch with a chosen language, a carousel tap that opens the category
 * grid, and a grid tap that opens the word detail dialog. Sounds are checked by comparing the
 * cache file the app writes before playing with the decrypted source bytes. fakeDownload writes
 * empty files at the paths the app derives from a category's word lists, so
 * Utils.checkDownloadedCategory holds without network.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.somestudio.ppclinkads.AppDataManager;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class DictionaryTest extends AppTestBase {

    static int pictureWidth(DialogFragment dialog, int id) {
        // Assumes the picture holds a BitmapDrawable; the tests expect a width of 64.
        return ((BitmapDrawable) ((ImageView) dialog.getView().findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    /** Puts a category's files on storage as a finished download would. */
    static void fakeDownload(MainActivity activity, int id) throws Exception {
        // getTextFile gives two raw list ids. Words from the first list name an image and an
        // English sound, with everything outside a-z removed after lower-casing ("Blue" gives
        // "blue"). Words from the second list name a Vietnamese sound with only spaces removed, so
        // "Xanh dương" gives "xanhdương".
        String name = Utils.getNameCategory(id);
        int[] lists = Utils.getTextFile(new CategoryModel(id, 1, name, name, 0, false, false), 1);
        for (String word : Utils.readFileText(activity, lists[0])) {
            String file = word.toLowerCase().replaceAll("[^a-z]+", "");
            write(Global.folderLocation + Global.folderImage + name + "/" + file + ".img");
            write(Global.folderLocation + Global.folderSound + "English/" + file + ".snd");
        }
        for (String word : Utils.readFileText(activity, lists[1])) {
            write(Global.folderLocation + Global.folderSound + "Vietnamese/" + word.toLowerCase().replace(" ", "") + ".snd");
        }
        // Confirms the written files satisfy the app's own download check.
        assertTrue(Utils.checkDownloadedCategory(id));
    }

    private static void write(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        // Creates an empty file only when none exists, so a file the app already downloaded keeps
        // its content.
        if (!new File(path).exists()) {
            new FileOutputStream(path).close();
        }
    }

    private String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private byte[] playedSound() {
        // The app writes the decrypted sound here before playing, so its bytes show which source
        // it picked.
        return Utils.readFileInSdcard(new File(activity.getCacheDir(), "word_sound.wav").getPath());
    }

    private byte[] rawSound(String name) {
        int id = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
        // Decrypted the same way as the played file, so the two arrays can be compared byte for
        // byte.
        return Utils.decryptXOR(Utils.readFile(activity.getResources().openRawResource(id)));
    }

    @Test
    public void alphabetsShowEveryLetterOfTheLanguageWithPictureAndSound() {
        // With language 3 the test expects a 30-letter alphabet ending in Ä, Ö, Ü and ß, in grid
        // cell 12, which opens without a download.
        prefs().edit().putInt("smartkid_language", 3).commit();
        launch();
        tapCard(0);
        tapGrid(12);
        DialogFragment detail = dialog("DetailCategoryDialog");
        assertTrue(detail instanceof CategoryDetail);
        String[] letters = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z Ä Ö Ü ß".split(" ");
        String[] files = "a b c d e f g h i j k l m n o p q r s t u v w x y z ae oe ue ss".split(" ");
        for (int i = 0; i < letters.length; i++) {
            assertEquals(letters[i], text(detail, R.id.dict_title_second));
            assertEquals(64, pictureWidth(detail, R.id.dict_picture));
            click(detail, R.id.dict_picture);
            assertArrayEquals(rawSound("alphabet_de_" + files[i]), playedSound());
            click(detail, R.id.dict_next);
        }
        // Next on the last letter leaves ß in place, and prev then steps back to Ü.
        assertEquals("ß", text(detail, R.id.dict_title_second));
        click(detail, R.id.dict_prev);
        assertEquals("Ü", text(detail, R.id.dict_title_second));
    }

    @Test
    public void aDownloadedCategoryShowsBothTitlesPicturesAndReadsBothSoundsThenCloses() throws Exception {
        prefs().edit().putInt("smartkid_language", 1).commit();
        launch();
        // Category 0 comes from the app's own background download, started from index 0 by
        // setUpHost; it may take up to 40 s.
        waitFor(() -> Utils.checkDownloadedCategory(0), 40000);
        tapCard(0);
        tapGrid(0);
        DialogFragment detail = dialog("DetailCategoryDialog");
        assertEquals("Red", text(detail, R.id.dict_title_english));
        assertEquals("Đỏ", text(detail, R.id.dict_title_second));
        click(detail, R.id.dict_next);
        assertEquals("Blue", text(detail, R.id.dict_title_english));
        assertEquals("Xanh dương", text(detail, R.id.dict_title_second));
        assertEquals(64, pictureWidth(detail, R.id.dict_picture));
        String sound = Global.folderLocation + Global.folderSound;
        click(detail, R.id.dict_picture);
        assertArrayEquals(Utils.decryptXOR(Utils.readFileInSdcard(sound + "English/blue.snd")), playedSound());
        // The English sound plays first and the Vietnamese one follows after about 1.2 s.
        idle(1200);
        assertArrayEquals(Utils.decryptXOR(Utils.readFileInSdcard(sound + "Vietnamese/xanhdương.snd")), playedSound());

        click(detail, R.id.dict_close);
        assertNull(dialog("DetailCategoryDialog"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_category_dictionary).getVisibility());
        // Closing the detail keeps the dictionary open and the background music playing, and the
        // grid takes a new tap.
        assertTrue(activity.mediaPlayer.isPlaying());
        tapGrid(0);
        assertNotNull(dialog("DetailCategoryDialog"));
    }

    @Test
    public void aCategoryNotDownloadedDoesNotOpenAndTheGridTakesTapsAgain() {
        launch();
        tapCard(0);
        tapGrid(2);
        // Cell 2 has no downloaded files, so no dialog; cell 12 then opens, showing the grid still
        // takes taps.
        assertNull(dialog("DetailCategoryDialog"));
        tapGrid(12);
        assertNotNull(dialog("DetailCategoryDialog"));
    }

    @Test
    public void aLockedCategoryAsksToUnlockUntilPremium() throws Exception {
        launch();
        fakeDownload(activity, 3);
        tapCard(0);
        tapGrid(3);
        assertNotNull(dialog("UnlockDialog"));
        CategoryDetail detail = (CategoryDetail) dialog("DetailCategoryDialog");
        // A locked category opens the detail with its content hidden, next to the unlock offer.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.dict_content).getVisibility());
        AppDataManager.getInstance().isPremiumUser = true;
        // Refreshing after the premium flag is set shows the content, starting at the first word.
        detail.updateDetailCategoryAdapter();
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.dict_content).getVisibility());
        assertEquals("Carrot", text(detail, R.id.dict_title_english));
    }

    @Test
    public void thePanelSoundButtonTogglesTheMusicAndBackReturnsToTheCarousel() {
        launch();
        tapCard(0);
        activity.findViewById(R.id.id_icon_bgr_sound_dict).performClick();
        idle(1000);
        // The sound button saves background_sound and stops or restarts the music to match.
        assertFalse(prefs().getBoolean("background_sound", true));
        assertTrue(activity.mediaPlayer == null || !activity.mediaPlayer.isPlaying());
        activity.findViewById(R.id.id_icon_bgr_sound_dict).performClick();
        idle(1000);
        assertTrue(prefs().getBoolean("background_sound", false));
        assertTrue(activity.mediaPlayer.isPlaying());
        activity.findViewById(R.id.id_icon_back_dict).performClick();
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.id_category_dictionary).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_menu).getVisibility());
    }
}
