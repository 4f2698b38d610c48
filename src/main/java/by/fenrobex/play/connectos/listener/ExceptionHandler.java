/*
 * Callback contract for passing a caught throwable to a reporting sink.
 */
package by.fenrobex.play.connectos.listener;

public interface ExceptionHandler {

    void handle(Throwable ex);
}
