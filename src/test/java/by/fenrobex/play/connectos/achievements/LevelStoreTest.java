/*
 * Exercises LevelStore against the headless preferences. Saved progress must come back with its
 * undo history, and a save flagged true or an unparsable stored string must give the generated
 * board again. For solved states, only better ones may be stored, and certain results must unlock
 * later difficulties. Both test methods share one preferences file, and HeadlessGdx is started
 * once for the class.
 */
package by.fenrobex.play.connectos.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import by.fenrobex.play.connectos.HeadlessGdx;
import by.fenrobex.play.connectos.model.Board;
import by.fenrobex.play.connectos.model.GameState;
import by.fenrobex.play.connectos.model.Level;
import by.fenrobex.play.connectos.model.LevelPack.Difficulty;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelStoreTest {

    @BeforeClass
    public static void startGdx() throws Exception {
        HeadlessGdx.start();
    }

    /** Makes the first legal move that the board offers. */
    static void moveOnce(GameState state) {
        // Cells are numbered 0 to columns × height − 1; column = index / height and row = index %
        // height, so with height 5, index 7 is column 1, row 2.
        Board board = state.getBoard();
        for (int from = 0; from < board.getColumnCount() * board.getHeight(); from++) {
            for (int to = 0; to < board.getColumnCount() * board.getHeight(); to++) {
                // Tries every ordered pair of cells and stops at the first that move accepts.
                if (state.move(from / board.getHeight(), from % board.getHeight(), to / board.getHeight(), to % board.getHeight())) {
                    return;
                }
            }
        }
        throw new AssertionError("no legal move on " + board);
    }

    @Test
    public void progressIsSavedLoadedAndCleared() {
        Level level = LevelStore.getPack(Difficulty.NORMAL).getLevels().get(3);
        // Taken from a fresh load, before anything is saved for this level.
        String generated = LevelStore.loadProgress(level).getBoard().toString();
        GameState state = LevelStore.loadProgress(level);
        moveOnce(state);
        // false keeps the progress for the next load.
        LevelStore.saveProgress(state, false);

        GameState resumed = LevelStore.loadProgress(level);
        assertEquals(state.getBoard().toString(), resumed.getBoard().toString());
        // undo succeeds and returns the generated board, so the move history is stored along with
        // the board.
        assertTrue(resumed.undo());
        assertEquals(generated, resumed.getBoard().toString());

        // true makes the next load start from the generated board again.
        LevelStore.saveProgress(state, true);
        assertEquals(generated, LevelStore.loadProgress(level).getBoard().toString());
        // A value that does not parse under "LN4B" still gives the generated board.
        GamePreferences.getInstance().putString("LN4B", "3;garbage;");
        assertEquals(generated, LevelStore.loadProgress(level).getBoard().toString());
    }

    @Test
    public void onlyBetterStatesAreStoredAndGoodResultsOpenPacks() {
        LevelStore.setSolvedState(Difficulty.EASY, 7, Level.LevelState.SOLVED_2);
        // Worse states are ignored, and index 6 of the pack, level 7, shows the kept state as
        // well.
        LevelStore.setSolvedState(Difficulty.EASY, 7, Level.LevelState.SOLVED_1);
        LevelStore.setSolvedState(Difficulty.EASY, 7, Level.LevelState.UNLOCKED);
        assertEquals(Level.LevelState.SOLVED_2, LevelStore.getSolvedState(Difficulty.EASY, 7));
        assertEquals(Level.LevelState.SOLVED_2, LevelStore.getPack(Difficulty.EASY).getLevels().get(6).getState());
        // A neighbour that was never written stays LOCKED.
        assertEquals(Level.LevelState.LOCKED, LevelStore.getSolvedState(Difficulty.EASY, 8));

        GamePreferences preferences = GamePreferences.getInstance();
        // SOLVED_2 on HARD level 2 does not unlock CRAZY, but SOLVED_3 does.
        LevelStore.setSolvedState(Difficulty.HARD, 2, Level.LevelState.SOLVED_2);
        assertFalse(preferences.isUnlocked(Difficulty.CRAZY));
        LevelStore.setSolvedState(Difficulty.HARD, 2, Level.LevelState.SOLVED_3);
        assertTrue(preferences.isUnlocked(Difficulty.CRAZY));

        // Resets the flag so the checks below start from EASY locked.
        preferences.putBool("unlock_E", false);
        LevelStore.setSolvedState(Difficulty.BABY, 4, Level.LevelState.SOLVED_V);
        LevelStore.setSolvedState(Difficulty.BABY, 5, Level.LevelState.SOLVED_2);
        assertFalse(preferences.isUnlocked(Difficulty.EASY));
        // SOLVED_V on level 4 and SOLVED_2 on level 5 unlock nothing, while SOLVED_3 on level 5
        // unlocks EASY, NORMAL and HARD together.
        LevelStore.setSolvedState(Difficulty.BABY, 5, Level.LevelState.SOLVED_3);
        assertTrue(preferences.isUnlocked(Difficulty.EASY) && preferences.isUnlocked(Difficulty.NORMAL) && preferences.isUnlocked(Difficulty.HARD));
    }
}
