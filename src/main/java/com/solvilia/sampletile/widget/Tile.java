/*
 * Holds one board cell's position and value, plus an optional array of the tiles recorded as
 * merged into it.
 */
package com.solvilia.sampletile.widget;

public class Tile {

    private int row;
    private int column;
    private int value;
    private Tile[] merged;

    public Tile(int row, int column, int value) {
        this.row = row;
        this.column = column;
        this.value = value;
    }

    public Tile(int row, int column) {
        this(row, column, 0);
    }

    /**
     * Copies the position and value only; merged is left null.
     */
    public Tile(Tile cell) {
        this(cell.row, cell.column, cell.value);
    }

    public Tile() {
        this(0, 0, 0);
    }

    /**
     * Ignores merged, so two tiles with the same row, column and value match even if their merges
     * differ.
     */
    public boolean isSameAs(Tile t) {
        return row == t.getRow() && column == t.getColumn() &&
                value == t.getValue();
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Tile[] getMerged() {
        return merged;
    }

    public void setMerged(Tile[] m) {
        merged = m;
    }

    public String toString() {
        // Labels the row as X and the column as Y.
        return "X : " + row + " Y : " + column + " Value : " + value;
    }

}
