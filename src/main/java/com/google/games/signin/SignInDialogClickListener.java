/*
 * Forwards a dialog button click to the fragment's listener with the view type stored at
 * construction; when no listener is set, the click is ignored.
 */
package com.google.games.signin;

import android.content.DialogInterface;

class SignInDialogClickListener implements DialogInterface.OnClickListener {
  final SignInDialogFragment fragment;
  final GamesViewType request;

  SignInDialogClickListener(SignInDialogFragment fragment, GamesViewType request) {
    this.fragment = fragment;
    this.request = request;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (fragment.listener != null) {
      fragment.listener.onSignInRequested(request);
    }
  }
}
