/*
 * Tests the Android billing and games handlers inside a launcher activity built by Robolectric.
 * Callbacks are driven by idling the main looper, and sign-in is completed by feeding activity
 * results back to the launcher. Each test gets a fresh launcher; its game supplies the platform
 * registry and the games handler held in the fields below. Results land in the shared heard list,
 * either through method references or through the dialog callback. The achievements test also
 * starts a headless libGDX application so that level preferences are written to a temporary
 * folder.
 */
package by.fenrobex.play.connectos.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.android.gms.games.a_2;
import com.google.android.gms.games.d_2;

import by.fenrobex.play.connectos.AndroidLauncher;
import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.ShadowAndroidGraphics;
import by.fenrobex.play.connectos.achievements.AchievementChecker;
import by.fenrobex.play.connectos.achievements.LevelStore;
import by.fenrobex.play.connectos.model.Level;
import by.fenrobex.play.connectos.model.LevelPack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlayServicesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test method, so every test starts with its own launcher
     * and an empty heard list.
     */
    private final AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    private final HandlerRegistry registry = ((ConnectosGame) launcher.getApplicationListener()).getPlatform();
    /**
     * The cast fails the test at construction if the launcher's registry holds any other kind of
     * games handler.
     */
    private final GooglePlayGamesHandler games = (GooglePlayGamesHandler) registry.getGamesHandler();
    private final List<Object> heard = new ArrayList<>();

    @Test
    public void noAdsIsOwnedOnlyOnceMarked() {
        ListenerRegistry purchases = registry.getPurchaseHandler();
        purchases.purchaseNoAds(heard::add);
        // Billing results come back on the main looper, so idling it runs the queued callbacks
        // before the assertion.
        idle();
        // the unpaid flow ends with a non-zero code, which the handler does not report
        assertEquals(List.of(), heard);
        // While nothing is owned, this query reports false, the first entry of the expected list.
        purchases.isNoAdsPurchased(heard::add);
        idle();
        // Once the product is marked owned for this launcher, the later calls go through a handler
        // built after the mark.
        com.android.billingclient.api.a_2.markOwned(launcher, "no_ads");
        ListenerRegistry owned = new GooglePlayPurchaseHandler(launcher);
        owned.isNoAdsPurchased(heard::add);
        owned.purchaseNoAds(heard::add);
        idle();
        // Trace: the query before marking gives false, the owned query gives true, and buying the
        // already owned item gives true. The unpaid purchase adds nothing.
        assertEquals(List.of(false, true, true), heard);
    }

    @Test
    public void signInReachesCallbackSilentSignInAndGames() {
        games.setCallback(new GameViewListener.DialogCallback() {
            public void onConfirm() {
                heard.add("confirm");
            }

            public void onCancel() {
                heard.add("cancel");
            }
        });
        // A silent sign-in while signed out reaches onCancel, the first "cancel". The three calls
        // after it run while still signed out.
        games.signInSilently();
        games.unlockAchievement("early");
        games.setAchievementSteps("early", 1);
        games.submitScore("early", 1);
        // The interactive sign-in confirms once and the silent sign-in after it confirms again,
        // giving the two "confirm" entries.
        signIn();
        games.signInSilently();
        assertEquals(List.of("cancel", "confirm", "confirm"), heard);
        games.unlockAchievement("ach");
        games.setAchievementSteps("steps", 3);
        games.submitScore("board", 7);
        a_2 achievements = d_2.a(launcher, null);
        // The calls made before sign-in are expected to leave no trace: not unlocked, and -1 for
        // both steps and score.
        assertFalse(achievements.isUnlocked("early"));
        assertEquals(-1, achievements.getSteps("early"));
        assertEquals(-1, d_2.b(launcher, null).getScore("early"));
        assertTrue(achievements.isUnlocked("ach"));
        assertEquals(3, achievements.getSteps("steps"));
        assertEquals(7, d_2.b(launcher, null).getScore("board"));
    }

    @Test
    public void achievementsCountStreakAndPayOnce() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative update rate keeps the headless loop from rendering the empty listener.
        config.updatesPerSecond = -1;
        // preferences are read relative to the home folder
        config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
                .relativize(tmp.getRoot().toPath()).toString();
        // Native loading is switched off before the application is constructed, since the
        // constructor would otherwise try to load the natives.
        GdxNativesLoader.disableNativesLoading = true;
        // Creating the application sets the static Gdx globals through which the preferences are
        // read.
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        signIn();
        // Ten BABY levels solved with SOLVED_3 are the input for both checks below.
        for (int n = 1; n <= 10; n++) {
            LevelStore.setSolvedState(LevelPack.Difficulty.BABY, n, Level.LevelState.SOLVED_3);
        }
        // The first check reports new progress. The second, with the levels unchanged, reports
        // none, so each achievement is paid only once.
        assertTrue(AchievementChecker.getInstance().checkAchievements(games));
        assertFalse(AchievementChecker.getInstance().checkAchievements(games));
        a_2 achievements = d_2.a(launcher, null);
        assertEquals(10, achievements.getSteps("CgkIqLb91bkcEAIQAA"));
        assertTrue(achievements.isUnlocked("CgkIqLb91bkcEAIQBg"));
        // The expected score is written as ten solved levels times four.
        assertEquals(10 * 4, d_2.b(launcher, null).getScore("CgkIqLb91bkcEAIQAQ"));
    }

    private void signIn() {
        games.signIn();
        // Sign-in starts an activity for a result with request code 9001. Replaying that intent
        // with RESULT_OK is what completes the sign-in here.
        IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
