package com.lanvoro.android.ui.contract;

import android.os.Bundle;
import android.text.Editable;

import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.Lifecycle;

/**
 * The view only sets or clears the input text. Title, content and hint are all read from the
 * presenter.
 */
public interface TextInputContract {

    interface View2 extends Lifecycle {

        void setInputText(Editable editable);

        void clearInput();

    }

    interface Presenter extends BaseView<View2> {

        void restoreState(Bundle savedState);

        String getInputTitle();

        String getContent();

        String getHint();

        void setSubmitEnabled(boolean enabled);
    }

}
