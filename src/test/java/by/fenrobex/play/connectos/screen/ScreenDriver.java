package by.fenrobex.play.connectos.screen;

import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.HeadlessGdx;
import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.listener.HandlerRegistry;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game headless and works its screens as a player would: through the input processor
 * that the screen installs, at the places where its actors are drawn.
 */
final class ScreenDriver {

    static ConnectosGame start(HandlerRegistry platform) throws Exception {
        HeadlessGdx.start();
        ConnectosGame game = new ConnectosGame(platform);
        game.create();
        return game;
    }

    static List<Stage> stages(BaseScreen screen) {
        List<Stage> stages = new ArrayList<>();
        stages.add(screen.stage);
        if (screen instanceof OverlayScreen) {
            stages.add(((OverlayScreen) screen).mainStage);
            stages.add(((OverlayScreen) screen).overlayStage);
        }
        return stages;
    }

    static <T extends Actor> List<T> find(ConnectosGame game, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Stage stage : stages((BaseScreen) game.getScreen())) {
            collect(stage.getRoot(), type, found);
        }
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    /** The buttons of one skin style on the current screen, in the order they were added. */
    static List<Button> buttons(ConnectosGame game, String style) {
        Skin skin = game.getAssetManager().get(Assets.skin);
        Object wanted = skin.has(style, ImageButton.ImageButtonStyle.class)
                ? skin.get(style, ImageButton.ImageButtonStyle.class) : skin.get(style, Button.ButtonStyle.class);
        List<Button> found = new ArrayList<>();
        for (Button button : find(game, Button.class)) {
            if (button.getStyle() == wanted) {
                found.add(button);
            }
        }
        return found;
    }

    /** Where the middle of the actor is drawn, once a frame has laid the screen out. */
    private static Vector2 onScreen(ConnectosGame game, Actor actor) {
        game.render();
        Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(middle);
    }

    static void click(ConnectosGame game, Actor actor) {
        Vector2 at = onScreen(game, actor);
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) at.x, (int) at.y, 0, 0);
        input.touchUp((int) at.x, (int) at.y, 0, 0);
        settle(game);
    }

    static void click(ConnectosGame game, String style) {
        click(game, buttons(game, style).get(0));
    }

    /** Drags the actor by its middle and lets it go over the middle of the target. */
    static void drag(ConnectosGame game, Actor actor, Actor target) {
        Vector2 from = onScreen(game, actor);
        Vector2 to = onScreen(game, target);
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) from.x, (int) from.y, 0, 0);
        input.touchDragged((int) ((from.x + to.x) / 2), (int) ((from.y + to.y) / 2), 0);
        input.touchDragged((int) to.x, (int) to.y, 0);
        input.touchUp((int) to.x, (int) to.y, 0, 0);
        settle(game);
    }

    /** A second of the screen's animations, as a player waits for a car to reach its slot. */
    private static void settle(ConnectosGame game) {
        if (game.getScreen() != null) {
            game.getScreen().render(1f);
        }
    }

    /** Runs what the solver and the Timer post until the condition holds, for at most 5 s. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            HeadlessGdx.runPosted();
        }
        return condition.getAsBoolean();
    }
}
