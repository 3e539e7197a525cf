/*
 * Linear variant on a grid of side 5: new tiles are always 1, a tile scores its own value, and
 * values are shown as plain numbers. For each non-empty tile, move gathers the run of tiles that
 * canMerge chains together in the move direction. A run of two or more collapses into the cell the
 * first tile slides to, with value equal to the first value times the run length. Tiles without
 * such a run just slide; animations are queued and afterMove gets the score gain.
 */
package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.GameView;
import com.solvilia.sampletile.widget.Tile;
import com.solvilia.sampletile.widget.TileAnimation;
import com.solvilia.sampletile.widget.TileGrid;
import com.solvilia.sampletile.widget.TileLog;

import java.util.ArrayList;
import java.util.List;

public class LinearGame extends BaseGame {
    public LinearGame(Context context, GameView gameView ) {
        super(context, gameView);
        size = 5;
        mode = 7;
        target = TileModes.getModeTarget(mode);
    }

    @Override
    protected int spawnValue() {
        return 1;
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
        return val;
    }

    @Override
    public String formatValue(int val) {
        return String.valueOf(val);
    }

    @Override
    public void move(int direction) {
        animations.clear();
        // game over
        if (state == 2)
            return;

        undoGrid = new TileGrid(grid);
        undoScore = score;

        int scoreIncrement = 0;
        // directionTile gives the sliding offset; offsetFor, used below, gives the step for
        // walking along a run.
        Tile offsetTile = directionTile(direction);

        TileLog.debug(logTag, "Direction : " + direction + " OffsetTile : " + offsetTile);

        List<Integer> xRange = rowOrder(offsetTile);
        List<Integer> yRange = columnOrder(offsetTile);
        // Maps a destination cell to the origin row and column of the tile that slid there; it is
        // filled only for plain slides.
        int[][][] lastMovedPositions = new int[size][size][2];

        clearMerges();
        moved = false;

        for (int x : xRange) {
            for (int y : yRange) {
                Tile indexedTile = grid.getTile(x, y);

                if (indexedTile.getValue() != 0) {

                    TileLog.debug(logTag, "Current tile : " + indexedTile);
                    Tile[] tempTileArray = adjacentPair(indexedTile, offsetTile);

                    // Run starting at indexedTile; the loop adds the current tile, then moves on
                    // while canMerge accepts the next tile along offsetFor(direction).
                    ArrayList<Tile> similarTiles = new ArrayList<Tile>();
                    boolean mergeAllowed = true;
                    Tile offsetTileForMerge = offsetFor(direction);
                    // Index 0 of the pair is the cell the tile can slide to; a merged run lands
                    // there as well.
                    Tile newPosTile = tempTileArray[0];

                    TileLog.debug(logTag, "NewposTile " + newPosTile);
                    Tile currentTile = indexedTile;
                    // Collect the run of mergeable tiles starting at this one
                    while (mergeAllowed) {
                        Tile adjacentTiles[] = adjacentPair(currentTile, offsetTileForMerge);
                        Tile nextTile = adjacentTiles[1];

                        TileLog.debug(logTag, "Indexedtile : " + currentTile + " Next " + nextTile);
                        similarTiles.add(currentTile);
                        if (canMerge(currentTile, nextTile)) {
                            TileLog.debug(logTag, "Can merge true");
                            currentTile = nextTile;
                        } else {
                            TileLog.debug(logTag, "Can merge false");
                            mergeAllowed = false;
                        }
                    }


                    if (similarTiles.size() > 1) {
                        TileLog.debug(logTag, "Similartiles size " + similarTiles.size());
                        // The run value is the first tile's value times the run length, e.g. three
                        // tiles of 2 give 6, and it is added to both scoreIncrement and the score.
                        int newValue = indexedTile.getValue() * similarTiles.size();
                        scoreIncrement += newValue;
                        addScore(newValue);
                        // Each tile of the run slides into newPosTile, with an animation that
                        // carries the tile's value as a fourth entry, and is then cleared.
                        for (Tile tile: similarTiles
                        ) {


                            /**
                             * Merge Animations
                             */
                            TileAnimation moveAnimation = new TileAnimation(
                                    newPosTile.getRow(),
                                    newPosTile.getColumn(), 1, 0, 100000000L,
                                    new int[]{tile.getRow(), tile.getColumn(), 1, tile.getValue()});

                            TileLog.debug(logTag, "Animated tile : " + moveAnimation);
                            animations.addAnimation(moveAnimation);
                            // Cleared run tiles hold 0, so the outer loops skip them if they reach
                            // them later.
                            grid.clearTile(tile);


                        }
                        // Set after the run is cleared, so the result survives when newPosTile is
                        // itself one of the run's cells.
                        grid.setValue(newPosTile, newValue);
                        TileAnimation mergeEndAnimation = new TileAnimation(
                                newPosTile.getRow(),
                                newPosTile.getColumn(), 3,
                                100000000L, 200000000L, null);
                        animations.addAnimation(mergeEndAnimation);

                        moved = true;

                    } else {
                        lastMovedPositions[newPosTile.getRow()][newPosTile.getColumn()][0] = indexedTile.getRow();
                        lastMovedPositions[newPosTile.getRow()][newPosTile.getColumn()][1] = indexedTile.getColumn();
                        // A tile that can't slide is left alone and doesn't set moved.
                        if (!indexedTile.isSameAs(newPosTile)) {
                            grid.setValue(newPosTile, indexedTile.getValue());
                            grid.clearTile(indexedTile);
                            moved = true;

                            TileAnimation moveAnimation = new TileAnimation(
                                    newPosTile.getRow(),
                                    newPosTile.getColumn(), 1, 0, 100000000L,
                                    new int[]{indexedTile.getRow(), indexedTile.getColumn(), 0});
                            animations.addAnimation(moveAnimation);
                        }
                    }

                }
            }
        }


        afterMove(scoreIncrement);

    }
    /**
     * Offset for the given direction.
     *
     * @param direction the direction code
     * @return a {@link Tile} containing offset offset in the given direction
     */
    Tile offsetFor(int direction) {
        // Steps for directions 0 to 3 are row +1, column +1, row -1 and column -1; any other
        // direction throws ArrayIndexOutOfBoundsException.
        Tile[] offsets = new Tile[]{
                new Tile(1, 0), new Tile(0, 1),
                new Tile(-1, 0), new Tile(0, -1)
        };
        return offsets[direction];
    }
}
