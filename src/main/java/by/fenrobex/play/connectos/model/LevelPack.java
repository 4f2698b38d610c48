/*
 * Turns newline-separated level lines into numbered Level objects that share one Difficulty, and
 * finds the next playable level. Each Level asks its pack for that difficulty to decide on undo
 * and hints.
 */
package by.fenrobex.play.connectos.model;

import com.badlogic.gdx.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LevelPack {

  private static final Logger LOG = new Logger(LevelPack.class.getName(), Logger.DEBUG);

  /**
   * All flags default to true. BABY turns hints off, CRAZY turns undo off, and no constant turns
   * the banner off.
   */
  public enum Difficulty {
    BABY(true, false),
    EASY,
    NORMAL,
    HARD,
    CRAZY(false);

    private boolean allowsUndo = true;
    private boolean allowsHints = true;
    private boolean showsBanner = true;

    Difficulty() {

    }

    Difficulty(boolean allowsUndo) {
      this.allowsUndo = allowsUndo;
    }

    Difficulty(boolean allowsUndo, boolean allowsHints) {
      this.allowsUndo = allowsUndo;
      this.allowsHints = allowsHints;
    }

    public boolean allowsHints() {
      return allowsHints;
    }

    public boolean allowsUndo() {
      return allowsUndo;
    }

    public boolean showsBanner() {
      return showsBanner;
    }
  }

  private List<Level> levels;
  private Difficulty difficulty;

  public LevelPack(Difficulty difficulty, String levels) {
    this.difficulty = difficulty;
    parseLevels(levels);
  }

  private void parseLevels(String levels) {
    String[] parts = levels.split("\n");
    this.levels = new ArrayList<>(parts.length);
    for (String targets : parts) {
      try {
        // Numbers come from the running count, so a bad line is skipped without a gap: the lines
        // good, bad, good become levels 1 and 2.
        Level level = new Level(this, this.levels.size() + 1, targets);
        this.levels.add(level);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public Difficulty getDifficulty() {
    return difficulty;
  }

  public List<Level> getLevels() {
    return levels;
  }

  /**
   * startingFrom is a zero-based index that must exist. The search returns the first UNLOCKED
   * level at or after it.
   */
  public Level nextUnlockedLevel(int startingFrom) {
    // falls back to the level at startingFrom when none further is unlocked
    Level result = levels.get(startingFrom);
    for (int i = startingFrom; i < levels.size(); i++) {
      if (levels.get(i).getState() == Level.LevelState.UNLOCKED) {
        result = levels.get(i);
        break;
      }
    }
    return result;
  }

  /**
   * True only when number equals the level count, for example 10 in a ten-level pack.
   */
  public boolean isPastLast(int number) {
    return number == levels.size();
  }
}
