/*
 * Starts the game through the screen driver with a handler registry, either freshly built or
 * filled with Mockito mocks, and checks the main menu and the difficulty screen. Each service
 * button on the menu is verified to reach its handler. Captured callbacks are then invoked by hand
 * to play out the share, purchase and sign-in results. The difficulty screen's pack buttons are
 * checked against which packs are unlocked.
 */
package by.fenrobex.play.connectos.screen;

import static by.fenrobex.play.connectos.screen.ScreenDriver.buttons;
import static by.fenrobex.play.connectos.screen.ScreenDriver.click;
import static by.fenrobex.play.connectos.screen.ScreenDriver.find;
import static by.fenrobex.play.connectos.screen.ScreenDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.achievements.GamePreferences;
import by.fenrobex.play.connectos.listener.AdsHandler;
import by.fenrobex.play.connectos.listener.AnalyticsHandler;
import by.fenrobex.play.connectos.listener.GameViewListener;
import by.fenrobex.play.connectos.listener.HandlerRegistry;
import by.fenrobex.play.connectos.listener.ListenerRegistry;
import by.fenrobex.play.connectos.listener.SocialShare;
import by.fenrobex.play.connectos.listener.StoreHandler;
import by.fenrobex.play.connectos.model.LevelPack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class MenuScreensTest {

    @Test
    public void desktopMenuOffersPlayAndBackAndPlayOpensThePacks() throws Exception {
        // With a freshly built registry, the menu shows only two image buttons, the test's play
        // and back.
        ConnectosGame game = start(new HandlerRegistry());
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        assertEquals(2, find(game, ImageButton.class).size());
        click(game, "play");
        assertTrue(game.getScreen() instanceof DifficultySelectScreen);
    }

    @Test
    public void eachServiceButtonCallsItsHandler() throws Exception {
        HandlerRegistry platform = new HandlerRegistry();
        GameViewListener games = mock(GameViewListener.class);
        StoreHandler store = mock(StoreHandler.class);
        SocialShare share = mock(SocialShare.class);
        AnalyticsHandler analytics = mock(AnalyticsHandler.class);
        ListenerRegistry purchases = mock(ListenerRegistry.class);
        AdsHandler ads = mock(AdsHandler.class);
        platform.setGamesHandler(games);
        platform.setStoreHandler(store);
        platform.setShareHandler(share);
        platform.setAnalyticsHandler(analytics);
        platform.setPurchaseHandler(purchases);
        platform.setAdsHandler(ads);
        // The handlers are set before the game starts, so the first menu is built with them in
        // place.
        ConnectosGame game = start(platform);

        click(game, "rate");
        verify(store).openStore();

        click(game, "share");
        ArgumentCaptor<SocialShare.ShareCallback> shared = ArgumentCaptor.forClass(SocialShare.ShareCallback.class);
        // The share call is expected to carry null for its first two arguments and the "connectos"
        // string. Its callback is captured so the result can be played out by hand.
        verify(share).share(isNull(), isNull(), any(), eq("connectos"), shared.capture());
        // A failed share logs nothing; only a successful one logs a share to analytics.
        shared.getValue().onResult(false);
        verify(analytics, never()).logShare(any());
        shared.getValue().onResult(true);
        verify(analytics).logShare(any());

        click(game, "noads");
        ArgumentCaptor<ListenerRegistry.StateListener> bought = ArgumentCaptor.forClass(ListenerRegistry.StateListener.class);
        verify(purchases).purchaseNoAds(bought.capture());
        // Reporting ownership hides the banner and stores false under "sda". The preference is
        // read with a true default, so a missing key would fail the assertion.
        bought.getValue().onChanged(true);
        verify(ads).hideBanner();
        assertFalse(Gdx.app.getPreferences("Connectos_Preferences").getBoolean("sda", true));

        // signed out: sign in first, then show the leaderboards and sign in silently from then on
        click(game, "leaderboards");
        ArgumentCaptor<GameViewListener.DialogCallback> signedIn = ArgumentCaptor.forClass(GameViewListener.DialogCallback.class);
        // The sign-in callback is set before sign-in, and the leaderboard is shown only once
        // onConfirm runs.
        verify(games).setCallback(signedIn.capture());
        verify(games).signIn();
        verify(games, never()).showLeaderboard();
        signedIn.getValue().onConfirm();
        verify(games).showLeaderboard();
        // A confirmed sign-in turns on auto login in the game preferences.
        assertTrue(GamePreferences.getInstance().isPlayServicesAutoLogin());

        // Once the mock reports signed in, the achievements button reaches showAchievements.
        when(games.isSignedIn()).thenReturn(true);
        click(game, "achieve");
        verify(games).showAchievements();
    }

    @Test
    public void lockedPacksStayShutAndBackLeadsToTheMenu() throws Exception {
        ConnectosGame game = start(new HandlerRegistry());
        // Only EASY is unlocked here, so the NORMAL and CRAZY buttons are expected to be disabled.
        GamePreferences.getInstance().unlock(LevelPack.Difficulty.EASY);
        game.setScreen(new DifficultySelectScreen(game));
        assertFalse(buttons(game, "easy").get(0).isDisabled());
        assertTrue(buttons(game, "normal").get(0).isDisabled());
        assertTrue(buttons(game, "crazy").get(0).isDisabled());
        // Clicking a disabled pack keeps the difficulty screen.
        click(game, "crazy");
        assertTrue(game.getScreen() instanceof DifficultySelectScreen);
        click(game, "allback");
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        // A new difficulty screen is set because the all-back button left for the main menu.
        game.setScreen(new DifficultySelectScreen(game));
        click(game, "easy");
        assertTrue(game.getScreen() instanceof LevelSelectScreen);
    }
}
