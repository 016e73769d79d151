/*
 * Gathers the helpers the screens share: preferences, date and unit conversion, a network check,
 * raw and file reading, decoding of the app's encoded pictures and sounds, word lists and media
 * for a category, sound playback, download checks, play counting, and store, email and
 * image-loader calls. Word media follow one naming scheme: the English word, lower-cased with
 * non-letters removed, names a .img picture under Image/ plus the category name and a .snd sound
 * under Sound/English/. The Vietnamese title, trimmed, lower-cased and without spaces, names a
 * sound under Sound/Vietnamese/. loadWord reads by this scheme and the checkDownloaded methods
 * test for the same files, so they have to change together. Methods using Global.folderLocation or
 * Global.appContext need Global.initGlobalVariables to have run.
 */
package com.pelvedor.android.smartkidsenglishlite.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.ImageCategoryModel;
import com.somestudio.ppclinkads.AppDataManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    private static final String TAG = "Utils";
    // key of the app's own encoding of downloaded and bundled pictures (.img) and sounds (.snd)
    private static final byte[] KEY = "SmartKidsEnglish".getBytes(StandardCharsets.US_ASCII);
    // only this many leading bytes of a picture are encoded
    private static final int PICTURE_HEADER = 256;
    // download names by category id; 12 (Alphabets) is bundled
    private static final String[] CATEGORY_NAMES = {"Colors", "Fruits", "Animals", "Vegetables", "Shapes", "Appliances",
            "Transportation", "Garden", "Clothing", "School", "Kitchen", "Sports", "Alphabets", "Numbers", "Tools",
            "Musical", "Body Parts", "Job"};
    // suffix of the bundled word lists, by language code
    private static final String[] LANGUAGE_FILES = {"en", "vn", "fr", "de", "pt", "es", "it"};

    /**
     * Every caller reads and writes the same private file named smartkids, so keys such as
     * smartkid_language and config_rated share one store.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("smartkids", Context.MODE_PRIVATE);
    }

    // logs the hash of the signing certificate, as the sign-in console asks for it
    public static void getKeyHash(Context context) {
        // Any failure, such as an unknown digest name or package, is logged and swallowed, and
        // nothing is returned.
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return;
            }
            for (Signature signature : signatures) {
                // Each signing certificate gets its own digest, logged in Base64 with no line
                // breaks.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static String convertDateToString(Date date, String format) {
        // The US locale keeps digits and month names independent of the device language; format is
        // a SimpleDateFormat pattern.
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static Calendar convertStringToCalendar(String date, String format) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(format, Locale.US).parse(date));
            return calendar;
        } catch (java.text.ParseException e) {
            // A string that does not match the pattern becomes android.net.ParseException, an
            // unchecked exception, so callers are not forced to catch it.
            throw new ParseException(date);
        }
    }

    public static int convertDpToPixel(float dp, Context context) {
        // Example: 16 dp on a screen of density 2.75 gives 44 pixels after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static ArrayList<String> readFileText(Context context, int rawId) {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(rawId), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is trimmed and blank lines stay as empty strings; a read error stops
                // early and returns the lines read so far, possibly none.
                lines.add(line.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    public static byte[] readFile(InputStream inputStream) {
        // The stream is read to its end and always closed here; any error gives null rather than a
        // partial array.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readFileInSdcard(String path) {
        try {
            // A missing file gives null through the FileNotFoundException caught here, and later
            // read errors become null inside readFile.
            return readFile(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    // pictures have only their first bytes encoded with the key
    public static byte[] decryptPicture(byte[] data) {
        return xor(data, PICTURE_HEADER);
    }

    // sounds are encoded with the key over their whole length
    public static byte[] decryptXOR(byte[] data) {
        return xor(data, Integer.MAX_VALUE);
    }

    /**
     * Works on a copy, so the caller's array is left unchanged; null input gives null. Example:
     * with length 256, a 1000-byte picture has only bytes 0 to 255 XORed with the key, repeating
     * every KEY.length bytes, while a 100-byte array is changed in full.
     */
    private static byte[] xor(byte[] data, int length) {
        if (data == null) {
            return null;
        }
        byte[] out = data.clone();
        for (int i = 0; i < Math.min(length, out.length); i++) {
            out[i] ^= KEY[i % KEY.length];
        }
        return out;
    }

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size; data that is not a picture leaves that size at
        // -1, so the loop does not run and the final decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int inSampleSize = 1;
        // The sample size doubles while one more halving still leaves both sides at least as large
        // as asked. Example: 2000x1200 asked at 400x300 tries 2 (1000x600), then 4 (500x300), and
        // stops before 8 (250x150), so 4 is used. A zero or negative size asks for full size.
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Raw ids of the category's English word list and of its list in the given language (English
     * again for language 0). The lists are line-aligned.
     */
    public static int[] getTextFile(CategoryModel categoryModel, int language) {
        // Example: category id 16 with language 1 gives the resources bodyparts_en and
        // bodyparts_vn; language 0 or 9 gives bodyparts_en twice. A missing resource gives id 0.
        String name = getNameCategory(categoryModel.getId()).toLowerCase(Locale.US).replace(" ", "");
        int second = language > 0 && language < LANGUAGE_FILES.length ? language : 0;
        return new int[]{rawId(name + "_en"), rawId(name + "_" + LANGUAGE_FILES[second])};
    }

    private static int rawId(String name) {
        // getIdentifier returns 0 when no raw resource has this name; this lookup needs
        // Global.appContext to be set.
        return Global.appContext.getResources().getIdentifier(name, "raw", Global.appContext.getPackageName());
    }

    public static String getNameCategory(int id) {
        // Ids outside 0 to 17 give an empty name.
        return id >= 0 && id < CATEGORY_NAMES.length ? CATEGORY_NAMES[id] : "";
    }

    // resource-name part of a letter: a-z as it is, other letters as their usual two-letter typing
    public static String getNameFileAlphabets(int language, String letter) {
        String lower = letter.trim().toLowerCase(Locale.ROOT);
        switch (lower) {
            case "ă": return "aw";
            case "â": return "aa";
            case "đ": return "dd";
            case "ê": return "ee";
            case "ô": return "oo";
            case "ơ": return "ow";
            case "ư": return "uw";
            case "ä": return "ae";
            case "ö": return "oe";
            case "ü": return "ue";
            case "ß": return "ss";
            case "ñ": return "nn";
            // Any other input, such as a digit or more than one character, gives an empty name;
            // for example "Ô" lower-cases to "ô" and gives "oo".
            default: return lower.matches("[a-z]") ? lower : "";
        }
    }

    /**
     * Loads the picture and sounds that a word has not got yet, by the same paths as the home
     * screen: alphabet letters from the bundled raw files, other words from storage. What is
     * missing stays null.
     */
    public static void loadWord(Context context, CategoryModel category, ImageCategoryModel word, int language, int width, int height) {
        byte[] picture = null;
        // The bundled alphabet is category type 0 with id 12. Example: language 1 and the letter
        // "Đ" give the name dd, so the picture is alphabet_dd and the sound alphabet_vn_dd.
        if (category.getType() == 0 && category.getId() == 12) {
            String name = getNameFileAlphabets(language, language == 0 ? word.getTitleEnglish() : word.getTitleSecond());
            Resources resources = context.getResources();
            int pictureId = resources.getIdentifier("alphabet_" + name, "raw", context.getPackageName());
            // LANGUAGE_FILES is indexed directly here, so the language code has to be 0 to 6 on
            // this path.
            int soundId = resources.getIdentifier("alphabet_" + LANGUAGE_FILES[language] + "_" + name, "raw", context.getPackageName());
            if (word.getBitmap() == null && pictureId != 0) {
                picture = decryptPicture(readFile(resources.openRawResource(pictureId)));
            }
            // Language 0 fills the first sound and any other language fills the second, each only
            // when its slot is empty and the resource exists.
            if (soundId != 0 && (language == 0 ? word.getFirstSound() : word.getSecondSound()) == null) {
                byte[] sound = decryptXOR(readFile(resources.openRawResource(soundId)));
                if (language == 0) {
                    word.setFirstSound(sound);
                } else {
                    word.setSecondSound(sound);
                }
            }
        } else {
            // Example: the English title "Ice-cream 2" becomes icecream, so the picture is read
            // from Image/ plus the category name plus /icecream.img, and the sound from
            // Sound/English/icecream.snd.
            String name = word.getTitleEnglish().toLowerCase().replaceAll("[^a-z]+", "");
            if (word.getBitmap() == null) {
                picture = decryptPicture(readFileInSdcard(Global.folderLocation + Global.folderImage
                        + getNameCategory(category.getId()) + "/" + name + ".img"));
            }
            if (word.getFirstSound() == null) {
                word.setFirstSound(decryptXOR(readFileInSdcard(Global.folderLocation + Global.folderSound + "English/" + name + ".snd")));
            }
            // The second sound is read from the Vietnamese folder using the second title trimmed,
            // lower-cased and without spaces; a missing file leaves it null.
            if (word.getSecondSound() == null && word.getTitleSecond() != null) {
                word.setSecondSound(decryptXOR(readFileInSdcard(Global.folderLocation + Global.folderSound + "Vietnamese/"
                        + word.getTitleSecond().trim().toLowerCase().replace(" ", "") + ".snd")));
            }
        }
        // The picture is turned into a bitmap last, scaled by decodeSampledBitmapFromByteArray
        // toward the given width and height; when nothing was read, the current bitmap is kept.
        if (picture != null) {
            word.setBitmap(decodeSampledBitmapFromByteArray(picture, width, height));
        }
    }

    // plays a decoded sound through a file in the cache folder; the player releases itself at the end
    public static MediaPlayer playSound(Context context, byte[] sound, MediaPlayer.OnCompletionListener listener) {
        if (sound == null) {
            return null;
        }
        try {
            // Every call writes the same cache file, so a new sound overwrites the file used by
            // the one before.
            File file = new File(context.getCacheDir(), "word_sound.wav");
            FileOutputStream out = new FileOutputStream(file);
            out.write(sound);
            out.close();
            final MediaPlayer player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            // prepare runs synchronously, so the file has been opened before start; an error at
            // any step returns null and plays nothing.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The player is released before the caller's listener runs, so that listener
                    // gets a player that can no longer be used.
                    mediaPlayer.release();
                    if (listener != null) {
                        listener.onCompletion(mediaPlayer);
                    }
                }
            });
            player.start();
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ArrayList<String> words(int id, String language) {
        // An unknown category or missing list gives resource id 0 and an empty list rather than
        // null.
        int rawId = rawId(getNameCategory(id).toLowerCase(Locale.US).replace(" ", "") + "_" + language);
        return rawId == 0 ? new ArrayList<String>() : readFileText(Global.appContext, rawId);
    }

    public static boolean checkDownloadedCategory(int id) {
        // A category counts as downloaded only when its pictures, English sounds and Vietnamese
        // sounds are all on storage.
        return checkDownloadedImage(id) && checkDownloadedSecondSound(id);
    }

    // every English word of the category has its picture and its English sound on storage
    public static boolean checkDownloadedImage(int index) {
        ArrayList<String> words = words(index, "en");
        for (String word : words) {
            String name = word.toLowerCase().replaceAll("[^a-z]+", "");
            if (!new File(Global.folderLocation + Global.folderImage + getNameCategory(index) + "/" + name + ".img").exists()
                    || !new File(Global.folderLocation + Global.folderSound + "English/" + name + ".snd").exists()) {
                return false;
            }
        }
        // An empty or missing word list counts as not downloaded, so finding no missing file is
        // not enough on its own.
        return !words.isEmpty();
    }

    // every Vietnamese word of the category has its sound on storage
    public static boolean checkDownloadedSecondSound(int index) {
        ArrayList<String> words = words(index, "vn");
        for (String word : words) {
            if (!new File(Global.folderLocation + Global.folderSound + "Vietnamese/"
                    + word.trim().toLowerCase().replace(" ", "") + ".snd").exists()) {
                return false;
            }
        }
        // As with the pictures, an empty Vietnamese list gives false.
        return !words.isEmpty();
    }

    public static boolean getCurrentCategoryDownloading(Context context, int id, int currentIndex) {
        // Example: id 3 with currentIndex 3 gives true until every file of category 3 exists, and
        // any other id gives false.
        return id == currentIndex && !checkDownloadedCategory(id);
    }

    // a game started by a non-premium user adds one to its play quota
    public static void countPlay(Context context, String quotaKey) {
        if (!AppDataManager.getInstance().isPremiumUser) {
            SharedPreferences prefs = getSharedPreferences(context);
            // A missing key starts the count at 0, and commit writes to disk before returning.
            prefs.edit().putInt(quotaKey, prefs.getInt(quotaKey, 0) + 1).commit();
        }
    }

    public static boolean checkDownloadPuzzleFun() {
        return hasPictures(Global.unzipPuzzleFunLocation);
    }

    public static boolean checkDownloadFindShadow() {
        return hasPictures(Global.unzipFindShadowLocation);
    }

    /**
     * True as soon as one name ends in .png (case-sensitive); a missing folder lists as null and
     * gives false.
     */
    private static boolean hasPictures(String folder) {
        String[] names = new File(folder).list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".png")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes depth-first so each folder is empty when its own delete runs; the result is only
     * that of the top entry, and a plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        // A mailto address with ACTION_SENDTO offers only apps that handle email; a null subject
        // or body leaves that extra out.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        Intent chooser = Intent.createChooser(intent, "Email");
        // NEW_TASK lets a context that is not an activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    // opens the store page of this app and remembers that the user went to rate it
    public static void rateApp(Context context) {
        // The store app's market link is tried first, and the web page is opened when no app
        // handles that link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(intent);
        }
        // The rated flag is saved once either attempt has been started, whether or not the user
        // then rates.
        getSharedPreferences(context).edit().putBoolean("config_rated", true).commit();
    }

    public static void showMessage(int language, Context context) {
        // Only language 1 gets the Vietnamese text; every other code shows English.
        Toast.makeText(context, language == 1 ? "Đã có lỗi xảy ra, vui lòng thử lại." : "Something went wrong, please try again.",
                Toast.LENGTH_SHORT).show();
    }

    public static void displayIconMoreApp(Context context, ImageView imageView, String url) {
        // The shared image loader is set up with default settings on first use, so callers need no
        // separate init step.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
