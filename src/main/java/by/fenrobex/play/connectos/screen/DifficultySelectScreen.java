/*
 * Difficulty menu: lays out a back button and one button per difficulty over a background texture,
 * and tapping a difficulty opens LevelSelectScreen for it. Lock state comes from GamePreferences,
 * and the newly-unlocked reveal runs only when the screen was built with showNewDifficulty true
 * and that difficulty has no level progress yet. Showing the screen also switches music through
 * SoundPlayer, and the back button or back key returns to MainMenuScreen.
 */
package by.fenrobex.play.connectos.screen;

import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.model.LevelPack;
import by.fenrobex.play.connectos.achievements.GamePreferences;
import by.fenrobex.play.connectos.achievements.SoundPlayer;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Logger;

public class DifficultySelectScreen extends BaseScreen {
    private static final Logger log = new Logger(DifficultySelectScreen.class.getName(), Logger.DEBUG);
    /**
     * When true, difficulties with no saved progress play the fade-in reveal; the one-argument
     * constructor leaves it off.
     */
    private boolean showNewDifficulty;

    public DifficultySelectScreen(ConnectosGame game) {
        super(game);
        showNewDifficulty = false;
    }

    public DifficultySelectScreen(ConnectosGame game, boolean showNewDifficulty) {
        super(game);
        this.showNewDifficulty = showNewDifficulty;
    }

    /**
     * Plays the tap sound before replacing this screen; the switch runs hide, which disposes this
     * screen's stage.
     */
    private void openLevelSelect(LevelPack.Difficulty difficulty) {
        log.debug("Selected difficulty: " + difficulty);
        SoundPlayer.getInstance().playTapSound();
        game.setScreen(new LevelSelectScreen(game, difficulty));
    }


    @Override
    public void onBackPressed() {
        game.setScreen(new MainMenuScreen(game));
    }

    protected Actor createContent() {
        Texture backgroundTexture = assets.get(Assets.dsBackground);
        Skin skin = assets.get(Assets.skin);

        // Baby is always enabled and never revealed as new; the other four read their unlock and
        // progress state from GamePreferences.
        DifficultyButton babyButton = new DifficultyButton(skin, "baby", LevelPack.Difficulty.BABY, true, false);
        DifficultyButton easyButton = new DifficultyButton(skin, "easy", LevelPack.Difficulty.EASY, GamePreferences.getInstance().isUnlocked(LevelPack.Difficulty.EASY), showNewDifficulty && GamePreferences.getInstance().getLevelProgress(LevelPack.Difficulty.EASY) == null);
        DifficultyButton normalButton = new DifficultyButton(skin, "normal", LevelPack.Difficulty.NORMAL, GamePreferences.getInstance().isUnlocked(LevelPack.Difficulty.NORMAL), showNewDifficulty && GamePreferences.getInstance().getLevelProgress(LevelPack.Difficulty.NORMAL) == null);
        DifficultyButton hardButton = new DifficultyButton(skin, "hard", LevelPack.Difficulty.HARD, GamePreferences.getInstance().isUnlocked(LevelPack.Difficulty.HARD), showNewDifficulty && GamePreferences.getInstance().getLevelProgress(LevelPack.Difficulty.HARD) == null);
        DifficultyButton crazyButton = new DifficultyButton(skin, "crazy", LevelPack.Difficulty.CRAZY, GamePreferences.getInstance().isUnlocked(LevelPack.Difficulty.CRAZY), showNewDifficulty && GamePreferences.getInstance().getLevelProgress(LevelPack.Difficulty.CRAZY) == null);

        // Offsets 0 to 4 stagger how long each button takes to settle, from 0.5 s for baby to 1.7
        // s for crazy.
        animateEntrance(babyButton, 0);
        animateEntrance(easyButton, 1);
        animateEntrance(normalButton, 2);
        animateEntrance(hardButton, 3);
        animateEntrance(crazyButton, 4);

        ImageButton backButton = new ImageButton(skin, "allback");
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onBackPressed();
            }
        });

        Table table = new Table();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(backgroundTexture)));
        // The back button spans all five columns of the first row in its top-left corner; the
        // second row holds the five difficulty buttons, each expanding to share the space.
        table.add(backButton).colspan(5).expandX().left().top().padLeft(50).padTop(50);
        table.row();
        table.add(babyButton).expand();
        table.add(easyButton).expand();
        table.add(normalButton).expand();
        table.add(hardButton).expand();
        table.add(crazyButton).expand();
        table.setWidth(2560);
        table.setHeight(1440);
        // Pads the bottom by the back button's height plus 50, mirroring the space the top row
        // takes above the difficulty row.
        table.padBottom(backButton.getHeight() + 50);
        table.pack();
        return table;
    }

    @Override
    public void show() {
        super.show();
        SoundPlayer.getInstance().switchMusic(false);
    }

    /**
     * Wraps an ImageButton so that a disabled copy can sit beneath it for the reveal; the group
     * copies the button's size so the table lays it out like a plain button.
     */
    private class DifficultyButton extends Group {

        public DifficultyButton(Skin skin, String buttonStyle, LevelPack.Difficulty difficulty, boolean unlocked, boolean isNew) {
            super();
            ImageButton button = new ImageButton(skin, buttonStyle);
            button.addListener(new ChangeListener() {

                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    openLevelSelect(difficulty);
                }
            });
            // A disabled button ignores clicks, so locked difficulties never reach
            // openLevelSelect.
            button.setDisabled(!unlocked);
            // For a new difficulty, a disabled copy sits underneath while the live button fades
            // from alpha 0 to 1 over one second, cross-fading from the disabled look to the
            // enabled one.
            if (isNew) {
                Button underlay = new ImageButton(skin, buttonStyle);
                underlay.setDisabled(true);
                addActor(underlay);
                button.setColor(1, 1, 1, 0);
                button.addAction(Actions.alpha(1, 1));
            }
            addActor(button);
            button.toFront();
            setWidth(button.getWidth());
            setHeight(button.getHeight());

        }
    }
}
