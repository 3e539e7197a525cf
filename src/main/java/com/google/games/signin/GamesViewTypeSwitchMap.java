package com.google.games.signin;

/**
 * Maps {@link GamesViewType} ordinals to the case numbers used when switching on it.
 */
class GamesViewTypeSwitchMap {
  /**
   * Indexed by ordinal; NONE and any unset entry stay zero and match no case. A missing constant
   * throws NoSuchFieldError, which is caught so later entries still load.
   */
  static final int[] CASE_NUMBERS =
      new int[GamesViewType.values().length];

  static {
    try {
      CASE_NUMBERS[GamesViewType.ACHIEVEMENTS.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      CASE_NUMBERS[GamesViewType.ALL_LEADERBOARD.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      CASE_NUMBERS[GamesViewType.SINGLE_LEADERBOARD.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
