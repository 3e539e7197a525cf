package com.solvilia.sampletile.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.SoundEffectConstants;

import com.solvilia.sampletile.GameView;
import com.solvilia.sampletile.widget.AnimationGrid;
import com.solvilia.sampletile.widget.Tile;
import com.solvilia.sampletile.widget.TileAnimation;
import com.solvilia.sampletile.widget.TileGrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of every game mode: the board, the score, undo, the saved state and the animations.
 * The grid holds real tile values; scoreFor(value) is a value's index, which the view draws by.
 * Directions are those of SwipeListener: 0 left, 1 up, 2 right, 3 down, and getTile(i, j) is
 * drawn at column i and row j.
 * <p>
 * Score rule: a move adds to the score only the increment that it hands to afterMove(increment),
 * once. addScore(value) is told the value of each tile that a merge makes and leaves the score
 * alone, so no merge counts twice and a mode may weight its increment (TripleGame).
 */
public abstract class BaseGame {

    Context context;
    GameView view;
    /**
     * Mode number, see TileModes.
     */
    int mode = 1;
    /**
     * Side of the board.
     */
    int size = 4;
    /**
     * Tile value whose first appearance in a game shows the result.
     */
    int target = 2048;
    /**
     * 0 while the game runs, 2 once it is over: moves stop and the view shows the result.
     */
    int state = 0;
    TileGrid grid;
    TileGrid undoGrid;
    int undoScore;
    int score;
    AnimationGrid animations;
    /**
     * Whether the current move changed the board.
     */
    boolean moved;
    String logTag = getClass().getSimpleName();

    int best;
    boolean canUndo;
    boolean soundsOn = true;
    /**
     * Whether the target has been reached in this game.
     */
    boolean targetReached;
    /**
     * Highest value that a merge made in the current move, from addScore.
     */
    int mergedValue;
    /**
     * Time played in this game before the current run, in ms, and the start of that run.
     */
    long playedTime;
    long runStart;
    boolean running;
    /**
     * Whether pausing saves this game and its time left: only a game restored by prepareStart, so
     * the help's trial board, which starts without it, leaves the player's saved game alone.
     */
    boolean saving;

    public BaseGame(Context context, GameView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Index of a tile value, by which the view draws it.
     */
    public abstract int scoreFor(int value);

    /**
     * Label of a tile index.
     */
    public abstract String formatValue(int index);

    /**
     * Value of a new tile.
     */
    protected abstract int spawnValue();

    /**
     * A new board in the saved form of TileGrid.
     */
    protected abstract String initialLayout(int dimension);

    /**
     * Builds the board and restores the saved game of this mode.
     */
    public void init() {
        grid = new TileGrid(size);
        animations = new AnimationGrid(size);
        load();
    }

    /**
     * Plays the classic rule: tiles slide, and two equal tiles merge once per move into their sum.
     */
    public void move(int direction) {
        animations.clear();
        // game over
        if (state == 2)
            return;

        undoGrid = new TileGrid(grid);
        undoScore = score;

        int scoreIncrement = 0;
        Tile offsetTile = directionTile(direction);
        List<Integer> xRange = rowOrder(offsetTile);
        List<Integer> yRange = columnOrder(offsetTile);
        int[][][] lastMovedPositions = new int[size][size][2];

        clearMerges();
        moved = false;

        for (int x : xRange) {
            for (int y : yRange) {
                Tile tile = grid.getTile(x, y);

                // A stone never moves.
                if (tile.getValue() != 0 && tile.getValue() != maxTileValue()) {
                    Tile[] tempTileArray = adjacentPair(tile, offsetTile);
                    Tile newPosTile = tempTileArray[1];
                    Tile newposTile = tempTileArray[0];

                    if (canMerge(tile, newPosTile)) {
                        int newValue = tile.getValue() + newPosTile.getValue();
                        scoreIncrement += newValue;
                        addScore(newValue);
                        newPosTile.setValue(newValue);
                        newPosTile.setMerged(new Tile[]{tile, newPosTile});
                        grid.clearTile(tile);

                        /**
                         * Merge Animations
                         */
                        TileAnimation mergeAnimation = new TileAnimation(
                                newPosTile.getRow(),
                                newPosTile.getColumn(), 1, 0, 100000000L,
                                new int[]{tile.getRow(), tile.getColumn(), 1});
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
                        lastMovedPositions[newposTile.getRow()][newposTile.getColumn()][0] = tile.getRow();
                        lastMovedPositions[newposTile.getRow()][newposTile.getColumn()][1] = tile.getColumn();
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

    /**
     * Offset of one step in the given direction.
     */
    Tile directionTile(int direction) {
        Tile[] offsets = new Tile[]{
                new Tile(-1, 0), new Tile(0, -1),
                new Tile(1, 0), new Tile(0, 1)
        };
        return offsets[direction];
    }

    /**
     * Rows to visit, nearest the edge being moved to first.
     */
    List<Integer> rowOrder(Tile offset) {
        return order(offset.getRow());
    }

    /**
     * Columns to visit, nearest the edge being moved to first.
     */
    List<Integer> columnOrder(Tile offset) {
        return order(offset.getColumn());
    }

    private List<Integer> order(int step) {
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            order.add(i);
        }
        if (step > 0) {
            Collections.reverse(order);
        }
        return order;
    }

    /**
     * The farthest empty cell from tile along offset, and the cell after it. In-bounds cells are
     * the grid's own tiles; tile itself may lie out of bounds.
     */
    Tile[] adjacentPair(Tile tile, Tile offset) {
        Tile previous;
        Tile next = tile;
        do {
            previous = next;
            next = new Tile(previous.getRow() + offset.getRow(),
                    previous.getColumn() + offset.getColumn());
            if (grid.isInBounds(next)) {
                next = grid.getTile(next.getRow(), next.getColumn());
            }
        } while (grid.isInBounds(next) && grid.isEmpty(next));
        return new Tile[]{previous, next};
    }

    void clearMerges() {
        grid.clearMerges();
    }

    /**
     * Whether fromTile may merge into newTile: in bounds, not merged in this move, equal value.
     */
    boolean canMerge(Tile fromTile, Tile newTile) {
        return grid.isInBounds(newTile) && newTile.getMerged() == null
                && fromTile.getValue() == newTile.getValue();
    }

    /**
     * Told the value of each tile that a merge makes; the score grows in afterMove.
     */
    void addScore(int value) {
        mergedValue = Math.max(mergedValue, value);
    }

    /**
     * Ends a move that added increment to the score.
     */
    void afterMove(int increment) {
        if (moved) {
            score += increment;
            if (score > best) {
                best = score;
            }
            advanceTurn();
            canUndo = true;
            if (soundsOn) {
                view.playSoundEffect(SoundEffectConstants.CLICK);
            }
            view.updateScore();
            view.updateBest();
            view.notifyFinished(true);
            if (!targetReached && mergedValue >= target) {
                targetReached = true;
                view.showResult();
            }
            if (isGameOver()) {
                state = 2;
            }
        }
        mergedValue = 0;
    }

    /**
     * Puts a new tile on a random empty cell.
     */
    void advanceTurn() {
        Tile cell = grid.pickRandomEmpty();
        if (cell != null) {
            grid.setValue(cell, spawnValue());
            animations.addAnimation(new TileAnimation(cell.getRow(), cell.getColumn(), 2,
                    100000000L, 100000000L, null));
        }
    }

    Tile tileAt(int x, int y) {
        return grid.getTile(x, y);
    }

    /**
     * Whether the board is full and no two neighbours can merge.
     */
    public boolean isGameOver() {
        if (grid.isFull()) {
            clearMerges();
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    Tile tile = tileAt(x, y);
                    // right and down cover every pair
                    for (int direction = 2; direction <= 3; direction++) {
                        if (canMerge(tile, adjacentPair(tile, directionTile(direction))[1])) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The value the grid stores for a stone. It is below every tile, so a stone is never empty
     * and never equal to a tile.
     */
    int maxTileValue() {
        return -1;
    }

    /**
     * The index a stone is drawn by; no tile has it.
     */
    int maxTileScore() {
        return -1;
    }

    protected void onStart() {
    }

    protected void onReset() {
    }

    protected void onStop() {
    }

    public void cancelTimer() {
    }

    public int getBoardSize() {
        return size;
    }

    public Tile getTile(int i, int j) {
        return grid.getTile(i, j);
    }

    public int getTileIndex(int value) {
        return scoreFor(value);
    }

    public String getTileLabel(int index) {
        return formatValue(index);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<TileAnimation> getAnimations(int i, int j) {
        return animations.getCell(i, j);
    }

    public boolean isAnimating() {
        return animations.hasAnimations();
    }

    public int getState() {
        return state;
    }

    public int getStoneValue() {
        return maxTileScore();
    }

    public int getScore() {
        return score;
    }

    public int getBest() {
        return best;
    }

    public int getMode() {
        return mode;
    }

    public int getHighestTile() {
        return grid.maxValue();
    }

    /**
     * Seconds that the current game has run.
     */
    public int getElapsedTime() {
        long time = playedTime;
        if (running) {
            time += System.currentTimeMillis() - runStart;
        }
        return (int) (time / 1000);
    }

    /**
     * Restores the saved game, then tells the view.
     */
    public void prepareStart() {
        saving = true;
        load();
        resume();
    }

    /**
     * Tells the view the score, the best and whether undo is available, and redraws.
     */
    public void resume() {
        view.updateScore();
        view.updateBest();
        view.notifyFinished(canUndo);
        view.restartTimer();
    }

    public void start() {
        startClock();
        onStart();
    }

    /**
     * Stops the timers and saves the game.
     */
    public void pause() {
        cancelTimer();
        if (running) {
            playedTime += System.currentTimeMillis() - runStart;
            running = false;
        }
        if (saving) {
            onStop();
            save();
        }
    }

    public void stop() {
        pause();
    }

    /**
     * A fresh board.
     */
    public void reset() {
        grid.loadFromString(initialLayout(size));
        animations.clear();
        score = 0;
        canUndo = false;
        state = 0;
        targetReached = false;
        playedTime = 0;
    }

    public void startNew() {
        startClock();
        onReset();
        resume();
    }

    public void update(long nanos) {
        animations.advanceAll(nanos);
    }

    public void release() {
        cancelTimer();
    }

    public void setSounds(boolean on) {
        soundsOn = on;
    }

    /**
     * Restores the board and the score from before the last move, once, and play goes on.
     */
    public void undo() {
        if (canUndo) {
            canUndo = false;
            grid = new TileGrid(undoGrid);
            score = undoScore;
            state = 0;
            animations.clear();
            view.updateScore();
            view.notifyFinished(false);
        }
    }

    private void startClock() {
        runStart = System.currentTimeMillis();
        running = true;
    }

    /**
     * Reads the best score and the saved game of this mode, or starts a fresh board.
     */
    private void load() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String key = TileModes.getModeKey(mode);
        best = pref.getInt(key + "highscore", 0);
        String saved = pref.getString(key + "grid", null);
        if (saved == null) {
            reset();
            return;
        }
        grid.loadFromString(saved);
        animations.clear();
        score = pref.getInt(key + "score", 0);
        canUndo = pref.getBoolean(key + "canundo", false);
        if (canUndo) {
            undoGrid = new TileGrid(size);
            undoGrid.loadFromString(pref.getString(key + "undogrid", ""));
            undoScore = pref.getInt(key + "undoscore", 0);
        }
        state = pref.getInt(key + "state", 0);
        playedTime = pref.getLong(key + "time", 0);
        targetReached = grid.maxValue() >= target;
    }

    private void save() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String key = TileModes.getModeKey(mode);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key + "highscore", best);
        editor.putString(key + "grid", grid.toString());
        editor.putInt(key + "score", score);
        editor.putBoolean(key + "canundo", canUndo);
        if (canUndo) {
            editor.putString(key + "undogrid", undoGrid.toString());
            editor.putInt(key + "undoscore", undoScore);
        }
        editor.putInt(key + "state", state);
        editor.putLong(key + "time", playedTime);
        editor.commit();
    }
}
