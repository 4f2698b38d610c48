/*
 * Contract with one call that opens a store from shared game code.
 */
package by.fenrobex.play.connectos.listener;

public interface StoreHandler {
    void openStore();
}
