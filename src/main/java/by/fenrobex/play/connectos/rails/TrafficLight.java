/*
 * Shows one of three lamp images stacked at the same origin. The lit lamp is chosen by bringing it
 * to the front of the group's draw order, not by hiding the others.
 */
package by.fenrobex.play.connectos.rails;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import by.fenrobex.play.connectos.assets.Assets;

public class TrafficLight extends Group {

    public enum LightState {
        NOLIGHT,
        RED,
        GREEN,
    }

    private AnimatedActor offLight;
    private AnimatedActor redLight;
    private AnimatedActor greenLight;

    public TrafficLight(AssetManager assets) {
        Skin skin = assets.get(Assets.skin);
        offLight = new AnimatedActor();
        offLight.setRegion(skin.getRegion("PSSemaphBlack"));
        addActor(offLight);
        redLight = new AnimatedActor();
        redLight.setRegion(skin.getRegion("PSSemaphRed"));
        addActor(redLight);
        greenLight = new AnimatedActor();
        greenLight.setRegion(skin.getRegion("PSSemaphGreen"));
        addActor(greenLight);
        setLight(LightState.NOLIGHT);
        // The size comes from the off image, which the call above has just put in front.
        setWidth(offLight.getWidth());
        setHeight(offLight.getHeight());
    }

    /**
     * Only draw order changes: the chosen image is drawn last and covers the other two where they
     * overlap.
     */
    public void setLight(LightState light) {
        switch (light) {
            case RED: {
                redLight.toFront();
            }
            break;
            case GREEN: {
                greenLight.toFront();
            }
            break;
            case NOLIGHT: {
                offLight.toFront();
            }
            break;
        }
    }
}
