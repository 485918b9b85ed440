/*
 * Offers three bottom-anchored buttons to pick a gender, or to cancel. Male reports "1" and female
 * reports "2" through the optional StringCallback, and then the dialog dismisses; cancel only
 * dismisses. onCreateView inflates and wires the buttons. onStart captures the dialog and places
 * it full width at the bottom with a transparent background and the photo dialog animation.
 * onDestroy drops the captured dialog.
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
import com.lanvoro.android.ui.callback.StringCallback;

/**
 * @Title: GenderDialogFragment
 * @Description: 选择性别对话框
 */
public class GenderDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button maleButton;
    private Button femaleButton;
    private Button cancelButton;
    /**
     * Optional; without it, a choice still closes the dialog but reports nothing.
     */
    private StringCallback listener;

    /**
     * Set in onStart and cleared in onDestroy; onClick dismisses through it.
     */
    private Dialog dialog;

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_male:
                if(listener != null) {
                    // Male is reported as the string "1", before the dialog is dismissed.
                    listener.onText("1");
                }
                dialog.dismiss();
                break;
            case R.id.btn_female:
                if(listener != null) {
                    // Female is reported as the string "2", before the dialog is dismissed.
                    listener.onText("2");
                }
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the three buttons are inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_gender, container);
        maleButton = (Button) view.findViewById(R.id.btn_male);
        femaleButton = (Button) view.findViewById(R.id.btn_female);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog reference is dropped so that it is not held after the fragment is destroyed.
        dialog = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.PhotoDialogTheme);

            // set dialog on the bottom
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            // Setting y to the display height anchors the window to the bottom edge.
            params.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Applies the new position and size to the dialog window.
            dialog.onWindowAttributesChanged(params);
        }
    }
}
