/*
 * Decodes text stored as reversed Base64 in which spaces stand for the '=' padding characters.
 */
package by.fenrobex.play.connectos.achievements;

import com.badlogic.gdx.utils.Base64Coder;

public class Base64Util {

    public static final String decodeReversed(final String base) {
        return Base64Coder.decodeString(new StringBuilder(base.replace(' ', '=')).reverse().toString());
    }
}
