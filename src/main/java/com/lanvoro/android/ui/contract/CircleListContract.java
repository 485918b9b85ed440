package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CircleListContract {

    interface CircleListView extends PostView {

        /**
         * Argument order is type then load type, as in CircleFeedView and ShieldListView.
         */
        void loadCircleList(int type, int loadType);

    }

    interface CircleListPresenter extends BaseView<CircleListView> {

        void stopRefresh();

        void removeItem(int position);

        /**
         * Takes the list, then an isLoadMore flag and a hasMore flag, in that order.
         */
        void showCircleList(List<CircleListEntity> entity, boolean isLoadMore, boolean hasMore);

        void onFavoriteResult(String status, int position);

        void onTreadResult(String status, int position);

        void onLikeResult(String status, int position);
    }

}
