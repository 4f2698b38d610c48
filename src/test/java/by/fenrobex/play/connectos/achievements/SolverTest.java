/*
 * Covers LevelGenerator and SolverManager. solve turns the manager's callback into a
 * CompletableFuture, so callers such as LevelPacksTest can block for an answer. The tests check
 * that generation repeats for a seed and places each car as expected, that the solver tells a
 * small solvable board from a stuck one, and that stopSearch ends a search without any callback.
 */
package by.fenrobex.play.connectos.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import by.fenrobex.play.connectos.model.Board;
import by.fenrobex.play.connectos.model.Cell;
import by.fenrobex.play.connectos.model.Column;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class SolverTest {

    public static boolean solve(Board board) throws Exception {
        CompletableFuture<Boolean> answer = new CompletableFuture<>();
        SolverManager.getInstance().startSearch(board, (puzzle, result) -> answer.complete(result));
        // A missing answer after ten seconds throws TimeoutException and fails the caller.
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void sameSeedGivesTheSameBoardWithEveryCarOnce() {
        // Four columns of height 5 with 3 colours; the same seed must give the same text and
        // another seed a different one.
        Board board = LevelGenerator.generate(4, 5, 3, 42);
        assertEquals(board.toString(), LevelGenerator.generate(4, 5, 3, 42).toString());
        assertNotEquals(board.toString(), LevelGenerator.generate(4, 5, 3, 43).toString());
        Map<Cell, Integer> cars = new HashMap<>();
        for (Column column : board.getColumns()) {
            assertEquals(5, column.getCells().size());
            // The top cell of every column starts empty; only cells 1 to 4 hold cars.
            assertTrue(column.getCells().get(0).isEmpty());
            for (Cell cell : column.getCells().subList(1, 5)) {
                cars.merge(cell, 1, Integer::sum);
            }
        }
        // column i brings levels 0-3 of colour i % 3, so colour 0 comes twice
        assertEquals(12, cars.size());
        assertEquals(Integer.valueOf(2), cars.get(new Cell(0, 3)));
        assertEquals(Integer.valueOf(1), cars.get(new Cell(2, 0)));
    }

    @Test
    public void solverTellsSolvableFromStuckBoards() throws Exception {
        // Both boards use the text form that Board.parse reads; the first can be solved and the
        // second cannot.
        assertTrue(solve(Board.parse("{[,0:1,0:0][,1:0,1:1]}")));
        assertFalse(solve(Board.parse("{[,0:0,0:2,0:1][,0:2,0:0,0:1]}")));
    }

    @Test
    public void stopSearchEndsTheWorkerWithoutAnAnswer() throws Exception {
        CompletableFuture<Boolean> answer = new CompletableFuture<>();
        // The largest allowed size, so the search is still running when stopSearch is called.
        SolverManager.getInstance().startSearch(LevelGenerator.generate(9, 10, 6, 7), (puzzle, result) -> answer.complete(result));
        SolverManager.getInstance().stopSearch();
        assertFalse(SolverManager.getInstance().isSearching());
        // After a 100 ms wait the future is still incomplete, so the stopped worker did not report
        // a result.
        Thread.sleep(100);
        assertFalse(answer.isDone());
    }
}
