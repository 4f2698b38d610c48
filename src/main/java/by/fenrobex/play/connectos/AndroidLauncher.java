/*
 * Starts the game on Android by building one RelativeLayout, filling a HandlerRegistry with a
 * handler for each platform service, and adding the libGDX view of a ConnectosGame that holds that
 * registry. The layout then becomes the content view, and the ads handler, which got the same
 * layout, is initialised. The games and share handlers are also kept in fields because
 * onActivityResult must pass activity results to them directly. onDestroy releases the ads before
 * the activity itself is torn down.
 */
package by.fenrobex.play.connectos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import by.fenrobex.play.connectos.listener.AdmobHandler;
import by.fenrobex.play.connectos.listener.AppContextHolder;
import by.fenrobex.play.connectos.listener.CrashReporter;
import by.fenrobex.play.connectos.listener.FacebookShare;
import by.fenrobex.play.connectos.listener.FirebaseAnalyticsHandler;
import by.fenrobex.play.connectos.listener.GooglePlayGamesHandler;
import by.fenrobex.play.connectos.listener.GooglePlayPurchaseHandler;
import by.fenrobex.play.connectos.listener.HandlerRegistry;
import by.fenrobex.play.connectos.listener.MarketLauncher;

/**
 * The Android start: the game view fills a RelativeLayout that the banner shares, and the
 * platform handlers go to the game through a HandlerRegistry.
 */
public class AndroidLauncher extends AndroidApplication {
    /**
     * Kept so onDestroy can reach the ads handler created in onCreate.
     */
    private HandlerRegistry registry;
    private GooglePlayGamesHandler gamesHandler;
    private FacebookShare facebookShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        gamesHandler = new GooglePlayGamesHandler(this);
        facebookShare = new FacebookShare(this);

        registry = new HandlerRegistry();
        // The ads handler receives the layout that will also hold the game view;
        // PlatformHandlersTest expects the game view as child 0 and the banner as child 1.
        registry.setAdsHandler(new AdmobHandler(this, layout));
        registry.setStoreHandler(new MarketLauncher(this));
        registry.setAnalyticsHandler(new FirebaseAnalyticsHandler(this));
        registry.setExceptionHandler(new CrashReporter());
        registry.setContextHolder(new AppContextHolder(this));
        registry.setShareHandler(facebookShare);
        registry.setGamesHandler(gamesHandler);
        registry.setPurchaseHandler(new GooglePlayPurchaseHandler(this));

        // Every handler is registered before the game is built, since ConnectosGame keeps this
        // same registry instance and its create and main menu decide what to do by which handlers
        // are non-null.
        layout.addView(initializeForView(new ConnectosGame(registry), new AndroidApplicationConfiguration()));
        setContentView(layout);
        // Ads start only after the game view is in the layout and the layout is on screen.
        registry.getAdsHandler().initAds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both handlers in this order, whatever the request code; the share
        // callback in PlatformHandlersTest arrives through this path.
        gamesHandler.onActivityResult(requestCode, resultCode, data);
        facebookShare.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Ads are released before super.onDestroy, while the activity and its layout still exist.
        registry.getAdsHandler().destroyAds();
        super.onDestroy();
    }
}
