/*
 * Holds a service error code and an optional activity result code, where -100 means no result code
 * was given, as the one-argument constructor sets it and toString omits it.
 */
package com.google.games.signin;

/**
 * Sign-In failure reason information.
 */
public class SignInFailureReason {
  int serviceErrorCode = 0;
  int activityResultCode = -100;

  public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
    this.serviceErrorCode = serviceErrorCode;
    this.activityResultCode = activityResultCode;
  }

  public int getServiceErrorCode() { return serviceErrorCode; }
  public int getActivityResultCode() { return activityResultCode; }

  public SignInFailureReason(int serviceErrorCode) {
    this(serviceErrorCode, -100);
  }

  @Override
  public String toString() {
    // For example, new SignInFailureReason(4) prints no activityResultCode part.
    return "SignInFailureReason(" +
        "serviceErrorCode:" + SignInErrorStrings.serviceErrorCodeToString(serviceErrorCode) +
        (activityResultCode == -100 ? ")" :
         ",activityResultCode:" + SignInErrorStrings.activityResultCodeToString(activityResultCode) + ")");
  }
}
