package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CircleManageContract {

    /**
     * Extends PostView rather than Lifecycle, like CircleListView, CircleEventView and
     * CircleTimelineView.
     */
    interface CircleManageView extends PostView {

        void loadCircles(String userId, int loadType);

        /**
         * Position comes first, then the comment id and like state, two Strings that can be swapped
         * without a compile error.
         */
        void toggleCommentLike(int position, String commentId, String isLike);

    }

    interface CircleManagePresenter extends BaseView<CircleManageView> {

        void onFavoriteResult(String status, int position);

        void onTreadResult(String status, int position);

        void onLikeResult(String status, int position);

        void showManagedCircles(List<CircleListEntity> entity, boolean isLoadMore, boolean hasMore);

        void removeItem(int position);

        /**
         * The status comes last, after the int position and the comment id.
         */
        void onCommentLikeResult(int position, String commentId, String status);

    }

}
