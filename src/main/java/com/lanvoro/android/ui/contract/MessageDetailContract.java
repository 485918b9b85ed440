package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.MessageDetailEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface MessageDetailContract {

    interface MessageDetailView extends Lifecycle {

        void loadMessages(String id, int loadType);

        /**
         * Id comes before content.
         */
        void sendMessage(String id, String content);

    }

    interface MessageDetailPresenter extends BaseView<MessageDetailView> {

        void showSentMessage();

        void stopRefresh();

        /**
         * Takes one MessageDetailEntity instead of a list, yet still carries the isLoadMore and
         * hasMore flags.
         */
        void showMessageDetail(MessageDetailEntity entity, boolean isLoadMore, boolean hasMore);

    }

}
