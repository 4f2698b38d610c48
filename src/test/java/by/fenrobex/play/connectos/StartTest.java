/*
 * Runs ConnectosGame.create end to end on the headless backend. With auto-login stored and a
 * purchase mock that answers true at once, create must load the assets, count one launch, sign in
 * silently, switch ads off and show the main menu.
 */
package by.fenrobex.play.connectos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import by.fenrobex.play.connectos.achievements.GamePreferences;
import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.listener.GameViewListener;
import by.fenrobex.play.connectos.listener.HandlerRegistry;
import by.fenrobex.play.connectos.listener.ListenerRegistry;
import by.fenrobex.play.connectos.screen.MainMenuScreen;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

public class StartTest {

    @Test
    public void createLoadsTheAssetsCountsTheLaunchAndOpensTheMainMenu() throws Exception {
        HeadlessGdx.start();
        // Stored before create so the silent sign-in branch is taken.
        GamePreferences.getInstance().setPlayServicesAutoLogin(true);
        HandlerRegistry registry = new HandlerRegistry();
        GameViewListener games = mock(GameViewListener.class);
        registry.setGamesHandler(games);
        ListenerRegistry purchases = mock(ListenerRegistry.class);
        // The mock answers synchronously, so the ads preference is already written when create
        // returns.
        doAnswer(call -> {
            ((ListenerRegistry.StateListener) call.getArgument(0)).onChanged(true);
            return null;
        }).when(purchases).isNoAdsPurchased(any());
        registry.setPurchaseHandler(purchases);

        ConnectosGame game = new ConnectosGame(registry);
        game.create();

        assertTrue(game.getAssetManager().isLoaded(Assets.skin.fileName));
        assertTrue(game.getAssetManager().isLoaded(Assets.musicSound2.fileName));
        assertTrue(game.getAssetManager().isLoaded(Assets.psPopupSolvedExBg.fileName));
        // Holds only if this is the first create on the preferences HeadlessGdx.start cleared.
        assertEquals(Integer.valueOf(1), GamePreferences.getInstance().getLaunches());
        verify(games).signInSilently();
        // With a default of true, this passes only if false was stored under "sda".
        assertFalse(Gdx.app.getPreferences("Connectos_Preferences").getBoolean("sda", true));
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        game.dispose();
    }
}
