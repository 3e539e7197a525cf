/*
 * Shows a one-button dialog asking the user to sign in, carrying a GamesViewType from newInstance
 * through the argument bundle to the click handler, which reports it to the hosting activity if
 * that activity implements SignInDialogListener.
 */
package com.google.games.signin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

/**
 * Prompts the user for whether to sign in or not.
 */
public class SignInDialogFragment extends DialogFragment {
  public static final String TAG = SignInDialogFragment.class.getSimpleName();

  SignInDialogListener listener = null;

  public static SignInDialogFragment newInstance(GamesViewType request) {
    SignInDialogFragment fragment = new SignInDialogFragment();
    Bundle args = new Bundle();
    // Stored under the key "request" that onCreateDialog reads back; the two keys must match.
    args.putSerializable("request", request);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Any other host leaves listener null, so clicks then do nothing.
    if (activity instanceof SignInDialogListener) {
      listener = (SignInDialogListener) activity;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    GamesViewType request = (GamesViewType) getArguments().getSerializable("request");

    FragmentActivity activity = getActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(ResourceStringIds.sign_in_message);
    builder.setPositiveButton(ResourceStringIds.common_signin_button_text, new SignInDialogClickListener(this, request));
    return builder.create();
  }
}
