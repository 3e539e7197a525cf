package com.google.games.signin;

/**
 * Callbacks for listening to sign-in requests.
 */
public interface SignInCallbacks {
  /**
   * Called if sign in was successful.
   */
  public void onSignInSucceeded();

  /**
   * Called if sign in failed.
   */
  public void onSignInFailed();
}
