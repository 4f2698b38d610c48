/*
 * Builds a deterministic shuffled board. Each column gets one empty cell, then height - 1 cells
 * drawn at random without replacement from a pool in which the cell for column i and row j has
 * color i % colors. The same arguments always give the same board, which LevelStore uses to tell a
 * saved board from a fresh one. colors must be positive.
 */
package by.fenrobex.play.connectos.achievements;

import by.fenrobex.play.connectos.model.Board;
import by.fenrobex.play.connectos.model.Cell;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelGenerator {
    public static Board generate(int columns, int height, int colors, int seed) {
        List<Cell> cells = new ArrayList<Cell>();
        for (int i=0; i<columns; i++) {
            for (int j=0; j<height-1; j++) {
                cells.add(new Cell(i % colors, j));
            }
        }

        // every column starts with an empty cell, followed by randomly picked cells
        Board res = new Board(columns, height);
        Random rand = new Random(seed);
        for (int i=0; i<columns; i++) {
            res.addColumn();
            res.addCell(i, new Cell());
            for (int j=0; j<height-1; j++) {
                res.addCell(i, cells.remove(rand.nextInt(cells.size())));
            }
        }
        return res;
    }
}
