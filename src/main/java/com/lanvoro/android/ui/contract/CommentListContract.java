package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface CommentListContract {

    interface CommentListView extends Lifecycle {

        /**
         * Type, user and content are adjacent Strings. The reply type is the int at the end.
         */
        void loadComments(String type, String user, String content, int replyType);

        void onCommentAction(int type, String commentId, String content);

    }

    interface CommentListPresenter extends BaseView<CommentListView> {

        void refresh();

        void showComments(List<CommentEntity> comments, boolean more, boolean refresh);

        /**
         * Status is reported as an int code plus the comment id.
         */
        void showCommentStatus(int code, String commentId);

    }

}
