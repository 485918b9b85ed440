package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface ProfileEditContract {

    interface ProfileEditView extends Lifecycle {

        void submitFeedback();

    }

    /**
     * Exposes only the feedback content. A sent feedback is reported through onFeedbackSent.
     */
    interface ProfileEditPresenter extends BaseView<ProfileEditView> {

        void onFeedbackSent();

        String getFeedbackContent();

    }

}
