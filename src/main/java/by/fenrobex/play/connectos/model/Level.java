package by.fenrobex.play.connectos.model;

/**
 * One level of a pack: four targets parsed from a line, plus its lock or solved state.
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
  private int targetA;
  private int targetB;
  private int targetC;
  private int targetD;
  private int number;
  /**
   * Levels start unlocked until setState changes them.
   */
  private LevelState state = LevelState.UNLOCKED;
  private LevelPack pack;

  public Level(LevelPack pack, int number, String targets) {
    this.pack = pack;
    this.number = number;
    parseTargets(targets);
  }

  private void parseTargets(String targets) {
    // Only the ends are trimmed, so spaces beside commas make parseInt throw. Fewer than four
    // values throw; extra values are ignored.
    targets = targets.trim();
    String[] parts = targets.split(",");
    targetA = Integer.parseInt(parts[0]);
    targetB = Integer.parseInt(parts[1]);
    targetC = Integer.parseInt(parts[2]);
    targetD = Integer.parseInt(parts[3]);
  }

  public int getNumber() {
    return number;
  }

  public LevelPack getPack() {
    return pack;
  }

  public int getTargetA() {
    return targetA;
  }

  public int getTargetC() {
    return targetC;
  }

  public int getTargetB() {
    return targetB;
  }

  public int getTargetD() {
    return targetD;
  }

  public LevelState getState(){
    return state;
  }

  public void setState(LevelState state) {
    this.state = state;
  }

  /**
   * Undo permission comes from the pack's difficulty, not from the level itself.
   */
  public boolean isUndoAllowed() {
    return pack.getBoard().allowsUndo();
  }

  public boolean isSolverEnabled() {
    return pack.getBoard().allowsHints();
  }
}
