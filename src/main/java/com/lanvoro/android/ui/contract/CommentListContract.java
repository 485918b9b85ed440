package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface CommentListContract {

    interface CommentListView extends Lifecycle {

        /**
         * The three ids are adjacent Strings. The load type is the int at the end.
         */
        void loadComments(String modId, String topicId, String commentId, int loadType);

        void toggleCommentLike(int position, String commentId, String isLike);

    }

    interface CommentListPresenter extends BaseView<CommentListView> {

        void stopRefresh();

        void showComments(List<CommentEntity> comments, boolean isLoadMore, boolean hasMore);

        /**
         * The like status is reported with the row position.
         */
        void showCommentLike(int position, String status);

    }

}
