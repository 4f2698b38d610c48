// Stand-in for the Facebook link share content and its builder, under their shrunk names.
package com.facebook.share.c;

import android.net.Uri;

public final class f {
    private final String quote;
    private final Uri contentUrl;
    private final e hashtag;

    private f(String quote, Uri contentUrl, e hashtag) {
        this.quote = quote;
        this.contentUrl = contentUrl;
        this.hashtag = hashtag;
    }

    public String getQuote() {
        return quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public e getHashtag() {
        return hashtag;
    }

    public static final class a_2 {
        private String quote;
        private Uri contentUrl;
        private e hashtag;

        /** Set the quote. */
        public a_2 p(String quote) {
            this.quote = quote;
            return this;
        }

        /** Set the link. */
        public a_2 h(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /** Set the hashtag. */
        public a_2 m(e hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        /** Build. */
        public f n() {
            return new f(quote, contentUrl, hashtag);
        }
    }
}
