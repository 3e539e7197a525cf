package com.solvilia.sampletile.contents.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

/**
 * Answers a dialog button with its result code, through onActivityResult of the dialog's target
 * fragment.
 */
class DialogResultListener implements DialogInterface.OnClickListener {

    final DialogFragment dialogFragment;
    final int resultCode;

    DialogResultListener(DialogFragment dialogFragment, int resultCode) {
        this.dialogFragment = dialogFragment;
        this.resultCode = resultCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogFragment.getTargetFragment().onActivityResult(
                dialogFragment.getTargetRequestCode(), resultCode, null);
    }

}
