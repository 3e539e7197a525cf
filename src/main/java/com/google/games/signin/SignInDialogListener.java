package com.google.games.signin;

/**
 * Listener interface for communicating back to the user of
 * {@link SignInDialogFragment}.
 */
public interface SignInDialogListener {
  /**
   * Called when the user confirms the sign-in dialog.
   */
  public void onSignInRequested(GamesViewType request);
}
