package com.pelvedor.android.smartkidsenglishlite.dictionary.model;

/**
 * Answer of the IP service, filled by Gson.
 */
public class IPModel {
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
