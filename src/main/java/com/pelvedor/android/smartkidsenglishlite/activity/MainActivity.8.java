package com.pelvedor.android.smartkidsenglishlite.activity;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billing.utils.IabHelper;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkidsenglishlite.dictionary.dialog.PelvedorGalleryDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissCategoryDetailDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissChooseLanguage;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissFindShadowDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissMakePairDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissMoreGameDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissPuzzleFunDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissSettingDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissTestGameDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissUnlockLite;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IOnClickItemDictionary;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteDialogFindShadow;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteDialogPuzzleFun;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkidsenglishlite.utils.Constants;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.io.File;
import java.util.Random;

/**
 * Main screen that owns the background music, the short sound effects and the sequential category
 * downloads. It receives callbacks from the dialogs, games, billing helper and scroll view it
 * hosts.
 */
public class MainActivity extends AppCompatActivity implements
        IFinishScrollRecyclerView,
        IOnClickGame,
        IFirstClickItemCenter,
        View.OnClickListener,
        IFinishConfettiAnimation,
        IOnClickItemDictionary,
        IFinishDictionaryActivity,
        IDismissCategoryDetailDialog,
        IDismissTestGameDialog,
        IDismissMakePairDialog,
        IDismissFindShadowDialog,
        IDismissPuzzleFunDialog,
        IDismissSettingDialog,
        IDismissMoreGameDialog,
        IDismissUnlockLite,
        IShowUnlockLiteDialogFindShadow,
        IShowUnlockLiteDialogPuzzleFun,
        IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog,
        DiscreteScrollView.OnItemChangedListener, PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage {

    private boolean enableBgSound = false;
    /**
     * Index of the gameplay track picked last, or -1 before the first pick.
     */
    private int indexBgrSoundGamePlay = -1;
    private int[] bgrSoundGamePlay = {
            R.raw.gameplay1,
            R.raw.gameplay2 };

    /**
     * This is null whenever no gameplay track is loaded, because every release sets it back to
     * null.
     */
    public MediaPlayer mediaPlayerGamePlay = null;

    /**
     * The player is released, not just paused, so playback cannot resume. The next play call
     * builds a new player from the start of a track.
     */
    public void pauseBackgoundSoundGamePlay() {
        if (mediaPlayerGamePlay != null) {
            try {
                mediaPlayerGamePlay.pause();
                mediaPlayerGamePlay.release();
                mediaPlayerGamePlay = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This always builds a new player for resId and releases any previous one first, so two
     * gameplay tracks never play together. MediaPlayer.create returns null when the resource
     * cannot be prepared; the exception that follows is caught here and leaves mediaPlayerGamePlay
     * null.
     */
    private void playSoundBgrGamePlay(int resId){
        try{
            if(mediaPlayerGamePlay != null) {
                mediaPlayerGamePlay.release();
                mediaPlayerGamePlay = null;
            }

            if(mediaPlayerGamePlay == null) {
                mediaPlayerGamePlay = MediaPlayer.create(this, resId);
                mediaPlayerGamePlay.setVolume(0.5f, 0.5f);
                mediaPlayerGamePlay.start();
                // The completion listener is attached after start, and only when one has been
                // assigned.
                if(completeListenerGamePlaySound != null) {
                    mediaPlayerGamePlay.setOnCompletionListener(completeListenerGamePlaySound);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    MediaPlayer.OnCompletionListener completeListenerGamePlaySound;

    /**
     * The "background_sound" preference is read on every call and defaults to on, so a settings
     * change applies at the next play.
     */
    public void playBgrSound() {
        enableBgSound = (boolean) Utils.getSharedPreferences(getApplicationContext()).getBoolean("background_sound", true);
        if(enableBgSound) {
            playSoundBgr(R.raw.menu_bgr);
        }
    }

    public void playBgrSoundGamePlay() {
        enableBgSound = (boolean) Utils.getSharedPreferences(getApplicationContext()).getBoolean("background_sound", true);
        if(enableBgSound) {
            Random rand = new Random();
            // nextInt(2) returns 0 or 1, one for each entry of bgrSoundGamePlay. The bound must
            // grow with the array.
            int n = rand.nextInt(2);
            indexBgrSoundGamePlay = n;

            playSoundBgrGamePlay(bgrSoundGamePlay[n]);
        }
    }

    private SoundPool soundPool;
    private float volume;
    private boolean loaded;

    private int soundIdPush;  // nút button
    private int soundIdStartTest;
    private int soundIdResultTest;
    private int soundIdCheckTestGame;
    private int soundIdParticleSoundEffect;  // lúc pháo hoa
    private int soundIdShowNewLevelMakePair; // lúc chuyển level pair
    private int soundIdTapPicture;
    private int soundIdFindShadowShowup;  // lúc udpate lại find shadow
    private int soundIdMakePairTouch;  // lúc chạm vào pair
    private int soundIdClickMenu;   // lúc click menu
    private int soundIdClickPuzzle;
    private int soundIdPuzzlePutPeices;
    private int soundIdPutPuzzle;
    private int soundIdCorrectPuzzle;
    private int soundIdIncorrectPuzzle;
    private int soundIdRing;

    /**
     * Every playSound method follows this pattern. Nothing plays until loaded is true, and an id
     * of -1 means the sound is not available. The play arguments are left and right volume,
     * priority 1, no loop and normal rate.
     */
    public void playSoundClick (){
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdPush != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdPush, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundStartTestGame() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdStartTest != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdStartTest, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundResultTestGame() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdResultTest != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdResultTest, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundCheckTestGame() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdCheckTestGame != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdCheckTestGame, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundParticleSoundEffect() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdParticleSoundEffect != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdParticleSoundEffect, vol, vol, 1, 0, 1f);
            }
        }
    }

    /**
     * Plays the make-pair new-level sound id.
     */
    public void playSoundPuzzleStart() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdShowNewLevelMakePair != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdShowNewLevelMakePair, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundClickPuzzle() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdClickPuzzle != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdClickPuzzle, vol, vol, 1, 0, 1f);
            }
        }

    }

    public void playSoundPuzzlePutPeices() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdPuzzlePutPeices != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdPuzzlePutPeices, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundPutPuzzle() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdPutPuzzle != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdPutPuzzle, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundCorrectPuzzle() {

        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdCorrectPuzzle != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdCorrectPuzzle, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundIncorrectPuzzle() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdIncorrectPuzzle != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdIncorrectPuzzle, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundTapPictureZigSawPuzzle() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdTapPicture != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdTapPicture, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundFindShadowShowUp() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdFindShadowShowup != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdFindShadowShowup, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundMakePairTouch() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdMakePairTouch != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdMakePairTouch, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundClickMenu() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdClickMenu != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdClickMenu, vol, vol, 1, 0, 1f);
            }
        }
    }

    public void playSoundRingPuzzle() {
        if (loaded) {
            float vol = volume;
            if (soundPool != null && soundIdRing != -1 ) {
                // Play the sound with the correct volume
                soundPool.play(soundIdRing, vol, vol, 1, 0, 1f);
            }
        }
    }

    /**
     * Maps the download index to the category name used in links, archive paths and preference
     * keys. Index 12, 18 and any other unmapped value leave the previous name unchanged.
     */
    private void getCurrentCategoryDownload() {
        switch (Global.currentIndexCategoryDownload) {
            case 0: {
                Global.currentCategoryDownload = "Colors";
                break;
            }
            case 1: {
                Global.currentCategoryDownload = "Fruits";
                break;
            }
            case 2: {
                Global.currentCategoryDownload = "Animals";
                break;
            }
            case 3:
                Global.currentCategoryDownload = "Vegetables";
                break;
            case 4:
                Global.currentCategoryDownload = "Shapes";
                break;
            case 5:
                Global.currentCategoryDownload = "Appliances";
                break;
            case 6:
                Global.currentCategoryDownload = "Transportation";
                break;
            case 7:
                Global.currentCategoryDownload = "Garden";
                break;
            case 8:
                Global.currentCategoryDownload = "Clothing";
                break;
            case 9:
                Global.currentCategoryDownload = "School";
                break;
            case 10:
                Global.currentCategoryDownload = "Kitchen";
                break;
            case 11:
                Global.currentCategoryDownload = "Sports";
                break;
            case 13: {
                Global.currentCategoryDownload = "Numbers";
                break;
            }
            // index 12 has no downloadable data
            case 14:
                Global.currentCategoryDownload = "Tools";
                break;
            case 15:
                Global.currentCategoryDownload = "Musical";
                break;

            case 16:
                Global.currentCategoryDownload = "Body Parts";
                break;
            case 17:
                Global.currentCategoryDownload = "Job";
                break;
            default:
                break;
        }
    }

    /**
     * Chooses file checks (true) or preference flags (false) when deciding what is already
     * downloaded.
     */
    public boolean isSDPresent;

    /**
     * Exclusive upper bound on the category index that has images to download.
     */
    int numberCategoryHasImage;



    private DownloadPuzzleFunAsync downloadPuzzleFunAsync;

    private void checkDownloadDataPuzzleFun() {
        if(!isSDPresent) {
            boolean finishPuzzleFunDownload = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishPuzzleFunDownload", false);
            boolean finishUnzipPuzzleFun = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzip_PuzzleFun", false);
            // A download starts again only when neither the download flag nor the unzip flag is
            // set. A finished download with an unfinished unzip is not restarted here.
            if(!finishPuzzleFunDownload && !finishUnzipPuzzleFun) {
                downloadDataPuzzleFun();
            }
        } else {
            // With external storage the files themselves decide, so cleared preferences do not
            // trigger a new download.
            if(!Utils.checkDownloadPuzzleFun()) {
                downloadDataPuzzleFun();
            }
        }
    }

    private DownloadFindShadowAsync downloadFindShadowAsync;

    private void checkDownloadDataFindShadow() {
        if(!isSDPresent) {
            boolean finishFindShadowDownload = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishFindShadowDownload", false);
            boolean finishUnzipFindShadow = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzip_FindShadow", false);
            if(!finishFindShadowDownload && !finishUnzipFindShadow) {
                downloadDataFindShadow();
            }
        } else {
            if(!Utils.checkDownloadFindShadow()) {
                downloadDataFindShadow();
            }
        }
    }

    DownloadDataAsync downloadDataAsync;

    private void downloadDataPuzzleFun() {
        // An AsyncTask instance runs only once, so a fresh one is made each time. The old one is
        // cancelled with interruption so two downloads of the same archive do not overlap.
        if(downloadPuzzleFunAsync != null) {
            downloadPuzzleFunAsync.cancel(true);
            downloadPuzzleFunAsync = null;
        }

        downloadPuzzleFunAsync = new DownloadPuzzleFunAsync();
        // The language segment of the link is always "Vietnamese", e.g. pathLinkPuzzleFun +
        // "Vietnamese/" + folderPuzzleFun + downloadImageType.
        String link = Constants.pathLinkPuzzleFun + "Vietnamese"
                + File.separator + Global.folderPuzzleFun + Global.downloadImageType;
        // The thread pool executor lets this download run alongside the find-shadow and category
        // downloads instead of queuing behind them on the serial default executor.
        downloadPuzzleFunAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
    }

    private void downloadDataFindShadow() {
        if(downloadFindShadowAsync != null) {
            downloadFindShadowAsync.cancel(true);
            downloadFindShadowAsync = null;
        }

        downloadFindShadowAsync = new DownloadFindShadowAsync();
        String link = Constants.pathLinkFindShadow + "Vietnamese"
                + File.separator + Global.folderFindShadow + Global.downloadImageType;
        downloadFindShadowAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
    }

    /**
     * Each call moves one step through a chain for the current category: image download, image
     * unzip, sound download, sound unzip, then the next category. When a category is already
     * complete it calls itself again at once, so several finished categories can be passed over in
     * one call.
     */
    private void downloadData() {
        // Running tasks are cleared first so two steps of the chain never run at once.
        cancelAllAsynTask();
        // Only indexes below numberCategoryHasImage are downloaded. At or above it this method
        // only cancels tasks and does nothing else.
        if(Global.currentIndexCategoryDownload < numberCategoryHasImage){
            downloadDataAsync = new DownloadDataAsync();
            // Progress is switched on even when no task ends up executing below.
            downloadDataAsync.updateProgressBar(true);
            if(!isSDPresent) {
                // Flags are keyed by category name, e.g. "finishDownloadimage_Fruits".
                // getCurrentCategoryDownload must already have run for the current index, or the
                // key belongs to the previous category.
                boolean finishDownloadimage = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishDownloadimage_" + Global.currentCategoryDownload, false);
                if(!finishDownloadimage) { // chưa download hoặc downlaod bị lỗi,
                    String link = Constants.pathLinkImage + Global.currentCategoryDownload
                            + File.separator + Global.currentCategoryDownload + Global.downloadImageType;
                    // When offline, no task starts in this pass, and the chain stops here until
                    // downloadData is called again.
                    boolean hasNetWork = Utils.isNetworkConnected(MainActivity.this);
                    if(hasNetWork) {
                        downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "image_", "");
                    }

                } else {
                    boolean finishUnzipimage = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzipimage_" + Global.currentCategoryDownload, false);
                    if(!finishUnzipimage){ // chưa unzip hoặc unzip bị lỗi
                        // Extracts <zipFile><category>/<category>.zip into
                        // <unzipLocation><category>/. The image and sound steps use the same
                        // archive path and differ only in the "image_" or "sound_" argument.
                        unzipTask = new UnZipTask();
                        unzipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload
                                + File.separator + Global.currentCategoryDownload + ".zip",
                                Global.unzipLocation + Global.currentCategoryDownload + File.separator, "image_");

                    } else {
                        boolean finishDownloadsound = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishDownloadsound_" + Global.currentCategoryDownload, false);
                        if(!finishDownloadsound) { // chưa hoàn thành download hoặc bị lỗi
                            String link = Constants.pathLinkSound + "Vietnamese" + File.separator + Constants.addPathLinkSound
                                    + File.separator + Global.currentCategoryDownload + ".plist.zip";
							if(Utils.isNetworkConnected(MainActivity.this)) {
								// The second and third arguments are the kind prefix and the
								// language prefix. Sounds use "Vietnamese_" and images use an
								// empty prefix.
								downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "sound_", "Vietnamese_");
							}
                        } else {
                            boolean finishUnzipsound = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzipsound_" + Global.currentCategoryDownload, false);
                            if(!finishUnzipsound){ // chưa unzip sound hoặc unzip bị lỗi
                                unzipTask = new UnZipTask();
                                unzipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload
                                        + File.separator + Global.currentCategoryDownload + ".zip",
                                        Global.unzipLocation + Global.currentCategoryDownload + File.separator, "sound_");

                            } else { // là category tiếp theo
                                // Index 12 has no mapping in getCurrentCategoryDownload, so 11
                                // (Sports) moves straight to 13 (Numbers). Every other index moves
                                // by one.
                                if(Global.currentIndexCategoryDownload != 11) {
                                    Global.currentIndexCategoryDownload ++;
                                } else {
                                    Global.currentIndexCategoryDownload += 2; // skip index 12
                                }

                                if(Global.currentIndexCategoryDownload >= numberCategoryHasImage) {
                                    // 18 is one past the last mapped index, 17. It marks the whole
                                    // chain as done, and updateDataDictionary runs at that point.
                                    Global.currentIndexCategoryDownload = 18; // không còn ccategory nào
                                    updateDataDictionary();
                                } else {
                                    // The index is saved before recursing so a restart resumes
                                    // from this category. commit writes synchronously.
                                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("current_index_category_dowloading", Global.currentIndexCategoryDownload).commit();
                                    getCurrentCategoryDownload();
                                    downloadData();
                                }
                            }
                        }
                    }

                }
            } else {
                // With external storage, step state comes from the files checked by Utils, not
                // from preference flags. This branch has no separate unzip step.
                boolean hasImageandSoundCategoryDownload = Utils.checkDownloadedImage(Global.currentIndexCategoryDownload);
                if(!hasImageandSoundCategoryDownload) { // chưa download hoặc downlaod bị lỗi,
                    String link = Constants.pathLinkImage + Global.currentCategoryDownload
                            + File.separator + Global.currentCategoryDownload + Global.downloadImageType;
                    if(Utils.isNetworkConnected(MainActivity.this)) {
                        downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "image_", "");
                    }

                } else {
                    hasImageandSoundCategoryDownload = Utils.checkDownloadedSecondSound(Global.currentIndexCategoryDownload);
                    if(!hasImageandSoundCategoryDownload) { // chưa hoàn thành download hoặc bị lỗi
                        String link = Constants.pathLinkSound + "Vietnamese" + File.separator + Constants.addPathLinkSound
                                + File.separator + Global.currentCategoryDownload + ".plist.zip";
                        if(Utils.isNetworkConnected(MainActivity.this)) {
                            downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "sound_", "Vietnamese_");
                        }
                    } else { // là category tiếp theo
                        if(Global.currentIndexCategoryDownload != 11) {
                            Global.currentIndexCategoryDownload ++;
                        } else {
                            Global.currentIndexCategoryDownload += 2; // skip index 12
                        }

                        if(Global.currentIndexCategoryDownload >= numberCategoryHasImage) {
                            Global.currentIndexCategoryDownload = 18; // không còn ccategory nào
                            updateDataDictionary();
                        } else {
                            Utils.getSharedPreferences(getApplicationContext()).edit().putInt("current_index_category_dowloading", Global.currentIndexCategoryDownload).commit();
                            getCurrentCategoryDownload();
                            downloadData();
                        }
                    }
                }
            }
        }
    }

    UnZipTask unzipTask;

}
