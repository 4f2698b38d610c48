/*
 * Loads level packs from internal files and stores per-level results and boards through
 * GamePreferences. Each pack is read once, given its stored level states, and cached.
 * setSolvedState writes only upgrades, counts ad sessions, unlocks further difficulties, and
 * updates the cached Level so the cache matches storage. A board is stored only when it differs
 * from the one LevelGenerator makes from the level's seed, and loadProgress regenerates that board
 * when nothing usable is stored.
 */
package by.fenrobex.play.connectos.achievements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Logger;

import by.fenrobex.play.connectos.model.GameState;
import by.fenrobex.play.connectos.model.Level;
import by.fenrobex.play.connectos.model.LevelPack;

import java.util.HashMap;
import java.util.Map;

/**
 * Preference keys are "L" + first letter of the difficulty name + level number + "B" for
 * a saved board or "S" for a state. E.g. NORMAL level 12 gives "LN12S". The five difficulties have
 * distinct initials; a new one sharing an initial would collide.
 */
public class LevelStore {
    private static final Logger log = new Logger(LevelStore.class.getName(), Logger.DEBUG);

    /**
     * Keyed by pack file name and kept for the life of the process; setSolvedState updates the
     * cached levels in place.
     */
    private static Map<String, LevelPack> packCache = new HashMap<String, LevelPack>();

    /**
     * Uses the saved board if GameState accepts it; otherwise it rebuilds the level's starting
     * board from its seed.
     */
    public static GameState loadProgress(Level level) {
        String key = "L" + level.getPack().getDifficulty().name().charAt(0) + level.getNumber() + "B";
        String board = GamePreferences.getInstance().getString(key, null);
        if (board != null) {
            try {
                return new GameState(level, board);
            } catch (Exception ex) {
                // board from preferences failed to load
                // no reason to fail execution
            }
        }

        return new GameState(level, LevelGenerator.generate(level.getColumns(), level.getHeight(), level.getColors(), level.getSeed()));
    }

    public static Level.LevelState getSolvedState(LevelPack.Difficulty difficulty, int levelNumber) {
        String key = "L" + difficulty.name().charAt(0) + levelNumber + "S";
        // A missing key defaults to "L", so levels with no stored state, as well as unknown flags,
        // read as LOCKED.
        switch (GamePreferences.getInstance().getString(key, "L")) {
            case "L":
                return Level.LevelState.LOCKED;
            case "U":
                return Level.LevelState.UNLOCKED;
            case "0":
                return Level.LevelState.SOLVED_0;
            case "1":
                return Level.LevelState.SOLVED_1;
            case "2":
                return Level.LevelState.SOLVED_2;
            case "3":
                return Level.LevelState.SOLVED_3;
            case "V":
                return Level.LevelState.SOLVED_V;
            default:
                return Level.LevelState.LOCKED;
        }
    }

    /**
     * Only the first call per difficulty reads the file and applies stored states. Later calls
     * return the cached object, so preference changes made outside setSolvedState are not
     * reflected.
     */
    public static LevelPack getPack(LevelPack.Difficulty difficulty) {
        String filename = null;
        switch (difficulty) {
            case BABY:
                filename = "baby";
                break;
            case EASY:
                filename = "easy";
                break;
            case NORMAL:
                filename = "normal";
                break;
            case HARD:
                filename = "hard";
                break;
            case CRAZY:
                filename = "crazy";
                break;
        }

        LevelPack pack = packCache.get(filename);
        if (pack == null) {
            String data = Gdx.files.internal("levels/" + filename).readString();
            pack = new LevelPack(difficulty, data);
            for (Level level : pack.getLevels()) {
                level.setState(getSolvedState(difficulty, level.getNumber()));
            }
            packCache.put(filename, pack);
        }
        return pack;
    }

    public static void saveProgress(GameState gameState, boolean clear) {
        Level level = gameState.getLevel();
        String key = "L" + level.getPack().getDifficulty().name().charAt(0) + level.getNumber() + "B";
        if (clear) {
            GamePreferences.getInstance().putString(key, null);
            return;
        }
        String board = gameState.serialize();
        // A board equal to the freshly generated start, compared as serialize() against the
        // generated board's toString(), is stored as null, which removes the key.
        if (board != null && board.equals(LevelGenerator.generate(level.getColumns(), level.getHeight(), level.getColors(), level.getSeed()).toString()))
            board = null;
        GamePreferences.getInstance().putString(key, board);
    }

    public static void setSolvedState(LevelPack.Difficulty difficulty, int levelNumber, Level.LevelState state) {
        // Only upgrades by LevelState ordinal go through. For example, with SOLVED_2 stored, a
        // SOLVED_1 result returns here with no write, no ad session and no unlock.
        if (getSolvedState(difficulty, levelNumber).ordinal() >= state.ordinal()) return;

        boolean moreStars = false;
        String stateFlag = "L";
        String key = "L" + difficulty.name().charAt(0) + levelNumber + "S";
        switch (state) {
            case LOCKED:
                break;
            case UNLOCKED:
                stateFlag = "U";
                break;
            case SOLVED_0:
                stateFlag = "0";
                moreStars = true;
                break;
            case SOLVED_1:
                stateFlag = "1";
                moreStars = true;
                break;
            case SOLVED_2:
                stateFlag = "2";
                moreStars = true;
                break;
            case SOLVED_3:
                stateFlag = "3";
                moreStars = true;
                break;
            case SOLVED_V:
                stateFlag = "V";
                moreStars = true;
                break;
        }

        GamePreferences.getInstance().putString(key, stateFlag);
        // Each upgrade to a solved state counts toward isAdsDue.
        if (moreStars)
            GamePreferences.getInstance().recordAdsSession();

        switch (difficulty) {
            case BABY:
            case EASY:
            case NORMAL:
                // Any solved level in EASY or NORMAL, or a SOLVED_3 or SOLVED_V result on level 5
                // or later in any of the three, unlocks EASY, NORMAL and HARD together. So BABY
                // level 4 at three stars unlocks nothing, while level 5 unlocks all three.
                if((difficulty != LevelPack.Difficulty.BABY && state.ordinal() >= Level.LevelState.SOLVED_0.ordinal()) ||
                        (levelNumber >= 5 && (state == Level.LevelState.SOLVED_3 ||
                                state == Level.LevelState.SOLVED_V))) {
                    // Skips the writes when all three are already unlocked.
                    if (!GamePreferences.getInstance().isUnlocked(LevelPack.Difficulty.EASY) ||
                            !GamePreferences.getInstance().isUnlocked(LevelPack.Difficulty.NORMAL) || !GamePreferences.getInstance().isUnlocked(LevelPack.Difficulty.HARD)) {
                        GamePreferences.getInstance().unlock(LevelPack.Difficulty.EASY);
                        GamePreferences.getInstance().unlock(LevelPack.Difficulty.NORMAL);
                        GamePreferences.getInstance().unlock(LevelPack.Difficulty.HARD);
                    }
                }
                break;
            case HARD:
                // Any HARD level at SOLVED_3 or SOLVED_V unlocks CRAZY. CRAZY results unlock
                // nothing.
                if (state == Level.LevelState.SOLVED_3 || state == Level.LevelState.SOLVED_V) {
                    if (!GamePreferences.getInstance().isUnlocked(LevelPack.Difficulty.CRAZY))
                        GamePreferences.getInstance().unlock(LevelPack.Difficulty.CRAZY);
                }
                break;
        }
        // Level numbers are 1-based. If the pack is not yet cached, getPack loads it here and has
        // already read the new state from preferences.
        getPack(difficulty).getLevels().get(levelNumber - 1).setState(state);
    }
}
