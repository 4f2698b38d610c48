/*
 * Holds one instance of each platform service that shared game code uses, behind interface types,
 * so callers never see the implementation classes. Every field starts null and stays null until
 * its setter runs, so readers must handle unset services. Calling a setter again replaces the
 * earlier instance. The registry only stores references: it neither creates nor checks them, and
 * it keeps no lifecycle.
 */
package by.fenrobex.play.connectos.listener;

public class HandlerRegistry {
    private AdsHandler adsHandler;
    private StoreHandler storeHandler;
    private AnalyticsHandler analyticsHandler;
    private ExceptionHandler exceptionHandler;
    private ContextHolder contextHolder;
    private SocialShare shareHandler;
    private GameViewListener gamesHandler;
    private ListenerRegistry purchaseHandler;

    /**
     * Every getter returns the stored reference as it is, which is null if the matching setter has
     * not run.
     */
    public AdsHandler getAdsHandler() {
        return adsHandler;
    }

    public AnalyticsHandler getAnalyticsHandler() {
        return analyticsHandler;
    }

    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public SocialShare getShareHandler() {
        return shareHandler;
    }

    public StoreHandler getStoreHandler() {
        return storeHandler;
    }

    public GameViewListener getGamesHandler() {
        return gamesHandler;
    }

    public ListenerRegistry getPurchaseHandler() {
        return purchaseHandler;
    }

    /**
     * Every setter overwrites the field without checks; null is accepted and clears the service.
     */
    public void setAdsHandler(AdsHandler handler) {
        this.adsHandler = handler;
    }

    public void setAnalyticsHandler(AnalyticsHandler handler) {
        this.analyticsHandler = handler;
    }

    public void setExceptionHandler(ExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

    public void setContextHolder(ContextHolder handler) {
        this.contextHolder = handler;
    }

    public void setShareHandler(SocialShare handler) {
        this.shareHandler = handler;
    }

    public void setStoreHandler(StoreHandler handler) {
        this.storeHandler = handler;
    }

    public void setGamesHandler(GameViewListener handler) {
        this.gamesHandler = handler;
    }

    public void setPurchaseHandler(ListenerRegistry handler) {
        this.purchaseHandler = handler;
    }
}
