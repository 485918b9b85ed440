/*
 * newInstance stores the message and button text in the fragment's arguments, which onCreateDialog
 * reads back. The callback lives in a field that three setters share, so a fragment recreated by
 * the system keeps its text but has no callback.
 */
package com.lanvoro.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanvoro.android.ui.callback.ActionCallback;

/**
 * Asks the user to confirm: the message, a confirm button with the given text and a cancel
 * button. Only confirm runs the callback; both buttons close the dialog.
 */
public class ComfirmDialogFragment extends DialogFragment {

    private ActionCallback callback;

    /**
     * Use this factory rather than the constructor: onCreateDialog calls getArguments() and would
     * fail on a fragment without them.
     */
    public static ComfirmDialogFragment newInstance(String message, String button) {
        ComfirmDialogFragment fragment = new ComfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        bundle.putString("button", button);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setActionCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Same as setActionCallback; the last call of any of the three setters wins.
     */
    public void setCallback(ActionCallback callback) {
        setActionCallback(callback);
    }

    public void setListener(ActionCallback callback) {
        setActionCallback(callback);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("msg"))
                .setPositiveButton(getArguments().getString("button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, confirm only closes the dialog.
                        if (callback != null) {
                            callback.onAction();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
