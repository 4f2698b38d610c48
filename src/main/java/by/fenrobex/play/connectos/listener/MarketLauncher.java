/*
 * Opens a store page: the UI thread starts an ACTION_VIEW intent for a URI produced at runtime by
 * Base64Util.decodeReversed. Failures while posting and failures while starting the intent are
 * both passed to CrashReporter.
 */
package by.fenrobex.play.connectos.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import by.fenrobex.play.connectos.achievements.Base64Util;

public class MarketLauncher implements StoreHandler {

    private final Activity activity;

    public MarketLauncher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openStore() {
        try {
            // The outer try covers posting the runnable. The inner one covers building and
            // starting the intent on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(Base64Util.decodeReversed(" M3b0NWZu52bj5SehxGcu4mYp5Sei1DZp9zcslWY0VGZv8iO0V2ayFWb")));
                        // The target opens as a new task, and any existing task of that target is
                        // cleared first.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(goToMarket);
                    } catch (Throwable ex) {
                        CrashReporter.report("AndroidMarketHandler", ex);
                    }
                }
            });
        } catch (Throwable ex) {
            CrashReporter.report("AndroidMarketHandler", ex);
        }
    }
}
