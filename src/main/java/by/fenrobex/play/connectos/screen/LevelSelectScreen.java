/*
 * Shows the levels of one pack as a scrolling grid of buttons, each with its number and a mark for
 * its stored state. createContent walks the pack in order and, for the first level and each level
 * whose predecessor's state has an ordinal at least SOLVED_0's, writes UNLOCKED before building
 * its button. This relies on LevelStore keeping only better states: a solved level asked to become
 * UNLOCKED keeps its stars, as LevelStoreTest checks. Tapping an enabled button opens LevelScreen
 * for that level, and back returns to DifficultySelectScreen.
 */
package by.fenrobex.play.connectos.screen;

import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.achievements.LevelStore;
import by.fenrobex.play.connectos.achievements.SoundPlayer;
import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.model.Level;
import by.fenrobex.play.connectos.model.LevelPack;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Every level of one pack as a button with its number and stored state. Level 1, and each level
 * that follows a solved one, is opened here.
 */
public class LevelSelectScreen extends BaseScreen {

    /**
     * Fixed for the screen's life; every read and write to LevelStore uses this pack.
     */
    private final LevelPack.Difficulty difficulty;

    public LevelSelectScreen(ConnectosGame game, LevelPack.Difficulty difficulty) {
        super(game);
        this.difficulty = difficulty;
    }

    private void startLevel(Level level) {
        SoundPlayer.getInstance().playTapSound();
        game.setScreen(new LevelScreen(game, level));
    }

    @Override
    public void onBackPressed() {
        game.setScreen(new DifficultySelectScreen(game));
    }

    private Button createLevelButton(Skin skin, final Level level) {
        Button button = new Button(skin, "level");
        button.add(new Label(String.valueOf(level.getNumber()), skin, "connectosFontWhite", Color.WHITE));
        button.row();
        Table marks = new Table();
        switch (level.getState()) {
            case LOCKED:
                // A disabled scene2d Button does not fire its change listener on tap, so a locked
                // level cannot be started; the skin's "level" style has a disabled look for it.
                button.setDisabled(true);
                break;
            case UNLOCKED:
                break;
            case SOLVED_V:
                marks.add(new Image(skin.getRegion("LSMarkV")));
                break;
            default:
                // SOLVED_0 to SOLVED_3 follow each other, so the distance from SOLVED_0 is the
                // star count.
                int stars = level.getState().ordinal() - Level.LevelState.SOLVED_0.ordinal();
                // Example: SOLVED_2 gives stars = 2, so slots 0 and 1 show PSStar2 and slot 2
                // shows PSStar1.
                for (int i = 0; i < 3; i++) {
                    marks.add(new Image(skin.getRegion(i < stars ? "PSStar2" : "PSStar1"))).size(50);
                }
        }
        button.add(marks);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                startLevel(level);
            }
        });
        return button;
    }

    protected Actor createContent() {
        Texture backgroundTexture = assets.get(Assets.dsBackgroundSecond);
        Skin skin = assets.get(Assets.skin);

        Table grid = new Table();
        grid.defaults().space(30);
        // Starts true so the first level is opened on every visit.
        boolean opened = true;
        for (Level level : LevelStore.getPack(difficulty).getLevels()) {
            if (opened) {
                // setSolvedState also updates this Level object, so the getState calls below
                // already see the new state.
                LevelStore.setSolvedState(difficulty, level.getNumber(), Level.LevelState.UNLOCKED);
            }
            // Decided from this level's state, for the next one. Example: level 3 at SOLVED_1
            // opens level 4; if level 4 is only UNLOCKED, level 5 keeps whatever was stored.
            opened = level.getState().ordinal() >= Level.LevelState.SOLVED_0.ordinal();
            grid.add(createLevelButton(skin, level));
            // Breaks the row after each level whose number is a multiple of ten.
            if (level.getNumber() % 10 == 0) {
                grid.row();
            }
        }

        ImageButton backButton = new ImageButton(skin, "allback");
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onBackPressed();
            }
        });

        Table table = new Table();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(backgroundTexture)));
        table.add(backButton).expandX().left().top().padLeft(50).padTop(50);
        table.row();
        table.add(new ScrollPane(grid)).expand().fill().pad(50);
        // The fixed size matches the 2560x1440 layout that the other screens also use for their
        // root tables.
        table.setWidth(2560);
        table.setHeight(1440);
        return table;
    }

    @Override
    public void show() {
        super.show();
        SoundPlayer.getInstance().switchMusic(false);
    }
}
