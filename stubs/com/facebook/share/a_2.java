// Stand-in for the Facebook share result, under its shrunk name; it carries nothing here.
package com.facebook.share;

public final class a_2 {
}
