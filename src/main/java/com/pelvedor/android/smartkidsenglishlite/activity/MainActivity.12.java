package com.pelvedor.android.smartkidsenglishlite.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame,
        IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary,
        IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog,
        IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog,
        IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog,
        DiscreteScrollView.OnItemChangedListener, PopupImage.IDismissPopupImageDialog,
        PopupRateApp.IDismissPopupRateApp, LandingPageDialog.IDismissLandingPage
{
    /**
     * When set, onProgressUpdate drops the cached progress bar once and looks it up again from the
     * row at Global.currentIndexCategoryDownload.
     */
    private boolean isChangeLanguageDownloading = false;
    private RecyclerView recyclerView;
    private int indexDownloadSound;


    /**
     * When true, the stored byte counters are not read, so each new task starts the download from
     * zero and truncates the file.
     */
    public boolean isSDPresent;
    /**
     * Upper bound for the category chain: the next download starts only while the index is below
     * this.
     */
    int numberCategoryHasImage;

    /**
     * Downloads one category's zip for Global.currentCategoryDownload, resuming a partial file
     * when possible. On a complete download it unzips; otherwise it moves on to the next category.
     */
    public class DownloadDataAsync extends AsyncTask<String, String, String> {
        ProgressBar mprogressBarDownload;
        int lenghtOfFile;
        InputStream input;
        Boolean running = true;
        int downloaded;
        FileOutputStream output = null;
        String linkType = null;

        boolean updateProgressBar = false;

        public void updateProgressBar(boolean update) {
            updateProgressBar = update;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // findViewHolderForAdapterPosition returns null when the row is not laid out, so the
            // bar can stay null here and be looked up later in onProgressUpdate.
            if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null) {
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download) != null)
                    mprogressBarDownload = (ProgressBar) recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download);
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null)
                    recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.GONE);
            }

        }

        @Override
        public void onCancelled() {
            // Only clears the flag; the read loop stops after the chunk it is reading, and the
            // streams are closed as usual.
            running = false;
        }

        private String currentLanguage = "";

        @Override
        protected String doInBackground(String... f_url) {
            // f_url[0]: download link, f_url[1]: link type ("image_" or "sound_"), f_url[2]: language prefix
            try {
                linkType = f_url[1];
                currentLanguage = f_url[2];
                //create folder
                File folderSave = new File(Global.unzipLocation + Global.currentCategoryDownload + File.separator);
                boolean success = true;
                if (!folderSave.exists()) {
                    success = folderSave.mkdirs();
                }

                if (success) {
                    String outputFile = null;
                    switch (linkType) {
                        case "image_":
                            outputFile = Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip";
                            break;
                        case "sound_":
                            outputFile = Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".plist.zip";
                            break;
                    }
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();

                    // Keys are language + counter name + link type + category, so each language
                    // and each link type resumes on its own.
                    if(!isSDPresent) {
                        downloaded = Utils.getSharedPreferences(getApplicationContext()).getInt(currentLanguage + "downloadedData_" + linkType + Global.currentCategoryDownload, 0);
                    }

                    // resume a partial download from the size of the file already on disk
                    if (downloaded != 0) {
                        File f = new File(outputFile);
                        if (f.exists())
                            downloaded = (int) f.length();
                        else return null;
                        // The Range header must be set before connect(); URLConnection throws
                        // IllegalStateException on request properties once connected.
                        connection.setRequestProperty("Range", "bytes=" + (downloaded) + "-");
                    } else downloaded = 0;
                    connection.connect();
                    // The read timeout covers the reads below, so it still applies when set after
                    // connect().
                    connection.setReadTimeout(10000); // 10 Sec

                    if (!isSDPresent) {
                        lenghtOfFile = Utils.getSharedPreferences(getApplicationContext()).getInt(currentLanguage + "totalData_" + linkType + Global.currentCategoryDownload, 0);
                    }

                    // Zero means no total is known yet. The total is taken from the response and
                    // stored, and the file is truncated. A stored total means a resume, so the
                    // file is opened in append mode.
                    if (lenghtOfFile == 0) {
                        lenghtOfFile = connection.getContentLength();
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt(currentLanguage + "totalData_" + linkType + Global.currentCategoryDownload, lenghtOfFile).commit();
                        input = new BufferedInputStream(connection.getInputStream());
                        output = new FileOutputStream(outputFile);
                    } else {
                        input = new BufferedInputStream(connection.getInputStream());
                        output = new FileOutputStream(outputFile, true);
                    }

                    // update progress
                    publishProgress("" + (int) (((long) downloaded * 100) / lenghtOfFile));

                    // Reads in 10 KB chunks.
                    byte data[] = new byte[1024 * 10];
                    int count;
                    while ((count = input.read(data)) != -1 && running == true) {
                        output.write(data, 0, count);
                        downloaded += count;
                        // update progress percent
                        publishProgress("" + (int) (((long) downloaded * 100) / lenghtOfFile));
                        // The count is committed after every chunk so a later attempt can resume
                        // from it.
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt(currentLanguage + "downloadedData_" + linkType + Global.currentCategoryDownload, downloaded).commit();
                    }
                    //Close streams
                    output.close();
                    input.close();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Cleanup and stopDownload() run on the UI thread. The task still returns null, so
                // onPostExecute runs afterwards.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (output != null) output.close();
                            if (input != null && downloaded > 0) input.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        stopDownload();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (mprogressBarDownload != null && linkType.equals("sound_")) {
                // For sound downloads, the bar is reset to 0 while indexDownloadSound is 1.
                if (indexDownloadSound == 1) {
                    mprogressBarDownload.setProgress(0);
                }
            }

            // Progress is drawn only after updateProgressBar(true).
            if (updateProgressBar == true) {
                // Rows may be rebound when the language changes, so the old bar reference is
                // discarded once.
                if (isChangeLanguageDownloading == true && mprogressBarDownload != null) {
                    mprogressBarDownload = null;
                    isChangeLanguageDownloading = false;
                }
                if (mprogressBarDownload == null && recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null) {
                    if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download) != null)
                        mprogressBarDownload = (ProgressBar) recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download);
                    if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null)
                        recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.GONE);
                }
                if (mprogressBarDownload != null) {
                    mprogressBarDownload.setProgress(Integer.parseInt(values[0]));
                }
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            // Complete means the stored total equals the stored downloaded count. Both default to
            // 0, so missing keys also count as equal.
            if ((Utils.getSharedPreferences(getApplicationContext()).getInt(currentLanguage + "totalData_" + linkType + Global.currentCategoryDownload, 0)) ==
                    (Utils.getSharedPreferences(getApplicationContext()).getInt(currentLanguage + "downloadedData_" + linkType + Global.currentCategoryDownload, 0))) {

                stopDownload();
                // This key has no language prefix.
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishDownload" + linkType + Global.currentCategoryDownload, true).commit();

                UnZipTask unZip = new UnZipTask();
                // THREAD_POOL_EXECUTOR lets the unzip run alongside other AsyncTasks instead of
                // queueing behind them on the default serial executor.
                if (linkType.equals("image_"))
                    unZip.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip",
                            Global.unzipLocation + Global.currentCategoryDownload + File.separator, linkType);
                else {
                    unZip.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip",
                            Global.unzipLocation + Global.currentCategoryDownload + File.separator, linkType);
                }
            } else {
                stopDownload();
                // From index 11 the chain jumps to 13, so position 12 is never downloaded by this
                // chain.
                if (Global.currentIndexCategoryDownload != 11) {
                    Global.currentIndexCategoryDownload++;
                } else {
                    Global.currentIndexCategoryDownload = Global.currentIndexCategoryDownload + 2;
                }
                // The chain ends once the index reaches numberCategoryHasImage.
                if (Global.currentIndexCategoryDownload < (numberCategoryHasImage)) {
                    getCurrentCategoryDownload();
                    downloadData();
                }
            }
        }
    }

    /**
     * Downloads the PuzzleFun zip in one pass with no resume. The file is always truncated and the
     * counter restarts at 0. Completion is judged from the stored total and the stored downloaded
     * count.
     */
    public class DownloadPuzzleFunAsync extends AsyncTask<String, String, String> {
        InputStream input;
        FileOutputStream output = null;
        int downloaded = 0;
        boolean running = true;

        @Override
        public void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                File folderSave = new File(Global.unzipLocation + Global.folderPuzzleFun + File.separator);
                boolean success = true;
                if (!folderSave.exists()) {
                    success = folderSave.mkdirs();
                }

                if (success) {
                    String outputFile = Global.zipFile + Global.folderPuzzleFun + File.separator + Global.folderPuzzleFun + ".zip";
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    connection.setReadTimeout(10000); // 10 Sec
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(outputFile);

                    // The total is stored before any bytes are read, so onPostExecute can compare
                    // it with the running count.
                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("totalData_" + "PuzzleFun", connection.getContentLength()).commit();

                    byte data[] = new byte[1024 * 10];

                    int count = 0;
                    downloaded = 0;
                    while ((count = input.read(data)) != -1 && running) {
                        output.write(data, 0, count);
                        downloaded += count;
                        // Committed after every chunk, so the stored value matches the bytes
                        // written when the loop ends.
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("downloadedData_" + "PuzzleFun", downloaded).commit();
                    }
                    //Close streams
                    output.close();
                    input.close();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if(output != null)  output.close();
                            if(input != null && downloaded > 0) input.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        stopDownloadPuzzleFun();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // Counters equal means the whole body was read. Cancellation or an error leaves them
            // unequal, and nothing is unzipped.
            if (Utils.getSharedPreferences(getApplicationContext()).getInt("totalData_" + "PuzzleFun", 0) == Utils.getSharedPreferences(getApplicationContext()).getInt("downloadedData_" +"PuzzleFun", 0)) {
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishPuzzleFunDownload", true).commit();
                // Extracts to Global.unzipPuzzleFunLocation, not the per-category unzip folder.
                new UnZipPuzzleFunTask() .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.folderPuzzleFun + File.separator + Global.folderPuzzleFun + ".zip", Global.unzipPuzzleFunLocation);
            }
        }
    }

    /**
     * Same flow as DownloadPuzzleFunAsync, but with the FindShadow folder, keys and unzip
     * location.
     */
    public class DownloadFindShadowAsync extends AsyncTask<String, String, String> {
        InputStream input;
        FileOutputStream output = null;
        int downloaded = 0;
        boolean running = true;

        @Override
        public void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                File folderSave = new File(Global.unzipLocation + Global.folderFindShadow + File.separator);
                boolean success = true;
                if (!folderSave.exists()) {
                    success = folderSave.mkdirs();
                }

                if (success) {
                    String outputFile = Global.zipFile + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".zip";
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    connection.setReadTimeout(10000); // 10 Sec
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(outputFile);

                    // The total is stored before reading so onPostExecute can compare it with the
                    // running count.
                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("totalData_" + "FindShadow", connection.getContentLength()).commit();

                    byte data[] = new byte[1024 * 10];

                    int count = 0;
                    downloaded = 0;
                    while ((count = input.read(data)) != -1 && running) {
                        output.write(data, 0, count);
                        downloaded += count;
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("downloadedData_" + "FindShadow", downloaded).commit();
                    }
                    //Close streams
                    output.close();
                    input.close();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if(output != null)  output.close();
                            if(input != null && downloaded > 0) input.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        stopDownloadFindShadow();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // Counters equal means the whole body was read. Cancellation or an error leaves them
            // unequal, and nothing is unzipped.
            if (Utils.getSharedPreferences(getApplicationContext()).getInt("totalData_" + "FindShadow", 0) == Utils.getSharedPreferences(getApplicationContext()).getInt("downloadedData_" +"FindShadow", 0)) {
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishFindShadowDownload", true).commit();
                new UnZipFindShadowTask() .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".zip", Global.unzipFindShadowLocation);
            }
        }
    }
}
