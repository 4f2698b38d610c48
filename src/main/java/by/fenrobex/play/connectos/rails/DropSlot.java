/*
 * A drop target that DraggableTrain accepts when isAvailable returns true.
 */
package by.fenrobex.play.connectos.rails;

public class DropSlot extends AnimatedActor {
    
    private boolean available=true;
    
    
    public boolean isAvailable() {
        return available;
    }
    
}
