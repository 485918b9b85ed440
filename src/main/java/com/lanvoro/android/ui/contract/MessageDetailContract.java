package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.MessageDetailEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface MessageDetailContract {

    interface MessageDetailView extends Lifecycle {

        void onMessageAction(String id, int position);

        /**
         * Id comes before name.
         */
        void onReplyAction(String id, String name);

    }

    interface MessageDetailPresenter extends BaseView<MessageDetailView> {

        void refresh();

        void loadMore();

        /**
         * Takes one MessageDetailEntity instead of a list, yet still carries the more and refresh
         * flags.
         */
        void showMessageDetail(MessageDetailEntity entity, boolean more, boolean refresh);

    }

}
