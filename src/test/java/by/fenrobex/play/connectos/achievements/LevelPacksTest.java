/*
 * Loads every difficulty pack and checks that it has 150 levels whose column, height and colour
 * counts lie in the ranges the game handles. It then has the solver confirm that the starting
 * boards of the first three levels in each pack are solvable.
 */
package by.fenrobex.play.connectos.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import by.fenrobex.play.connectos.HeadlessGdx;
import by.fenrobex.play.connectos.model.Level;
import by.fenrobex.play.connectos.model.LevelPack;

import org.junit.Test;

public class LevelPacksTest {

    @Test
    public void everyPackHolds150LevelsThatTheGameCanDrawAndSolve() throws Exception {
        HeadlessGdx.start();
        for (LevelPack.Difficulty difficulty : LevelPack.Difficulty.values()) {
            LevelPack pack = LevelStore.getPack(difficulty);
            assertEquals(150, pack.getLevels().size());
            for (Level level : pack.getLevels()) {
                String where = difficulty + " " + level.getNumber();
                // Example: with 4 columns at most 4 colours are allowed, and with 9 columns at
                // most 6; SkinTest checks nine nameplates and six train palettes.
                assertTrue(where, level.getColumns() >= 2 && level.getColumns() < 10);
                assertTrue(where, level.getHeight() >= 3 && level.getHeight() <= 10);
                assertTrue(where, level.getColors() >= 1 && level.getColors() <= Math.min(6, level.getColumns()));
            }
            for (Level level : pack.getLevels().subList(0, 3)) {
                // With no saved progress, loadProgress yields the generated board; solve waits up
                // to ten seconds.
                assertTrue(difficulty + " " + level.getNumber(), SolverTest.solve(LevelStore.loadProgress(level).getBoard()));
            }
        }
    }
}
