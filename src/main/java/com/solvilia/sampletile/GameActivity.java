/*
 * Runs one game screen: it reads the mode from the launching intent, shows a GameFragment for that
 * mode and manages looping background music and its menu item. initMusic reads the sounds
 * preference once during onCreate. When that preference is off, no MediaPlayer is created and the
 * sounds menu item is removed. Music follows the lifecycle: onPause pauses it, onResume restarts
 * it when resumeMusic and soundsOn are both set, and onDestroy releases the player and abandons
 * audio focus.
 */
package com.solvilia.sampletile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilia.sampletile.engine.TileModes;
import com.solvilia.sampletile.utils.LeaderboardSubmitter;
import com.solvilia.sampletile.widget.BaseAdActivity;
import com.solvilia.sampletile.widget.BitmapCache;
import com.solvilia.sampletile.widget.TileLog;

public class GameActivity extends BaseAdActivity {

	public static final String TAG = GameActivity.class.getSimpleName();
	GameFragment boardFragment;
	/**
	 * Stays 1 when the intent has no game_type extra.
	 */
	int gameType = 1;
	boolean resumeMusic = true;
	boolean soundsOn;
	private boolean soundsAvailable;
	boolean resumed;
	boolean pendingFocus;
	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;


	/**
	 * One instance both requests and abandons audio focus, since the system matches focus owners
	 * by listener.
	 */
	private AudioManager.OnAudioFocusChangeListener focusListener =
			new GameAudioFocusListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TileLog.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		enableDebugLog(false);

		setContentView(R.layout.game_main);

		gameType = getIntent().getIntExtra("game_type", 1);

		setTitle(TileModes.getModeNameRes(gameType));

		getSupportActionBar().setSubtitle(TileModes
				.getSubtitle(this, gameType));

		// Kept in a field so that sound toggles and billing results can reach the fragment.
		boardFragment = GameFragment.newInstance(gameType);

		FragmentTransaction ft =
				getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, boardFragment,
		           GameFragment.TAG);
		ft.commit();
		// Must run before the options menu is created, because onCreateOptionsMenu reads
		// soundsAvailable.
		initMusic();
	}

	@Override
	protected void onDestroy() {
		TileLog.debug(TAG, "onDestroy");
		BitmapCache.clear();
		releaseMusic();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_menu, menu);
		// Once the item is removed, onPrepareOptionsMenu must not look it up; its own
		// soundsAvailable check ensures that.
		if (!soundsAvailable) {
			menu.removeItem(R.id.sounds);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (soundsAvailable) {
			// The title names the action, so it reads sounds_off while sounds are on.
			menu.findItem(R.id.sounds).setTitle(
					soundsOn ? R.string.sounds_off
							 : R.string.sounds_on);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case R.id.leaderboards:
				openLeaderboard(gameType);
				result = true;
				break;
			case R.id.sounds:
				// The flag is flipped first so that toggleMusic acts on the new state.
				soundsOn = !soundsOn;
				toggleMusic();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}


	@Override
	protected void onPause() {
		pauseMusic();
		// Cleared here and set again in onResume, so it is true only while the activity is in the
		// foreground.
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// resumeMusic starts true, so music restarts on every resume unless sounds were switched
		// off.
		if (resumeMusic && soundsOn) {
			playMusic();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.animator.enter_from_left,
		                          R.animator.exit_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		// Only this request code is forwarded to the fragment; every result still gets the default
		// handling.
		if (requestCode == 4369) {
			boardFragment.handleBillingResult(requestCode,
			                                  resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onShowSignIn() {
		invalidateOptionsMenu();
	}

	@Override
	public void onHideSignIn() {
		invalidateOptionsMenu();
	}

	@Override
	protected boolean shouldShowAds() {
		return true;
	}

	private void openLeaderboard(int type) {
		showLeaderboard(getString(
				LeaderboardSubmitter.getLeaderboardResId(type)));
	}

	void initMusic() {
		SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference counts as on, and sounds start enabled whenever they are available.
		soundsAvailable = prefs.getBoolean("sounds", true);
		soundsOn = soundsAvailable;
		if (soundsAvailable) {
			// The player and the audio manager are created together, so releaseMusic and playMusic
			// can use audioManager whenever mediaPlayer is non-null.
			mediaPlayer = MediaPlayer.create(this, R.raw.bg_music);
			mediaPlayer.setLooping(true);
			audioManager =
					(AudioManager) getSystemService(AUDIO_SERVICE);
		}
	}

	void releaseMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			// Focus is abandoned only when a player existed.
			audioManager.abandonAudioFocus(focusListener);
		}
	}

	void pauseMusic() {
		// Does nothing when sounds are unavailable or the music is already paused.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	void playMusic() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			// Playback starts only when focus is granted; a refused request leaves the music
			// silent until playMusic runs again.
			int focus = audioManager.requestAudioFocus(focusListener,
			                                           AudioManager.STREAM_MUSIC,
			                                           AudioManager.AUDIOFOCUS_GAIN);
			if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mediaPlayer.start();
			}
		}
	}

	void toggleMusic() {
		// The fragment gets the same flag that controls the music.
		boardFragment.setSoundEnabled(soundsOn);
		if (soundsOn) {
			playMusic();
		} else {
			pauseMusic();
		}
	}
}
