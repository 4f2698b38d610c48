/*
 * Contract for sharing a text and link post with a hashtag, with a boolean outcome delivered
 * through ShareCallback.
 */
package by.fenrobex.play.connectos.listener;

public interface SocialShare {

    interface ShareCallback {
        void onResult(boolean isResultOk);
    }

    void share(String quote, String comment, String shareUrl, String tag, ShareCallback callback);
}
