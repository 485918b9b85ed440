package com.lanvoro.android.ui.contract;

import android.os.Bundle;
import android.text.Editable;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface FeedbackContract {

    interface FeedbackView extends Lifecycle {

        void onMobileChanged(Editable editable);

        void submit();

    }

    /**
     * Same shape as TextInputContract.Presenter: openVerifyCode takes a Bundle, and submit enabling
     * is set with a boolean.
     */
    interface FeedbackPresenter extends BaseView<FeedbackView> {

        void openVerifyCode(Bundle bundle);

        void setSubmitEnabled(boolean enabled);

        String getMobile();

        String getPassword();
    }

}
