package by.fenrobex.play.connectos.listener;

/**
 * Callbacks from the game screen to its host; setCallback reports the user's answer through
 * DialogCallback.
 */
public interface GameViewListener {
  void setTitle(String title);

  void onBack();

  void onHint();

  boolean isSoundEnabled();

  void onUndo();

  void onRestart();

  void setCallback(DialogCallback dialogCallback);

  void showToast(String message, int duration);

  void showScore(String levelName, int score);

  public interface DialogCallback {
    void onConfirm();

    void onCancel();
  }

}
