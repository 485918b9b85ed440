/*
 * An EditText fixed to single-line numeric input with a 6-character length filter. Its TextWatcher
 * reports the full text after every change. The clearing flag suppresses that report only while
 * clear() runs, which works because setText calls afterTextChanged before it returns.
 */
package com.lanvoro.android.widget.verify;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The box the SMS code is typed into: digits only, at most 6 of them. Each change the user types
 * is handed to the KurtListener as the whole code so far; clear() empties the box without reporting, so the last code typed stays with the listener.
 */
public class KurtEditText extends EditText {

    private KurtListener kurtListener;
    /**
     * True only inside clear(); while it is set, afterTextChanged skips the listener.
     */
    private boolean clearing;

    public KurtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        // The filter cuts text beyond 6 characters before the watcher sees it, so the listener
        // never receives more than 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!clearing && kurtListener != null) {
                    // The listener gets the whole current text. This includes shorter codes after
                    // a deletion, and the empty string when the last character is deleted.
                    kurtListener.setVerifyCode(s.toString());
                }
            }
        });
    }

    /**
     * Only one listener is held: setting another replaces it, and null stops the reports.
     */
    public void setKurtListener(KurtListener kurtListener) {
        this.kurtListener = kurtListener;
    }

    /**
     * Empties the box; the listener is not told.
     */
    public void clear() {
        // The flag surrounds setText because the watcher runs inside that call. Without it, the
        // listener would receive an empty code.
        clearing = true;
        setText("");
        clearing = false;
    }

    /**
     * Focuses the box and brings up the number keyboard (when the screen comes back).
     */
    public void resume() {
        requestFocus();
        // The keyboard request goes to this view, so it can only show once the focus request has
        // given the view focus.
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public interface KurtListener {
        void setVerifyCode(String code);
    }
}
