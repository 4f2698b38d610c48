/*
 * Base for game screens. show builds a stage on a 2560x1440 aligned fit viewport, adds the
 * subclass's createContent actor, and routes input to the stage, with a fallback that turns the
 * back key or F1 into onBackPressed. render clears to black, then steps and draws the stage, and
 * resize rescales the viewport. show must run before render, resize or dispose, because they use
 * the viewport and stage it creates; hide disposes the stage, so each show builds it again. The
 * helper methods animate actors with scale actions.
 */
package by.fenrobex.play.connectos.screen;

import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.listener.HandlerRegistry;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.utils.Logger;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public abstract class BaseScreen extends ScreenAdapter {
    private static final Logger log = new Logger(BaseScreen.class.getName(), Logger.DEBUG);
    protected final AssetManager assets;
    protected final ConnectosGame game;
    protected Stage stage;
    private Viewport viewport;

    public BaseScreen(ConnectosGame game) {
        this.game = game;
        this.assets = game.getAssetManager();
    }

    public HandlerRegistry getPlatform() {
        return game.getPlatform();
    }

    /**
     * The offset lengthens the elastic return rather than delaying its start: the actor jumps to
     * scale 0.9 and grows back over offset*0.3+0.5 seconds, so offset 2 takes 1.1 s.
     */
    public void animateEntrance(Actor actor, int offset) {
        float delay = offset * .3f;
        // Without transform a Group's scale is not applied to its children, so the scale actions
        // would show no effect.
        if (actor instanceof Group) {
            ((Group) actor).setTransform(true);
        }
        actor.setOrigin(Align.center);
        actor.addAction(
                sequence(
                        scaleTo(0.9f, 0.9f),
                        scaleTo(1f, 1f, delay + .5f, Interpolation.elasticOut)
                )
        );
    }

    protected abstract Actor createContent();

    @Override
    public void dispose() {
        stage.dispose();
    }

    /**
     * Clears running actions, such as a startPulse loop, and eases back to normal size over 0.5 s.
     */
    public void settle(Actor actor) {
        actor.clearActions();
        actor.addAction(scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut));
    }

    public void startPulse(Actor actor) {
        if (actor instanceof Group) {
            ((Group) actor).setTransform(true);
        }
        actor.setOrigin(Align.center);
        actor.clearActions();
        // Each cycle waits 0.2 s, wobbles through three 0.2 s squash-stretch pairs, bounces back
        // to scale 1 over 0.5 s and rests 2 s, which makes 3.3 s in all; it repeats until settle
        // or another clearActions removes it.
        actor.addAction(
                forever(
                        sequence(
                                delay(0.2f),
                                sequence(
                                        repeat(3,
                                                sequence(
                                                        scaleTo(1.1f, 0.9f, 0.1f, Interpolation.pow2In),
                                                        scaleTo(0.9f, 1.1f, 0.1f, Interpolation.pow2In)
                                                )
                                        ),
                                        scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut)
                                ),
                                delay(2f)
                        )
                )
        );
    }

    @Override
    public void hide() {
        dispose();
    }

    public abstract void onBackPressed();

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Exceptions from acting or drawing are only logged, so a failing frame does not end the
        // render loop.
        try {
            viewport.apply();
            stage.act(delta);
            stage.draw();
        } catch (Exception e) {
            log.debug(e.toString(), e);
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
    }

    @Override
    public void show() {
        viewport = new AlignedFitViewport(2560, 1440);
        stage = new Stage(viewport, game.getBatch());

        InputMultiplexer multiplexer = new InputMultiplexer();
        // The stage gets each event first; the key handler below sees a key-up only when the stage
        // leaves it unhandled.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.F1) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
        Gdx.input.setInputProcessor(multiplexer);
        // Stops the platform from acting on the back key itself, so onBackPressed can handle it.
        Gdx.input.setCatchBackKey(true);

        stage.addActor(createContent());
    }
}
