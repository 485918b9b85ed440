package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.dialog.ProgressDialogFragment;

import java.util.List;

public interface PaymentContract {

    interface PaymentView extends Lifecycle {

        void attachProgress(ProgressDialogFragment dialog);

        void publishLinkPost(String kind, String groupId);

        /**
         * Seven arguments, six of them Strings. A swap among any of the Strings still compiles.
         */
        void publishVideoPost(String kind, String groupId, String videoPath, String coverPath, String videoTime, String videoSize, boolean isDefaultCover);

        /**
         * Kind, group id, voice path and voice time are all Strings, so keep their order when
         * calling.
         */
        void publishVoicePost(String kind, String groupId, String voicePath, String voiceTime);

        void publishImagePost(String kind, String groupId);

    }

    interface PaymentPresenter extends BaseView<PaymentView> {

        void onPublished();

        List<String> getImages();

        String getLinkImageUrl();

        String getContent();

        String getLinkUrl();

        void showProgress();

        boolean isRecording();

        void hideProgress();
    }

}
