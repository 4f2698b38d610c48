/*
 * Checks the board model and game state against small hand-written boards in the text form that
 * Board.parse reads and toString writes. Braces hold the board, each bracket holds a column, and
 * each comma-separated cell is either empty or colour:level. The tests cover parse round trips and
 * refusals, move legality, solved columns, and move history with undo and serialized snapshots.
 * They also cover star decay and the rules a level pack takes from its difficulty.
 */
package by.fenrobex.play.connectos.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameRulesTest {

    /**
     * Two columns of height three. Row 0 of each column is empty; column 0 holds 0:1 then 0:0 in
     * rows 1 and 2, and column 1 holds 1:0 then 1:1.
     */
    private static final String START = "{[,0:1,0:0][,1:0,1:1]}";

    private static GameState newGame(LevelPack.Difficulty difficulty) {
        Level level = new LevelPack(difficulty, "2,3,2,1").getLevels().get(0);
        return new GameState(level, Board.parse(START));
    }

    @Test
    public void parseReadsWhatToStringWrites() {
        Board board = Board.parse(START);
        assertEquals(2, board.getColumnCount());
        assertEquals(3, board.getHeight());
        assertTrue(board.getColumns().get(0).getCells().get(0).isEmpty());
        // Row 2 of column 1 reads back as colour 1, level 1.
        assertEquals(new Cell(1, 1), board.getColumns().get(1).getCells().get(2));
        assertEquals(START, board.toString());
        assertEquals(START, Board.parse(board.toString()).toString());
        // Empty text, a column with no enclosing braces, and a number too large for an int each
        // give null rather than an exception.
        assertNull(Board.parse(""));
        assertNull(Board.parse("[0:0]"));
        assertNull(Board.parse("{[99999999999:0]}"));
    }

    @Test
    public void carsMoveOnlyOntoTheirGroundOrTheLevelBelow() {
        Board board = Board.parse(START);
        // slot 0 takes level 0 only
        assertTrue(board.canMove(0, 2, 0, 0));
        // The level-1 car in row 1 is refused the same slot that the level-0 car from row 2 may
        // take.
        assertFalse(board.canMove(0, 1, 0, 0));
        // an occupied slot and an empty source are refused
        assertFalse(board.canMove(0, 2, 1, 1));
        assertFalse(board.canMove(0, 0, 1, 0));
        board.moveCell(0, 2, 0, 0);
        // Column 0 now reads 0:0, 0:1 and an empty top slot, which is a solved column.
        assertEquals("{[0:0,0:1,][,1:0,1:1]}", board.toString());
        // a higher slot takes the same colour one level up, nothing else
        assertFalse(board.canMove(0, 1, 0, 2));
        // Column 1 becomes 1:0, empty, 1:1.
        board.moveCell(1, 1, 1, 0);
        // 1:1 may not go above 0:1 in column 0 because the colour differs, but it may go above 1:0
        // in its own column.
        assertFalse(board.canMove(1, 2, 0, 2));
        assertTrue(board.canMove(1, 2, 1, 1));
    }

    @Test
    public void columnIsSolvedWithOneColourAtRisingLevels() {
        // Colour 1 with levels 0 then 1 from row 0 up is solved.
        assertTrue(Board.parse("{[1:0,1:1,]}").getColumns().get(0).isSolved());
        // Mixed colours are not solved.
        assertFalse(Board.parse("{[1:0,0:1,]}").getColumns().get(0).isSolved());
        // Falling levels are not solved.
        assertFalse(Board.parse("{[1:1,1:0,]}").getColumns().get(0).isSolved());
        // An empty bottom row is not solved, even with the levels rising above it.
        assertFalse(Board.parse("{[,1:0,1:1]}").getColumns().get(0).isSolved());
        // The board is solved when both of its columns are.
        assertTrue(Board.parse("{[0:0,0:1,][1:0,1:1,]}").isSolved());
        assertFalse(Board.parse(START).isSolved());
    }

    @Test
    public void moveUndoAndSnapshotKeepTheHistory() throws Exception {
        GameState game = newGame(LevelPack.Difficulty.EASY);
        // With no moves made, serialize returns null.
        assertNull(game.serialize());
        // A refused move returns false and adds nothing to the history.
        assertFalse(game.move(0, 1, 0, 0));
        assertTrue(game.getHistory().isEmpty());
        assertTrue(game.move(0, 2, 0, 0));
        assertTrue(game.move(1, 1, 1, 0));
        String snapshot = game.serialize();
        // The snapshot holds a leading number, then the current board, then each earlier board
        // from oldest to newest, each ending in a semicolon.
        assertEquals("3;{[0:0,0:1,][1:0,,1:1]};" + START + ";{[0:0,0:1,][,1:0,1:1]};", snapshot);

        // Resuming from the snapshot restores both the board and its history, so two undos walk
        // back to START and a third finds nothing left.
        GameState resumed = new GameState(game.getLevel(), snapshot);
        assertEquals(game.getBoard().toString(), resumed.getBoard().toString());
        assertTrue(resumed.undo());
        assertEquals("{[0:0,0:1,][,1:0,1:1]}", resumed.getBoard().toString());
        assertTrue(resumed.undo());
        assertEquals(START, resumed.getBoard().toString());
        assertFalse(resumed.undo());

        try {
            // An unreadable board in a snapshot raises an exception with this message instead of
            // leaving a null board.
            new GameState(game.getLevel(), "3;not a board;");
            throw new AssertionError("an unreadable snapshot must be refused");
        } catch (Exception expected) {
            assertEquals("Board state not parsed", expected.getMessage());
        }
    }

    @Test
    public void starsDecayToZeroAndResetAtTheStart() {
        GameState crazy = newGame(LevelPack.Difficulty.CRAZY);
        // CRAZY starts at 4 stars and BABY at 3.
        assertEquals(4, crazy.getStars());
        assertEquals(3, newGame(LevelPack.Difficulty.BABY).getStars());
        // After one move, five decays from 4 stars end at 0 and go no lower.
        crazy.move(0, 2, 0, 0);
        for (int i = 0; i < 5; i++) {
            crazy.decayStars();
        }
        assertEquals(0, crazy.getStars());
        // Undoing back to the start board resets the stars, so the single decay after it leaves 3.
        crazy.undo();
        crazy.decayStars();
        assertEquals(3, crazy.getStars());
    }

    @Test
    public void packRulesComeFromTheDifficulty() {
        // Each line is one level, numbered from 1. The second line gives 3 columns, height 4, 2
        // colours and seed 9.
        Level baby = new LevelPack(LevelPack.Difficulty.BABY, "2,3,1,7\n3,4,2,9").getLevels().get(1);
        assertEquals(2, baby.getNumber());
        assertEquals(3, baby.getColumns());
        assertEquals(4, baby.getHeight());
        assertEquals(2, baby.getColors());
        assertEquals(9, baby.getSeed());
        // BABY allows undo but not the solver; CRAZY is the reverse.
        assertTrue(baby.isUndoAllowed());
        assertFalse(baby.isSolverEnabled());
        Level crazy = new LevelPack(LevelPack.Difficulty.CRAZY, "2,3,1,7").getLevels().get(0);
        assertFalse(crazy.isUndoAllowed());
        assertTrue(crazy.isSolverEnabled());
        // A malformed line is skipped, leaving only the one good level.
        assertEquals(1, new LevelPack(LevelPack.Difficulty.EASY, "2,3,1,7\nbroken").getLevels().size());
    }
}
