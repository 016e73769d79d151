package com.pelvedor.android.smartkidsenglishlite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.pelvedor.android.smartkidsenglishlite.server.ContentServer;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.somestudio.ppclinkads.AppDataManager;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.android.billing.utils.IabHelper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts MainActivity as the host does for a user with mounted storage and media permissions,
 * with the content server stand-in running in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ContentServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = ContentServer.start();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(application()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // static state lives as long as the test class loader
        Global.currentIndexCategoryDownload = 0;
        Global.currentCategoryDownload = "Colors";
        MainActivity.isPremium = false;
        AppDataManager.getInstance().isPremiumUser = false;
        IabHelper.clearOwnedPurchases();
        prefs().edit().putBoolean("the_first_choose_language", true).commit();
    }

    @After
    public void tearDownHost() throws Exception {
        // ends the activity as the system does, which stops its downloads
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // lets this test's background work end here rather than in the next test; index 18 ends the chain
        Global.currentIndexCategoryDownload = 18;
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle(50);
        }
        idle(100);
    }

    protected static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    protected static android.content.SharedPreferences prefs() {
        return Utils.getSharedPreferences(application());
    }

    protected MainActivity launch() {
        return launch(null);
    }

    /** Launches the app with the intent (null: from its launcher) and lets the start-up posts run. */
    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle(1000);
        return activity;
    }

    /**
     * Taps a carousel card and waits for the confetti to open it. The scroll only lays the card out:
     * the centre card stays as it was, so a card off centre still goes the off-centre way.
     */
    protected void tapCard(int position) {
        DiscreteScrollView picker = activity.findViewById(R.id.picker);
        picker.scrollToPosition(position);
        idle(500);
        picker.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1700);
    }

    /** Scrolls a cell of the category grid into reach and taps it. */
    protected void tapGrid(int position) {
        RecyclerView grid = activity.findViewById(R.id.id_recyclerview);
        grid.scrollToPosition(position);
        idle(300);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(500);
    }

    protected DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle(300);
    }

    /** Runs the main looper's tasks due in the next millis. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while background work runs, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle(50);
        }
    }
}
