/*
 * Adds two stages on top of BaseScreen's: mainStage, filled by buildMainStage, and overlayStage,
 * drawn last and only while an overlay is shown. show extends the input multiplexer that
 * BaseScreen installed by appending mainStage. showOverlay and hideOverlay then swap processors so
 * that only the overlay and the back-key handler get input while the overlay is up. Both cast the
 * current input processor to InputMultiplexer, so they need show to have run first. Disposal,
 * which hide triggers, releases all three stages.
 */
package by.fenrobex.play.connectos.screen;

import by.fenrobex.play.connectos.ConnectosGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.utils.Logger;

abstract public class OverlayScreen extends BaseScreen {
    private static final Logger log = new Logger(OverlayScreen.class.getName(), Logger.DEBUG);

    protected Stage mainStage;
    protected Stage overlayStage;
    private boolean overlayShown;
    private Viewport mainViewport;
    private Viewport overlayViewport;

    public OverlayScreen(ConnectosGame game) {
        super(game);
    }

    @Override
    public void dispose() {
        super.dispose();
        mainStage.dispose();
        overlayStage.dispose();
    }

    public void hideOverlay() {
        overlayShown = false;
        InputMultiplexer multiplexer = (InputMultiplexer) Gdx.input.getInputProcessor();
        // Copies the actors to an array first, because remove changes the stage's actor list
        // during the loop.
        for (Actor a : overlayStage.getActors().toArray()) {
            a.remove();
        }
        multiplexer.removeProcessor(overlayStage);
        // Re-adding appends at the end, so afterwards the back-key handler comes before both
        // stages: the order is handler, stage, mainStage.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(mainStage);
    }

    @Override
    public void hide() {
        dispose();
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    protected abstract void buildMainStage();

    public void showOverlay(Actor overlayContent) {
        overlayShown = true;
        InputMultiplexer multiplexer = (InputMultiplexer) Gdx.input.getInputProcessor();
        overlayStage.addActor(overlayContent);
        // Leaves only the back-key handler and overlayStage, so actors under the overlay get no
        // input while it is shown.
        multiplexer.removeProcessor(mainStage);
        multiplexer.removeProcessor(stage);
        multiplexer.addProcessor(overlayStage);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Each stage has its own try, so a failure in the main stage still lets the overlay draw.
        try {
            mainViewport.apply();
            mainStage.act(delta);
            mainStage.draw();
        } catch (Exception e) {
            log.debug(e.toString(), e);
        }
        try {
            if (overlayShown) {
                overlayViewport.apply();
                overlayStage.act(delta);
                overlayStage.draw();
            }
        } catch (Exception e) {
            log.debug(e.toString(), e);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        mainViewport.update(width, height, true);
        overlayViewport.update(width, height, true);
    }

    @Override
    public void show() {
        super.show();
        mainViewport = new AlignedFitViewport(2560, 1440);
        mainStage = new Stage(mainViewport, game.getBatch());
        InputMultiplexer multiplexer = new InputMultiplexer();
        // Copies BaseScreen's processors (the stage, then the back-key handler) so that mainStage
        // is appended after them.
        InputProcessor currentProcessor = Gdx.input.getInputProcessor();
        if (currentProcessor instanceof InputMultiplexer) {
            for (InputProcessor processor : ((InputMultiplexer) currentProcessor).getProcessors()) {
                multiplexer.addProcessor(processor);
            }
        } else {
            multiplexer.addProcessor(currentProcessor);
        }
        multiplexer.addProcessor(mainStage);
        Gdx.input.setInputProcessor(multiplexer);

        // Runs before overlayStage and overlayViewport are created in this call, so buildMainStage
        // must not add actors to them.
        buildMainStage();

        overlayViewport = new AlignedFitViewport(2560, 1440);
        overlayStage = new Stage(overlayViewport, game.getBatch());
    }
}
