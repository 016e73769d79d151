// Stand-in for the ads SDK's app info (Gson model): the latest published app version.
package com.somestudio.ppclinkads.model;

public class AppInfoModel {
    private String appLatestVersion;

    public String getAppLatestVersion() {
        return appLatestVersion;
    }
}
