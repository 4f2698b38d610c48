package by.fenrobex.play.connectos.listener;

/**
 * The game services the game calls: sign-in, achievements and leaderboards. setCallback hears the
 * outcome of each sign-in through DialogCallback.
 */
public interface GameViewListener {
  void unlockAchievement(String achievementId);

  void showLeaderboard();

  void signIn();

  boolean isSignedIn();

  void showAchievements();

  void signInSilently();

  void setCallback(DialogCallback dialogCallback);

  void submitScore(String leaderboardId, int score);

  void setAchievementSteps(String achievementId, int steps);

  public interface DialogCallback {
    void onConfirm();

    void onCancel();
  }

}
