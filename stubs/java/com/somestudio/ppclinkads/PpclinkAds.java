// Stand-in for the ads SDK: reads config, campaigns and app info from the stub server's
// ads/config (Gson) and reports clicks to ads/track.
package com.somestudio.ppclinkads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.somestudio.ppclinkads.model.AppInfoModel;
import com.somestudio.ppclinkads.model.Campaign;
import com.somestudio.ppclinkads.model.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PpclinkAds {
    private static final String TAG = "PpclinkAds";
    private static Config config;
    private static ArrayList<Campaign> listCampaign = new ArrayList<>();
    private static AppInfoModel appInfoModel;

    public interface IFinishGetAllConfig {
        void finishGetAllConfig();
    }

    private static class AllConfig {
        Config config;
        ArrayList<Campaign> campaigns;
        AppInfoModel appInfo;
    }

    public static void init(Context context, String country, String language, String version,
                            final IFinishGetAllConfig listener) {
        new Thread(() -> {
            AllConfig all = null;
            try {
                all = new Gson().fromJson(get("ads/config"), AllConfig.class);
            } catch (Exception e) {
                Log.e(TAG, "config not loaded: " + e);
            }
            final AllConfig result = all;
            new Handler(Looper.getMainLooper()).post(() -> {
                config = result != null ? result.config : null;
                listCampaign = result != null && result.campaigns != null ? result.campaigns : new ArrayList<>();
                appInfoModel = result != null ? result.appInfo : null;
                if (listener != null) {
                    listener.finishGetAllConfig();
                }
            });
        }).start();
    }

    public static Config getConfig() {
        return config;
    }

    public static ArrayList<Campaign> getListCampaign() {
        return listCampaign;
    }

    public static AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public static void trackClick(Context context, final int campaignId, final int adsId) {
        new Thread(() -> {
            try {
                get("ads/track?campaign=" + campaignId + "&ads=" + adsId);
            } catch (Exception e) {
                Log.e(TAG, "click not tracked: " + e);
            }
        }).start();
    }

    private static String get(String path) throws Exception {
        String base = System.getProperty("smartkids.server", "http://127.0.0.1:8089/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
