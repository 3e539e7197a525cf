/*
 * Triple-merge variant on a grid of side 5: three tiles lined up in the move direction combine
 * into the farthest of them with triple the value. New tiles are 1 or 3; scoreFor maps 3^k to k +
 * 1, and formatValue shows v as 3^(v - 1). move walks the grid in rowOrder and columnOrder order,
 * merging or sliding each tile and queuing animations. isGameOver adds the triple check for a full
 * grid.
 */
package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.GameView;
import com.solvilia.sampletile.widget.Tile;
import com.solvilia.sampletile.widget.TileAnimation;
import com.solvilia.sampletile.widget.TileGrid;

import java.util.List;

/**
 * Triple-merge game
 */
public class TripleGame extends BaseGame {
    
    public TripleGame(Context context, GameView gameView) {
        super(context, gameView);
        size = 5;
        mode = 3;
        target = TileModes.getModeTarget(mode);
    }

    @Override
    public int scoreFor(int num) {
        // Exponent plus one, e.g. 9 -> 2 + 1 = 3; an empty cell scores 0.
        return (num != 0) ? log3(num) + 1 : 0;
    }

    @Override
    protected int spawnValue() {
        // New tiles are 1 with probability 0.9, otherwise 3.
        return Math.random() < 0.9 ? 1 : 3;
    }

    @Override
    public void move(int direction) {
        animations.clear();
        // game over
        if (state == 2)
            return;

        // Grid and score are saved before any change so the move can be undone.
        undoGrid = new TileGrid(grid);
        undoScore = score;

        int scoreIncrement = 0;
        Tile offsetTile = directionTile(direction);
        List<Integer> xRange = rowOrder(offsetTile);
        List<Integer> yRange = columnOrder(offsetTile);
        // Maps a destination cell to the origin of the tile that slid there during this move;
        // merge animations read it for partners that moved before merging.
        int[][][] lastMovedPositions = new int[size][size][2];

        clearMerges();
        moved = false;

        for (int x : xRange) {
            for (int y : yRange) {
                Tile tile = grid.getTile(x, y);

                if (tile.getValue() != 0) {
                    // Index 1 of the pair is the first merge partner; index 0 is the cell to slide
                    // to if no merge happens.
                    Tile[] tempTileArray = adjacentPair(tile, offsetTile);
                    Tile newPosTile = tempTileArray[1];
                    Tile newposTile = tempTileArray[0];

                    Tile newerPosTile = null;

                    Tile[] tempTileArray1 = null;

                    // mode is 3 from the constructor, so the tile beyond the first partner is
                    // fetched as the second partner.
                    if (mode == 3) {
                        tempTileArray1 = adjacentPair(newPosTile, offsetTile);
                        newerPosTile = tempTileArray1[1];
                    }

                    // Three equal tiles in a row are needed for a merge
                    if ((mode != 3 || canMerge(tile, newerPosTile)) && canMerge(tile, newPosTile)) {
                        // The score gain is weighted by the new exponent, e.g. partners of 3 give
                        // power 2 and newValue 9, so scoreIncrement grows by 18 while addScore
                        // gets 9.
                        int power = log3(newPosTile.getValue()) + 1;
                        int newValue = newPosTile.getValue() * 3;

                        scoreIncrement += power * newValue;
                        addScore(newValue);

                        // The third tile takes the tripled value and is marked as merged with both
                        // sources; the other two cells are emptied.
                        newerPosTile.setValue(newerPosTile.getValue() * 3);
                        newerPosTile.setMerged(new Tile[]{tile, newPosTile, newerPosTile});

                        grid.clearTile(tile);
                        grid.clearTile(newPosTile);


                        /**
                         * Merge Animations
                         */
                        TileAnimation mergeAnimation = new TileAnimation(
                                newerPosTile.getRow(),
                                newerPosTile.getColumn(), 1, 0, 100000000L,
                                new int[]{tile.getRow(), tile.getColumn(), 1});
                        animations.addAnimation(mergeAnimation);

                        // The second and third slides start from where the two partners came from
                        // during this move, as read from lastMovedPositions.
                        TileAnimation mergeAnimation2 = new TileAnimation(
                                newerPosTile.getRow(),
                                newerPosTile.getColumn(), 1, 0, 100000000L,
                                new int[]{lastMovedPositions[newerPosTile.getRow()][newerPosTile.getColumn()][0],
                                        lastMovedPositions[newerPosTile.getRow()][newerPosTile.getColumn()][1], 1});
                        animations.addAnimation(mergeAnimation2);


                        TileAnimation mergeAnimation3 = new TileAnimation(
                                newerPosTile.getRow(),
                                newerPosTile.getColumn(), 1, 0, 100000000L,
                                new int[]{lastMovedPositions[newPosTile.getRow()][newPosTile.getColumn()][0],
                                        lastMovedPositions[newPosTile.getRow()][newPosTile.getColumn()][1], 1});
                        animations.addAnimation(mergeAnimation3);


                        // The type 3 animation follows the slides in the next interval.
                        TileAnimation mergeEndAnimation = new TileAnimation(
                                newerPosTile.getRow(),
                                newerPosTile.getColumn(), 3,
                                100000000L, 200000000L, null);
                        animations.addAnimation(mergeEndAnimation);
                        moved = true;

                    } else {
                        lastMovedPositions[newposTile.getRow()][newposTile.getColumn()][0] = tile.getRow();
                        lastMovedPositions[newposTile.getRow()][newposTile.getColumn()][1] = tile.getColumn();

                        // A tile already at its slide cell stays put and doesn't set moved.
                        if (!tile.isSameAs(newposTile)) {
                            grid.setValue(newposTile, tile.getValue());
                            grid.clearTile(tile);
                            moved = true;

                            TileAnimation moveAnimation = new TileAnimation(
                                    newposTile.getRow(),
                                    newposTile.getColumn(), 1, 0, 100000000L,
                                    new int[]{tile.getRow(), tile.getColumn(), 0});
                            animations.addAnimation(moveAnimation);
                        }


                    }
                }
            }
        }

        afterMove(scoreIncrement);
    }

    int log3(int num) {
        // Rounded so that floating-point error in the quotient, e.g. a result just above or below
        // 3 for 27, still gives the exact exponent.
        return (int) Math.round(Math.log(num) / Math.log(3));
    }

    @Override
    public String formatValue(int val) {
        // v is shown as 3^(v - 1): 1 -> "1", 3 -> "9"; 0 or less shows nothing.
        return val > 0 ? "" + Math.round(Math.pow(3, val-1)) : "";
    }

    @Override
    public String initialLayout(int dimension) {
        String layout = "1,";
        for (int i = 1; i < dimension * dimension; ++i) {
            layout += "0,";
        }
        return layout;
    }

    @Override
    public boolean isGameOver() {
        // A grid with an empty cell is never over here.
        if (grid.isFull()) {
            // Still playable while three equal tiles line up in either axis
            for (int direction = 0; direction <= 1; direction++) {
                Tile offset = directionTile(direction);
                for (int x = 0; x < size; x++) {
                    for (int y = 0; y < size; y++) {
                        Tile current = tileAt(x, y);
                        Tile adjacent = new Tile(x + offset.getRow(), y + offset.getColumn());
                        if (grid.isInBounds(adjacent)) {
                            if (tileAt(x + offset.getRow(), y + offset.getColumn()).getValue() == current.getValue()) {
                                Tile doubleadjacent = new Tile(x + offset.getRow() * 2, y + offset.getColumn() * 2);
                                if (grid.isInBounds(doubleadjacent)) {
                                    if (tileAt(x + offset.getRow() * 2, y + offset.getColumn() * 2).getValue() == current.getValue()) {
                                        return false;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // A full grid with no three equal tiles in line means the game is over.
            return true;
        }
        return false;
    }

}
