/*
 * Holds a grid of columns of cells and converts it to and from text such as {[0:0,0:1,][1:0,,]}.
 * It checks and applies moves through Column.canPlace and Column.setCell. toString caches its
 * text, and each Board mutator clears that cache.
 */
package by.fenrobex.play.connectos.model;

import java.util.ArrayList;
import java.util.List;

public class Board {

  /**
   * Text from the last toString; null means it must be rebuilt.
   */
  private String cachedString;
  private final int columnCount;
  private final int height;
  private final List<Column> columns;

  public Board(int columnCount, int height) {
    this.columnCount = columnCount;
    this.height = height;
    this.columns = new ArrayList<>(columnCount);
  }

  /**
   * Returns null for null or empty input, missing braces, or any exception while parsing. Only the
   * text between the first '{' and the first '}' is read.
   */
  public static Board parse(String input) {
    try {
      if (input == null || input.length() <= 0) return null;
      int begin = 0, end = 0;
      begin = input.indexOf('{');
      end = input.indexOf('}');
      if (begin < 0 || end <= 0) return null;
      begin++;
      // The first pass sizes the board: columns counts '[' and height counts only the first
      // column's ',' and ']'. For example, {[0:0,0:1,][1:0,,]} gives 2 columns of height 3.
      int columns = 0;
      int height = 0;
      for (int i = begin; i < end; i++) {
        switch (input.charAt(i)) {
          case '[':
            columns++;
            break;
          case ']':
          case ',':
            if (columns == 1) {
              height++;
            }
        }
      }
      Board instance = new Board(columns, height);
      // In the second pass, digits before ':' build color and digits after it build level. Each
      // ',' or ']' inside a column closes one cell, which is empty when no color:level pair was
      // read.
      boolean isReadingColumn = false, isReadingLevel = false;
      String color = null, level = null;
      for (int i = begin; i < end; i++) {
        char c = input.charAt(i);
        switch (c) {
          case '[':
            isReadingColumn = true;
            instance.addColumn();
            break;
          case ']':
          case ',':
            if (isReadingColumn) {
              if (isReadingLevel && color != null && level != null) {
                instance.addCell(instance.getColumns().size() - 1, new Cell(Integer.parseInt(color), Integer.parseInt(level)));
              } else {
                instance.addCell(instance.getColumns().size() - 1, new Cell());
              }
              // Reset so the next cell starts without digits.
              level = color = null;
            }
            if (c == ']') {
              isReadingColumn = false;
            }
            isReadingLevel = false;
            break;
          case ':':
            if (isReadingColumn) {
              isReadingLevel = true;
            }
            break;
          case '1':
          case '2':
          case '3':
          case '4':
          case '5':
          case '6':
          case '7':
          case '8':
          case '9':
          case '0':
            if (isReadingColumn) {
              if (isReadingLevel) {
                if (level == null) {
                  level = String.valueOf(c);
                } else {
                  level += c;
                }
              } else {
                if (color == null) {
                  color = String.valueOf(c);
                } else {
                  color += c;
                }
              }
            }
            break;
        }
      }
      return instance;
    } catch (Exception ex) {
      return null;
    }
  }

  public void addColumn() {
    cachedString = null;
    columns.add(new Column(height));
  }

  public void addCell(int column, Cell cell) {
    cachedString = null;
    columns.get(column).addCell(cell);
  }

  /**
   * Columns are cloned so moves on the copy leave this board unchanged. The cached text stays
   * valid because the content is equal.
   */
  @Override
  public Board clone() {
    Board board = new Board(columnCount, height);
    for (Column column : columns) {
      board.columns.add(column.clone());
    }
    board.cachedString = cachedString;
    return board;
  }

  public int getHeight() {
    return height;
  }

  public List<Column> getColumns() {
    return columns;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public boolean isSolved() {
    for (Column column : columns) {
      if (!column.isSolved()) {
        return false;
      }
    }
    return true;
  }

  /**
   * A move is legal only if the target column accepts the source cell at position2.
   */
  public boolean canMove(int column1, int position1, int column2, int position2) {
    Column fromColumn = columns.get(column1);
    Column toColumn = columns.get(column2);
    Cell cell = fromColumn.getCells().get(position1);
    return (toColumn.canPlace(cell, position2));
  }

  public void moveCell(int column1, int position1, int column2, int position2) {
    cachedString = null;
    Column fromColumn = columns.get(column1);
    Column toColumn = columns.get(column2);
    Cell cell = fromColumn.getCells().get(position1);
    // swap: the cell previously at the target goes back to the source position
    cell = toColumn.setCell(cell, position2);
    // After a legal move the target was empty, so the source position now holds that empty cell.
    fromColumn.setCell(cell, position1);
  }

  @Override
  public String toString() {
    if (cachedString == null) {
      // Capacity estimate: about four characters per cell, plus two brackets per column and two
      // braces.
      StringBuilder stringBuilder = new StringBuilder(columnCount * (height * 4 + 2) + 2);
      stringBuilder.append('{');
      for (Column column : columns) {
        stringBuilder.append(column.toString());
      }
      stringBuilder.append('}');
      cachedString = stringBuilder.toString();
    }
    return cachedString;
  }
}
