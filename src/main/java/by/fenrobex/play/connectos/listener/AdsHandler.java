/*
 * Platform-neutral banner ad contract that the game calls without knowing the ad SDK.
 */
package by.fenrobex.play.connectos.listener;

public interface AdsHandler {
    void showBanner();

    void destroyAds();

    void hideBanner();

    void initAds();

    int getAdSize();
}
