package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface RegisterContract {

    interface RegisterView extends Lifecycle {

        /**
         * Six Strings in a row, so argument order is the only guard against swaps.
         */
        void submitComment(String modId, String topicId, String pid, String toUid, String imgUrl, String rootId);

    }

    interface RegisterPresenter extends BaseView<RegisterView> {

        void clearInput();

        List<String> getImages();

        String getContent();

        String getVoiceSeconds();

        String getVoicePath();

        boolean isRecording();

    }

}
