/*
 * Runs AndroidLauncher under Robolectric, with ShadowAndroidGraphics letting the libGDX view be
 * created without a GPU, and checks each Android handler through the registry the running game
 * holds. JUnit builds a new instance for each test, so every test gets its own activity driven
 * through setup. Because the registry is taken from the game, these are the same handler instances
 * the game uses. The checks read started intents, view visibility and the log lines ShadowLog
 * records under each tag. Work posted to the main looper is run with idle before those checks.
 */
package by.fenrobex.play.connectos.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import by.fenrobex.play.connectos.AndroidLauncher;
import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.ShadowAndroidGraphics;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlatformHandlersTest {
    private final ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
    private final AndroidLauncher launcher = controller.get();
    /**
     * The listener is the ConnectosGame that AndroidLauncher passed to initializeForView.
     */
    private final HandlerRegistry registry = ((ConnectosGame) launcher.getApplicationListener()).getPlatform();

    @Test
    public void androidStartHandsEveryHandlerToTheGameAndLaysOutViewAndBanner() {
        assertNotNull(registry.getAdsHandler());
        assertNotNull(registry.getStoreHandler());
        assertNotNull(registry.getAnalyticsHandler());
        assertNotNull(registry.getExceptionHandler());
        assertNotNull(registry.getShareHandler());
        assertNotNull(registry.getGamesHandler());
        assertNotNull(registry.getPurchaseHandler());
        RelativeLayout layout = layout();
        // The game view must come first and the banner second, matching the order in which
        // AndroidLauncher adds them.
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView20);
        assertTrue(layout.getChildAt(1) instanceof com.google.android.gms.ads.i);
    }

    @Test
    public void shareSendsContentAndReportsResult() {
        List<Boolean> heard = new ArrayList<>();
        FacebookShare share = (FacebookShare) registry.getShareHandler();
        share.share("quote", "comment", "https://example.org/x", "connectos", heard::add);
        IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        // Quote and comment are joined with " \n", and the link travels as EXTRA_TEXT.
        assertEquals("quote \ncomment", started.intent.getStringExtra("quote"));
        assertEquals("https://example.org/x", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        // The tag is sent with a leading "#".
        assertEquals("#connectos", started.intent.getStringExtra("hashtag"));
        // The result reaches FacebookShare through AndroidLauncher.onActivityResult, and RESULT_OK
        // becomes true.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        // A null quote is accepted; the cancelled result below must report false.
        share.share(null, "c", "https://example.org/y", "t", heard::add);
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // One answer for each share, in call order.
        assertEquals(List.of(true, false), heard);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launcher.getRequestedOrientation());
    }

    @Test
    public void rateOpensStorePageInNewTask() {
        registry.getStoreHandler().openStore();
        // The store intent is started from work posted to the main looper, so it is run before the
        // intent is read.
        idle();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masked so that other flags on the intent do not matter.
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void analyticsLogsEventBundles() {
        AnalyticsHandler analytics = registry.getAnalyticsHandler();
        analytics.logLevelStart("easy", 3);
        // Arguments are difficulty, level, score and steps, and level_name is built as
        // difficulty-level, for example hard-12.
        analytics.logLevelEnd("hard", 12, 2, 40);
        analytics.logShare("facebook");
        assertEquals(List.of("level_start {difficulty=easy, level=3, level_name=easy-3}",
                        "level_end {difficulty=hard, level=12, level_name=hard-12, score=2, steps=40}",
                        "share {medium=facebook}"),
                ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList()));
    }

    @Test
    public void crashReportReachesReporter() {
        Exception ex = new IllegalStateException("boom");
        registry.getExceptionHandler().handle(ex);
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("ACRA").get(0);
        // The reporter gets the same exception instance and no extra data.
        assertSame(ex, report.throwable);
        assertEquals("report {}", report.msg);
    }

    @Test
    public void bannerIsLaidOutAndSwitched() {
        View banner = layout().getChildAt(1);
        AdsHandler ads = registry.getAdsHandler();
        // A positive size means the banner has a measured height.
        assertTrue(ads.getAdSize() > 0);
        ads.showBanner();
        ads.hideBanner();
        idle();
        // show and then hide are posted in order, so the banner ends GONE.
        assertEquals(View.GONE, banner.getVisibility());
        ads.showBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Tearing down calls onDestroy and destroyAds, and nothing may reach the crash reporter
        // while that happens.
        controller.pause().stop().destroy();
        idle();
        assertEquals(List.of(), ShadowLog.getLogsForTag("ACRA"));
    }

    private RelativeLayout layout() {
        // setContentView placed the launcher's RelativeLayout as the first child of the content
        // frame.
        return (RelativeLayout) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
