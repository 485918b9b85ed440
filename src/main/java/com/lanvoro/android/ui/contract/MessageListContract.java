package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.MessageEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface MessageListContract {

    interface MessageListView extends Lifecycle {

        /**
         * Takes only a type, not a position, unlike PrivateMessageView.onMessageClick.
         */
        void onMessageClick(int type);

    }

    interface MessageListPresenter extends BaseView<MessageListView> {

        void loadMore();

        void showMessages(List<MessageEntity> entity, boolean more, boolean refresh);

    }

}
