/*
 * Asks the user for a line of text and passes it to a listener. The dialog cannot be closed with
 * back or an outside tap, so it closes only through its buttons. OK with non-empty text calls
 * onExchange and then dismisses; OK with empty text shows a toast and stays open. Cancel only
 * dismisses. onStart captures the dialog for onClick, and onDestroy drops it.
 */
package com.lanvoro.android.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lanvoro.android.R;
import com.lanvoro.android.util.ToastUtils;

/**
 * @Title: ExchangeDialogFragment
 * @Description: 兑换对话框
 */
public class ExchangeDialogFragment extends DialogFragment implements View.OnClickListener{

    private Button cancelButton;
    private Button okButton;
    private Dialog dialog;
    private EditText inputText;

    public interface OnExchangeListener {
        void onExchange(String text);
    }

    /**
     * If no listener is set, the OK button does nothing at all: it neither checks the text nor
     * dismisses.
     */
    public OnExchangeListener listener;

    public static ExchangeDialogFragment newInstance () {
        return new ExchangeDialogFragment();
    }

    public void setListener(OnExchangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;

            case R.id.btn_ok:
                if(listener != null) {
                    // Only empty text is rejected; whitespace-only text passes and is handed over
                    // as typed.
                    if(!TextUtils.isEmpty(inputText.getText().toString())) {
                        listener.onExchange(inputText.getText().toString());
                        dialog.dismiss();
                    } else {
                        ToastUtils.showToast(getActivity(), "兑换信息还没输入哦！");
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before inflating the input and the buttons.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_exchange, container);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        // The field with id tv_msg is the text input whose content is sent.
        inputText = (EditText) view.findViewById(R.id.tv_msg);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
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
        // Captured here for onClick, which calls dismiss on it.
        dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the back key and outside taps leave the dialog open.
            dialog.setCancelable(false);
        }
    }
}
