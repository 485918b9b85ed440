/*
 * Builds a plain AlertDialog from string resources; the positive button has a null listener, so
 * pressing it only dismisses the dialog. It keeps no state and needs no arguments.
 */
package com.lanvoro.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanvoro.android.R;

/**
 * The daily coin notice shown on the main screen: tells the user that coins can be earned every
 * day, with one button that closes it.
 */
public class CoinNoticeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notice)
                .setMessage(R.string.coin_notice)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
