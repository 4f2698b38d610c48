// Stand-in for ACRA and its error reporter; reports are logged, not sent.
package org.acra;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class ACRA {
    private static final ErrorReporter reporter = new ErrorReporter();

    private ACRA() {
    }

    public static ErrorReporter getErrorReporter() {
        return reporter;
    }

    public static final class ErrorReporter {
        private final Map<String, String> data = new TreeMap<>();

        /** Put custom data; returns the previous value. */
        public synchronized String a(String key, String value) {
            return data.put(key, value);
        }

        /** Remove custom data; returns the removed value. */
        public synchronized String b(String key) {
            return data.remove(key);
        }

        /** Report ex with the custom data; the application is never ended here. */
        public synchronized void c(Throwable ex, boolean endApplication) {
            Log.e("ACRA", "report " + data, ex);
        }
    }
}
