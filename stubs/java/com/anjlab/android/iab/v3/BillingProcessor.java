// Stand-in for the anjlab in-app billing client (a billing service, not rebuilt here): there is no store app,
// nothing is owned unless a test's own call adds it to OWNED, and every purchase is refused as unavailable.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** The store's reply to a purchase when its billing service can't be reached. */
    private static final int BILLING_SERVICE_UNAVAILABLE = 2;

    /** Product and subscription ids the store reports as owned. */
    public static final Set<String> OWNED = new HashSet<>();

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        return !context.getPackageManager().queryIntentServices(bind, 0).isEmpty();
    }

    public void initialize() {
        new Handler(Looper.getMainLooper()).post(handler::onBillingInitialized);
    }

    public boolean isPurchased(String productId) {
        return OWNED.contains(productId);
    }

    public boolean isSubscribed(String productId) {
        return OWNED.contains(productId);
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>(OWNED);
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<>(OWNED);
    }

    /**
     * Unlike the real client, which opens the store's purchase flow, every purchase here fails at
     * once with code 2.
     */
    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_SERVICE_UNAVAILABLE, null);
        return false;
    }

    public boolean subscribe(Activity activity, String productId) {
        handler.onBillingError(BILLING_SERVICE_UNAVAILABLE, null);
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
