/*
 * Fits the world into the window like FitViewport, keeping its aspect ratio, but moves the scaled
 * area to the edge or centre named by an Align mask instead of always centring it. update lets the
 * superclass set the size, then overrides only the screen position; setAlignment stores the mask
 * and reruns update with the current window size.
 */
package by.fenrobex.play.connectos.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class AlignedFitViewport extends FitViewport {

    private int alignment;

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {

        super.update(screenWidth, screenHeight, centerCamera);

        // Recomputes the scaled world size: 2560x1440 in a 1920x1200 window scales by min(0.75,
        // 0.833) to 1920x1080, leaving 120 spare rows, so top alignment gives screenY 120, centre
        // 60 and bottom 0, since screen y counts up from the bottom.
        Vector2 size = Scaling.fit.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);

        if (Align.isTop(alignment)) {
            setScreenY((int) (screenHeight - size.y));
        } else if (Align.isCenterVertical(alignment)) {
            setScreenY((int) (screenHeight - size.y) / 2);
        } else {
            setScreenY(0);
        }
        if (Align.isRight(alignment)) {
            setScreenX((int) (screenWidth - size.x));
        } else if (Align.isCenterHorizontal(alignment)) {
            setScreenX((int) (screenWidth - size.x) / 2);
        } else {
            setScreenX(0);
        }

    }

    public AlignedFitViewport(float worldWidth, float worldHeight) {
        super(worldWidth, worldHeight);
        alignment = Align.center;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
}
