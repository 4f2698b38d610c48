// Stand-in for the Play Games achievements client, under its shrunk name. What it is sent is kept in
// the app's preferences and can be read back.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import c.b.a.b.g.h;

public final class a_2 {
    private final SharedPreferences sent;

    a_2(Context context) {
        sent = context.getSharedPreferences("games_achievements", Context.MODE_PRIVATE);
    }

    /** Unlock. */
    public void g(String id) {
        sent.edit().putBoolean(id, true).commit();
    }

    /** Set steps. */
    public void f(String id, int steps) {
        sent.edit().putInt(id + ".steps", steps).commit();
    }

    /** The achievements screen intent. */
    public h<Intent> c() {
        return new h<>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null);
    }

    public boolean isUnlocked(String id) {
        return sent.getBoolean(id, false);
    }

    /** The steps last set, or -1 if none were. */
    public int getSteps(String id) {
        return sent.getInt(id + ".steps", -1);
    }
}
