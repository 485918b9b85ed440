/*
 * Shows a two-button confirmation dialog anchored to the bottom of the screen at full width.
 * onCreateView inflates the buttons and routes their clicks to onClick. onStart captures the
 * dialog and sets its window size, background, animation and position. Delete notifies the
 * optional listener and then dismisses; cancel only dismisses.
 */
package com.lanvoro.android.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanvoro.android.R;

/**
 * @Title: DeleteDialogFragment
 * @Description: pop up dialog to confirm deletion
 */
public class DeleteDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button cancelButton;
    private Button deleteButton;
    /**
     * Captured in onStart; onClick calls dismiss on it, so clicks are expected only after the
     * dialog has started.
     */
    private Dialog dialog;

    public interface OnDeleteListener {
        void onDeleteClick();
    }

    /**
     * Optional; without it, delete just closes the dialog.
     */
    private OnDeleteListener listener;

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;

            case R.id.btn_delete:
                // The listener runs before the dismiss, while the dialog is still showing.
                if (listener != null) {
                    listener.onDeleteClick();
                }
                dialog.dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the layout is inflated into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_delete, container);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        deleteButton = (Button) view.findViewById(R.id.btn_delete);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.PhotoDialogTheme);

            // set dialog on the bottom
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            // Setting y to the full display height pushes the window down to the bottom edge.
            params.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Applies the changed position and size to the dialog window.
            dialog.onWindowAttributesChanged(params);
        }
    }
}
