/*
 * Drives the level select screen through the screen test driver. It checks which level buttons
 * open, how many star marks each shows, and that solved states survive a cleared pack cache. It
 * then follows the navigation: a locked button keeps the screen, an open one starts the level, the
 * back key returns, and the all-back button goes to difficulty selection. A CRAZY level solved
 * with SOLVED_V is checked for its own mark.
 */
package by.fenrobex.play.connectos.screen;

import static by.fenrobex.play.connectos.screen.ScreenDriver.buttons;
import static by.fenrobex.play.connectos.screen.ScreenDriver.click;
import static by.fenrobex.play.connectos.screen.ScreenDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.achievements.LevelStore;
import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.listener.HandlerRegistry;
import by.fenrobex.play.connectos.model.Level.LevelState;
import by.fenrobex.play.connectos.model.LevelPack.Difficulty;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class LevelSelectScreenTest {

    /**
     * Only the button's second child, a table of mark images, is searched. Each image whose region
     * is exactly the given one counts once.
     */
    private static int marks(Button button, TextureRegion region) {
        int count = 0;
        for (Actor mark : ((Table) button.getChildren().get(1)).getChildren()) {
            count += ((TextureRegionDrawable) ((Image) mark).getDrawable()).getRegion() == region ? 1 : 0;
        }
        return count;
    }

    @Test
    public void levelOneAndLevelsAfterASolvedOneOpenAndTheListSurvivesAReload() throws Exception {
        ConnectosGame game = start(new HandlerRegistry());
        Skin skin = game.getAssetManager().get(Assets.skin);
        // Level 1 gets SOLVED_2 and level 5 gets SOLVED_0; the button list is indexed from 0, so
        // level n is at index n - 1.
        LevelStore.setSolvedState(Difficulty.BABY, 1, LevelState.SOLVED_2);
        LevelStore.setSolvedState(Difficulty.BABY, 5, LevelState.SOLVED_0);
        game.setScreen(new LevelSelectScreen(game, Difficulty.BABY));

        List<Button> levels = buttons(game, "level");
        // The BABY pack is expected to load 150 levels.
        assertEquals(150, levels.size());
        assertFalse(levels.get(0).isDisabled());
        // Level 1 shows two PSStar2 marks and one PSStar1 mark.
        assertEquals(2, marks(levels.get(0), skin.getRegion("PSStar2")));
        assertEquals(1, marks(levels.get(0), skin.getRegion("PSStar1")));
        // Level 2 opens because level 1 is solved, and level 6 opens because level 5 is solved,
        // even with no stars. Levels 3 and 7 stay locked.
        assertFalse(levels.get(1).isDisabled());
        assertTrue(levels.get(2).isDisabled());
        assertFalse(levels.get(5).isDisabled());
        assertTrue(levels.get(6).isDisabled());

        // what a restart of the game reads back
        Field cache = LevelStore.class.getDeclaredField("packCache");
        // Clearing this private static cache through reflection makes getPack build the pack again
        // from what was stored.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        assertEquals(LevelState.SOLVED_2, LevelStore.getPack(Difficulty.BABY).getLevels().get(0).getState());
        // Level 6 reads back UNLOCKED and level 7 reads back LOCKED, matching the buttons.
        assertEquals(LevelState.UNLOCKED, LevelStore.getPack(Difficulty.BABY).getLevels().get(5).getState());
        assertEquals(LevelState.LOCKED, LevelStore.getPack(Difficulty.BABY).getLevels().get(6).getState());

        // Clicking the locked level 3 leaves the select screen in place.
        click(game, levels.get(2));
        assertTrue(game.getScreen() instanceof LevelSelectScreen);
        click(game, levels.get(1));
        assertTrue(game.getScreen() instanceof LevelScreen);
        // The back key goes to the level screen's input processor, which returns to level select.
        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        assertTrue(game.getScreen() instanceof LevelSelectScreen);
        click(game, "allback");
        assertTrue(game.getScreen() instanceof DifficultySelectScreen);

        LevelStore.setSolvedState(Difficulty.CRAZY, 1, LevelState.SOLVED_V);
        game.setScreen(new LevelSelectScreen(game, Difficulty.CRAZY));
        // A CRAZY level stored as SOLVED_V shows one LSMarkV mark.
        assertEquals(1, marks(buttons(game, "level").get(0), skin.getRegion("LSMarkV")));
    }
}
