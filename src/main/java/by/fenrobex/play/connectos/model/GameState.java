/*
 * Keeps one play session: the current Board, a star count, and a history of board texts. move
 * saves the board text and then changes the board, while undo parses the last saved text into a
 * new Board. serialize and the snapshot constructor round-trip the session as text of the form
 * stars;board;history;...
 */
package by.fenrobex.play.connectos.model;

import java.util.ArrayList;
import java.util.List;

public class GameState {

    /**
     * Oldest entry first; each entry is Board.toString() taken before a move.
     */
    private List<String> history = new ArrayList<>();
    private Level level;
    private Board board;
    private int stars;

    /**
     * Throws when the snapshot is null, has fewer than two parts, or has a board part that cannot
     * be parsed.
     */
    public GameState(Level level, String snapshot) throws Exception{
        this.stars = 3;
        this.level = level;
        loadState(snapshot);
    }

    public GameState(Level level, Board board){
        this.stars = 3;
        this.level = level;
        this.board = board;
        // Levels without undo start at 4 stars instead of 3.
        this.stars = level.isUndoAllowed() ? 3 : 4;
    }

    private void loadState(String fromString) throws Exception{
        String[] parts;
        if (fromString != null){
            // split drops the trailing empty part after serialize's final ';', so
            // "2;{[0:0,]};{[,0:0]};" gives stars 2, the board and one history entry.
            parts = fromString.split(";");
            if (parts.length > 1){
                stars = Integer.parseInt(parts[0]);
                board = Board.parse(parts[1]);
                for(int i = 2; i < parts.length; i++){
                    history.add(parts[i]);
                }
            }
        }
        if (board == null) {
            throw new Exception ("Board state not parsed");
        }
    }

    private boolean restoreLastState(){
        if (history.size() > 0) {
            // Replaces the board object, so a Board obtained earlier from getBoard is stale.
            board = Board.parse(history.remove(history.size() - 1));
            return true;
        }else{
            return false;
        }
    }


    private void saveState(){
        history.add(board.toString());
    }

    public Board getBoard(){
        return board;
    }

    public String serialize(){
        // Returns null until a move has been saved.
        if (history.size() > 0){
            StringBuilder builder = new StringBuilder();
            builder.append(String.valueOf(stars));
            builder.append(";");
            builder.append(board.toString());
            builder.append(";");
            for (String state: history) {
                builder.append(state);
                builder.append(";");
            }
            return builder.toString();
        }
        return null;
    }

    public List<String> getHistory(){
        return history;
    }

    public Level getLevel() {
        return level;
    }

    public int getStars() {
        return stars;
    }

    public boolean canMove(int column1, int position1, int column2, int position2) {
        return board.canMove(column1, position1, column2, position2);
    }
    /**
     * decreases the number of stars by one, never below zero
     */
    public void decayStars(){
        stars = Math.max(0, stars - 1);
        if (history.isEmpty()){
            // back at the initial state
            stars = 3;
        }
    }

    /**
     * performs move (column1, position1) => (column2, position2)
     * @return was the move legal or not
     */
    public boolean move(int column1, int position1, int column2, int position2) {
        if (board.canMove(column1, position1, column2, position2)){
            // Saved first so that undo returns to the board as it was before this move.
            saveState();
            board.moveCell(column1, position1, column2, position2);
            return true;
        }else{
            return false;
        }
    }

    /**
     * recalls the last saved state of board
     * @return could it perform undo operation or not
     */
    public boolean undo() {
        return restoreLastState();
    }
}
