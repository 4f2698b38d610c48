package by.fenrobex.play.connectos.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlatformHandlersTest {
    private final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

    @Test
    public void shareSendsContentAndReportsResult() {
        List<Boolean> heard = new ArrayList<>();
        activity.share.share("quote", "comment", "https://example.org/x", "connectos", heard::add);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("quote \ncomment", started.intent.getStringExtra("quote"));
        assertEquals("https://example.org/x", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("#connectos", started.intent.getStringExtra("hashtag"));
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        activity.share.share(null, "c", "https://example.org/y", "t", heard::add);
        activity.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(true, false), heard);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void rateOpensStorePageInNewTask() {
        activity.registry.getStoreHandler().openStore();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void analyticsLogsEventBundles() {
        AnalyticsHandler analytics = activity.registry.getAnalytics();
        analytics.logLevelStart("easy", 3);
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
        activity.registry.getErrorReporter().handle(ex);
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("ACRA").get(0);
        assertSame(ex, report.throwable);
        assertEquals("report {}", report.msg);
    }

    @Test
    public void bannerIsLaidOutAndSwitched() {
        View banner = activity.layout.getChildAt(0);
        assertTrue(banner instanceof com.google.android.gms.ads.i);
        AdsHandler ads = activity.registry.getAdsHandler();
        assertTrue(ads.getAdSize() > 0);
        ads.showBanner();
        ads.hideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        ads.showBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
