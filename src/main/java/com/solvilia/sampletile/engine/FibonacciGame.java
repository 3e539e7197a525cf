/*
 * Fibonacci variant: two 1s, or tiles whose values sit next to each other in the Fibonacci
 * sequence, merge into their sum. A fixed table of twenty Fibonacci numbers starting at 0 maps
 * values to positions, and nextFibonacci extends it past its end. move visits tiles in rowOrder
 * and columnOrder order, merging each into its neighbour when canMerge allows or sliding it
 * otherwise, then queues animations and passes the score gain to afterMove.
 */
package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.GameView;
import com.solvilia.sampletile.widget.Tile;
import com.solvilia.sampletile.widget.TileAnimation;
import com.solvilia.sampletile.widget.TileGrid;

import java.util.Arrays;
import java.util.List;

public class FibonacciGame extends BaseGame {

    static Integer[] fibonacci = {0, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987, 1597, 2584, 4181, 6765};
    static List fibonacciList = Arrays.asList(fibonacci);
    public static final double GOLDEN_RATIO = (1 + Math.sqrt(5)) / 2;

    public FibonacciGame(Context context, GameView gameView ) {
        super(context, gameView);
        mode = 6;
        target = TileModes.getModeTarget(mode);
    }

    @Override
    protected int spawnValue() {
        return Math.random() < 0.9 ? 1 : 2;
    }

    @Override
    protected String initialLayout(int dimension) {
        String layout = "1,1,";
        for (int i = 2; i < dimension * dimension; ++i) {
            layout += "0,";
        }
        return layout;
    }

    @Override
    public int scoreFor(int val) {
        // Table position of the value, e.g. 13 -> 6; values outside the table fall back to the
        // rounded logarithm to base GOLDEN_RATIO.
        int index = fibonacciList.indexOf(val);
        if(index == -1)
            index = (int) (Math.log(val)/Math.log(GOLDEN_RATIO) + 0.5);
        return index;
    }

    @Override
    public String formatValue(int val) {
        // val below 1 shows "1", 1 to 19 read the table (6 shows "13"), and 20 or more are
        // computed by nextFibonacci.
        return val<1 ? "1" : val<fibonacciList.size() ? "" + fibonacciList.get(val) : ""+ nextFibonacci(val);
    }

    /**
     * Continues the sequence past the table's last two entries 4181 and 6765, one step per index
     * from 20 up to index: index 20 gives 10946, 21 gives 17711; an index below 20 returns 1.
     */
    public static int nextFibonacci(int index) {
        int n1 = fibonacci[fibonacci.length - 2];
        int n2 = fibonacci[fibonacci.length - 1];

        int index_from = fibonacci.length;
        int result = 1;
        for (int i = index_from; i <= index; i++) {
            result = n1 + n2;
            n1 = n2;
            n2 = result;
        }

        return result;
    }

    @Override
    public void move(int direction) {
        animations.clear();
        // game over
        if (state == 2)
            return;

        // Grid and score are saved before anything changes so the move can be undone.
        undoGrid = new TileGrid(grid);
        undoScore = score;

        int scoreIncrement = 0;
        Tile offsetTile = directionTile(direction);
        List<Integer> xRange = rowOrder(offsetTile);
        List<Integer> yRange = columnOrder(offsetTile);
        // For each destination cell, the row and column of the tile that slid into it during this
        // move, so a later merge into that cell can animate from where that tile started.
        int[][][] lastMovedPositions = new int[size][size][2];

        // Clears merge marks left by the previous move; canMerge refuses targets that are still
        // marked.
        clearMerges();
        moved = false;

        for (int x : xRange) {
            for (int y : yRange) {
                Tile indexedTile = grid.getTile(x, y);

                if (indexedTile.getValue() != 0) {
                    // Index 1 of the pair is the neighbour tested for a merge; index 0 is the cell
                    // the tile slides to when it can't merge.
                    Tile[] tempTileArray = adjacentPair(indexedTile, offsetTile);
                    Tile newPosTile = tempTileArray[1];

                    Tile newposTile = tempTileArray[0];

                    if (canMerge(indexedTile, newPosTile)) {

                        // The merged value is the sum, e.g. 3 and 5 give 8; the same sum goes into
                        // scoreIncrement and into addScore.
                        int newValue = indexedTile.getValue() + newPosTile.getValue();
                        scoreIncrement += newValue;
                        addScore(newValue);
                        newPosTile.setValue(newValue);
                        // Marking the target stops it from merging a second time in this move.
                        newPosTile.setMerged(new Tile[]{indexedTile, newPosTile});
                        grid.clearTile(indexedTile);


                        /**
                         * Merge Animations
                         */
                        TileAnimation mergeAnimation = new TileAnimation(
                                newPosTile.getRow(),
                                newPosTile.getColumn(), 1, 0, 100000000L,
                                new int[]{indexedTile.getRow(), indexedTile.getColumn(), 1});

                        animations.addAnimation(mergeAnimation);


                        TileAnimation mergeAnimation2 = new TileAnimation(
                                newPosTile.getRow(),
                                newPosTile.getColumn(), 1, 0, 100000000L,
                                new int[]{lastMovedPositions[newPosTile.getRow()][newPosTile.getColumn()][0],
                                        lastMovedPositions[newPosTile.getRow()][newPosTile.getColumn()][1], 1});
                        animations.addAnimation(mergeAnimation2);


                        TileAnimation mergeEndAnimation = new TileAnimation(
                                newPosTile.getRow(),
                                newPosTile.getColumn(), 3,
                                100000000L, 200000000L, null);
                        animations.addAnimation(mergeEndAnimation);
                        moved = true;

                    } else {
                        lastMovedPositions[newposTile.getRow()][newposTile.getColumn()][0] = indexedTile.getRow();
                        lastMovedPositions[newposTile.getRow()][newposTile.getColumn()][1] = indexedTile.getColumn();
                        // A tile already at its farthest cell stays put and doesn't count as a
                        // move.
                        if (!indexedTile.isSameAs(newposTile)) {
                            grid.setValue(newposTile, indexedTile.getValue());
                            grid.clearTile(indexedTile);
                            moved = true;

                            TileAnimation moveAnimation = new TileAnimation(
                                    newposTile.getRow(),
                                    newposTile.getColumn(), 1, 0, 100000000L,
                                    new int[]{indexedTile.getRow(), indexedTile.getColumn(), 0});
                            animations.addAnimation(moveAnimation);
                        }
                    }

                }
            }
        }

        afterMove(scoreIncrement);

    }

    @Override
    boolean canMerge(Tile fromTile, Tile newTile) {
        if (newTile.getMerged() == null && grid.isInBounds(newTile)) {
            // Two 1s merge, and so do any values whose scoreFor positions differ by exactly 1,
            // e.g. 2 (position 2) and 3 (position 3).
            if((fromTile.getValue() == newTile.getValue() && fromTile.getValue() == 1) || (Math.abs(scoreFor(fromTile.getValue()) - scoreFor(newTile.getValue())) == 1))
                return true;
        }
        return false;
    }


}
