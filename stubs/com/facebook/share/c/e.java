// Stand-in for the Facebook share hashtag and its builder, under their shrunk names.
package com.facebook.share.c;

public final class e {
    private final String hashtag;

    private e(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }

    public static final class a_2 {
        private String hashtag;

        /** Set the hashtag. */
        public a_2 e(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public e a() {
            return new e(hashtag);
        }
    }
}
