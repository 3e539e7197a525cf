/*
 * Stand-in for Google Play services' games API (com.google.android.gms.games.Games): unlocking
 * achievements, submitting leaderboard scores and the intents for the achievements and
 * leaderboard screens. There is no games server, so it keeps what was unlocked and submitted, for
 * a run to read: Games.Achievements.unlocked and Games.Leaderboards.scores. Like the service, it
 * refuses a client that isn't connected (IllegalStateException).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
    }

    public static final class Achievements {
        /**
         * The ids of the achievements unlocked, in the order they were first unlocked.
         */
        public final Set<String> unlocked = new LinkedHashSet<>();

        public void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            unlocked.add(id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        /**
         * The player's best score on each leaderboard, by leaderboard id.
         */
        public final Map<String, Long> scores = new LinkedHashMap<>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Long best = scores.get(leaderboardId);
            if (best == null || score > best) {
                scores.put(leaderboardId, score);
            }
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra("leaderboard_id", leaderboardId);
        }
    }
}
