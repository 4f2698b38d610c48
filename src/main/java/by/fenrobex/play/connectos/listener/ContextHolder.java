/*
 * Empty marker interface. HandlerRegistry stores an implementation through setContextHolder.
 */
package by.fenrobex.play.connectos.listener;

public interface ContextHolder {
}
