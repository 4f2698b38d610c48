// Stand-in for the Facebook callback manager and its factory, under their shrunk names: it hands
// activity results to the dialog that started them.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class c0 {
    private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

    /** Routes results for requestCode to handler, which gets the result code and data. */
    public void register(int requestCode, BiConsumer<Integer, Intent> handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns whether a registered handler took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.accept(resultCode, data);
        return true;
    }

    public static final class a_2 {
        /** Create. */
        public static c0 a() {
            return new c0();
        }
    }
}
