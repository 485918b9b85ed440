package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CircleTimelineContract {

    interface CircleTimelineView extends PostView {

        void loadFavoriteCircles();

        void loadManagedCircles();

        /**
         * The three first-load calls each take a showLoading flag.
         */
        void loadJoinedCircles(boolean showLoading);

        void loadHotCircles(boolean showLoading);

        /**
         * Position first, then the comment id and like state Strings.
         */
        void toggleCommentLike(int position, String commentId, String isLike);

        void loadCirclePage(int type, String categoryId);

        void loadCircles(boolean showLoading);

        void loadNewCircles();

    }

    interface CircleTimelinePresenter extends BaseView<CircleTimelineView> {

        void stopRefresh();

        void onTreadResult(String status, int position);

        void onFavoriteResult(String status, int position);

        void removeItem(int position);

        void showUpdateCount(int count);

        /**
         * Takes the load type as an int, not the isLoadMore boolean used by the other list methods
         * in these contracts.
         */
        void showCircleTimeline(List<CircleListEntity> entity, int loadType);

        void onLikeResult(String status, int position);

        void onCommentLikeResult(int position, String commentId, String status);

        void showErrorIfEmpty();
    }

}
