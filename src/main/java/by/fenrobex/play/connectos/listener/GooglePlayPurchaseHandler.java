/*
 * Handles the "no_ads" in-app purchase through the Google Play Billing client and keeps an
 * in-memory set of purchased product ids. The constructor connects and, once connected, queries
 * existing in-app purchases into purchasedSkus. purchaseNoAds stores the listener, reconnects if
 * the client is missing, and calls queryProduct. That query's product details go to
 * checkSkuDetails, which queries purchase history. processProductDetails then records that history
 * and either reports an existing purchase or launches the billing flow on the UI thread. New
 * purchases arrive at onPurchasesUpdated, which records them and notifies the stored listener.
 * isNoAdsPurchased always answers on the UI thread from the map.
 */
package by.fenrobex.play.connectos.listener;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayPurchaseHandler implements ListenerRegistry {

    private final Activity activity;
    /**
     * Set to null when building fails. The next purchaseNoAds then builds a new one.
     */
    private a_2 billingClient;

    /**
     * Maps a product id to true. Entries are only ever added, so a product once seen stays
     * purchased for the life of this handler, and a missing key counts as not purchased.
     */
    private Map<String, Boolean> purchasedSkus = new HashMap<>();

    /**
     * The listener from the latest purchaseNoAds call. onPurchasesUpdated and
     * processProductDetails report to it.
     */
    private ListenerRegistry.StateListener listener;

    public GooglePlayPurchaseHandler(Activity activity) {
        this.activity = activity;
        connectBilling(true);
    }

    private void connectBilling(boolean isFirstConnect) {
        try {
            // The purchases listener is registered at build time, so results of any flow started
            // later reach onPurchasesUpdated.
            billingClient = a_2.c(activity)
                    .c(this::onPurchasesUpdated)
                    .b()
                    .a();


            // Only the first connection queries existing purchases. A rebuild from purchaseNoAds
            // leaves that to the purchase history lookup instead.
            if (isFirstConnect) {
                billingClient.g(new c_2() {

                    @Override
                    public void a(e billingResult) {
                        // 0 is the billing library's OK response code. Any other code is ignored,
                        // and no query runs.
                        if (billingResult.a() == 0) {
                            try {
                                m queryPurchaseParams = m.a().b("inapp").a();
                                billingClient.f(queryPurchaseParams, this::onPurchasesQueried);
                            } catch (Throwable ex) {
                                CrashReporter.report("AndroidGooglePlayPurchasePurchaseHander", ex);
                            }

                        }
                    }


                    @Override
                    public void b() {

                    }

                    private void onPurchasesQueried(e billingResult, List purchases) {
                        if (billingResult.a() == 0) {
                            // Recorded only. No listener is notified here, so callers learn the
                            // state when they next call isNoAdsPurchased.
                            recordPurchases(purchases);
                        }
                    }
                });
            }
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayPurchasePurchaseHander", ex);
            billingClient = null;
        }
    }

    private void onPurchasesUpdated(e billingResult, List purchases) {
        if (billingResult.a() == 0) {
            recordPurchases(purchases);
            // Notifies the stored listener, which may still be null; isNoAdsPurchased then does
            // nothing.
            isNoAdsPurchased(listener);
        }
    }

    private void processProductDetails(final String orderedSkuId, final f skuDetails,
                                       e billingResult,
                                       List purchaseHistoryRecordList) {

        // A non-OK code or a null history list ends the flow with no listener call.
        if (billingResult.a() == 0 && purchaseHistoryRecordList != null) {
            try {
                recordHistory(purchaseHistoryRecordList);
                // A missing key makes get return null, so the check fails safely. With no "no_ads"
                // entry, the billing flow is launched.
                if (purchasedSkus.get(orderedSkuId) != null && purchasedSkus.get(orderedSkuId)) {
                    isNoAdsPurchased(listener);
                } else {
                    final d_2.b_2 productDetailsParams =
                            d_2.b_2.a()
                                    .b(skuDetails)
                                    .a();

                    final d_2 billingParams = d_2.a()
                            .b(Arrays.asList(productDetailsParams))
                            .a();

                    // The flow is started from the UI thread, not from the billing callback's
                    // thread.
                    activity.runOnUiThread(
                            () -> launchBillingFlow(billingParams)
                    );
                }
            } catch (Throwable ex) {
                CrashReporter.report("AndroidGooglePlayPurchasePurchaseHander", ex);
            }
        }
    }

    private void checkSkuDetails(String orderedSkuId, e billingResult,
                                 List skuDetailsList) {
        // A null list ends the flow silently. Each product whose id matches starts its own history
        // query.
        if (skuDetailsList != null) {
            try {
                for (f skuDetailsItem : (List<f>) skuDetailsList) {
                    if (orderedSkuId.equals(skuDetailsItem.b())) {
                        l queryPurchaseHistoryParams =
                                l.a().b("inapp").a();

                        billingClient.e(queryPurchaseHistoryParams
                                , (billingResult2, purchaseHistoryRecordList) -> processProductDetails(orderedSkuId, skuDetailsItem, billingResult2, purchaseHistoryRecordList)
                        );
                    }
                }
            } catch (Throwable ex) {
                CrashReporter.report("AndroidGooglePlayPurchasePurchaseHander", ex);
            }
        }
    }

    private void launchBillingFlow(d_2 billingParams) {
        billingClient.b(activity, billingParams);
    }

    private void queryProduct(String skuId) {
        try {
            // If the client is missing or its check fails, nothing is queried and the listener is
            // never called.
            if (billingClient != null && billingClient.a()) {
                // Asks for exactly one product, of type "inapp".
                List<k.b_2> productList = Arrays.asList(
                        k.b_2.a()
                                .b(skuId)
                                .c("inapp")
                                .a());

                k params =
                        k
                                .a()
                                .b(productList)
                                .a();

                billingClient.d(params,
                        (billingResult, skuDetailsList) ->
                                checkSkuDetails(skuId, billingResult, skuDetailsList)
                );
            }
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayPurchasePurchaseHander", ex);
        }
    }

    /**
     * Every product id in every purchase is marked true. A null list adds nothing.
     */
    private void recordPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null) {
            for (Purchase purchase : purchasesList) {
                for (String sku : purchase.b()) {
                    purchasedSkus.put(sku, true);
                }
            }
        }
    }

    /**
     * History records are treated like current purchases, so any past purchase of an id marks it
     * true.
     */
    private void recordHistory(List<PurchaseHistoryRecord> purchasesHistoryList) {
        if (purchasesHistoryList != null) {
            for (PurchaseHistoryRecord purchase : purchasesHistoryList) {
                for (String sku : purchase.b()) {
                    purchasedSkus.put(sku, true);
                }
            }
        }
    }

    @Override
    public void isNoAdsPurchased(final ListenerRegistry.StateListener listener) {
        if (listener != null) {
            // The "no_ads" id is fixed here. A missing entry reports false.
            final Boolean purchaseState = purchasedSkus.get("no_ads");
            // Posted to the UI thread, so the listener always runs there whatever thread called.
            activity.runOnUiThread(
                    () -> listener.onChanged(purchaseState != null && purchaseState)
            );
        }
    }

    @Override
    public void purchaseNoAds(ListenerRegistry.StateListener listener) {
        try {
            this.listener = listener;
            // Rebuilds after a failed build. Passing false skips the existing-purchases query.
            if (billingClient == null) {
                connectBilling(false);
            }

            if (billingClient != null) {
                if (billingClient.a()) {
                    queryProduct("no_ads");
                } else {
                    // When the client is not ready, the product query waits for a connection
                    // result of 0. Any other code leaves the listener uncalled.
                    billingClient.g(new c_2() {
                        @Override
                        public void a(e billingResult) {
                            if (billingResult.a() == 0) {
                                queryProduct("no_ads");
                            }
                        }

                        @Override
                        public void b() {
                        }
                    });
                }
            }
        } catch (Throwable ex) {
            CrashReporter.report("AndroidGooglePlayPurchasePurchaseHander", ex);
        }
    }

}
