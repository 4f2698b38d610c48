package by.fenrobex.play.connectos;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: stands in for the device's GPU at libGDX's OpenGL ES check, which reaches EGL, and
 * Robolectric has none. The rest of AndroidGraphics runs as it is.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
