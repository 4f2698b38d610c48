// Stand-in for the Play Games leaderboards client, under its shrunk name. Submitted scores are kept
// in the app's preferences and can be read back.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import c.b.a.b.g.h;

public final class i {
    private final SharedPreferences sent;

    i(Context context) {
        sent = context.getSharedPreferences("games_leaderboards", Context.MODE_PRIVATE);
    }

    /** Submit a score. */
    public void b(String id, long score) {
        sent.edit().putLong(id, score).commit();
    }

    /** The leaderboards screen intent. */
    public h<Intent> e() {
        return new h<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"), null);
    }

    /** The score last submitted, or -1 if none was. */
    public long getScore(String id) {
        return sent.getLong(id, -1);
    }
}
