/*
 * Keeps only the application context derived from the context it is given, so it does not hold an
 * Activity alive.
 */
package by.fenrobex.play.connectos.listener;

import android.content.Context;

public class AppContextHolder implements ContextHolder {
    private Context appContext;

    public AppContextHolder(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

}
