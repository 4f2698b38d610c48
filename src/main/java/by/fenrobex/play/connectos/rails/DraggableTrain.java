/*
 * Lets the user drag an animated actor with one input listener. Touch down records the grab point,
 * brings the actor to the front, scales it up and calls onPickUp. Dragging moves the actor by the
 * pointer's offset from the grab point. Touch up picks the nearest available overlapping DropSlot
 * as the target, scales the actor back and calls onDrop, where subclasses act on that target.
 */
package by.fenrobex.play.connectos.rails;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class DraggableTrain extends AnimatedActor {

    private float startY;
    private boolean enabled = true;
private DropSlot target;
    private float dragOffsetX, dragOffsetY;
    
    private float startX;
    public DraggableTrain() {
        super();
        addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false refuses the touch, so no drag or up events reach this listener
                // while disabled.
                if (!isEnabled()) return false;
                dragOffsetX = x;
                dragOffsetY = y;
                startX = DraggableTrain.this.getX();
                startY = DraggableTrain.this.getY();
                toFront();
                addAction(Actions.scaleTo(1.1f, 1.1f, .25f));
onPickUp();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Touch coordinates are local, so the offset from the grab point is the move that
                // keeps the grabbed point under the pointer. For example, grabbed at (10,5) and
                // dragged to (14,7) moves by (4,2).
                float deltaX = x - dragOffsetX;
                float deltaY = y - dragOffsetY;
                moveBy(deltaX, deltaY);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing first means a drop that overlaps no slot leaves the target null.
                setTarget(null);
                float nearestDistance = Float.MAX_VALUE;
                for (AnimatedActor a : findActors(getStage(), DropSlot.class)) {
                    DropSlot targetSlot = (DropSlot) a;
                    if (targetSlot.isAvailable()&&overlaps(targetSlot)) {
                        // Distance is measured between bottom-left corners. A strict less-than
                        // keeps the first slot found when two slots tie.
                        float distance = Vector2.dst(getX(), getY(), targetSlot.getX(), targetSlot.getY());
                        if (distance < nearestDistance) {
                           DraggableTrain.this.setTarget(targetSlot);
                            nearestDistance = distance;
                        }
                    }
                }
                addAction(Actions.scaleTo(1, 1, .25f));
                onDrop();
            }
        });
    }
    /**
     * Empty hook called on each accepted pick-up.
     */
    public void onPickUp(){};

    // Subclasses override this to handle the drop.
    public void onDrop() {
        // The base version throws a NullPointerException, and touchUp calls it on every release,
        // so subclasses must override it.
        throw null;
    }
    
    
    
    
    
    @Override
    public void act(float delta) {
        super.act(delta);
    }
    public DropSlot getTarget() {
        return target;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void snapTo(AnimatedActor other) {
        // Centres this actor on the other over half a second. For example, other at x 100 with
        // width 80 and this width 60 gives x 110.
        addAction(Actions.moveTo(other.getX() + (other.getWidth() - getWidth()) / 2, other.getY() + (other.getHeight() - getHeight()) / 2, 0.5f, Interpolation.pow3));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setTarget(DropSlot target) {
        this.target = target;
    }
    
    
}
