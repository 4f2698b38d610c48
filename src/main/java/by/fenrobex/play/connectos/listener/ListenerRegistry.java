/*
 * Asks for or starts the no-ads purchase, with results arriving through StateListener.
 */
package by.fenrobex.play.connectos.listener;

public interface ListenerRegistry {
  void isNoAdsPurchased(StateListener listener);

  void purchaseNoAds(StateListener listener);

  public interface StateListener {
    void onChanged(boolean isOn);
  }
}
