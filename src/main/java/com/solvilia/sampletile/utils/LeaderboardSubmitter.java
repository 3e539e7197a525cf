/*
 * Submits a score to the Google Play Games leaderboard chosen by mode number. getLeaderboardResId
 * maps each mode to a string resource holding the leaderboard ID. submitScore resolves that ID and
 * sends the score only when the API client is connected.
 */
package com.solvilia.sampletile.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.solvilia.sampletile.R;
import com.solvilia.sampletile.widget.TileLog;

public class LeaderboardSubmitter {
	public static final String TAG = LeaderboardSubmitter.class.getSimpleName();

	/**
	 * Modes 1 to 8 each have a leaderboard, and any other number returns 0.
	 */
	public static int getLeaderboardResId(int mode) {
		int resId;

		switch (mode) {
			case 1:
				resId = R.string.leaderboard_2048;
				break;

			case 3:
				resId = R.string.leaderboard_243;
				break;

			case 2:
				resId = R.string.leaderboard_512x;
				break;

			case 4:
				resId = R.string.leaderboard_16384;
				break;

			case 6:
				resId = R.string.leaderboard_fibonacci;
				break;

			case 5:
				resId = R.string.leaderboard_burst;
				break;

			case 7:
				resId = R.string.leaderboard_144;
				break;

			case 8:
				resId = R.string.leaderboard_sprint;
				break;

			// other mode score not being registered at leaderboard
			default:
				resId = 0;
				break;
		}
		return resId;
	}

	public static void submitScore(Context ctx, GoogleApiClient client, int mode, int score) {
		// With a null or disconnected client, the method only logs an error and does not keep the
		// score to retry.
		if (client != null && client.isConnected()) {
			int leaderboardResId = getLeaderboardResId(mode);
			TileLog.debug(TAG, "Score submitted at leaderboard: " + ctx.getString(leaderboardResId) + " score: " + score);
			Games.Leaderboards.submitScore(client, ctx.getString(leaderboardResId), score);
		} else {
			Log.e(TAG, "Can't submit score. Check your client.");
		}
	}
}
