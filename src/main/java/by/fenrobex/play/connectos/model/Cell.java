/*
 * An immutable color and level pair for one board slot, where color -1 marks an empty slot.
 * Equality and hash both use the two values.
 */
package by.fenrobex.play.connectos.model;

public class Cell {

	private String cachedString = null;

	private final int color;
	private final int level;

	public Cell() {
		color = -1;
		level = -1;
	}

	public Cell(int color, int level) {
		this.color = color;
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public int getColor() {
		return color;
	}

	public boolean isEmpty() {
		return color == -1;
	}

	/**
	 * True when both cells share a color and this level is exactly one higher, for example 2:1 on
	 * 2:0.
	 */
	public boolean isStackedOn(Cell closeNeighbour) {
		return color == closeNeighbour.color && level == closeNeighbour.level + 1;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof Cell)) return false;
		Cell other = (Cell) obj;
		if (color != other.color) return false;
		if (level != other.level) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// For example, color 2 level 1 gives 112, and an empty cell gives 89.
		return (level + 10) * 10 + color;
	}

	@Override
	public String toString() {
		// Empty cells print as nothing, so a column reads like [0:0,,].
		if (cachedString == null) {
			if (isEmpty()) {
				cachedString = "";
			} else {
				cachedString = new StringBuilder(3).append(color).append(':').append(level).toString();
			}
		}
		return cachedString;
	}
}
