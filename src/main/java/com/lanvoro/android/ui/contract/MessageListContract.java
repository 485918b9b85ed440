/*
 * Defines a paged message list. MessageListView asks for a page by load type, and
 * MessageListPresenter receives the messages or a refresh stop.
 */
package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.MessageEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface MessageListContract {

    interface MessageListView extends Lifecycle {

        /**
         * Takes only the load type, as PrivateMessageView.loadMessages does.
         */
        void loadMessages(int loadType);

    }

    interface MessageListPresenter extends BaseView<MessageListView> {

        void stopRefresh();

        /**
         * isLoadMore comes before hasMore. Both are booleans, so a swap still compiles.
         */
        void showMessages(List<MessageEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
