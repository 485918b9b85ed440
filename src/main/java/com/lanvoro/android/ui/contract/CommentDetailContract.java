package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CommentDetailContract {

    interface CommentDetailView extends PostView {

        /**
         * Takes the two ids alone, while loadComments and deleteComment take an int last.
         */
        void loadCircleDetail(String modId, String topicId);

        void loadComments(String modId, String topicId, int loadType);

        void deleteComment(String commentId, String uid, int position);

        /**
         * Position first, then the comment id and its like state.
         */
        void toggleCommentLike(int position, String commentId, String isLike);

    }

    interface CommentDetailPresenter extends BaseView<CommentDetailView> {

        void setCircleInfo(CircleListEntity circle);

        void circleNotExist();

        void setCommentCount(String count);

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

        void setCommentList(List<CommentEntity> entity, boolean isLoadMore, boolean hasMore);

        void setHotCommentList(List<CommentEntity> entity);

        /**
         * Position is an int while like is a String.
         */
        void setCommentLikeStatus(int position, String like);

    }

}
