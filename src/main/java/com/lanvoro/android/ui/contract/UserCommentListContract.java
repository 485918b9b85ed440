/*
 * Defines the current user's paged comment list. UserCommentListView requests a page, and
 * UserCommentListPresenter receives comments, a load failure or a refresh stop.
 */
package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface UserCommentListContract {

    interface UserCommentListView extends Lifecycle {

        /**
         * Takes only the load type and no user id, unlike UserCommentView.loadComments.
         */
        void loadComments(int loadType);

    }

    /**
     * Offers both stopRefresh and showLoadFailed, unlike UserCommentPresenter, which uses the same
     * entity type.
     */
    interface UserCommentListPresenter extends BaseView<UserCommentListView> {

        void stopRefresh();

        void showLoadFailed();

        void showUserComments(List<UserCommentEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
