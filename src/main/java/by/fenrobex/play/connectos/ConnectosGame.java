/*
 * Shared game entry for the Android and desktop hosts. create builds the SpriteBatch and
 * AssetManager, loads the listed assets synchronously and hands the loaded manager to SoundPlayer.
 * It then records a launch and uses whichever platform handlers are registered: a silent sign-in
 * when auto-login is stored, and a no-ads purchase query that can switch ads off. Only after all
 * that is the main menu shown. Screens reach the batch, assets and registry through the getters.
 */
package by.fenrobex.play.connectos;

import by.fenrobex.play.connectos.achievements.GamePreferences;
import by.fenrobex.play.connectos.achievements.SoundPlayer;
import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.listener.HandlerRegistry;
import by.fenrobex.play.connectos.screen.MainMenuScreen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The game shared by every host. The host fills the HandlerRegistry with what its platform offers;
 * the desktop leaves it empty.
 */
public class ConnectosGame extends Game {

    /**
     * Any handler in it may be null; the desktop host passes an empty registry, so each use below
     * is guarded.
     */
    private final HandlerRegistry platform;
    private AssetManager assetManager;
    private SpriteBatch batch;

    public ConnectosGame(HandlerRegistry platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        assetManager = new AssetManager();
        for (AssetDescriptor<?> descriptor : new AssetDescriptor<?>[]{Assets.skin,
                Assets.clickSound, Assets.clackSound, Assets.whistleSound, Assets.zak1Sound,
                Assets.zak2Sound, Assets.zak3Sound, Assets.zak4Sound, Assets.alarmSound,
                Assets.tadaSound, Assets.musicSound1, Assets.musicSound2, Assets.ssBackground,
                Assets.dsBackground, Assets.psBackground, Assets.psPopupMenuBg,
                Assets.psPopupSolved0Bg, Assets.psPopupSolved1Bg, Assets.psPopupSolved2Bg,
                Assets.psPopupSolved3Bg, Assets.psPopupSolvedExBg}) {
            // load only queues the descriptor; nothing is read from disk yet.
            assetManager.load(descriptor);
        }
        // Blocks until every queued asset is loaded, so SoundPlayer and the screens can call get
        // without checking isLoaded.
        assetManager.finishLoading();
        SoundPlayer.getInstance().setAssets(assetManager);

        // Counted on each create; StartTest expects 1 after the first create on cleared
        // preferences.
        GamePreferences.getInstance().recordLaunch();
        if (platform.getGamesHandler() != null && GamePreferences.getInstance().isPlayServicesAutoLogin()) {
            platform.getGamesHandler().signInSilently();
        }
        if (platform.getPurchaseHandler() != null) {
            // Only a true answer changes anything; false never turns ads back on.
            platform.getPurchaseHandler().isNoAdsPurchased(isOn -> {
                if (isOn) {
                    GamePreferences.getInstance().setAdsEnabled(false);
                }
            });
        }
        setScreen(new MainMenuScreen(this));
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen first, before the batch and assets it draws with
        // are released.
        super.dispose();
        batch.dispose();
        assetManager.dispose();
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public HandlerRegistry getPlatform() {
        return platform;
    }
}
