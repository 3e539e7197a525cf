/*
 * A timed animation tied to one board cell. elapsed starts at 0 and grows through advance, and
 * startTime is a delay on that same clock. The progress, active and finished checks all compare
 * elapsed with startTime and with startTime plus duration.
 */
package com.solvilia.sampletile.widget;

public class TileAnimation extends Tile {

    private long startTime;
    private long elapsed;
    private long duration;
    private int type;
    private int[] extras;

    /**
     * @param extras can be null
     */
    public TileAnimation(int row, int column, int type, long startTime,
            long duration, int[] extras) {
        super(row, column);

        this.type = type;
        this.startTime = startTime;
        this.duration = duration;
        this.elapsed = 0;
        this.extras = extras;
    }

    public double getProgress() {
        // Example: startTime 100, duration 200 and elapsed 200 give (200-100)/200 = 0.5. An
        // elapsed of 50 gives a negative ratio, which is clamped to 0.
        double f = (elapsed - startTime) / (double) duration;
        return f < 0 ? 0 : f > 1 ? 1 : f;
    }

    public boolean isActive() {
        return elapsed >= startTime && (elapsed <= startTime + duration);
    }

    public boolean isFinished() {
        // The test is strictly after the end, so at exactly startTime plus duration the animation
        // is still active and not yet finished.
        return elapsed > (startTime + duration);
    }

    /**
     * False while the animation is pending or running, so its tile is not also drawn at rest.
     */
    public boolean shouldDrawTile() {
        return isFinished();
    }

    public void advance(long dt) {
        this.elapsed += dt;
    }

    public int getType() {
        return type;
    }

    public int[] getExtras() {
        return extras;
    }

    public String toString() {
        String s = "Animation : " + type;
        if (extras != null) {
            // Reads two entries, so extras, when not null, must hold at least two.
            s += "Extras : " + extras[0] + ", " + extras[1];
        }
        return super.toString() + s;
    }

}
