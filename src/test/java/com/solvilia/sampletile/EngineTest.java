/*
 * Checks each mode's board rules by playing through the GameView that GameFragment builds. start
 * saves a board under the mode's key and launches the game, or keeps what is saved when given an
 * empty string; move and the read helpers then act on the same view and game. Boards use the saved
 * form written column by column, so the first cells listed fill column 0 from y = 0 down. Tests
 * cover merging, the stone tile, timed spawns, the sprint timer, game over with undo, the
 * milestone dialog and saving across restarts.
 */
package com.solvilia.sampletile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.android.vending.billing.StandInBillingService;
import com.solvilia.sampletile.contents.dialog.GameOverDialog;
import com.solvilia.sampletile.contents.dialog.MilestoneDialog;
import com.solvilia.sampletile.engine.BaseGame;
import com.solvilia.sampletile.engine.TileModes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The rules of each mode, played through the board view that GameFragment builds. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /**
     * Direction codes passed to view.move; only left and up are used here.
     */
    static final int LEFT = 0, UP = 1;

    SharedPreferences prefs;
    ActivityController<GameActivity> controller;
    GameActivity activity;
    GameView view;
    BaseGame game;

    @Before
    public void setUp() {
        Host.registerStore(new StandInBillingService());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts a mode on a saved board; an empty board string starts a fresh game. */
    void start(int mode, String board) throws Exception {
        // An empty string writes nothing, so boardAndBestSurviveStopAndRestart reloads the board
        // the previous game saved.
        if (!board.isEmpty()) prefs.edit().putString(TileModes.getModeKey(mode) + "grid", board).commit();
        controller = Host.startGame(mode);
        activity = controller.get();
        Host.settle();
        view = activity.boardFragment.gameView;
        game = view.getGame();
    }

    /** A board in its saved form: n cells, the first ones given. */
    static String board(int n, int... first) {
        StringBuilder s = new StringBuilder();
        // Each cell is followed by a comma, e.g. board(4, 2, 2) gives "2,2,0,0,", matching
        // GameScreenTest.board.
        for (int i = 0; i < n; i++) s.append(i < first.length ? first[i] : 0).append(',');
        return s.toString();
    }

    void move(int direction) throws Exception {
        view.move(direction);
        Host.settle();
    }

    int tile(int x, int y) {
        return game.getTile(x, y).getValue();
    }

    /** The board in its saved form. */
    String board() {
        return GameScreenTest.board(game);
    }

    int filled() {
        int n = 0;
        // Counts non-zero cells, so a stone (-1) would count as filled too.
        for (int x = 0; x < game.getBoardSize(); x++)
            for (int y = 0; y < game.getBoardSize(); y++)
                if (tile(x, y) != 0) n++;
        return n;
    }

    DialogFragment dialog(String tag) throws Exception {
        Host.settle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void sixteenThousandMergesEachPairOnceAndScoresIt() throws Exception {
        // Mode 4 on a 5 by 5 board with four 2s down column 0: moving up merges rows 0 and 1 and
        // rows 2 and 3 into two 4s, each pair only once, scoring 4 + 4 = 8.
        start(4, board(25, 2, 2, 2, 2));
        move(UP);
        assertEquals(4, tile(0, 0));
        assertEquals(4, tile(0, 1));
        assertEquals(8, game.getScore());
        assertEquals(8, game.getBest());
        assertEquals("8", activity.boardFragment.scoreView.getText().toString());
    }

    @Test
    public void blockedStoneStaysAndNothingMergesIntoIt() throws Exception {
        // A fresh mode 2 game on its 4 by 4 board holds exactly one stone, valued -1.
        start(2, "");
        int stones = 0;
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++)
                if (tile(x, y) == -1) stones++;
        assertEquals(1, stones);

        // Stone at (0, 0), 2s at (0, 1) and (0, 2): moving up merges the 2s into a 4 below the
        // stone for 4 points, and a left move leaves the stone in place.
        start(2, board(16, -1, 2, 2));
        move(UP);
        assertEquals(-1, tile(0, 0));
        assertEquals(4, tile(0, 1));
        assertEquals(4, game.getScore());
        move(LEFT);
        assertEquals(-1, tile(0, 0));
    }

    @Test
    public void twoFortyThreeMergesThreeOnesNotTwo() throws Exception {
        // Column 0 holds three 1s, which merge into a 3 for 3 points; column 1 holds two 1s at y 1
        // and 2, which only slide up to y 0 and 1.
        start(3, board(25, 1, 1, 1, 0, 0, 0, 1, 1));
        move(UP);
        assertEquals(3, tile(0, 0));
        assertEquals(1, tile(1, 0));
        assertEquals(1, tile(1, 1));
        assertEquals(3, game.getScore());
    }

    @Test
    public void fibonacciMergesNeighboursInTheSequence() throws Exception {
        // 1 and 2 are neighbours in the sequence, so they merge into 3 for 3 points.
        start(6, board(16, 1, 2));
        move(UP);
        assertEquals(3, tile(0, 0));
        assertEquals(3, game.getScore());
    }

    @Test
    public void oneFortyFourMergesAWholeRun() throws Exception {
        // Three 2s merge in one move into a 6 at (0, 0), leaving (0, 1) empty and scoring 6.
        start(7, board(25, 2, 2, 2));
        move(UP);
        assertEquals(6, tile(0, 0));
        assertEquals(0, tile(0, 1));
        assertEquals(6, game.getScore());
    }

    @Test
    public void burstAddsATileAfterThreeIdleSecondsAndEndsWhenFull() throws Exception {
        start(5, "");
        assertEquals(1, filled());
        // At 2.9 s a fresh mode 5 game still has its one tile; by 3.1 s a second has appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(1, filled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, filled());

        // A full checkerboard of 2s and 4s with no equal neighbours; three idle seconds give state
        // 2, the value the other tests expect at game over.
        start(5, "2,4,2,4,4,2,4,2,2,4,2,4,4,2,4,2,");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, game.getState());
    }

    @Test
    public void sprintEndsWhenItsTimeRunsOut() throws Exception {
        // The timer runs on the wall clock: a game saved with half a second left.
        prefs.edit().putLong("SPRINTtimeLeft", 500).commit();
        start(8, "");
        assertEquals(0, game.getState());
        // Sleeps past the 500 ms left on the wall clock, then idles the looper so the timer's
        // check runs.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, game.getState());
        // Draws onto a bare canvas, since the game-over dialog is expected only after a draw.
        view.draw(new Canvas());
        assertNotNull(dialog(GameOverDialog.TAG));
    }

    @Test
    public void fullBoardWithNoMergeEndsTheGameAndStopsMovesUntilUndo() throws Exception {
        // Only the 64s merge; whatever spawns in the freed corner has no equal neighbour.
        String full = "64,256,2,4,64,32,4,2,8,64,2,4,16,8,4,2,";
        start(1, full);
        // Column 0 starts 64, 256 and column 1 starts 64, so moving left merges the two 64s into
        // 128 and the game ends; a further up move changes nothing until undo restores 64 and
        // state 0.
        move(LEFT);
        assertEquals(128, tile(0, 0));
        assertEquals(2, game.getState());
        String over = board();
        move(UP);
        assertEquals(over, board());
        view.undo();
        assertEquals(0, game.getState());
        assertEquals(64, tile(0, 0));
        move(LEFT);
        assertEquals(128, tile(0, 0));
    }

    @Test
    public void targetShowsMilestoneOnlyTheFirstTime() throws Exception {
        // Four 1024s in column 0; the first up gives two 2048s and the milestone dialog, and after
        // dismissing it the second up gives 4096 with no dialog.
        start(1, board(16, 1024, 1024, 1024, 1024));
        move(UP);
        AlertDialog milestone = (AlertDialog) dialog(MilestoneDialog.TAG).getDialog();
        milestone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(dialog(MilestoneDialog.TAG));
        move(UP);
        assertEquals(4096, tile(0, 0));
        assertNull(dialog(MilestoneDialog.TAG));
    }

    @Test
    public void boardAndBestSurviveStopAndRestart() throws Exception {
        // Two 1s in mode 6 merge into 2 for 2 points; after a full restart the board, score, best
        // and even the undo step back to 1, 1 with score 0 must all still be there.
        start(6, board(16, 1, 1));
        move(UP);
        String played = board();
        controller.pause().stop().destroy();
        start(6, "");
        assertEquals(played, board());
        assertEquals(2, game.getScore());
        assertEquals(2, game.getBest());
        view.undo();
        assertEquals(board(16, 1, 1), board());
        assertEquals(0, game.getScore());
    }
}
