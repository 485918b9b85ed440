package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CommentDetailContract {

    interface CommentDetailView extends PostView {

        /**
         * The position here is a String, while reply and delete take an int position.
         */
        void onLikeComment(String type, String position);

        void onReplyComment(String id, String type, int position);

        void onDeleteComment(String id, String type, int position);

        /**
         * commenId is spelled as it stands. Renaming a parameter does not affect callers.
         */
        void onCommentAction(int type, String commenId, String status);

    }

    interface CommentDetailPresenter extends BaseView<CommentDetailView> {

        void setCircleInfo(CircleListEntity circle);

        void circleNotExist();

        void setCommentCount(String comment);

        void refreshComment(int position);

        void removeCircleSuccess();

        /**
         * Like, down and favorite states and counts are all passed as Strings, not numbers or
         * booleans.
         */
        void setLikeStatus(String like);

        void setLikeNumber(String like);

        void setDownStatus(String down);

        void setDownNumber(String down);

        void setFavoriteStatus(String favorite);

        void setCommentList(List<CommentEntity> entity, boolean more, boolean refresh);

        void setHotCommentList(List<CommentEntity> entity);

        /**
         * Type is an int while like is a String.
         */
        void setCommentLikeStatus(int type, String like);

    }

}
