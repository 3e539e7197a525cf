package com.google.games.signin;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Base activity for games. It owns the GoogleApiClient that signs the player in to the games
 * service and reports the outcome through {@link SignInCallbacks}. A player who signed in is
 * signed in again on each start until they sign out. Achievements and leaderboards asked for while
 * signed out go through {@link SignInDialogFragment} first.
 */
public abstract class BaseGameActivity extends AppCompatActivity
    implements SignInCallbacks, SignInDialogListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
  static final String TAG = BaseGameActivity.class.getSimpleName();

  /**
   * Request code for the games screens, whose results are not read.
   */
  static final int RC_UNUSED = 5001;

  /**
   * Preference file and key that remember a sign-in until sign-out.
   */
  static final String PREFS_NAME = "games_signin";
  static final String KEY_SIGNED_IN = "signed_in";

  GoogleApiClient apiClient;
  boolean debugLogEnabled = false;

  /**
   * What to show once the sign-in asked for by the dialog succeeds.
   */
  GamesViewType pendingRequest = GamesViewType.NONE;
  String pendingLeaderboardId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    apiClient = new GoogleApiClient.Builder(this, this, this).build();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_SIGNED_IN, false)) {
      debugLog("onStart: signing in again.");
      apiClient.connect();
    }
  }

  @Override
  protected void onStop() {
    apiClient.disconnect();
    super.onStop();
  }

  public void enableDebugLog(boolean enabled) {
    debugLogEnabled = enabled;
  }

  void debugLog(String message) {
    if (debugLogEnabled) {
      Log.d(TAG, message);
    }
  }

  public GoogleApiClient getApiClient() {
    return apiClient;
  }

  public boolean isSignedIn() {
    return apiClient.isConnected();
  }

  public void beginUserInitiatedSignIn() {
    debugLog("beginUserInitiatedSignIn");
    apiClient.connect();
  }

  public void signOut() {
    debugLog("signOut");
    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_SIGNED_IN, false).apply();
    apiClient.disconnect();
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    debugLog("onConnected: signed in.");
    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_SIGNED_IN, true).apply();
    onSignInSucceeded();

    GamesViewType request = pendingRequest;
    pendingRequest = GamesViewType.NONE;
    switch (GamesViewTypeSwitchMap.CASE_NUMBERS[request.ordinal()]) {
      case 1:
        showAchievements();
        break;
      case 2:
        showLeaderboards();
        break;
      case 3:
        showLeaderboard(pendingLeaderboardId);
        break;
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    SignInFailureReason reason = new SignInFailureReason(result.getErrorCode());
    debugLog("onConnectionFailed: " + reason);
    pendingRequest = GamesViewType.NONE;
    new AlertDialog.Builder(this)
        .setMessage(getFailureMessageId(reason))
        .setNeutralButton(android.R.string.ok, null)
        .create()
        .show();
    onSignInFailed();
  }

  /**
   * The gamehelper_* message for a failure.
   */
  static int getFailureMessageId(SignInFailureReason reason) {
    switch (reason.getServiceErrorCode()) {
      case ConnectionResult.DEVELOPER_ERROR:
        return ResourceStringIds.gamehelper_app_misconfigured;
      case ConnectionResult.LICENSE_CHECK_FAILED:
        return ResourceStringIds.gamehelper_license_failed;
      case ConnectionResult.SIGN_IN_FAILED:
        return ResourceStringIds.gamehelper_sign_in_failed;
      default:
        return ResourceStringIds.gamehelper_unknown_error;
    }
  }

  @Override
  public void onSignInSucceeded() {
    onHideSignIn();
  }

  @Override
  public void onSignInFailed() {
    onShowSignIn();
  }

  /**
   * Called when the sign-in button should show; does nothing unless overridden.
   */
  public void onShowSignIn() {
  }

  /**
   * Called when the sign-in button should hide; does nothing unless overridden.
   */
  public void onHideSignIn() {
  }

  public void showAchievements() {
    if (isSignedIn()) {
      startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), RC_UNUSED);
    } else {
      showSignInDialog(GamesViewType.ACHIEVEMENTS);
    }
  }

  public void showLeaderboards() {
    if (isSignedIn()) {
      startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(apiClient), RC_UNUSED);
    } else {
      showSignInDialog(GamesViewType.ALL_LEADERBOARD);
    }
  }

  public void showLeaderboard(String id) {
    if (isSignedIn()) {
      startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient, id), RC_UNUSED);
    } else {
      pendingLeaderboardId = id;
      showSignInDialog(GamesViewType.SINGLE_LEADERBOARD);
    }
  }

  void showSignInDialog(GamesViewType request) {
    SignInDialogFragment.newInstance(request)
        .show(getSupportFragmentManager(), SignInDialogFragment.TAG);
  }

  /**
   * The dialog was confirmed: sign in, then show what was asked for (see onConnected).
   */
  @Override
  public void onSignInRequested(GamesViewType request) {
    pendingRequest = request;
    beginUserInitiatedSignIn();
  }
}
