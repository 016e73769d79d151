// Stand-in for the ads SDK's app data holder: remembers whether the user is premium.
package com.somestudio.ppclinkads;

import android.content.Context;

public class AppDataManager {
    private static AppDataManager instance;
    public boolean isPremiumUser;

    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    public void init(Context context, boolean premium) {
        isPremiumUser = premium;
    }

    public void onDestroy() {
    }
}
