// Stand-in for the Facebook share dialog, under its shrunk name: it shows a link share as an
// ACTION_SEND activity started for a result.
package com.facebook.share.d;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.a0;
import com.facebook.share.c.f;

public class a_2 extends a0<f, com.facebook.share.a_2> {
    private static final int REQUEST_CODE = 0xface;

    public a_2(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    /** Whether this dialog can show content of the given type: only link shares. */
    public static boolean n(Class<?> contentType) {
        return f.class.isAssignableFrom(contentType);
    }

    @Override
    protected Intent intentFor(f content) {
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()))
                .putExtra("quote", content.getQuote())
                .putExtra("hashtag", content.getHashtag() == null ? null : content.getHashtag().getHashtag());
    }

    @Override
    protected com.facebook.share.a_2 result(Intent data) {
        return new com.facebook.share.a_2();
    }
}
