/*
 * A square board of Tile objects indexed as tiles[row][column], where a value of 0 marks an empty
 * cell. It finds and picks empty cells, sets and clears values by a cell's position, and copies
 * itself cell by cell. It also saves to and restores from a comma-separated string in row-major
 * order.
 */
package com.solvilia.sampletile.widget;

import java.util.ArrayList;

public class TileGrid {

    public static final String tag = TileGrid.class.getSimpleName();
    private Tile[][] tiles;
    private int size;

    public TileGrid(int size) {
        this.size = size;
        tiles = new Tile[size][size];
        reset();
    }

    /**
     * Each new Tile takes row, column and value from the old one, but not its merged array;
     * changes to either grid's tiles leave the other grid alone.
     */
    public TileGrid(TileGrid oldgrid) {
        size = oldgrid.size;
        tiles = new Tile[size][size];

        for (int xx = 0; xx < size; xx++) {
            for (int yy = 0; yy < size; yy++) {
                tiles[xx][yy] = new Tile(oldgrid.getTile(xx, yy));
            }
        }
    }

    public void reset() {
        // Builds a fresh array, so Tile references obtained earlier through getTile no longer
        // belong to this grid.
        tiles = new Tile[size][size];

        for (int xx = 0; xx < size; xx++) {
            for (int yy = 0; yy < size; yy++) {
                tiles[xx][yy] = new Tile(xx, yy);
            }
        }
    }

    public ArrayList<Tile> getEmptyTiles() {
        ArrayList<Tile> list = new ArrayList<Tile>();

        for (int xx = 0; xx < size; xx++) {
            for (int yy = 0; yy < size; yy++) {
                if (tiles[xx][yy].getValue() == 0) {
                    // These are new Tile objects, not the grid's own, so changing one does not
                    // touch the board; pass it to setValue to write a value.
                    list.add(new Tile(xx, yy));
                }
            }
        }

        return list;
    }

    public Tile pickRandomEmpty() {
        Tile output = null;
        ArrayList<Tile> list = getEmptyTiles();

        if (list.size() > 0) {
            // Math.random() is below 1, so index stays between 0 and list.size()-1. The method
            // returns null when no cell is empty.
            int index = (int) (Math.random() * list.size());
            output = list.get(index);
        }
        return output;
    }

    public boolean isFull() {
        return getEmptyTiles().size() <= 0;
    }

    public boolean isEmpty(Tile cell) {
        return cell.getValue() == 0;
    }

    public boolean isInBounds(Tile cell) {
        int xx = cell.getRow();
        int yy = cell.getColumn();
        // Example: with size 4, a row of 4 or a column of -1 is out of bounds.
        return xx >= 0 && xx < size &&
                yy >= 0 && yy < size;
    }

    /**
     * Uses only the cell's row and column, which must be in bounds or the array access throws.
     */
    public void setValue(Tile cell, int value) {
        tiles[cell.getRow()][cell.getColumn()].setValue(value);
    }

    public void clearTile(Tile cell) {
        tiles[cell.getRow()][cell.getColumn()].setValue(0);
    }

    public void logGrid() {
        for (int yy = 0; yy < size; yy++) {
            String line = "Row " + (yy + 1) + ": ";
            for (int xx = 0; xx < size; xx++) {
                line += String.format("%4d ",
                        tiles[yy][xx] == null ? 0 : tiles[yy][xx].getValue());
            }
            TileLog.debug(tag, line);
        }
    }

    public int maxValue() {
        int max = 0;
        for (int xx = 0; xx < size; xx++) {
            for (int yy = 0; yy < size; yy++) {
                int value = tiles[xx][yy].getValue();
                // Returns 0 for a board with no filled cell.
                max = value > max ? value : max;
            }
        }
        return max;
    }

    public Tile getTile(int x, int y) {
        return tiles[x][y];
    }

    public void clearMerges() {
        for (Tile[] array : tiles) {
            for (Tile cell : array) {
                cell.setMerged(null);
            }
        }
    }

    public String toString() {
        String output = "";
        if (tiles != null) {
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    output += tiles[x][y].getValue() + ",";
                }
            }
        }
        TileLog.debug(tag, "toString: " + output);
        return output;
    }

    public void loadFromString(String string) {
        String[] csv = string.split(",");
        TileLog.debug(tag, "setGrid: " + string);
        // Example: with size 2, "2,0,4,0," splits into four entries, since split drops the
        // trailing empty one; this sets row 0 to 2,0 and row 1 to 4,0. With fewer than size*size
        // entries the grid is left unchanged. A non-numeric entry throws NumberFormatException
        // after the earlier cells have already been set.
        if (csv.length >= size * size) {
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int value = Integer.parseInt(csv[y * size + x]);
                    tiles[y][x].setValue(value);
                }
            }
        }
    }
}
