package com.lanvoro.android.ui.contract;

import android.os.Bundle;
import android.text.Editable;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface FeedbackContract {

    interface FeedbackView extends Lifecycle {

        void setFeedbackText(Editable editable);

        void submitFeedback();

    }

    /**
     * Same shape as TextInputContract.Presenter: restoreState takes a Bundle, and submit enabling
     * is set with a boolean.
     */
    interface FeedbackPresenter extends BaseView<FeedbackView> {

        void restoreState(Bundle savedState);

        void setSubmitEnabled(boolean enabled);

        String getFeedbackHint();

        String getFeedbackContent();
    }

}
