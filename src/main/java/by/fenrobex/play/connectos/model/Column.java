/*
 * A fixed-capacity stack of cells that Board appends to while parsing and then edits in place. It
 * enforces the stacking rule, detects a finished stack and caches its bracketed text.
 */
package by.fenrobex.play.connectos.model;

import java.util.ArrayList;
import java.util.List;

public class Column {

  private String cachedString;
  private List<Cell> cells;
  private final int capacity;

  public Column(int capacity) {
    this.capacity = capacity;
    this.cells = new ArrayList<>(capacity);
  }

  /**
   * Package-private, so only model code appends cells.
   */
  void addCell(Cell cell) {
    cachedString = null;
    cells.add(cell);
  }

  @Override
  protected Column clone() {
    // Cells are shared between the copies, and setCell replaces them rather than changing them.
    Column column = new Column(capacity);
    for (Cell cell : cells) {
      column.cells.add(cell);
    }
    column.cachedString = cachedString;
    return column;
  }

  public List<Cell> getCells() {
    return cells;
  }

  /**
   * Needs at least capacity - 1 cells. Cells 0 to capacity - 2 must match the color of cell 0,
   * with each level equal to its index, for example 3:0, 3:1, 3:2 for capacity 4.
   */
  public boolean isSolved() {
    int color = cells.get(0).getColor();
    for (int i = 0; i < capacity - 1; i++) {
      Cell cell = cells.get(i);
      if (cell.isEmpty() || cell.getLevel() != i || cell.getColor() != color) {
        return false;
      }
    }
    return true;
  }

  public boolean canPlace(Cell cell, int position) {
    // position must index an existing cell. The moved cell must be non-empty and the target empty;
    // at the bottom only level 0 fits, and higher up the cell must stack on the one below it.
    if (cell.isEmpty() || !cells.get(position).isEmpty()) return false;
    if (position == 0) {
      return cell.getLevel() == 0;
    } else {
      return position > 0 && position < capacity && cell.isStackedOn(cells.get(position - 1));
    }
  }

  public Cell setCell(Cell cell, int position) {
    cachedString = null;
    return cells.set(position, cell);
  }

  @Override
  public String toString() {
    if (cachedString == null) {
      StringBuilder stringBuilder = new StringBuilder(capacity * 4 + 2);
      stringBuilder.append('[');
      boolean isFirst = true;
      for (Cell cell : cells) {
        if (isFirst) {
          isFirst = false;
        } else {
          stringBuilder.append(',');
        }
        stringBuilder.append(cell.toString());
      }
      stringBuilder.append(']');
      cachedString = stringBuilder.toString();
    }
    return cachedString;
  }
}
