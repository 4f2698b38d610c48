// Stand-in for the Facebook result callback, under its shrunk name.
package com.facebook;

public interface d0<T> {
    /** Cancelled. */
    void a();

    /** Succeeded. */
    void c(T result);

    /** Failed. */
    void d(f0 error);
}
