package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.PrivateMessageEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface PrivateMessageContract {

    interface PrivateMessageView extends Lifecycle {

        void loadMessages(int loadType);

    }

    /**
     * Declares stopRefresh but no refresh; showMessages carries a hasMore flag after the isLoadMore
     * flag.
     */
    interface PrivateMessagePresenter extends BaseView<PrivateMessageView> {

        void stopRefresh();

        void showMessages(List<PrivateMessageEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
