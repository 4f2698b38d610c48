/*
 * A drop slot for one board cell, identified by column and row. It shows a rail image over a
 * selection highlight, which is added first so it is drawn underneath. A click asks the board to
 * move the selected car here. Placing the slot also places its attached car at the same point.
 * showState fades the highlight to an alpha chosen by the state.
 */
package by.fenrobex.play.connectos.rails;

import by.fenrobex.play.connectos.assets.Assets;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RailSlot extends DropSlot {

    /**
     * Visual state of the slot's selection highlight.
     */
    public enum SlotState {

        NONE, HOST, DESTINATION, SELECTION, FOCUS;
    }

    private PuzzleBoard controller;
    private int column;
    private int row;
    private TrainCar car;
    private AnimatedActor railImage;
    private AnimatedActor selectionImage;

    public RailSlot(AssetManager assets, PuzzleBoard owner, int column, int row) {
        this.controller = owner;
        this.column = column;
        this.row = row;
        Skin skin = assets.get(Assets.skin);
        TextureRegion selectionRegion = skin.getRegion("PSSelection");
        selectionImage = new AnimatedActor();
        selectionImage.setRegion(selectionRegion);
        // The highlight starts fully transparent; an alpha action with no duration takes effect on
        // the first act.
        selectionImage.addAction(Actions.alpha(0));
        addActor(selectionImage);

        railImage = new AnimatedActor();
        railImage.setRegion(skin.getRegion("PSRails"));
        addActor(railImage);
        // This slot's size is copied from the rail image because setRegion is never called on the
        // slot itself, so updateBounds must run afterwards.
        setWidth(railImage.getWidth());
        setHeight(railImage.getHeight());
        updateBounds();
        addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                owner.tryMoveSelected(column, row);
            }
        });
    }

    @Override
    public void place(float x, float y, Stage stage) {
        super.place(x, y, stage);
        if (car != null) {
            // The car is added to the stage root after the slot at the same bottom-left point, so
            // it is drawn above the slot.
            car.place(x, y, stage);
        }
    }

    public TrainCar getCar() {
        return car;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public void attachCar(TrainCar car) {
        this.car = car;
        car.setRail(this);
    }

    public void showState(SlotState state) {
        // Cancels any fade still running so the newest state wins.
        selectionImage.clearActions();
        switch (state) {
            
            // HOST falls through to NONE: the car pulses and the highlight fades out. The car must
            // be attached before this state is shown.
            case HOST:
                 car.pulse(0);
            case NONE:
                selectionImage.addAction(Actions.alpha(0, .1f));
                break;
            case DESTINATION:
                selectionImage.addAction(Actions.alpha(1f, .1f));
                break;
            case SELECTION:
            // SELECTION and FOCUS share the same 0.7 alpha.
            case FOCUS:
                selectionImage.addAction(Actions.alpha(.7f, .1f));
                break;
        }

    }

}
