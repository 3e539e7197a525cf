/*
 * Turns numeric codes into readable names for log text: serviceErrorCodeToString covers
 * ConnectionResult codes and activityResultCodeToString covers activity result codes. Both are
 * stateless lookups that never throw, and a code outside a table still comes back as text that
 * carries its number.
 */
package com.google.games.signin;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Names the codes that {@link SignInFailureReason#toString} prints.
 */
final class SignInErrorStrings {
  /**
   * Each case returns the ConnectionResult constant under its own name, so the text in a log
   * matches the constant a maintainer would search for.
   */
  static String serviceErrorCodeToString(int errorCode) {
    switch (errorCode) {
      case ConnectionResult.SUCCESS:
        return "SUCCESS";
      case ConnectionResult.SERVICE_MISSING:
        return "SERVICE_MISSING";
      case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        return "SERVICE_VERSION_UPDATE_REQUIRED";
      case ConnectionResult.SERVICE_DISABLED:
        return "SERVICE_DISABLED";
      case ConnectionResult.SIGN_IN_REQUIRED:
        return "SIGN_IN_REQUIRED";
      case ConnectionResult.INVALID_ACCOUNT:
        return "INVALID_ACCOUNT";
      case ConnectionResult.RESOLUTION_REQUIRED:
        return "RESOLUTION_REQUIRED";
      case ConnectionResult.NETWORK_ERROR:
        return "NETWORK_ERROR";
      case ConnectionResult.INTERNAL_ERROR:
        return "INTERNAL_ERROR";
      case ConnectionResult.SERVICE_INVALID:
        return "SERVICE_INVALID";
      case ConnectionResult.DEVELOPER_ERROR:
        return "DEVELOPER_ERROR";
      case ConnectionResult.LICENSE_CHECK_FAILED:
        return "LICENSE_CHECK_FAILED";
      case ConnectionResult.CANCELED:
        return "CANCELED";
      case ConnectionResult.TIMEOUT:
        return "TIMEOUT";
      case ConnectionResult.INTERRUPTED:
        return "INTERRUPTED";
      case ConnectionResult.SIGN_IN_FAILED:
        return "SIGN_IN_FAILED";
      // Unlisted codes are not an error here; for example 99 becomes "Unknown service error code
      // 99", so newer library codes still show in logs.
      default:
        return "Unknown service error code " + errorCode;
    }
  }

  /**
   * Besides RESULT_OK and RESULT_CANCELED, the games service's own sign-in result codes.
   */
  static String activityResultCodeToString(int resultCode) {
    // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so the literal codes below cannot collide
    // with them.
    switch (resultCode) {
      case Activity.RESULT_OK:
        return "RESULT_OK";
      case Activity.RESULT_CANCELED:
        return "RESULT_CANCELED";
      // The four literal codes are matched by value only; the names returned are the ones this
      // table gives them.
      case 10001:
        return "RESULT_RECONNECT_REQUIRED";
      case 10002:
        return "RESULT_SIGN_IN_FAILED";
      case 10003:
        return "RESULT_LICENSE_FAILED";
      case 10004:
        return "RESULT_APP_MISCONFIGURED";
      // Like the service table, an unknown code keeps its number in the returned text.
      default:
        return "Unknown activity result code " + resultCode;
    }
  }
}
