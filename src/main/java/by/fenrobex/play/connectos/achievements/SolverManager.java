/*
 * Runs a depth-first search for a solution to a clone of a board on a background thread and
 * reports the outcome to a listener. startSearch stops and waits for any running worker, then
 * starts a SearchThread whose run method calls search recursively. Each level of search tries
 * moves in three steps, applies each to a clone and recurses when markVisited finds the new state
 * string unseen. isSolved ends the search by clearing the running flag that every loop checks, and
 * requestStop does the same from outside. The manager's two bounded caches of state strings, one
 * for states on a solved path and one for dead ends, outlive each search and shorten later ones.
 */
package by.fenrobex.play.connectos.achievements;

import by.fenrobex.play.connectos.model.Board;
import by.fenrobex.play.connectos.model.Cell;
import by.fenrobex.play.connectos.model.Column;

import com.badlogic.gdx.utils.Logger;

import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Manages background solving process, allows waiting for the search to stop
 */
public class SolverManager {

    /**
     * Gets notified with the searched puzzle and whether it has a solution
     */
    public interface SearchListener {

        /**
         * Called on the worker thread, not the caller's, with the cloned board the worker
         * searched; result is true once a solution is found and false when the search ends
         * unstopped without one.
         */
        void onResult(Board puzzle, boolean result);
    }

    private static final Logger logger = new Logger(SolverManager.class.getName(), Logger.DEBUG);

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static SolverManager instance = new SolverManager();

    /**
     * The current or last worker; each startSearch replaces it with a new thread because a Thread
     * can be started only once.
     */
    private SearchThread worker;

    // states on the way to a solution and states leading nowhere, the oldest entries are evicted first
    private final LinkedHashSet<String> recentStates = new LinkedHashSet<>(SearchThread.RECENT_CACHE_SIZE);
    /**
     * Both caches belong to the manager rather than the worker, so they survive from one search to
     * the next; they are written only from search, which runs on a worker thread.
     */
    private final LinkedHashSet<String> deadStates = new LinkedHashSet<>(SearchThread.DEAD_END_CACHE_SIZE);

    public static SolverManager getInstance() {
        return instance;
    }

    private SolverManager() {
    }

    /**
     * Starts a solving process in a separate thread
     */
    public void startSearch(Board puzzle, SearchListener listener) {
        // Waits for any running worker first, so when called from outside a worker two searches
        // never run at once; the listener later receives the clone made here, not the caller's
        // board.
        stopSearch();
        worker = new SearchThread(puzzle.clone(), listener);
        worker.start();
    }

    /**
     * @return <code>true</code> if there is a solver working in a separate thread
     */
    public boolean isSearching() {

        // False before the first search and once the worker's run method has returned, whether by
        // solution, stop request or exhausted search.
        return worker != null && worker.isAlive();
    }

    /**
     * Stops a solving process
     */
    public void stopSearch() {

        // requestStop only clears the flag; the worker notices it at its next loop check and
        // unwinds its recursion, which awaitWorker then waits out.
        if (isSearching()) {
            worker.requestStop();
            awaitWorker();
        }
    }

    /**
     * Blocks calling thread until a worker is finished
     */
    public void awaitWorker() {

        // Joining the current thread would never return, so a listener that calls stopSearch from
        // inside the worker only sets the flag and returns.
        if (Thread.currentThread() != worker) {
            // do not wait inside a worker to avoid its freezing
            while (isSearching()) {

                try {
                    // Waits in 100 ms slices and re-checks isSearching each time, so a swallowed
                    // interrupt just leads to another slice until the worker has really ended.
                    worker.join(100);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * One search run; start prepares its fields before the thread begins, and its search, cache
     * updates and listener call all happen on this thread.
     */
    private class SearchThread extends Thread {

        /**
         * Caps on the manager's shared caches; once a cache holds this many entries, each new
         * entry evicts the oldest first.
         */
        private static final int RECENT_CACHE_SIZE = 2000;
        private static final int DEAD_END_CACHE_SIZE = 4000;

        private long startTime;
        /**
         * Volatile because requestStop writes it from another thread while the search loops read
         * it; isSolved also clears it to end the search.
         */
        private volatile boolean running;
        /**
         * Per-search set of state strings already generated, created in start and cleared by
         * release; unlike the two caches it has no size limit.
         */
        private Set<String> seenStates;
        private Board puzzle;
        private int maxValue;
        private int stateCount;
        private int recentHits;
        private int deadEndHits;
        private StateComparator comparator;
        private Boolean result = null; // null while unknown, false when the puzzle has no solution
        private SearchListener listener;

        private SearchThread(Board puzzle, SearchListener listener) {
            this.puzzle = puzzle;
            this.listener = listener;
        }

        /**
         * Tells whether a state lies on a cached solved path, counting each hit in recentHits.
         */
        private boolean containsRecent(String state) {

            boolean result = recentStates.contains(state);

            if (result) {
                recentHits++;
            }

            return result;
        }

        /**
         * Same lookup for the dead-end cache, counting hits in deadEndHits.
         */
        private boolean containsDeadEnd(String state) {

            boolean result = deadStates.contains(state);

            if (result) {
                deadEndHits++;
            }

            return result;
        }

        /**
         * True when the board has more than one column and the source column's second cell has the
         * candidate's color at level 2; steps 2 and 3 skip such candidates, and with a single
         * column the result is always false.
         */
        private boolean isRedundant(Board board, Column sourceColumn, Cell emptyCell) {

            if (board.getColumns().size() > 1) {
                Cell second = sourceColumn.getCells().get(1);
                if (second.getColor() == emptyCell.getColor() && second.getLevel() == 2) {

                    return true;
                }
            }

            return false;
        }

        /**
         * Returns false only when the target's level equals its row and each cell from the one
         * above the target down to the ground is stacked on the cell below it; steps 1 and 3 skip
         * the candidate in that case, so a cell sitting in such an unbroken stack is not moved.
         */
        private boolean checkChain(Board board, int sourceColumnNumber, int sourceRowNumber, int targetColumnNumber,
                                   int targetRowNumber) {

            List<Cell> targetCells = board.getColumns().get(targetColumnNumber).getCells();
            // For example a level 2 cell in row 2 is checked pairwise through rows 3, 2, 1 and 0,
            // while a level 2 cell in row 3 returns true at once.
            if (targetCells.get(targetRowNumber).getLevel() == targetRowNumber) {
                Cell previous = targetCells.get(targetRowNumber + 1);
                boolean success = true;

                for (int i = targetRowNumber; i >= 0; --i) {
                    Cell next = targetCells.get(i);

                    if (!previous.isStackedOn(next)) {
                        success = false;
                        break;
                    }

                    previous = next;
                }

                return !success;
            }

            return true;
        }

        /**
         * Lets search prune boards it deems unsolvable. It applies only when no column's ground
         * cell is empty; then a non-empty top cell makes the board unsolvable when every column
         * whose ground has that color holds, just above its run of levels 1, 2 and so on, a cell
         * of that color one level above the top cell. If no column's ground has that color, the
         * result is also true.
         */
        private boolean isUnsolvable(Board board) {

            int columnCount = board.getColumnCount();
            int height = board.getHeight() ;

            // first, check that no column has an empty ground cell
            boolean hasGroundCells = true;

            for (int i = 0; i < columnCount; ++i) {
                Cell next = board.getColumns().get(i).getCells().get(0);

                if (next.isEmpty()) {
                    hasGroundCells = false;
                    break;
                }
            }

            if (hasGroundCells) {
                for (int columnNumber = 0; columnNumber < columnCount; ++columnNumber) {
                    // Only the top row is examined; a column whose top cell has color -1 is
                    // skipped.
                    int upperRowNumber = height - 1;
                    Column column = board.getColumns().get(columnNumber);
                    Cell cell = column.getCells().get(upperRowNumber);
                    int color = cell.getColor();

                    if (color != -1) {
                        int level = cell.getLevel();
                        int rowNumber = upperRowNumber - 1;
                        Cell next = column.getCells().get(rowNumber);
                        int chainLevel = level;

                        // walk down the chain under the upper cell
                        while (next.getColor() == color && next.getLevel() == chainLevel - 1) {
                            chainLevel = next.getLevel();
                            next = column.getCells().get(--rowNumber);
                        }

                        // now, check the columns whose ground cell has this color
                        boolean hasTarget = true;

                        for (int i = 0; i < columnCount; ++i) {
                            Column check = board.getColumns().get(i);

                            if (check.getCells().get(0).getColor() == color) {
                                int length = 0;

                                // Counts consecutive cells from row 1 with this color and levels
                                // 1, 2, 3 and so on, stopping below the top row; for instance
                                // levels 1, 2, 4 give length 2.
                                for (int j = 1; j < upperRowNumber; ++j) {
                                    next = check.getCells().get(j);

                                    if (next.getColor() != color || next.getLevel() != length + 1) {
                                        break;
                                    }

                                    length++;
                                }

                                // The cell right above that run, at row length + 1, must hold the
                                // top cell's color one level higher; a top cell at level 3 needs a
                                // level 4 cell there.
                                next = check.getCells().get(length + 1);
                                if (next.getColor() != color || next.getLevel() != level + 1) {

                                    // the chain on this column is not continued by the next level
                                    hasTarget = false;
                                    break;
                                }
                            }
                        }

                        if (hasTarget) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Counts every generated state in stateCount and returns true only the first time a state
         * string appears in this search, so a state already generated here is not expanded again.
         */
        private boolean markVisited(Board currentState) {
            stateCount++;
            String state = currentState.toString();
            return seenStates.add(state);
        }

        /**
         * Returns at once for a solved state; otherwise, unless the state is a cached dead end or
         * unsolvable, tries each move in three steps and recurses into every new state. States are
         * identified by their toString value in the seen set and in both caches.
         */
        private void search(Board currentState) {

            if (!isSolved(currentState)) {

                if (!containsDeadEnd(currentState.toString()) && !isUnsolvable(currentState)) {
                    /*
                     * Moves are tried in three steps:
                     * 1 empty cells lying on a non-empty cell are matched with cells of the same color and the next level
                     * 2 columns with an empty ground and a level 1 second cell are matched with level 0 cells of that color
                     * 3 columns with an empty ground and another second cell are matched with level 0 cells
                     */
                    /*** STEP 1 */

                    int columnCount = currentState.getColumnCount();
                    int height = currentState.getHeight();

                    // Scans source rows from the top down to row 1; row 0 has no cell below it,
                    // and empty ground slots are left to steps 2 and 3.
                    for (int sourceRowNumber = height - 1;
                         sourceRowNumber > 0 && running; --sourceRowNumber) {
                        for (int sourceColumnNumber = 0; sourceColumnNumber < columnCount &&
                                running; ++sourceColumnNumber) {
                            Column sourceColumn = currentState.getColumns().get(sourceColumnNumber);
                            Cell sourceCell = sourceColumn.getCells().get(sourceRowNumber);
                            if (sourceCell.getColor() != -1)
                                continue;

                            int leastColor = -1;
                            int leastLevel = 0;

                            if (sourceRowNumber > 0) {
                                Cell cellBelow = sourceColumn.getCells().get(sourceRowNumber - 1);

                                // skip cells lying on an empty cell
                                if (cellBelow.getColor() != -1) {
                                    // The target must carry the color of the cell below the gap
                                    // and one level more; a color 3 level 1 cell below means the
                                    // target needs color 3 and level 2.
                                    leastColor = cellBelow.getColor();
                                    leastLevel = cellBelow.getLevel() + 1;
                                } else {
                                    continue;
                                }
                            }

                            for (int i = 1; i <= height; ++i) {
                                // Visits rows 1 to height - 1 first and row 0 last; with height 4
                                // the order is 1, 2, 3, 0.
                                int targetRowNumber = i % height;

                                // stop if aborted by request
                                if (!running) {

                                    break;
                                }

                                for (int targetColumnNumber = 0; targetColumnNumber < columnCount &&
                                        running; ++targetColumnNumber) {
                                    Column targetColumn = currentState.getColumns().get(targetColumnNumber);
                                    Cell targetCell = targetColumn.getCells().get(targetRowNumber);
                                    // the cell must have the color and the next level of the cell below
                                    if (leastColor != -1 && leastColor != targetCell.getColor() ||
                                            leastLevel != targetCell.getLevel()) {
                                        continue;
                                    }
                                    if (!checkChain(currentState, sourceColumnNumber, sourceRowNumber, targetColumnNumber,
                                            targetRowNumber)) {
                                        continue;
                                    }
                                    // The move goes to a clone so currentState stays as it was for
                                    // the remaining candidates of this and the later steps.
                                    Board nextState = currentState.clone();
                                    nextState.moveCell(targetColumnNumber, targetRowNumber, sourceColumnNumber,
                                            sourceRowNumber);

                                    // Skipping states already generated keeps a cycle of moves
                                    // from recursing without end.
                                    if (markVisited(nextState)) {
                                        search(nextState);
                                    }
                                }
                            }
                        }
                    }

                    // step 2, columns with an empty ground and a level 1 second cell
                    for (int sourceColumnNumber = 0; sourceColumnNumber < columnCount &&
                            running; sourceColumnNumber++) {
                        Column sourceColumn = currentState.getColumns().get(sourceColumnNumber);
                        Cell firstCell = sourceColumn.getCells().get(0);

                        if (firstCell.getColor() != -1) {
                            continue;
                        }

                        Cell secondCell = sourceColumn.getCells().get(1);

                        if (secondCell.getLevel() != 1) continue;

                        // The cell placed on the ground must match the level 1 cell that will sit
                        // on it, so the wanted color comes from that second cell.
                        int groundColor = secondCell.getColor();
                        // now search for level 0 cells of the same color
                        for (int i = 1; i <= height; ++i) {
                            int targetRowNumber = i % height;

                            // stop if aborted by request
                            if (!running) {

                                break;
                            }

                            for (int targetColumnNumber = 0; targetColumnNumber < columnCount && running; ++targetColumnNumber) {
                                Column targetColumn = currentState.getColumns().get(targetColumnNumber);
                                Cell targetCell = targetColumn.getCells().get(targetRowNumber);

                                if (groundColor != targetCell.getColor() || targetCell.getLevel() != 0
                                        || isRedundant(currentState, sourceColumn, targetCell)) {
                                    continue;
                                }

                                Board nextState = currentState.clone();
                                // The destination is always row 0, because the empty slot being
                                // filled is the ground cell.
                                nextState.moveCell(targetColumnNumber, targetRowNumber, sourceColumnNumber, 0);

                                if (markVisited(nextState)) {
                                    search(nextState);
                                }
                            }
                        }
                    }

                    // step 3, columns with an empty ground and a second cell of another level
                    for (int sourceColumnNumber = 0; sourceColumnNumber < columnCount && running; ++sourceColumnNumber) {
                        Column sourceColumn = currentState.getColumns().get(sourceColumnNumber);

                        if (sourceColumn.getCells().get(0).getColor() != -1) continue;
                        // Columns whose second cell is level 1 belong to step 2; step 3 takes the
                        // rest and accepts a level 0 target of any color.
                        if (sourceColumn.getCells().get(1).getLevel() == 1) continue;

                        // now search for level 0 cells
                        for (int i = 1; i <= height; ++i) {
                            int targetRowNumber = i % height;

                            // stop if aborted by request
                            if (!running) {

                                break;
                            }

                            for (int targetColumnNumber = 0; targetColumnNumber < columnCount && running; ++targetColumnNumber) {
                                Column targetColumn = currentState.getColumns().get(targetColumnNumber);
                                Cell targetCell = targetColumn.getCells().get(targetRowNumber);

                                // skip cells that are not at level 0
                                if (targetCell.getLevel() != 0 || isRedundant(currentState, sourceColumn, targetCell))
                                    continue;

                                // Unlike step 2, this step also applies the chain check, with row
                                // 0 as the source row.
                                if (!checkChain(currentState, sourceColumnNumber, 0, targetColumnNumber, targetRowNumber)) {
                                    continue;
                                }

                                Board nextState = currentState.clone();
                                nextState.moveCell(targetColumnNumber, targetRowNumber, sourceColumnNumber, 0);

                                if (markVisited(nextState)) {
                                    search(nextState);
                                }
                            }
                        }
                    }
                }

                // A state joins the dead-end cache when its moves were tried to the end with no
                // solution and no stop request; a state left early by requestStop is not cached,
                // since not all its moves were tried.
                if (result == Boolean.FALSE || running && result != Boolean.TRUE) {
                    rememberDeadEnd(currentState.toString());
                }
            }

            // Once a solution is found, each search call on the way back up stores its state, so a
            // later search reaching any state of this path counts it solved at once.
            if (Boolean.TRUE == result) {
                rememberRecent(currentState.toString());
            }
        }

        /**
         * A state counts as solved when it is in the recent cache, or when every column has a
         * non-empty ground cell and cells 1 to size - 2 carry the ground's color at a level equal
         * to their row; the top cell is not checked. A solved outcome is reported and the running
         * flag cleared before returning.
         */
        private boolean isSolved(Board board) {

            if (!containsRecent(board.toString())) {

                for (Column column : board.getColumns()) {
                    List<Cell> cells = column.getCells();
                    int expectedColor = cells.get(0).getColor();

                    if (expectedColor == -1) {

                        return false;

                    } else {

                        for (int i = 1; i < cells.size() - 1; ++i) {
                            Cell nextCell = cells.get(i);
                            if (nextCell.getColor() != expectedColor || nextCell.getLevel() != i) {
                                return false;
                            }
                        }
                    }
                }
            }

            // solution found, stop the search
            reportResult(true);
            running = false;

            return true;
        }

        /**
         * Uses insertion order as a recency list: an existing state is removed and re-added at the
         * tail, while a new one first evicts from the head until the size is below the cap, so a
         * full cache of 2000 drops its oldest entry before adding.
         */
        private final void rememberRecent(String state) {

            if (recentStates.contains(state)) {
                recentStates.remove(state);
            } else {
                while (recentStates.size() >= RECENT_CACHE_SIZE) {
                    String head = recentStates.iterator().next();
                    recentStates.remove(head);
                }
            }

            recentStates.add(state);
        }

        /**
         * Same recency scheme as rememberRecent, bounded by DEAD_END_CACHE_SIZE.
         */
        private final void rememberDeadEnd(String state) {

            if (deadStates.contains(state)) {
                deadStates.remove(state);
            } else {
                while (deadStates.size() >= DEAD_END_CACHE_SIZE) {
                    String head = deadStates.iterator().next();
                    deadStates.remove(head);
                }
            }

            deadStates.add(state);
        }

        /**
         * Stores the outcome that search reads and calls the listener, if any, on this worker
         * thread.
         */
        private final void reportResult(Boolean result) {

            this.result = result;

            if (listener != null) {
                listener.onResult(puzzle, result);
            }
        }

        /**
         * Drops the per-search state after the result has been reported; the shared caches are
         * kept.
         */
        private void release() {

            if (seenStates != null) {
                seenStates.clear();
                seenStates = null;
            }
            puzzle = null;
        }

        /**
         * Fields are set before super.start, and writes made before Thread.start are visible to
         * the started thread, so run sees them from its beginning.
         */
        @Override
        public synchronized void start() {
            startTime = System.currentTimeMillis();
            running = true;
            seenStates = new HashSet<>();

            super.start();
        }

        private class StateComparator implements Comparator<Integer> {

            private Board puzzle;

            @Override
            public int compare(Integer first, Integer second) {

                int columnNumber = first / 10;
                int rowNumber = first % 10;
                Cell targetCell = puzzle.getColumns().get(columnNumber).getCells().get(1);
                boolean targetOnChain = rowNumber == targetCell.getColor() && targetCell.getLevel() == 1;

                columnNumber = second / 10;
                rowNumber = second % 10;
                Cell secondTargetCell = puzzle.getColumns().get(columnNumber).getCells().get(1);
                boolean secondTargetOnChain = rowNumber == secondTargetCell.getColor() &&
                        secondTargetCell.getLevel() == 1;

                boolean groundEmpty = targetCell.isEmpty();
                boolean secondGroundEmpty = secondTargetCell.isEmpty();

                if (targetOnChain == secondTargetOnChain) {
                    if (groundEmpty == secondGroundEmpty)

                        return 0;

                    else if (groundEmpty)

                        return -1;
                    else

                        return 1;

                } else if (targetOnChain)

                    return -1;
                else

                    return 1;
            }
        }

        /**
         * Runs on the worker thread: searches from the cloned puzzle, reports false only if the
         * running flag is still set afterwards, then releases per-search state.
         */
        @Override
        public void run() {

            int columnCount = puzzle.getColumnCount();
            int height = puzzle.getHeight();

            for (int row = 0; row < height; ++row) {
                for (int column = 0; column < columnCount; ++column) {
                    this.maxValue = Math.max(
                            maxValue,
                            puzzle.getColumns().get(column).getCells().get(row).getColor() + 1
                    );
                }
            }

            comparator = new StateComparator();

            search(puzzle);

            // isSolved and requestStop both clear running, so neither a solved nor a stopped
            // search reaches this false report.
            if (running) {
                reportResult(false);
            }

            release();
        }

        /**
         * Returns at once; call awaitWorker to block until the thread has ended.
         */
        public void requestStop() {

            this.running = false;
        }
    }
}
