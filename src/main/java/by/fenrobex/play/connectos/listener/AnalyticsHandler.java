/*
 * Contract for sending share, level start and level end events to analytics.
 */
package by.fenrobex.play.connectos.listener;

public interface AnalyticsHandler {
    void logShare(String medium);

    void logLevelEnd(String difficulty, int level, int score, int steps);

    void logLevelStart(String difficulty, int level);

}
