/*
 * Decides which achievements and leaderboard scores to report, from the level states of the five
 * cached packs and the counters kept in GamePreferences. checkAchievements stores the listener in
 * a field that every helper then uses, so it must run before them, and with a null listener
 * nothing is checked and false is returned. The helpers report unlocks or step counts to the
 * listener each time their condition holds. Separately, each sets an "ach_" + id preference the
 * first time the condition holds and returns true only then, so the ORed result tells the caller
 * whether anything was newly earned.
 */
package by.fenrobex.play.connectos.achievements;

import by.fenrobex.play.connectos.listener.GameViewListener;
import by.fenrobex.play.connectos.model.Level;
import by.fenrobex.play.connectos.model.LevelPack;

import com.badlogic.gdx.utils.Logger;

import java.util.Calendar;
import java.util.Date;

/**
 * Lazily created single instance; the services field is replaced on every checkAchievements call,
 * so the helpers always talk to the latest listener.
 */
public final class AchievementChecker {
    private static final Logger log = new Logger(AchievementChecker.class.getName(), Logger.DEBUG);

    /**
     * Dereferenced by every helper without a null check; only checkAchievements sets it, after
     * confirming it is non-null.
     */
    private GameViewListener services;

    private static AchievementChecker instance;

    private AchievementChecker() {
    }

    /**
     * Uses |= rather than ||, so every pack is still checked and reported after an earlier pack
     * returned true.
     */
    private boolean checkSolvedCounts(LevelPack baby, LevelPack easy, LevelPack normal, LevelPack hard, LevelPack crazy) {
        boolean res = false;
        res |= checkProgressAchievements(baby, "CgkIqLb91bkcEAIQAA",
                "CgkIqLb91bkcEAIQCw",
                "CgkIqLb91bkcEAIQFA");
        res |= checkProgressAchievements(easy, "CgkIqLb91bkcEAIQAg",
                "CgkIqLb91bkcEAIQDA",
                "CgkIqLb91bkcEAIQFQ");
        res |= checkProgressAchievements(normal, "CgkIqLb91bkcEAIQAw",
                "CgkIqLb91bkcEAIQDQ",
                "CgkIqLb91bkcEAIQFg");
        res |= checkProgressAchievements(hard, "CgkIqLb91bkcEAIQBA",
                "CgkIqLb91bkcEAIQDg",
                "CgkIqLb91bkcEAIQFw");
        res |= checkProgressAchievements(crazy, "CgkIqLb91bkcEAIQBQ",
                "CgkIqLb91bkcEAIQDw",
                "CgkIqLb91bkcEAIQGA");
        return res;
    }

    /**
     * The daily count is the run of consecutive calendar days with a launch, kept by
     * GamePreferences.recordLaunch, so this needs 30 days in a row.
     */
    private boolean checkLaunchAchievement() {
        if (GamePreferences.getInstance().getDailyLaunches() >= 30) {
            String achievement = "CgkIqLb91bkcEAIQGQ";
            // unlockAchievement runs whenever the condition holds. The stored flag only decides the
            // return value.
            services.unlockAchievement(achievement);
            if (!GamePreferences.getInstance().getBool("ach_" + achievement, false)) {
                GamePreferences.getInstance().putBool("ach_" + achievement, true);
                return true;
            }
        }
        return false;
    }

    private boolean checkNewYearAchievement() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Calendar.getInstance uses the device's default time zone, so the window is local time:
        // 23:30 on 31 December matches, and 05:00 on 1 January does not.
        if ((month == Calendar.DECEMBER && day == 31 && hour >= 23) ||
                (month == Calendar.JANUARY && day == 1 && hour < 5)) {
            String achievement = "CgkIqLb91bkcEAIQGw";
            services.unlockAchievement(achievement);
            if (!GamePreferences.getInstance().getBool("ach_" + achievement, false)) {
                GamePreferences.getInstance().putBool("ach_" + achievement, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Counts solved levels from the start of the pack up to the first LOCKED level. UNLOCKED
     * levels are skipped without stopping the count. Each solved level pushes the running count as
     * the step value, capped per tier. With 12 solved levels, ach10 ends at 10 steps, and ach50
     * and ach150 end at 12. Past 150 nothing is sent. It returns true only when the count hits
     * exactly 10, 50 or 150 and that tier's flag was not yet stored.
     */
    private boolean checkProgressAchievements(LevelPack pack, String ach10, String ach50, String ach150) {
        // solved 10 / 50 / 150 levels in a Pack
        boolean res = false;
        int solved = 0;
        int total = pack.getLevels().size();
        int i = 0;
        // The do-while reads the first level before testing i < total, so the pack must hold at
        // least one level.
        do {
            i++;
            Level.LevelState state = pack.getLevels().get(i - 1).getState();
            if (state == Level.LevelState.LOCKED) {
                break;
            } else if (state != Level.LevelState.UNLOCKED) {
                solved++;
                if (solved <= 10) {
                    services.setAchievementSteps(ach10, solved);
                    services.setAchievementSteps(ach50, solved);
                    services.setAchievementSteps(ach150, solved);
                    if (solved == 10 && !GamePreferences.getInstance().getBool("ach_" + ach10, false)) {
                        res = true;
                        GamePreferences.getInstance().putBool("ach_" + ach10, true);
                    }
                } else if (solved <= 50) {
                    services.setAchievementSteps(ach50, solved);
                    services.setAchievementSteps(ach150, solved);
                    if (solved == 50 && !GamePreferences.getInstance().getBool("ach_" + ach50, false)) {
                        res = true;
                        GamePreferences.getInstance().putBool("ach_" + ach50, true);
                    }
                } else if (solved <= 150) {
                    services.setAchievementSteps(ach150, solved);
                    if (solved == 150 && !GamePreferences.getInstance().getBool("ach_" + ach150, false)) {
                        res = true;
                        GamePreferences.getInstance().putBool("ach_" + ach150, true);
                    }
                }
            }
        } while (i < total);
        return res;
    }

    private boolean checkStreakAchievements(LevelPack baby, LevelPack easy, LevelPack normal, LevelPack hard, LevelPack crazy) {
        boolean res = false;
        res |= checkStreak(baby, "CgkIqLb91bkcEAIQBg");
        res |= checkStreak(easy, "CgkIqLb91bkcEAIQBw");
        res |= checkStreak(normal, "CgkIqLb91bkcEAIQCA");
        res |= checkStreak(hard, "CgkIqLb91bkcEAIQCQ");
        res |= checkStreak(crazy, "CgkIqLb91bkcEAIQCg");
        return res;
    }

    /**
     * Looks for 10 consecutive levels rated SOLVED_3 or SOLVED_V before the first LOCKED level,
     * and unlocks on the first such run.
     */
    private boolean checkStreak(LevelPack pack, String id) {
        boolean res = false;
        int streak = 0;
        int i = 0;
        int total = pack.getLevels().size();
        do {
            i++;
            Level.LevelState state = pack.getLevels().get(i - 1).getState();
            if (state == Level.LevelState.LOCKED) {
                break;
            } else {
                // Incrementing first and then resetting means any other state, UNLOCKED included,
                // drops the streak to 0. For example, nine three-star levels followed by a
                // SOLVED_2 level need ten more in a row.
                streak++;
                if (state != Level.LevelState.SOLVED_3 && state != Level.LevelState.SOLVED_V) {
                    streak = 0;
                }
                if (streak == 10) {
                    log.debug("**** Open achievement " + pack.getDifficulty() + " Star Fun");
                    services.unlockAchievement(id);
                    if (!GamePreferences.getInstance().getBool("ach_" + id, false)) {
                        res = true;
                        GamePreferences.getInstance().putBool("ach_" + id, true);
                    }
                    // Stops after the first complete streak, so a pack unlocks its achievement at
                    // most once per call.
                    break;
                }
            }
        } while (i < total);
        return res;
    }

    /**
     * Sends the total launch count as steps on every call and never calls unlockAchievement
     * itself. It returns true only on the first call that sees 1001 or more launches.
     */
    private boolean checkLaunchCount() {
        services.setAchievementSteps("CgkIqLb91bkcEAIQGg", GamePreferences.getInstance().getLaunches());
        if (GamePreferences.getInstance().getLaunches() >= 1001) {
            String achievement = "CgkIqLb91bkcEAIQGg";

            if (!GamePreferences.getInstance().getBool("ach_" + achievement, false)) {
                GamePreferences.getInstance().putBool("ach_" + achievement, true);

                return true;
            }
        }
        return false;
    }

    public static AchievementChecker getInstance() {
        if (instance == null)
            instance = new AchievementChecker();
        return instance;
    }

    private void submitProgress(LevelPack baby, LevelPack easy, LevelPack normal, LevelPack hard, LevelPack crazy) {
        submitPackProgress(baby, "CgkIqLb91bkcEAIQAQ");
        submitPackProgress(easy, "CgkIqLb91bkcEAIQEA");
        submitPackProgress(normal, "CgkIqLb91bkcEAIQEQ");
        submitPackProgress(hard, "CgkIqLb91bkcEAIQEg");
        submitPackProgress(crazy, "CgkIqLb91bkcEAIQEw");
    }

    /**
     * Scores each level before the first LOCKED one: SOLVED_0 earns 1 and SOLVED_V earns 5.
     * UNLOCKED matches no case and adds 0. For example, V, 3, U, 0 then LOCKED gives 5 + 4 + 0 + 1
     * = 10. The for-each loop also handles an empty pack, which gives 0.
     */
    private void submitPackProgress(LevelPack pack, String leaderboardId) {
        int progress = 0;
        for (Level level : pack.getLevels()) {
            Level.LevelState state = level.getState();
            if (state == Level.LevelState.LOCKED) break;
            // fall-through: SOLVED_0 counts 1, each better result one more, up to 5 for SOLVED_V
            switch (state) {
                case SOLVED_V:
                    progress++;
                case SOLVED_3:
                    progress++;
                case SOLVED_2:
                    progress++;
                case SOLVED_1:
                    progress++;
                case SOLVED_0:
                    progress++;
            }
        }
        // A zero score, meaning nothing solved, is never submitted.
        if (progress > 0) {
            services.submitScore(leaderboardId, progress);
        }
    }

    public boolean checkAchievements(GameViewListener services) {
        this.services = services;
        // Packs are loaded and cached through LevelStore even when services is null.
        LevelPack baby = LevelStore.getPack(LevelPack.Difficulty.BABY);
        LevelPack easy = LevelStore.getPack(LevelPack.Difficulty.EASY);
        LevelPack normal = LevelStore.getPack(LevelPack.Difficulty.NORMAL);
        LevelPack hard = LevelStore.getPack(LevelPack.Difficulty.HARD);
        LevelPack crazy = LevelStore.getPack(LevelPack.Difficulty.CRAZY);
        boolean res = false;
        if (services != null) {
            res |= checkSolvedCounts(baby, easy, normal, hard, crazy);
            res |= checkStreakAchievements(baby, easy, normal, hard, crazy);
            res |= checkLaunchCount();
            res |= checkLaunchAchievement();
            res |= checkNewYearAchievement();
            // Scores are submitted on every call with a listener, whether or not anything new was
            // earned.
            submitProgress(baby, easy, normal, hard, crazy);
        }
        return res;
    }
}
