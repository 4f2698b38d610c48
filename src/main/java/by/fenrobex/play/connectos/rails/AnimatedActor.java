/*
 * Draws one frame of an optional texture-region animation with the actor's position, origin, size,
 * scale, rotation and tint, then draws any children on top. act advances the animation clock
 * unless paused, and draw uses that clock to pick the frame. setAnimation sizes the actor to the
 * first frame and centres its origin. updateBounds builds a rectangle polygon from the current
 * size, and getPolygon moves it to the current transform on each call; overlaps uses it for
 * collision tests. reset restores the default state when the pool recycles an instance.
 */
package by.fenrobex.play.connectos.rails;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;

/**
 * Класс описывает визуальные объекты для использования на сцене
 */
public class AnimatedActor extends Group implements Pool.Poolable {

    private static Rectangle screenBounds;

    private Animation<TextureRegion> animation;
    private Vector2 targetPosition;
    private Polygon bounds;
    private Vector2 lastPosition;
    private float stateTime;
    private float delay;
    private float maxSpeed;
    private float progress;
    private boolean paused;

    public AnimatedActor() {
        super();
        reset();
    }

    /**
     * Scans only the stage's root actors, so actors nested inside groups are not found; returns a
     * new list in stage order.
     */
    public static ArrayList<AnimatedActor> findActors(Stage stage, Class<? extends AnimatedActor> clazz) {
        ArrayList<AnimatedActor> res = new ArrayList<AnimatedActor>();
        for (Actor a : stage.getActors()) {
            if (clazz.isInstance(a)) {
                res.add((AnimatedActor) a);
            }
        }
        return res;
    }

    public static void setScreenSize(float w, float h) {
        screenBounds = new Rectangle(0, 0, w, h);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // stateTime picks the key frame in draw, so pausing freezes the frame while actions still
        // run through super.act.
        if (!paused) {
            stateTime += delta;
        }
    }

    protected Animation<TextureRegion> getAnimation() {
        return animation;
    }

    /**
     * The same polygon object is reused and changed on every call. bounds is null after reset
     * until setAnimation or updateBounds has run.
     */
    public Polygon getPolygon() {

        bounds.setPosition(getX(), getY());
        bounds.setOrigin(getOriginX(), getOriginY());
        bounds.setRotation(getRotation());
        bounds.setScale(getScaleX(), getScaleY());

        return bounds;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color c = getColor();
        // Alpha is multiplied by parentAlpha so a fading parent fades this actor too; the batch
        // keeps this tint when children are drawn.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        if (animation != null && isVisible()) {
            batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
        super.draw(batch, parentAlpha);
    }

    public boolean overlaps(AnimatedActor other) {
        Polygon poly1 = this.getPolygon();
        Polygon poly2 = other.getPolygon();

        // The cheap axis-aligned check rejects distant pairs before the separating-axis test,
        // which is valid because bounds is always a rectangle and stays convex after rotation and
        // scaling.
        if (!poly1.getBoundingRectangle().overlaps(poly2.getBoundingRectangle())) {
            return false;
        } else {
            return Intersector.overlapConvexPolygons(poly1, poly2);
        }
    }

    /**
     * Bounds are rebuilt from the current width and height, so the size must be set before
     * placing.
     */
    public void place(float x, float y, Stage stage) {
        setPosition(x, y);
        stage.addActor(this);
        updateBounds();
    }

    /**
     * Sets the animation and sizes the actor to its first frame.
     *
     * @param a
     */
    public void setAnimation(Animation<TextureRegion> a) {
        // For example, a 64x32 first frame gives size 64x32 and origin (32,16). If bounds already
        // exist they keep their old size until updateBounds is called.
        animation = a;
        TextureRegion p0 = a.getKeyFrame(0);
        float tmpWidth = p0.getRegionWidth();
        float tmpHeight = p0.getRegionHeight();
        setSize(tmpWidth, tmpHeight);
        setOrigin(tmpWidth / 2, tmpHeight / 2);

        if (bounds == null) {
            updateBounds();
        }
    }

    public void updateBounds() {
        final float w = getWidth();
        final float h = getHeight();
        float[] verts = new float[]{
            0, 0,
            w, 0,
            w, h,
            0, h
        };
        bounds = new Polygon(verts);
    }

    public void setRegion(TextureRegion r) {
        // A single region becomes a one-frame animation, so getKeyFrame returns it for any
        // stateTime.
        setAnimation(new Animation<TextureRegion>(1f, r));
    }


    @Override
    public void reset() {
        // Detaches from the parent and drops children, actions and listeners, so a recycled actor
        // carries nothing over.
        remove();
        clear();
        animation = null;
        stateTime = 0;
        paused = false;
        lastPosition = new Vector2(0, 0);
        targetPosition = new Vector2(0, 0);
        progress = 0;
        maxSpeed = 1000;
        delay = 0;
        bounds = null;
        setColor(Color.WHITE);
        setScale(1f);
        setRotation(0f);
        setUserObject(null);

    }


}
