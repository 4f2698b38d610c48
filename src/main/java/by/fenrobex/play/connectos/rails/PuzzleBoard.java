/*
 * Shows a puzzle's board as one RailLine of RailSlots per model column, each slot holding a
 * TrainCar, and keeps this view in step with the GameState it wraps. Player input arrives through
 * toggleSelection, highlightCell and tryMove. Each successful move or undo changes the model
 * first. Then updateCells swaps cars between slots until the view matches the model again. When
 * the level has the solver enabled, setup, each successful move and each undo start a search, and
 * onResult later brings the answer onto the render thread to update stars and the result display.
 * In BABY levels numbered 2 or lower, a repeating timer also plays a drag-gesture hint.
 */
package by.fenrobex.play.connectos.rails;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import by.fenrobex.play.connectos.achievements.SolverManager;
import by.fenrobex.play.connectos.achievements.SoundPlayer;
import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.model.Board;
import by.fenrobex.play.connectos.model.Cell;
import by.fenrobex.play.connectos.model.Column;
import by.fenrobex.play.connectos.model.GameState;
import by.fenrobex.play.connectos.model.LevelPack;
import by.fenrobex.play.connectos.screen.LevelScreen;

public class PuzzleBoard extends Group implements SolverManager.SearchListener {

    /**
     * Only AUTO_HIDE is checked after setup, by updateCells and highlightCell; in that mode the
     * plates of cars in a correctly stacked run are hidden and a touched car's plate comes back.
     */
    public enum HintMode {
        ALWAYS_SHOW,
        AUTO_HIDE,
        HIDDEN
    }

    private GameState gameState;
    /**
     * Slot picked by toggleSelection as the source for tryMoveSelected; clearSelection leaves its
     * SELECTION mark in place, and a successful move, an undo or a touch on a car in another slot
     * sets it back to null.
     */
    private RailSlot selected;
    /**
     * Although the view calls them rows, the RailLine at index i shows model column i, and its
     * slot j shows cell j of that column.
     */
    private List<RailLine> rows;
    private LevelScreen controller;
    private AssetManager assets;
    /**
     * Set only by undo(). While it is true, a solver answer for the current board either decays
     * the stars (solvable) or undoes another move (unsolvable).
     */
    private boolean awaitingResult = false;
    private long startTime;
    /**
     * True only for BABY-pack levels numbered 2 or lower; it turns on the timed hints.
     */
    private boolean tutorialMode = false;
    /**
     * Repeating hint timer; highlightCell cancels and re-creates it so the hint delay restarts
     * after each touch.
     */
    private Timer.Task hintTask;
    private HintMode hintMode = HintMode.ALWAYS_SHOW;

    public PuzzleBoard(LevelScreen controller, AssetManager assets, GameState gameState) {
        this.controller = controller;
        this.assets = assets;
        // initPuzzle uses controller and assets, so both must be set before it runs.
        initPuzzle(gameState);
    }

    /**
     * Finds one move in the model and plays it as a 2 s gesture: a finger slides in to the car and
     * then on to the empty slot, while a half-transparent copy of the car makes the same trip. The
     * target is the first empty cell by cell index, then by column. Nothing is shown when no pair
     * is found.
     */
    private void showHint() {
        int fromRailRow = -1, fromRailCol = -1, toRailRow = -1, toRailCol = -1;
        boolean found = false;

        // find the first empty cell and a car that may be moved onto it
        int rowsCount = getBoard().getColumns().get(0).getCells().size();
        for (int i = 0; i < rowsCount && !found; i++) {
            for (int j = 0; j < getBoard().getColumns().size() && !found; j++) {
                if (getBoard().getColumns().get(j).getCells().get(i).isEmpty()) {
                    Cell above = null;
                    if (i > 0) {
                        above = getBoard().getColumns().get(j).getCells().get(i - 1);
                    }
                    // Source cells start at index 1, so a car in cell 0 of any column is never
                    // offered.
                    for (int k = 1; k < getBoard().getColumns().get(0).getCells().size(); k++) {
                        for (int l = 0; l < getBoard().getColumns().size(); l++) {
                            Cell cell = getBoard().getColumns().get(l).getCells().get(k);
                            // Example: an empty target at index 2 of column 1 takes a car that
                            // isStackedOn the cell at index 1 of column 1, while an empty target
                            // at index 0 takes any car of level 0.
                            if (!cell.isEmpty() && (above == null ? cell.getLevel() == 0 : cell.isStackedOn(above))) {
                                fromRailRow = k;
                                fromRailCol = l;
                                toRailRow = i;
                                toRailCol = j;
                                found = true;
                                break;
                            }
                            if (found) {
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                }
            }
        }

        if (found) {
            RailSlot fromSlot = rows.get(fromRailCol).getRails().get(fromRailRow);
            TrainCar fromCar = fromSlot.getCar();
            // A slot without a car, or a car not yet in a group, has nowhere to put the ghost and
            // finger, so this hint is skipped.
            if (fromCar == null) {
                return;
            }
            final Group parent = fromCar.getParent();
            if (parent == null) {
                return;
            }
            final Skin skin = assets.get(Assets.skin);
            final AnimatedActor finger = new AnimatedActor();
            finger.setRegion(skin.getRegion("finger"));
            RailSlot toSlot = rows.get(toRailCol).getRails().get(toRailRow);
            RailSlot aboveSlot = toRailRow > 0 ? rows.get(toRailCol).getRails().get(toRailRow - 1) : null;

            // The ghost shares the car's animation and starts invisible on top of the real car, in
            // the same parent so both use the same coordinates.
            final AnimatedActor transparentCar = new AnimatedActor();
            transparentCar.setAnimation(fromCar.getAnimation());
            transparentCar.setPosition(fromCar.getX(), fromCar.getY());
            parent.addActor(transparentCar);
            transparentCar.setColor(1, 1, 1, 0);
            transparentCar.toFront();

            parent.addActor(finger);
            finger.toFront();
            // Starts invisible, one board width to the right of and one board height below the
            // parent's origin.
            finger.setPosition(getWidth(), -getHeight());
            finger.setColor(1, 1, 1, 0);
            Interpolation gestureInterpolation = Interpolation.circle;
            // Fade in while travelling to the car (1 s), slide to the target slot (1 s), then
            // detach; the ghost below follows the same 2 s timeline.
            finger.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.alpha(1, 1, gestureInterpolation),
                            Actions.moveTo(fromCar.getX(), fromCar.getY(), 1, gestureInterpolation)
                    ),
                    Actions.moveTo(toSlot.getX(), toSlot.getY(), 1, gestureInterpolation),
                    Actions.removeActor()
            ));
            transparentCar.addAction(Actions.sequence(
                    Actions.alpha(0.5f, 1),
                    Actions.moveTo(toSlot.getX(), toSlot.getY(), 1, gestureInterpolation),
                    Actions.removeActor()
            ));
            // The car in the slot just before the target, which the moved car would join, pulses
            // with argument 2 alongside the gesture.
            if (aboveSlot != null) {
                aboveSlot.getCar().pulse(2);
            }
            // Touching the finger ends the hint early by removing both actors; returning true
            // marks the touch as handled.
            finger.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    finger.remove();
                    transparentCar.remove();
                    return true;
                }
            });
        }
    }

    /**
     * Only in tutorial mode. The first hint comes after 2s and then repeats every 4s until
     * cancelled or the board leaves its stage. Each hint animation lasts 2s, so hints never
     * overlap.
     */
    private void scheduleHint() {
        if (tutorialMode) {
            hintTask = Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // A board taken off its stage, once its screen is left, ends the hints.
                    if (getStage() == null) {
                        cancel();
                    } else {
                        showHint();
                    }
                }
            }, 2, 4);
        }
    }

    /**
     * Squashes the plate vertically to zero over 0.3 s, then hides it; cars without a plate are
     * skipped.
     */
    private void hideNameplate(TrainCar car) {
        Actor actor = car.getNameplate();
        if (actor != null) {
            actor.addAction(Actions.sequence(
                    Actions.scaleTo(1, 0, 0.3f, Interpolation.pow2In),
                    Actions.hide()
            ));
        }
    }

    /**
     * Makes the plate visible first, then bounces its scale back to 1 over 0.3 s, reversing
     * hideNameplate.
     */
    private void showNameplate(TrainCar car) {
        Actor actor = car.getNameplate();
        if (actor != null) {
            actor.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceOut)
            ));
        }
    }

    /**
     * Reconciles the view with the model slot by slot: first it swaps cars until the slot's car
     * spec equals its model cell, then in AUTO_HIDE mode it updates the nameplates along the line.
     */
    private void updateCells() {
        List<Column> targetCols = gameState.getBoard().getColumns();
        for (int i = 0; i < rows.size(); i++) {
            RailLine row = rows.get(i);
            Column col = targetCols.get(i);
            // Stays true while every slot seen so far in this line sits on a fitting car; once it
            // is false, the remaining plates of the line are shown.
            boolean everyTop = true;
            for (int j = 0; j < row.getRails().size(); j++) {
                RailSlot slot = row.getRails().get(j);
                Cell target = col.getCells().get(j);
                TrainCar actual = slot.getCar();
                // swap misplaced cars so that the slot shows the car its model cell expects
                if (!actual.getCarSpec().equals(target)) {
                    // Finds another misplaced car whose spec equals this slot's target and swaps
                    // the two, then stops. Each swap fixes at least this slot, provided the model
                    // holds the same set of car specs as the view.
                    swap:
                    for (int k = 0; k < rows.size(); k++) {
                        RailLine otherRow = rows.get(k);
                        Column otherCol = targetCols.get(k);
                        for (int l = 0; l < otherRow.getRails().size(); l++) {
                            RailSlot otherSlot = otherRow.getRails().get(l);
                            TrainCar otherActual = otherSlot.getCar();
                            Cell otherTarget = otherCol.getCells().get(l);
                            if (otherSlot == slot) {
                                continue;
                            }
                            if (!otherActual.getCarSpec().equals(otherTarget)) {
                                if (otherActual.getCarSpec().equals(target)) {
                                    slot.attachCar(otherActual);
                                    otherSlot.attachCar(actual);
                                    // Both cars come to the front and snap to the slots they are
                                    // now attached to.
                                    actual.toFront();
                                    actual.snapTo(actual.getRail());
                                    otherActual.toFront();
                                    otherActual.snapTo(otherActual.getRail());
                                    break swap;
                                }
                            }
                        }
                    }
                }

                // check and set hints
                if (hintMode == HintMode.AUTO_HIDE && j > 0) {
                    // j > 0 because slot 0 has no car before it. A slot fits when its model cell
                    // isStackedOn the spec of the car in the slot before it.
                    TrainCar top = row.getRails().get(j - 1).getCar();
                    Cell topSpec = top.getCarSpec();

                    boolean fitsLevel = false;
                    if (!topSpec.isEmpty() && target.isStackedOn(topSpec)) {
                        fitsLevel = true;
                    } else {
                        everyTop = false;
                    }

                    // Example with 4 slots: if slot 1's cell stacks on slot 0's car, that car's
                    // plate hides; if slot 2 then fails, everyTop turns false, and the plates of
                    // slots 1 and 2 are shown as j reaches 2 and 3.
                    if (everyTop && fitsLevel) {
                        hideNameplate(top);
                        // A level of size minus 2 (level 2 with 4 slots) hides this car's plate
                        // too and stops the scan of this line.
                        if (actual.getCarSpec().getLevel() == row.getRails().size() - 2) {
                            hideNameplate(actual);
                            break;
                        }
                    } else {
                        showNameplate(top);
                    }
                }
            }
        }
    }

    /**
     * Builds the view for one GameState and brings the rest of the screen in line with it; it is
     * called once, from the constructor.
     */
    private void initPuzzle(GameState gameState) {
        this.gameState = gameState;

        if (gameState.getLevel().getPack().getDifficulty() == LevelPack.Difficulty.BABY &&
                gameState.getLevel().getNumber() <= 2) {
            tutorialMode = true;
        }

        List<Column> cols = gameState.getBoard().getColumns();
        rows = new ArrayList<RailLine>(cols.size());
        for (int i = 0; i < cols.size(); i++) {
            // Each line gets its model column index, so there are as many lines as columns.
            RailLine row = new RailLine(assets, this, i);
            rows.add(row);
        }

        for (RailLine row : rows) {
            for (RailSlot slot : row.getRails()) {
                TrainCar car = slot.getCar();
                // Staggered pulse: the argument grows by 0.02 per step of row plus column, so row
                // 2, column 3 gives 0.1.
                car.pulse(0.02f * (slot.getRow() + slot.getColumn()));
                switch (hintMode) {
                    case HIDDEN:
                        hideNameplate(car);
                        break;
                    case ALWAYS_SHOW:
                    case AUTO_HIDE:
                        showNameplate(car);
                        break;
                }
            }
        }
        // Starts a solver search for the opening board and shows showResult(true, true) until
        // onResult answers; a failure to start goes to the platform exception handler when one is
        // set.
        if (gameState.getLevel().isSolverEnabled()) {
            try {
                SolverManager.getInstance().startSearch(gameState.getBoard(), this);
                controller.showResult(true, true);
            } catch (Throwable e) {
                if (controller.getPlatform().getExceptionHandler() != null) {
                    controller.getPlatform().getExceptionHandler().handle(e);
                }
            }
        }
        controller.updateUndoButton();
        // An empty history means a fresh start rather than a restored game, so only then is the
        // start time taken and the level start logged.
        if (gameState.getHistory().isEmpty()) {
            startTime = TimeUtils.millis();
            if (controller.getPlatform().getAnalyticsHandler() != null) {
                controller.getPlatform().getAnalyticsHandler().logLevelStart(
                        gameState.getLevel().getPack().getDifficulty().name(),
                        gameState.getLevel().getNumber());
            }
        }
        // Brings the cars built by the lines in line with the model and applies AUTO_HIDE plates,
        // before the first hint is scheduled.
        updateCells();
        scheduleHint();
    }

    /**
     * Called by the solver with the board it searched; the body runs later on the application's
     * render thread through postRunnable, so that changes to actors and game state happen there.
     */
    @Override
    public void onResult(final Board board, final boolean result) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Boards are compared by their toString text; an answer for a board that has
                    // since changed is dropped without any effect.
                    if (board.toString().equals(gameState.getBoard().toString())) {
                        if (result) {
                            if (awaitingResult) {
                                // After an undo, a board that is still solvable costs stars:
                                // decayStars runs once and the flag clears, so later answers no
                                // longer decay.
                                gameState.decayStars();
                                controller.updateStars(true);
                                awaitingResult = false;
                            }
                        } else {
                            if (awaitingResult) {
                                // After an undo, an unsolvable board is undone further and
                                // searched again with the flag still set. This repeats until a
                                // solvable board is found or undo returns false, so two unsolvable
                                // boards in a row cost two extra undos.
                                if (gameState.undo()) {
                                    updateCells();
                                    SolverManager.getInstance().startSearch(gameState.getBoard(), PuzzleBoard.this);
                                } else {
                                    awaitingResult = false;
                                }
                            }
                        }
                        // While that undo chain runs, this is showResult(true, false).
                        controller.showResult(awaitingResult, result);
                    }
                } catch (Throwable e) {
                    if (controller.getPlatform().getExceptionHandler() != null) {
                        controller.getPlatform().getExceptionHandler().handle(e);
                    }
                }
            }
        });
    }

    @Override
    public float getHeight() {
        // Lines are stacked vertically, so the height is the first line's height times the count,
        // e.g. 4 lines of 80 give 320; before rows exist, as during construction, the Group's own
        // size is used.
        if (rows != null && !rows.isEmpty()) {
            return rows.get(0).getHeight() * rows.size();
        } else {
            return super.getHeight();
        }
    }

    @Override
    public float getWidth() {
        // The width is the first line's width, taking all lines as equally wide.
        if (rows != null && !rows.isEmpty()) {
            return rows.get(0).getWidth();
        } else {
            return super.getWidth();
        }
    }

    /**
     * Resets every slot's mark to NONE except the selected slot, which keeps its SELECTION mark.
     */
    public void clearSelection() {
        for (RailLine row : rows) {
            for (RailSlot slot : row.getRails()) {
                if (slot != selected) {
                    slot.showState(RailSlot.SlotState.NONE);
                }
            }
        }
    }

    protected GameState getGameState() {
        return gameState;
    }

    protected Board getBoard() {
        return gameState.getBoard();
    }

    /**
     * Marks each slot the touched car may move to as DESTINATION, and the slot just before it in
     * its line as HOST; a selection in another slot is dropped first.
     */
    public void highlightCell(TrainCar car) {
        if (selected != null && selected != car.getRail()) {
            selected = null;
        }
        clearSelection();
        if (hintMode == HintMode.AUTO_HIDE) {
            showNameplate(car);
        }
        RailSlot slot = car.getRail();
        for (RailLine row : rows) {
            for (int col = 0; col < row.getRails().size(); col++) {
                RailSlot candidate = row.getRails().get(col);
                // canMove is asked for every slot on the board, including the car's own slot.
                if (gameState.canMove(slot.getColumn(), slot.getRow(), candidate.getColumn(), candidate.getRow())) {
                    candidate.showState(RailSlot.SlotState.DESTINATION);
                    if (col > 0) {
                        row.getRails().get(col - 1).showState(RailSlot.SlotState.HOST);
                    }
                }
            }
        }
        // Restarts the hint timer, so the next hint comes 2 s after this touch rather than on the
        // old schedule.
        if (tutorialMode && hintTask != null) {
            hintTask.cancel();
            scheduleHint();
        }
    }

    /**
     * Applies a move to the model. The selection, sound, solved checks, solver and undo button
     * change only if the move succeeds, while updateCells runs either way.
     */
    public void tryMove(int fromColumn, int fromRow, final int toColumn, int toRow) {
        if (gameState.move(fromColumn, fromRow, toColumn, toRow)) {
            selected = null;
            clearSelection();
            // A move into cell 0 plays the move sound; any other target plays a random effect.
            if (toRow == 0) {
                SoundPlayer.getInstance().playMoveSound();
            } else {
                SoundPlayer.getInstance().playRandomEffect();
            }
            // A fully solved board logs the level end with the stars and move count, then hands
            // over to the controller 0.5 s later.
            if (gameState.getBoard().isSolved()) {
                if (controller.getPlatform().getAnalyticsHandler() != null) {
                    controller.getPlatform().getAnalyticsHandler().logLevelEnd(
                            gameState.getLevel().getPack().getDifficulty().name(),
                            gameState.getLevel().getNumber(),
                            gameState.getStars(),
                            gameState.getHistory().size());
                }
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        controller.onLevelSolved();
                    }
                }, 0.5f);
            } else if (gameState.getBoard().getColumns().get(toColumn).isSolved()) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        Skin skin = assets.get(Assets.skin);
                        RailLine row = rows.get(toColumn);
                        TextureRegion region = skin.getRegion("PSAnimStar1");
                        Random random = new Random();
                        for (RailSlot slot : row.getRails()) {
                            // The last slot of the line gets no burst.
                            if (slot.getRow() < row.getRails().size() - 1) {
                                TrainCar car = slot.getCar();
                                car.pulse(0.02f * (slot.getRow() + slot.getColumn()));
                                for (int i = 0; i < 5; i++) {
                                    // obtain may return null; that particle is then skipped.
                                    PooledActor explodeActor = PooledActor.obtain();
                                    if (explodeActor != null) {
                                        explodeActor.setRegion(region);
                                        explodeActor.setX(car.getWidth() / 2 - explodeActor.getWidth() / 2);
                                        explodeActor.setY(car.getHeight() / 2 - explodeActor.getHeight() / 2);
                                        // Each particle starts centered on the car; taking the
                                        // square root of a uniform number spreads end points
                                        // evenly over a disc of radius 0.35 of the car width, e.g.
                                        // 35 for a width of 100.
                                        double angle = random.nextFloat() * 2 * Math.PI;
                                        double distance = car.getWidth() / 2 * 0.7f * Math.sqrt(random.nextFloat());
                                        float dx = (float) (Math.cos(angle) * distance);
                                        float dy = (float) (Math.sin(angle) * distance);
                                        // duration is in [0, 1): the star fades in for 0.1 s,
                                        // moves and spins by -360 to 359 degrees over duration +
                                        // 0.1 s, and fades out over duration after a 0.1 s delay,
                                        // ending at most 1.1 s after it starts.
                                        float duration = random.nextFloat();
                                        float rotate = random.nextInt(720) - 360;
                                        explodeActor.setColor(1, 1, 1, 0);
                                        explodeActor.addAction(Actions.parallel(
                                                Actions.alpha(1, 0.1f),
                                                Actions.moveBy(dx, dy, duration + 0.1f, Interpolation.pow2Out),
                                                Actions.rotateBy(rotate, duration + 0.1f),
                                                Actions.sequence(
                                                        Actions.delay(0.1f),
                                                        Actions.alpha(0, duration, Interpolation.exp10In)
                                                )
                                        ));
                                        car.addActor(explodeActor);
                                    }
                                }
                            }
                        }
                    }
                }, 0.5f);
                // Runs now, when the task is scheduled, not when the burst starts.
                PooledActor.scheduleRelease(2);
            }
            // Each successful move restarts the search on the new board, and showResult(true,
            // true) is shown until the answer comes.
            if (gameState.getLevel().isSolverEnabled()) {
                try {
                    SolverManager.getInstance().startSearch(gameState.getBoard(), this);
                    controller.showResult(true, true);
                } catch (Throwable e) {
                    if (controller.getPlatform().getExceptionHandler() != null) {
                        controller.getPlatform().getExceptionHandler().handle(e);
                    }
                }
            }
            controller.updateUndoButton();
        }
        updateCells();
    }

    public void tryMoveSelected(int column, int row) {
        if (selected != null) {
            tryMove(selected.getColumn(), selected.getRow(), column, row);
        }
    }

    /**
     * Adds the board to the stage at (x, y) and places each line on the stage too, at y plus the
     * heights of the lines before it, e.g. heights of 80 give y, y + 80 and y + 160.
     */
    public void placeAt(float x, float y, Stage stage) {
        setPosition(x, y);
        stage.addActor(this);
        float offset = 0;
        for (RailLine row : rows) {
            row.placeRow(x, y + offset, stage);
            offset += row.getHeight();
        }
    }

    /**
     * Takes effect on the next updateCells or highlightCell; plates already shown or hidden stay
     * as they are.
     */
    public void setHintMode(HintMode hintMode) {
        this.hintMode = hintMode;
    }

    /**
     * Touching the selected slot again, or passing null, deselects; otherwise the new slot becomes
     * the source and gets the SELECTION mark.
     */
    public void toggleSelection(RailSlot selectedRail) {
        if (selected == selectedRail || selectedRail == null) {
            selected = null;
            clearSelection();
        } else {
            selected = selectedRail;
            selected.showState(RailSlot.SlotState.SELECTION);
        }
    }

    /**
     * Undoes one move and refreshes the view. With the solver enabled, it asks whether the earlier
     * board is solvable, setting awaitingResult only after the search has started; onResult then
     * decays stars or undoes more.
     */
    public void undo() {
        selected = null;
        clearSelection();
        gameState.undo();
        updateCells();
        if (gameState.getLevel().isSolverEnabled()) {
            try {
                SolverManager.getInstance().startSearch(gameState.getBoard(), this);
                awaitingResult = true;
                controller.showResult(true, true);
            } catch (Throwable e) {
                if (controller.getPlatform().getExceptionHandler() != null) {
                    controller.getPlatform().getExceptionHandler().handle(e);
                }
            }
        }
        controller.updateUndoButton();
    }
}
