/*
 * Shows a star that switches between empty and filled, with or without animation, by stacking a
 * filled image over an empty one and showing or hiding them through scene2d actions.
 */
package by.fenrobex.play.connectos.rails;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import by.fenrobex.play.connectos.assets.Assets;

public class StarRating extends Group {

    public enum StarState {
        EMPTY,
        FILLED
    }

    private AnimatedActor emptyStar;
    private AnimatedActor filledStar;

    public StarRating(AssetManager assets) {
        Skin skin = assets.get(Assets.skin);
        emptyStar = new AnimatedActor();
        emptyStar.setRegion(skin.getRegion("PSStar1"));
        addActor(emptyStar);

        filledStar = new AnimatedActor();
        filledStar.setRegion(skin.getRegion("PSStar2"));
        addActor(filledStar);

        // Starts filled; like all these actions, it takes effect on the first act. The group takes
        // the filled image's size.
        setState(StarState.FILLED, false);

        setWidth(filledStar.getWidth());
        setHeight(filledStar.getHeight());
    }

    public void setState(StarState state, boolean animate) {
        if (animate) {
            switch (state) {
                case FILLED: {
                    emptyStar.addAction(Actions.hide());
                    // Fades the filled star in and scales it to 1 over 0.1 s, which undoes the
                    // faded, doubled state that the animated EMPTY leaves.
                    filledStar.addAction(Actions.sequence(
                            Actions.show(),
                            Actions.parallel(
                                    Actions.alpha(1, 0.1f),
                                    Actions.scaleTo(1, 1, 0.1f, Interpolation.pow2Out)
                            )
                    ));
                }
                break;
                case EMPTY: {
                    // Brings the whole rating in front of its siblings, so the filled star draws
                    // over them while it grows to twice its size and fades over 0.2 s.
                    toFront();
                    emptyStar.addAction(Actions.show());
                    filledStar.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.alpha(0, 0.2f),
                                    Actions.scaleTo(2, 2, 0.2f, Interpolation.pow2Out)
                            ),
                            Actions.hide()
                    ));
                }
                break;
            }
        } else {
            switch (state) {
                case FILLED: {
                    // Drops a pending fade out and undoes its alpha and scale.
                    emptyStar.addAction(Actions.hide());
                    filledStar.clearActions();
                    filledStar.addAction(Actions.parallel(
                            Actions.show(),
                            Actions.alpha(1),
                            Actions.scaleTo(1, 1)
                    ));
                }
                break;
                case EMPTY: {
                    // Only visibility changes here; any alpha and scale the filled star had stay
                    // as they were.
                    emptyStar.addAction(Actions.show());
                    filledStar.addAction(Actions.hide());
                }
                break;
            }
        }
    }
}
