/*
 * The undo count passed to newInstance picks one of two dialogs. A positive count gives the
 * confirm view with its checkbox, and zero or less gives the recharge offer. Both keep the caller
 * as target fragment, and both end with a plain Cancel.
 */
package com.solvilia.sampletile.contents.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solvilia.sampletile.R;
import com.solvilia.sampletile.billing.AdRemovalChecker;

/**
 * With undos left, confirming answers 289 and the "don't show again" box writes undo_dont_show.
 * With none left, it offers the undo recharge at its saved price and answers 273.
 */
public class UndoDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = UndoDialog.class.getSimpleName();

    public static UndoDialog newInstance(Fragment fragment, int undoCount) {
        UndoDialog dialog = new UndoDialog();
        Bundle args = new Bundle();
        args.putInt("undo_count", undoCount);
        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, 0);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int undoCount = getArguments().getInt("undo_count");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The count goes into the title in both branches, so a count of 0 shows as zero undos
        // above the purchase offer.
        builder.setTitle(getString(R.string.undo_n, undoCount));
        if (undoCount > 0) {
            // A null root is passed because the dialog has no parent view yet; the layout's own
            // root params are then not applied.
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_undo, null);
            ((CheckBox) view.findViewById(R.id.dialog_undo_dont_show)).setOnCheckedChangeListener(this);
            builder.setView(view);
            builder.setMessage(R.string.dialog_undo_message);
            builder.setPositiveButton(R.string.menu_undo, new DialogResultListener(this, 289));
        } else {
            // The price is read for the "undo_recharge" SKU and dropped into the message's format
            // argument.
            builder.setMessage(getString(R.string.dialog_undo_recharge_message,
                    AdRemovalChecker.getPrice(getActivity(), "undo_recharge")));
            builder.setPositiveButton(R.string.dialog_buy, new DialogResultListener(this, 273));
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply writes to disk in the background, but the new value can be read from the in-memory
        // preferences straight away.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putBoolean("undo_dont_show", isChecked)
                .apply();
    }
}
