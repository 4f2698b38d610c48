/*
 * Settings are read once in the constructor, and afterwards only the state changes. The undo and
 * solver switches come from the owning pack's difficulty.
 */
package by.fenrobex.play.connectos.model;

/**
 * One level of a pack: the four numbers LevelGenerator takes, parsed from a line, plus its lock or
 * solved state.
 */
public class Level {

  public enum LevelState {
    LOCKED,
    UNLOCKED,
    SOLVED_0,
    SOLVED_1,
    SOLVED_2,
    SOLVED_3,
    SOLVED_V
  }
  private int columns;
  private int height;
  private int colors;
  private int seed;
  private int number;
  /**
   * Levels start UNLOCKED, and callers change that through setState.
   */
  private LevelState state = LevelState.UNLOCKED;
  private LevelPack pack;

  public Level(LevelPack pack, int number, String targets) {
    this.pack = pack;
    this.number = number;
    parseTargets(targets);
  }

  /**
   * For example, "5,4,3,17" gives columns 5, height 4, colors 3 and seed 17. Extra values are
   * ignored. Fewer than four values, or non-numeric ones, throw an exception that LevelPack
   * catches. Only the ends are trimmed, so "5, 4" fails.
   */
  private void parseTargets(String targets) {
    targets = targets.trim();
    String[] parts = targets.split(",");
    columns = Integer.parseInt(parts[0]);
    height = Integer.parseInt(parts[1]);
    colors = Integer.parseInt(parts[2]);
    seed = Integer.parseInt(parts[3]);
  }

  public int getNumber() {
    return number;
  }

  public LevelPack getPack() {
    return pack;
  }

  public int getColumns() {
    return columns;
  }

  public int getColors() {
    return colors;
  }

  public int getHeight() {
    return height;
  }

  public int getSeed() {
    return seed;
  }

  public LevelState getState(){
    return state;
  }

  public void setState(LevelState state) {
    this.state = state;
  }

  public boolean isUndoAllowed() {
    return pack.getDifficulty().allowsUndo();
  }

  public boolean isSolverEnabled() {
    return pack.getDifficulty().allowsHints();
  }
}
