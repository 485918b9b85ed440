package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CircleEventContract {

    interface CircleEventView extends PostView {

        /**
         * Position comes first. The comment id and like state are both Strings here.
         */
        void toggleCommentLike(int position, String commentId, String isLike);

        void loadNewestCircles(String groupId, int loadType);

        void loadHotCircles(String groupId, int loadType);

    }

    interface CircleEventPresenter extends BaseView<CircleEventView> {

        void stopRefresh();

        void onLikeResult(String status, int position);

        void onFavoriteResult(String status, int position);

        void onTreadResult(String status, int position);

        void removeItem(int position);

        /**
         * Position, then the comment id, then the like status.
         */
        void onCommentLikeResult(int position, String commentId, String status);

        /**
         * Adds a third flag, isHot, after isLoadMore and hasMore. It is the only list method in
         * these contracts with three flags.
         */
        void showCircles(List<CircleListEntity> entity, boolean isLoadMore, boolean hasMore, boolean isHot);

    }

}
