/*
 * Hands out instances from a shared pool of up to 300 and records each one in a static list, so
 * scheduleRelease can free them all at once. Only one release task is kept, because scheduling
 * again cancels the pending one.
 */
package by.fenrobex.play.connectos.rails;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;

public class PooledActor extends AnimatedActor {

    /**
     * Shared by all callers; this list holds every obtained actor that has not yet been released.
     */
    private static final Array<PooledActor> obtained = new Array<>();
    private static Timer.Task clearTask;

    public static PooledActor obtain() {
        PooledActor res = Pools.get(PooledActor.class, 300).obtain();
        if (res != null) {
            obtained.add(res);
        }
        return res;
    }

    public static void scheduleRelease(int startTime) {
        if (clearTask != null && clearTask.isScheduled()) {
            clearTask.cancel();
            clearTask = null;
        }

        // Any positive startTime selects the delayed branch, and that delay is always 2 seconds;
        // zero or negative releases at once.
        if (startTime > 0) {
            clearTask = Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // Freeing calls reset on each actor, which also removes it from the stage.
                    Pools.get(PooledActor.class, 300).freeAll(obtained);
                    obtained.clear();
                    clearTask = null;
                }
            }, 2);
        } else {
            Pools.get(PooledActor.class, 300).freeAll(obtained);
            obtained.clear();
        }
    }
}
