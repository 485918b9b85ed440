package com.lanvoro.android.ui.contract;

import android.os.Bundle;
import android.text.Editable;

import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.Lifecycle;

/**
 * The view only reports the mobile text or submits. Mobile, password and confirmation are all
 * read from the presenter.
 */
public interface TextInputContract {

    interface View2 extends Lifecycle {

        void onMobileChanged(Editable editable);

        void submit();

    }

    interface Presenter extends BaseView<View2> {

        void openVerifyCode(Bundle bundle);

        String getConfirmPassword();

        String getMobile();

        String getPassword();

        void setSubmitEnabled(boolean enabled);
    }

}
