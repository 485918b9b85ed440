/*
 * Shows a notice with a message and a single OK button. newInstance stores the two strings as
 * arguments, onCreate reads them, and onCreateView puts them into their TextViews. onStart stores
 * the dialog, widens its window and makes it non-cancelable, so the OK button is the way to close
 * it, dismissing through the stored dialog.
 */
package com.lanvoro.android.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvoro.android.R;

public class NoticeDialogFragment extends DialogFragment implements View.OnClickListener {

    private String message;
    private String notice;
    private TextView messageView;
    private TextView noticeView;

    private Dialog dialog;

    private Button okButton;

    /**
     * Parameter order is notice, then message; they are saved under "notice" and "msg".
     */
    public static NoticeDialogFragment newInstance(String notice, String message) {
        NoticeDialogFragment fragment = new NoticeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        bundle.putString("notice", notice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments without a null check, so the fragment expects to be created through
        // newInstance.
        message = getArguments().getString("msg");
        notice = getArguments().getString("notice");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_notice, container);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        noticeView = (TextView) view.findViewById(R.id.tv_notice);

        okButton.setOnClickListener(this);
        messageView.setText(message);
        noticeView.setText(notice);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the stored reference that onClick dismisses through.
        dialog = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            // Full width, wrap-content height, and a transparent background so only the layout's
            // own drawing shows.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // Back presses and outside taps no longer close it; only the OK button dismisses.
            dialog.setCancelable(false);
        }
    }
}
