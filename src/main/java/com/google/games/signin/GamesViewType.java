package com.google.games.signin;

/**
 * Specify which Games view to show.
 */
enum GamesViewType {
  ACHIEVEMENTS,

  ALL_LEADERBOARD,

  SINGLE_LEADERBOARD,

  /**
   * NONE gets no switch map entry, so its case number stays zero.
   */
  NONE,
};
