/*
 * Holds pending tile animations bucketed by board cell, with each cell a list indexed as
 * cells[row][column]. The size field counts animations that were added and have not yet finished.
 * advanceAll moves every animation forward by a time step and drops the finished ones, and
 * hasAnimations tells a caller whether any remain.
 */
package com.solvilia.sampletile.widget;

import java.util.ArrayList;

public class AnimationGrid {

    public ArrayList[][] cells;
    /**
     * The constructor's argument sets only the grid dimension; this field starts at 0 and counts
     * live animations.
     */
    public int size = 0;

    public AnimationGrid(int size) {
        cells = new ArrayList[size][size];

        for (int xx = 0; xx < size; xx++) {
            for (int yy = 0; yy < size; yy++) {
                cells[xx][yy] = new ArrayList();
            }
        }
    }

    public void addAnimation(TileAnimation animation) {
        cells[animation.getRow()][animation.getColumn()].add(animation);
        size++;
    }

    public void removeAnimation(TileAnimation animation) {
        // List.remove matches by equals, which Tile leaves as identity. size is not changed here,
        // because advanceAll has already decremented it.
        cells[animation.getRow()][animation.getColumn()].remove(animation);
    }

    public boolean hasAnimations() {
        return size > 0;
    }

    public void clear() {
        for (ArrayList[] row : cells) {
            for (ArrayList cell : row) {
                cell.clear();
            }
        }
        size = 0;
    }

    public void advanceAll(long dt) {
        ArrayList<TileAnimation> fin = new ArrayList<TileAnimation>();

        for (ArrayList[] row : cells) {
            for (ArrayList<TileAnimation> cell : row) {
                for (TileAnimation a : cell) {
                    a.advance(dt);
                    if (a.isFinished()) {
                        fin.add(a);
                        size--;
                    }
                }
            }
        }
        // Removed after the scan, because removing from a list while iterating over it throws
        // ConcurrentModificationException.
        for (TileAnimation a : fin) {
            removeAnimation(a);
        }
    }

    public ArrayList getCell(int row, int column) {
        return cells[row][column];
    }

}
