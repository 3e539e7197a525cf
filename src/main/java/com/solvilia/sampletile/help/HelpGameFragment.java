/*
 * Shows a demo board for one game mode together with two blocks of help text. The mode number
 * travels from newInstance through the fragment arguments into onCreate, and then picks the layout
 * stub that onCreateView inflates. The game view found inside that stub reports back through the
 * GameUiListener methods, of which only the milestone and game-over ones show anything. onResume
 * and onPause forward to the game view, so the board runs only while the fragment is resumed.
 */
package com.solvilia.sampletile.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilia.sampletile.GameUiListener;
import com.solvilia.sampletile.GameView;
import com.solvilia.sampletile.R;
import com.solvilia.sampletile.engine.TileModes;

public class HelpGameFragment extends Fragment implements GameUiListener {

    public static final String tag = HelpGameFragment.class.getSimpleName();
    GameView gameView;
    int gameType;

    /**
     * Use this rather than the bare constructor: the mode is kept in the arguments bundle, which
     * the framework restores when it recreates the fragment.
     */
    public static HelpGameFragment newInstance(int gameType) {
        HelpGameFragment f = new HelpGameFragment();
        Bundle args = new Bundle();
        args.putInt("game_type", gameType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // With no arguments, gameType keeps its default of 0, which inflateStub treats like any
        // unlisted mode.
        if (getArguments() != null) {
            gameType = getArguments().getInt("game_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_help_game, container, false);
        // Also sets gameView, which onResume and onPause need, so it has to run while the view is
        // being created.
        inflateStub(layout);
        ((TextView) layout.findViewById(R.id.help_phase_one)).setText(Html.fromHtml(TileModes
                .getHelpIntro(getActivity(), gameType)));
        ((TextView) layout.findViewById(R.id.help_phase_two)).setText(Html.fromHtml(TileModes
                .getHelpDetails(getActivity(), gameType)));
        return layout;
    }

    /**
     * Picks the stub by mode number. Modes 2 to 8 each have their own stub, and every other value,
     * including 0 and 1, falls through to the 2048 stub.
     */
    private void inflateStub(View layout) {
        ViewStub s;
        switch (gameType) {
        case 8:
            s = (ViewStub) layout.findViewById(R.id.help_stub_sprint);
            break;
        case 7:
            s = (ViewStub) layout.findViewById(R.id.help_stub_144);
            break;
        case 2:
            s = (ViewStub) layout.findViewById(R.id.help_stub_blocked);
            break;
        case 3:
            s = (ViewStub) layout.findViewById(R.id.help_stub_243);
            break;
        case 4:
            s = (ViewStub) layout.findViewById(R.id.help_stub_16384);
            break;
        case 5:
            s = (ViewStub) layout.findViewById(R.id.help_stub_burst);
            break;
        case 6:
            s = (ViewStub) layout.findViewById(R.id.help_stub_fibonacci);
            break;
        default:
            s = (ViewStub) layout.findViewById(R.id.help_stub_2048);
            break;
        }
        s.inflate();

        // Looked up only after inflate(), so that a view brought in by the stub can be found.
        gameView = (GameView) layout.findViewById(R.id.game_view);
        gameView.setUiUpdater(this);

        // Replaces the container's size from XML so that it wraps the inflated board in both
        // directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.findViewById(R.id.game_stub_container).setLayoutParams(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        gameView.resume();
    }

    @Override
    public void onPause() {
        // Pauses the board before the fragment runs its own pause work.
        gameView.pause();
        super.onPause();
    }

    /**
     * Score, high score, timer and undo updates have nothing to show on this screen, so these
     * callbacks are left empty.
     */
    @Override
    public void setScore(int score) {
    }

    @Override
    public void setHighScore(int highscore) {
    }

    @Override
    public void showMilestone(int score, int time) {
        Toast.makeText(getActivity(), R.string.you_win, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showGameOver(int score, int highScore, int highestTile) {
        Toast.makeText(getActivity(), R.string.game_over, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateTimer(long time) {
    }

    @Override
    public void setUndoAvailable(boolean available) {
    }
}
