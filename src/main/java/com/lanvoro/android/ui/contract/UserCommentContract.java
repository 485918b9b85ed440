package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface UserCommentContract {

    interface UserCommentView extends Lifecycle {

        void loadComments(String userId, int loadType);

    }

    /**
     * Declares no stopRefresh or showLoadFailed, unlike UserCommentListPresenter. Only the list
     * with its two flags is passed in.
     */
    interface UserCommentPresenter extends BaseView<UserCommentView> {

        void showUserComments(List<UserCommentEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
