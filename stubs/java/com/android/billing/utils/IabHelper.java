// Stand-in for the in-app billing helper: setup succeeds, a purchase flow fails as not paid,
// and the inventory holds only purchases a test added with addOwnedPurchase.
package com.android.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    private static final Map<String, Purchase> OWNED = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Test hook: makes the store report this product as owned. */
    public static synchronized void addOwnedPurchase(String sku, String payload) {
        OWNED.put(sku, new Purchase(sku, payload));
    }

    /** Test hook: forgets every owned purchase. */
    public static synchronized void clearOwnedPurchases() {
        OWNED.clear();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        setupDone = true;
        handler.post(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        return false;
    }

    public void flagEndAsync() {
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(new HashMap<>(OWNED));
        }
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String payload) {
        final IabResult result;
        synchronized (IabHelper.class) {
            result = OWNED.containsKey(sku) ? new IabResult(7, "Item already owned")
                    : new IabResult(1, "User did not pay");
        }
        // Never starts a purchase screen and calls the listener straight away with no purchase.
        // Google's sample helper launches the store's purchase intent and reports through
        // handleActivityResult.
        handler.post(() -> listener.onIabPurchaseFinished(result, null));
    }

    /**
     * Always returns false, whereas Google's sample helper returns true for its own purchase
     * request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        synchronized (IabHelper.class) {
            OWNED.remove(purchase.getSku());
        }
        handler.post(() -> listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku())));
    }
}
