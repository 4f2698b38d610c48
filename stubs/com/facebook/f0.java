// Stand-in for the Facebook exception, under its shrunk name.
package com.facebook;

public class f0 extends RuntimeException {
    public f0(String message) {
        super(message);
    }
}
