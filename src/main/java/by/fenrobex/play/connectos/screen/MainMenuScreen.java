/*
 * Opening menu with an exit button, a play button that leads to difficulty selection, and a row of
 * service buttons. A service button is built only when its handler is in the registry, so the
 * desktop menu shows none. Each button goes through addButton, which plays the tap sound before
 * its action. Leaderboards and achievements pass through withSignIn; share reports a confirmed
 * share to analytics when analytics exists; the no-ads purchase switches ads off in preferences
 * and hides the banner at once.
 */
package by.fenrobex.play.connectos.screen;

import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.achievements.Base64Util;
import by.fenrobex.play.connectos.achievements.GamePreferences;
import by.fenrobex.play.connectos.achievements.SoundPlayer;
import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.listener.GameViewListener;
import by.fenrobex.play.connectos.listener.HandlerRegistry;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * The first screen. Each platform service gets a button only when its handler is registered.
 */
public class MainMenuScreen extends BaseScreen {

    public MainMenuScreen(ConnectosGame game) {
        super(game);
    }

    @Override
    public void onBackPressed() {
        // Back on the first screen leaves the app.
        Gdx.app.exit();
    }

    /**
     * Signs in first when signed out, as the achievements button of the level popup does. A
     * successful sign-in turns the silent sign-in at start on.
     */
    private void withSignIn(final Runnable action) {
        // Not null here: withSignIn is only reached from buttons built when the games handler is
        // registered.
        final GameViewListener services = getPlatform().getGamesHandler();
        if (services.isSignedIn()) {
            action.run();
        } else {
            services.setCallback(new GameViewListener.DialogCallback() {
                @Override
                public void onConfirm() {
                    // Cleared first, so a later confirmation does not run this action again.
                    services.setCallback(null);
                    GamePreferences.getInstance().setPlayServicesAutoLogin(true);
                    action.run();
                }

                @Override
                public void onCancel() {
                }
            });
            // The callback is installed before sign-in starts, so a confirmation cannot arrive
            // with no callback set.
            services.signIn();
        }
    }

    private void share() {
        final HandlerRegistry platform = getPlatform();
        // Both text arguments are null; the third is the link from Base64Util.decodeReversed, and
        // "connectos" is the tag that PlatformHandlersTest shows sent as "#connectos".
        platform.getShareHandler().share(null, null,
                Base64Util.decodeReversed(" M3b0NWZu52bj5SehxGcu4mYp5Sei1DZp9zcslWY0VGZv8iO0V2ayFWb"),
                "connectos", isResultOk -> {
                    // Only a confirmed share is logged, and only if analytics is registered.
                    if (isResultOk && platform.getAnalyticsHandler() != null) {
                        platform.getAnalyticsHandler().logShare("facebook");
                    }
                });
    }

    private void removeAds() {
        final HandlerRegistry platform = getPlatform();
        platform.getPurchaseHandler().purchaseNoAds(isOn -> {
            if (isOn) {
                // Stored so ConnectosGame keeps ads off at later starts; hideBanner removes the
                // banner in this session.
                GamePreferences.getInstance().setAdsEnabled(false);
                if (platform.getAdsHandler() != null) {
                    platform.getAdsHandler().hideBanner();
                }
            }
        });
    }

    /**
     * Returns the button so the caller can adjust its table cell.
     */
    private ImageButton addButton(Table table, Skin skin, String style, final Runnable action) {
        ImageButton button = new ImageButton(skin, style);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundPlayer.getInstance().playTapSound();
                action.run();
            }
        });
        table.add(button);
        return button;
    }

    protected Actor createContent() {
        Texture backgroundTexture = assets.get(Assets.ssBackground);
        Skin skin = assets.get(Assets.skin);
        final HandlerRegistry platform = getPlatform();

        Table services = new Table();
        services.defaults().space(50);
        if (platform.getGamesHandler() != null) {
            // The handler is looked up again on each tap inside the nested lambdas.
            addButton(services, skin, "leaderboards", () -> withSignIn(() -> platform.getGamesHandler().showLeaderboard()));
            addButton(services, skin, "achieve", () -> withSignIn(() -> platform.getGamesHandler().showAchievements()));
        }
        if (platform.getStoreHandler() != null) {
            addButton(services, skin, "rate", () -> platform.getStoreHandler().openStore());
        }
        if (platform.getShareHandler() != null) {
            addButton(services, skin, "share", this::share);
        }
        if (platform.getPurchaseHandler() != null) {
            addButton(services, skin, "noads", this::removeAds);
        }

        Table table = new Table();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(backgroundTexture)));
        ImageButton backButton = addButton(table, skin, "allback", this::onBackPressed);
        // The cell is only reachable after addButton has added it, hence getCell here.
        table.getCell(backButton).expandX().left().top().padLeft(50).padTop(50);
        table.row();
        ImageButton playButton = addButton(table, skin, "play", () -> game.setScreen(new DifficultySelectScreen(game)));
        table.getCell(playButton).expand();
        table.row();
        table.add(services).padBottom(100);
        animateEntrance(playButton, 0);
        table.setWidth(2560);
        table.setHeight(1440);
        table.pack();
        return table;
    }

    @Override
    public void show() {
        super.show();
        SoundPlayer.getInstance().switchMusic(false);
    }
}
