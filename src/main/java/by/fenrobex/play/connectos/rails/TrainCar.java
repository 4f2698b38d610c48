/*
 * A draggable car for one board cell. Its skin region name is built from the cell's colour and
 * level, and a nameplate child is added when the level is above zero. Empty cells get no image and
 * are disabled for dragging. A click toggles the board selection on this car's rail, unless a drag
 * moved the car's centre off the rail, in which case the selection is cleared. A drop asks the
 * board to move from this rail to the target rail, then always animates the car back to its own
 * rail.
 */
package by.fenrobex.play.connectos.rails;

import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.model.Cell;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class TrainCar extends DraggableTrain {

    /**
     * Indexed as [cells per column - 2][car level]; row i has i+1 entries.
     */
    private static final int[][] carSlotIndices = {{0}, {0, 3}, {0, 1, 6}, {0, 1, 3, 6}, {0, 1, 3, 5, 6}, {0, 1, 2, 3, 5, 6}, {0, 1, 2, 3, 4, 5, 6}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 1, 2, 3, 4, 5, 6, 7, 8}};
    /**
     * A 6x6 table indexed by level number mod 6 and colour mod 6.
     */
    private static final int[][] paletteOrder = {{1, 2, 4, 0, 3, 5}, {0, 2, 1, 4, 3, 5}, {2, 3, 0, 5, 4, 1}, {3, 1, 2, 0, 4, 5}, {4, 0, 3, 2, 1, 5}, {5, 2, 4, 1, 3, 0}};
    private Cell carSpec;
    private PuzzleBoard controller;
    private RailSlot rail;
    private AnimatedActor nameplate;

    public TrainCar(AssetManager assets, PuzzleBoard controller, Cell car) {
        super();
        initialize(assets, controller, car);
        addListener(new ClickListener() {
            
            private boolean dragged;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // dragged is true once the car's centre has left its rail's rectangle during this
                // touch.
                if(dragged){
                    controller.toggleSelection(null);
                }else{
                controller.toggleSelection(rail);
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Resets the flag for each new touch so an earlier drag does not turn a later
                // plain click into a deselect.
                dragged=false;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer); 
                // The centre and the rail's rectangle are both taken from getX and getY, which
                // works because both actors sit on the stage root.
                float dx = TrainCar.this.getX() + TrainCar.this.getWidth() / 2;
                float dy = TrainCar.this.getY() + TrainCar.this.getHeight() / 2;
                if (dx <TrainCar. this.rail.getX() || dx > TrainCar.this.rail.getX()+rail.getWidth() || dy < TrainCar.this.rail.getY() || dy > TrainCar.this.rail.getY()+rail.getHeight()) {
dragged=true;
                }
            };    
            
        });
    }

    
    private String regionName(PuzzleBoard controller, int color, int level) {
        // With 4 cells, cellsMaxIndex is 2, giving row {0,1,6}. Level 2 then gives slot 6.
        // With level number 0 and colour 0 this builds "PSTrain16". level must stay below that
        // row's length.
        int slotIndex = level % 9;
        // The cell count is read from column 0 only. From 11 cells upward the table is skipped and
        // slotIndex stays at level % 9.
        int cellsMaxIndex = controller.getBoard().getColumns().get(0).getCells().size() - 2;

        if (cellsMaxIndex < carSlotIndices.length) {
            // The raw level is used here, not level % 9. For example, 3 cells give row {0,3}, and
            // level 1 picks slot 3.
            slotIndex = carSlotIndices[cellsMaxIndex][level];
        }

        int levelNumber = controller.getGameState().getLevel().getNumber();
        StringBuilder sb = new StringBuilder();
        sb.append("PSTrain");
        // The modulo keeps both indices inside the 6x6 table for any level number or colour.
        sb.append(paletteOrder[levelNumber % paletteOrder.length][color % 6]);
        // For example, level number 7 gives row 1, {0,2,1,4,3,5}, so colour 2 gives 1, and with
        // slot 3 the name is "PSTrain13".
        sb.append(slotIndex);
        return sb.toString();
    }
    private String nameplateRegion(int level) {
        StringBuilder sb = new StringBuilder();
        sb.append("PSTrainNameplate");
        // For example, level 10 gives "PSTrainNameplate1".
        sb.append(level % 9);
        return sb.toString();
    }

    private void initialize(AssetManager assets, PuzzleBoard controller, Cell carSpec) {
        this.controller = controller;
        this.carSpec = carSpec;
        // An empty cell gets no animation, so nothing is drawn, and being disabled makes the drag
        // listener refuse its touches.
        if (carSpec.isEmpty()) {
            setEnabled(false);
        } else {
            Skin skin = assets.get(Assets.skin);
            int level = carSpec.getLevel();
            setRegion(skin.getRegion(regionName(controller, carSpec.getColor(), level)));
            // The nameplate is a child drawn after the car at the car's local origin.
            if (level > 0) {
                nameplate = new AnimatedActor();

                nameplate.setRegion(skin.getRegion(nameplateRegion(level)));
                addActor(nameplate);
            }
        }
        // For an empty cell the size is still zero here, so the polygon has zero area.
        updateBounds();
    }

    public AnimatedActor getNameplate() {
        return nameplate;
    }

    public RailSlot getRail() {
        return rail;
    }
    
    public Cell getCarSpec() {
        return carSpec;
    }
    
    public void setRail(RailSlot rail) {
        this.rail = rail;
    }

@Override
        public void onPickUp() {
            super.onPickUp();
            // Lets the board highlight this car's cell while it is held.
            controller.highlightCell(TrainCar.this);
        }
        
        @Override
        public void onDrop() {
            DropSlot target = getTarget();
            if (target instanceof RailSlot) {
                RailSlot rs = (RailSlot) target;
                // The source is this car's current rail and the destination is the target slot;
                // the board decides whether the move happens.
                controller.tryMove(rail.getColumn(), rail.getRow(), rs.getColumn(), rs.getRow());
            }
            // Runs even when no slot was hit, so a drop outside any slot returns the car to its
            // rail.
            snapTo(rail);
        };
        
        public void pulse(float delay) {
        // Moves the origin to the bottom centre so the squash keeps the base on the rail. The
        // origin stays there afterwards, so later pick-up scaling also grows from the bottom. The
        // pulse lasts 0.25 seconds after the delay.
        setOrigin(Align.bottom);
      addAction(Actions.sequence(Actions.delay(delay),
              Actions.scaleTo(1.1f, .9f, .05f, Interpolation.pow2Out),
              Actions.scaleTo(0.9f, 1.1f, .1f, Interpolation.pow2In),
              Actions.scaleTo(1f, 1f, .1f, Interpolation.bounceOut)));
}

}
