package by.fenrobex.play.connectos.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

/** Wires the handlers as AndroidLauncher does, without the libGDX view that needs EGL. */
public class HostActivity extends Activity {
    final HandlerRegistry registry = new HandlerRegistry();
    RelativeLayout layout;
    GooglePlayGamesHandler games;
    FacebookShare share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new RelativeLayout(this);
        games = new GooglePlayGamesHandler(this);
        share = new FacebookShare(this);
        registry.setAdsHandler(new AdmobHandler(this, layout));
        registry.setStoreHandler(new MarketLauncher(this));
        registry.setAnalyticsHandler(new FirebaseAnalyticsHandler(this));
        registry.setExceptionHandler(new CrashReporter());
        registry.setContextHolder(new AppContextHolder(this));
        registry.setShareHandler(share);
        registry.setGamesHandler(games);
        registry.setPurchaseHandler(new GooglePlayPurchaseHandler(this));
        setContentView(layout);
        registry.getAdsHandler().initAds();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        games.onActivityResult(requestCode, resultCode, data);
        share.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        registry.getAdsHandler().destroyAds();
        super.onDestroy();
    }
}
