/*
 * Plays levels through the screen driver, reading the board back from the rail slots on screen and
 * comparing it with Board results computed alongside. Helpers list every legal move by brute
 * force, find a shortest solution breadth first, and play a move either by drag or by two taps.
 * The tests cover move input, solving with stars and achievements, and undo after an unsolvable
 * move. They also cover resumed boards, the level menu, the tutorial hint and the ad banner. Each
 * test starts a fresh game sharing the registry field, which tests fill with mocks before setting
 * a level screen.
 */
package by.fenrobex.play.connectos.screen;

import static by.fenrobex.play.connectos.achievements.SolverTest.solve;
import static by.fenrobex.play.connectos.screen.ScreenDriver.buttons;
import static by.fenrobex.play.connectos.screen.ScreenDriver.click;
import static by.fenrobex.play.connectos.screen.ScreenDriver.drag;
import static by.fenrobex.play.connectos.screen.ScreenDriver.find;
import static by.fenrobex.play.connectos.screen.ScreenDriver.start;
import static by.fenrobex.play.connectos.screen.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.achievements.GamePreferences;
import by.fenrobex.play.connectos.achievements.LevelStore;
import by.fenrobex.play.connectos.achievements.SolverManager;
import by.fenrobex.play.connectos.listener.AdsHandler;
import by.fenrobex.play.connectos.listener.GameViewListener;
import by.fenrobex.play.connectos.listener.HandlerRegistry;
import by.fenrobex.play.connectos.model.Board;
import by.fenrobex.play.connectos.model.Level;
import by.fenrobex.play.connectos.model.LevelPack.Difficulty;
import by.fenrobex.play.connectos.rails.AnimatedActor;
import by.fenrobex.play.connectos.rails.RailSlot;
import by.fenrobex.play.connectos.rails.StarRating;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class PlayLevelTest {

    /**
     * Kept as a field so a test can add mock handlers after the game starts and before a level
     * opens.
     */
    private final HandlerRegistry platform = new HandlerRegistry();
    private ConnectosGame game;

    @Before
    public void startGame() throws Exception {
        game = start(platform);
    }

    private LevelScreen play(Difficulty difficulty, int number) {
        game.setScreen(new LevelScreen(game, level(difficulty, number)));
        return (LevelScreen) game.getScreen();
    }

    private static Level level(Difficulty difficulty, int number) {
        // Level numbers start at 1 and list indexes at 0.
        return LevelStore.getPack(difficulty).getLevels().get(number - 1);
    }

    private RailSlot slot(int column, int row) {
        // Every rail slot on screen is scanned; a missing slot fails the test instead of returning
        // null.
        for (RailSlot slot : find(game, RailSlot.class)) {
            if (slot.getColumn() == column && slot.getRow() == row) {
                return slot;
            }
        }
        throw new AssertionError("no slot " + column + ":" + row);
    }

    /** The board as the rails show it, in Board's text form. */
    private Board shown() {
        StringBuilder text = new StringBuilder("{");
        // Columns and rows are probed from 0 until a slot is missing, so the board's shape follows
        // the rails. Each slot's car spec becomes that cell's text.
        for (int column = 0; slotExists(column); column++) {
            text.append('[');
            for (int row = 0; slotExists(column, row); row++) {
                text.append(row > 0 ? "," : "").append(slot(column, row).getCar().getCarSpec());
            }
            text.append(']');
        }
        return Board.parse(text.append('}').toString());
    }

    private boolean slotExists(int column) {
        return slotExists(column, 0);
    }

    private boolean slotExists(int column, int row) {
        return find(game, RailSlot.class).stream().anyMatch(slot -> slot.getColumn() == column && slot.getRow() == row);
    }

    /** Every legal move of the board, as {column, row, to column, to row}. */
    private static Iterable<int[]> moves(Board board) {
        ArrayDeque<int[]> moves = new ArrayDeque<>();
        int h = board.getHeight();
        // Slots are numbered column * height + row, so with height 3, index 5 is column 1, row 2.
        // Every pair of slots is tried, including a slot paired with itself.
        for (int from = 0; from < board.getColumnCount() * h; from++) {
            for (int to = 0; to < board.getColumnCount() * h; to++) {
                if (board.canMove(from / h, from % h, to / h, to % h)) {
                    moves.add(new int[]{from / h, from % h, to / h, to % h});
                }
            }
        }
        return moves;
    }

    private static Board after(Board board, int[] move) {
        // The search below relies on the given board staying as it was, while the move is applied
        // to the clone.
        Board next = board.clone();
        next.moveCell(move[0], move[1], move[2], move[3]);
        return next;
    }

    /** The moves of a shortest solution, found breadth first. */
    private static ArrayDeque<int[]> solution(Board start) {
        // moveTo keeps the move that first reached each board text, and from keeps the board it
        // came from. The start maps to null, which ends the walk back.
        Map<String, int[]> moveTo = new HashMap<>();
        Map<String, Board> from = new HashMap<>();
        ArrayDeque<Board> queue = new ArrayDeque<>();
        queue.add(start);
        from.put(start.toString(), null);
        // The start must be solvable: the loop stops only when the board at the head of the queue
        // is solved.
        while (!queue.peek().isSolved()) {
            Board board = queue.poll();
            for (int[] move : moves(board)) {
                Board next = after(board, move);
                // Boards are keyed by their text, so a board reached again is never queued twice.
                // Breadth-first order makes the first path found a shortest one.
                if (!from.containsKey(next.toString())) {
                    from.put(next.toString(), board);
                    moveTo.put(next.toString(), move);
                    queue.add(next);
                }
            }
        }
        ArrayDeque<int[]> path = new ArrayDeque<>();
        // Walks the stored predecessors from the solved board back to the start, adding each move
        // at the front so the moves come out in play order.
        for (Board board = queue.peek(); from.get(board.toString()) != null; board = from.get(board.toString())) {
            path.addFirst(moveTo.get(board.toString()));
        }
        return path;
    }

    private void tap(int[] move) {
        // The first click selects the car at the source slot, and the second click on the target
        // slot moves it.
        click(game, slot(move[0], move[1]).getCar());
        click(game, slot(move[2], move[3]));
    }

    @Test
    public void carsMoveByDragOrTapOnlyWhereTheyFit() throws Exception {
        play(Difficulty.BABY, 3);
        Board start = shown();
        // The first legal move in slot order is dragged, and the rails must then show the same
        // board as the model move.
        int[] move = moves(start).iterator().next();
        drag(game, slot(move[0], move[1]).getCar(), slot(move[2], move[3]));
        Board moved = after(start, move);
        assertEquals(moved.toString(), shown().toString());

        // a car dropped on an empty slot where it does not fit
        int[] refused = null;
        int h = moved.getHeight();
        // Looks for a filled source and an empty target that the model refuses. The last such pair
        // in slot order is kept, and the test needs at least one to exist.
        for (int from = 0; from < moved.getColumnCount() * h; from++) {
            for (int to = 0; to < moved.getColumnCount() * h; to++) {
                if (!moved.getColumns().get(from / h).getCells().get(from % h).isEmpty()
                        && moved.getColumns().get(to / h).getCells().get(to % h).isEmpty()
                        && !moved.canMove(from / h, from % h, to / h, to % h)) {
                    refused = new int[]{from / h, from % h, to / h, to % h};
                }
            }
        }
        RailSlot home = slot(refused[0], refused[1]);
        drag(game, home.getCar(), slot(refused[2], refused[3]));
        assertEquals(moved.toString(), shown().toString());
        // The refused car returns to its home slot's x position, within 1.
        assertEquals(home.getX(), home.getCar().getX(), 1f);

        int[] next = moves(moved).iterator().next();
        tap(next);
        assertEquals(after(moved, next).toString(), shown().toString());
    }

    @Test
    public void aSolvedLevelShowsItsPopupStoresItsStarsAndChecksAchievements() throws Exception {
        GameViewListener games = mock(GameViewListener.class);
        platform.setGamesHandler(games);
        GamePreferences.getInstance().setTutorialDone();
        // Levels 1 to 9 are stored as SOLVED_3, so solving level 10 makes ten solved levels in the
        // pack.
        for (int number = 1; number < 10; number++) {
            LevelStore.setSolvedState(Difficulty.BABY, number, Level.LevelState.SOLVED_3);
        }
        LevelScreen screen = play(Difficulty.BABY, 10);
        // After a shortest solution is tapped in, the level is expected to be stored as SOLVED_3.
        for (int[] move : solution(shown())) {
            tap(move);
        }
        // waitFor's result is asserted, so the popup must appear within its wait.
        assertTrue(waitFor(screen::isOverlayShown));
        assertEquals(Level.LevelState.SOLVED_3, LevelStore.getSolvedState(Difficulty.BABY, 10));
        // A score is sent to this leaderboard id, with any value.
        verify(games).submitScore(eq("CgkIqLb91bkcEAIQAQ"), anyInt());
        // the tenth solved level of the pack earns an achievement: its button signs in first
        click(game, "achieve");
        verify(games).signIn();

        // Play next leaves for another screen and stores BABY progress as 11.
        click(game, "playnextbig");
        assertNotEquals(screen, game.getScreen());
        assertEquals(Integer.valueOf(11), GamePreferences.getInstance().getLevelProgress(Difficulty.BABY));
    }

    @Test
    public void aRedLightLetsUndoRewindToASolvableBoardForAStar() throws Exception {
        play(Difficulty.EASY, 1);
        SolverManager solver = SolverManager.getInstance();
        Board start = shown();
        int[][] found = null;
        // Looks for a first move that keeps the board solvable followed by a second that makes it
        // unsolvable, judged by SolverTest.solve. The first such pair found is kept.
        for (int[] first : moves(start)) {
            for (int[] second : moves(after(start, first))) {
                if (found == null && solve(after(start, first)) && !solve(after(after(start, first), second))) {
                    found = new int[][]{first, second};
                }
            }
        }
        tap(found[0]);
        // Waits for the solver's worker to finish judging the first move, so the disabled undo
        // button reflects a solvable board.
        solver.awaitWorker();
        assertTrue(waitFor(() -> buttons(game, "undo").get(0).isDisabled()));
        tap(found[1]);
        assertTrue(waitFor(() -> !buttons(game, "undo").get(0).isDisabled()));

        click(game, "undo");
        // Undo rewinds only the unsolvable move, leaving the board as it was after the first move,
        // and the solver then stops searching.
        assertTrue(waitFor(() -> buttons(game, "undo").get(0).isDisabled() && !solver.isSearching()));
        assertEquals(after(start, found[0]).toString(), shown().toString());
        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        // Leaving with the back key stores the progress, and the stored stars are expected to be 2
        // after the undo.
        assertEquals(2, LevelStore.loadProgress(level(Difficulty.EASY, 1)).getStars());
    }

    @Test
    public void aLevelOfElevenSlotsALineBuildsItsCars() {
        // A hand-built level 151 in the HARD pack with 2 columns of 11 slots. Row 10 of column 1,
        // its last slot, must be built.
        game.setScreen(new LevelScreen(game, new Level(LevelStore.getPack(Difficulty.HARD), 151, "2,11,2,7")));
        assertTrue(slotExists(1, 10));
    }

    @Test
    public void aStarFilledAgainWithoutAnimationShowsWhole() {
        StarRating star = new StarRating(game.getAssetManager());
        // The star is emptied with animation and run for a second, then filled without animation.
        star.setState(StarRating.StarState.EMPTY, true);
        star.act(1f);
        star.setState(StarRating.StarState.FILLED, false);
        star.act(1f);
        // Child 1 must show whole right after the unanimated fill: visible, opaque and at scale 1.
        Actor filled = star.getChildren().get(1);
        assertTrue(filled.isVisible());
        assertEquals(1f, filled.getColor().a, 0f);
        assertEquals(1f, filled.getScaleX(), 0f);
    }

    @Test
    public void theFirstBabyLevelsShowTheFingerHint() throws Exception {
        play(Difficulty.BABY, 3);
        // While waited on, BABY level 3 gains no new animated actor; level 1 gains one, the finger
        // hint.
        int actors = find(game, AnimatedActor.class).size();
        assertFalse(waitFor(() -> find(game, AnimatedActor.class).size() > actors));
        play(Difficulty.BABY, 1);
        int tutorial = find(game, AnimatedActor.class).size();
        assertTrue(waitFor(() -> find(game, AnimatedActor.class).size() > tutorial));
    }

    @Test
    public void theMenuSwitchesSoundAndMusicAndBackClosesItFirst() throws Exception {
        LevelScreen screen = play(Difficulty.BABY, 4);
        click(game, "menu");
        assertTrue(screen.isOverlayShown());
        // a second popup, as when a level is solved just after the menu opened, goes with the first
        screen.showOverlay(new Actor());
        click(game, "sound");
        click(game, "music");
        assertFalse(GamePreferences.getInstance().isSoundOn());
        assertFalse(GamePreferences.getInstance().isMusicOn());
        // playbig closes the menu and must leave the overlay stage empty, including the second
        // popup.
        click(game, "playbig");
        assertFalse(screen.isOverlayShown());
        assertTrue(screen.overlayStage.getActors().isEmpty());

        click(game, "menu");
        // With the menu open, the first back key closes the menu and the second leaves the level.
        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        assertFalse(screen.isOverlayShown());
        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        assertTrue(game.getScreen() instanceof LevelSelectScreen);
    }

    @Test
    public void anUnfinishedBoardResumesUntilRestart() throws Exception {
        play(Difficulty.BABY, 6);
        Board start = shown();
        tap(moves(start).iterator().next());
        Board moved = shown();
        // The first legal move must change the shown board.
        assertNotEquals(start.toString(), moved.toString());
        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        // Reopening the same level resumes the moved board. Restart brings back the start board
        // and clears the stored history.
        play(Difficulty.BABY, 6);
        assertEquals(moved.toString(), shown().toString());
        click(game, "restart");
        assertEquals(start.toString(), shown().toString());
        assertTrue(LevelStore.loadProgress(level(Difficulty.BABY, 6)).getHistory().isEmpty());
    }

    @Test
    public void theBannerShowsOnceDueUntilAdsAreRemoved() throws Exception {
        AdsHandler ads = mock(AdsHandler.class);
        platform.setAdsHandler(ads);
        // With sda_ls stored as 10, opening the level shows the banner and reads the ad size.
        GamePreferences.getInstance().putInteger("sda_ls", 10);
        play(Difficulty.EASY, 2);
        verify(ads).showBanner();
        verify(ads, atLeastOnce()).getAdSize();
        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        // Leaving the level hides the banner.
        verify(ads).hideBanner();
        // With ads disabled, reopening the level adds no second showBanner call; times(1) counts
        // every call made during the test.
        GamePreferences.getInstance().setAdsEnabled(false);
        play(Difficulty.EASY, 2);
        verify(ads, times(1)).showBanner();
    }
}
