/*
 * Builds one board column as a horizontal row: a RailSlot with an attached TrainCar for each cell,
 * plus left and right end pieces from the skin. placeRow puts the left end, the slots and the
 * right end on the stage from left to right, each at the previous piece's right edge. Width and
 * height come from the slots and end pieces rather than from the group's own size.
 */
package by.fenrobex.play.connectos.rails;

import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.model.Cell;
import by.fenrobex.play.connectos.model.Column;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RailLine extends Group {

    private List<RailSlot> rails;
    private AnimatedActor leftEnd;
    private AnimatedActor rightEnd;

    public RailLine(AssetManager assets, PuzzleBoard controller, int columnNumber) {
        super();
        buildRails(assets, controller, columnNumber);

    }

    private void buildRails(AssetManager assets, PuzzleBoard controller, int columnNumber) {
        Column column = controller.getBoard().getColumns().get(columnNumber);
        // If the column is null, rails stays null, and getWidth and getHeight fall back to the
        // group's own size.
        if (column != null) {

            rails = new ArrayList<>(column.getCells().size());
              for (int rowNumber = 0; rowNumber < column.getCells().size(); rowNumber++) {
                Cell cellSpec = column.getCells().get(rowNumber);
                RailSlot rs = new RailSlot(assets, controller, columnNumber, rowNumber);
                TrainCar car = new TrainCar(assets, controller, cellSpec);
                rs.attachCar(car);
                rails.add(rs);
            }
        }
        Skin skin = assets.get(Assets.skin);
        // The left-end region suffix comes from a Random seeded with level*10000 + column*100000,
        // and nextInt(4)+1 gives a value from 1 to 4.
        leftEnd = new AnimatedActor();
        // The left end variant is chosen deterministically per level and column.
        TextureRegion leftEndRegion = skin.getRegion("PSRailsL" + (new Random(controller.getGameState().getLevel().getNumber() * 10000 + columnNumber * 100000).nextInt(4) + 1));
        leftEnd.setRegion(leftEndRegion);
        rightEnd = new AnimatedActor();
        TextureRegion rightEndRegion = skin.getRegion("PSRailsR");
        rightEnd.setRegion(rightEndRegion);
    }

    public List<RailSlot> getRails() {
        return rails;
    }
    public void placeRow(float x, float y, Stage stage) {

        this.setPosition(x, y);

        // The pieces are added to the stage root at absolute coordinates, not as children of this
        // group.
        stage.addActor(this);

        leftEnd.place(x, y, stage);
        // For example, a left end 20 wide and slots 64 wide place the slots at x+20 and x+84, and
        // with n slots the right end goes at x+20+64n.
        float currentX = leftEnd.getWidth();
        for (RailSlot rs : rails) {
            rs.place(x + currentX, y, stage);
            currentX += rs.getWidth();
        }
        rightEnd.place(x + currentX, y, stage);
    }

    @Override
    public float getHeight() {
        if (rails != null && !rails.isEmpty()) {
            return rails.get(0).getHeight();
        } else {
            return super.getHeight();
        }
    }

    @Override
    public float getWidth() {
        if (rails != null && !rails.isEmpty()) {
            // Assumes every slot has the first slot's width.
            return rails.get(0).getWidth() * rails.size() + leftEnd.getWidth() + rightEnd.getWidth();
        } else {
            return super.getWidth();
        }
    }

}
