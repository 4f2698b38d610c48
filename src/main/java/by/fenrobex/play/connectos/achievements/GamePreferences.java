/*
 * Stores game settings and counters in one libGDX Preferences store. Integers and longs are
 * written as strings and parsed back, so any unreadable or missing entry returns the caller's
 * default. Every write, including a removal for a null value, is flushed at once. Beyond plain
 * getters and setters, it keeps a total launch count and a consecutive-day launch count, and it
 * decides when ads become due from a first-seen time and a session counter.
 */
package by.fenrobex.play.connectos.achievements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;

import by.fenrobex.play.connectos.model.LevelPack;

import java.util.Calendar;
import java.util.Date;

public class GamePreferences {
    private Preferences prefs;

    private GamePreferences() {
        prefs = Gdx.app.getPreferences("Connectos_Preferences");
    }

    // Singleton Pattern
    private static GamePreferences instance;

    /**
     * On first creation, records the first-seen time under "sda_fs" unless one is already stored.
     * isAdsDue measures from it.
     */
    public static GamePreferences getInstance() {
        if (instance == null) {
            instance = new GamePreferences();
            Long fd = instance.getLong("sda_fs", null);
            if (fd == null)
                instance.putLong("sda_fs", TimeUtils.millis());
        }
        return instance;
    }

    /**
     * A null value removes the key instead of storing null.
     */
    public void putString(String key, String val) {
        if (val != null)
            prefs.putString(key, val);
        else
            prefs.remove(key);
        prefs.flush();
    }

    // int values
    public Integer getDailyLaunches() {
        return getInteger("launches_d", 0);
    }

    public Integer getLevelProgress(LevelPack.Difficulty difficulty) {
        return getInteger("LP" + difficulty.name().charAt(0), null);
    }

    public Integer getLaunches() {
        return getInteger("launches", 0);
    }

    /**
     * The total is incremented on every call, but the daily counter changes only on the first
     * launch of a calendar day. It grows by 1 if the last recorded day was yesterday and otherwise
     * restarts at 1. For example, launches on Mon, Tue, Tue, Wed give 1, 2, 2, 3, and a skipped
     * Thursday followed by a Friday launch gives 1.
     */
    public void recordLaunch() {
        putInteger("launches", getInteger("launches", 0) + 1);
        // With no stored day, the default 0 is the epoch, which is never yesterday, so the first
        // launch sets the counter to 1.
        Long lastTriggerL = getLong("launches_ud", 0L);
        Date d = new Date(lastTriggerL);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // add, unlike roll, carries into the previous year, and YEAR is compared alongside
        // DAY_OF_YEAR, so 31 December followed by 1 January still counts as consecutive.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar last = Calendar.getInstance();
        last.setTime(d);
        if (last.get(Calendar.YEAR) != today.get(Calendar.YEAR) || last.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            if (last.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && last.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                putInteger("launches_d", getInteger("launches_d", 0) + 1);
                putLong("launches_ud", today.getTimeInMillis());
            } else {
                putLong("launches_ud", today.getTimeInMillis());
                putInteger("launches_d", 1);
            }
        }
    }

    /**
     * Each call counts one session toward the 10-session limit in isAdsDue.
     */
    public void recordAdsSession() {
        putInteger("sda_ls", getInteger("sda_ls", 0) + 1);
    }

    /**
     * Not due while both fewer than 3 whole days have passed since first seen and fewer than 10
     * sessions are recorded. Reaching either limit makes it due; e.g. 4 days with 2 sessions is
     * due. After setAdsEnabled(false) it is never due.
     */
    public boolean isAdsDue() {
        boolean res = prefs.getBoolean("sda", true);
        if (res) {
            // Falls back to the current time, giving 0 days, if the first-seen entry is missing or
            // unreadable.
            Long firstSeen = getLong("sda_fs", TimeUtils.millis());
            Integer sessions = getInteger("sda_ls", 0);
            // Math.abs keeps a first-seen time later than now from giving a negative day count.
            boolean isRecent = Math.abs(TimeUtils.millis() - firstSeen) / (24*60*60*1000L) < 3;
            boolean isFewSessions = sessions < 10;
            if (isRecent && isFewSessions)
                res = false;
        }
        return res;
    }

    // boolean values
    public boolean isUnlocked(LevelPack.Difficulty difficulty) {
        return getBool("unlock_" + difficulty.name().charAt(0), false);
    }

    public boolean isMusicOn() {
        return getBool("music", true);
    }

    public boolean isPlayServicesAutoLogin() {
        return getBool("playservices_autologin", false);
    }

    public boolean isSoundOn() {
        return getBool("sound", true);
    }

    public boolean isTutorialDone() {
        return getBool("tutorial_done", false);
    }

    protected boolean getBool(String name, boolean defaultValue) {
        return prefs.getBoolean(name, defaultValue);
    }

    /**
     * Reads through getString because integers are stored as strings. A null or unparsable string,
     * such as one written by putBoolean under the same name, yields defaultValue.
     */
    public Integer getInteger(String name, Integer defaultValue) {
        String s = prefs.getString(name);
        if (s != null) {
            try {
                return Integer.valueOf(s);
            } catch (Exception ex) { }
        }
        return defaultValue;
    }

    public Long getLong(String name, Long defaultValue) {
        String s = prefs.getString(name);
        if (s != null) {
            try {
                return Long.valueOf(s);
            } catch (Exception ex) { }
        }
        return defaultValue;
    }

    public String getString(String name, String defaultValue) {
        return prefs.getString(name, defaultValue);
    }

    public void setAdsEnabled(boolean value) {
        putBool("sda", value);
    }

    public void unlock(LevelPack.Difficulty difficulty) {
        putBool("unlock_" + difficulty.name().charAt(0), true);
    }

    /**
     * Passing null removes the stored progress, through putInteger.
     */
    public void setLevelProgress(LevelPack.Difficulty difficulty, Integer value) {
        putInteger("LP" + difficulty.name().charAt(0), value);
    }

    public void setMusicOn(boolean musicOn) {
        putBool("music", musicOn);
    }

    public void setPlayServicesAutoLogin(boolean autoLogin) {
        putBool("playservices_autologin", autoLogin);
    }

    public void setSoundOn(boolean soundOn) {
        putBool("sound", soundOn);
    }

    public void setTutorialDone() {
        putBool("tutorial_done", true);
    }

    // general methods
    protected void putBool(String name, boolean b) {
        prefs.putBoolean(name, b);
        prefs.flush();
    }

    /**
     * Integer and long values are stored as decimal strings so that getInteger and getLong can
     * parse them back.
     */
    public void putInteger(String name, Integer b) {
        if (b != null)
            prefs.putString(name, b.toString());
        else
            prefs.remove(name);
        prefs.flush();
    }

    public void putLong(String name, Long b) {
        if (b != null)
            prefs.putString(name, b.toString());
        else
            prefs.remove(name);
        prefs.flush();
    }

}
