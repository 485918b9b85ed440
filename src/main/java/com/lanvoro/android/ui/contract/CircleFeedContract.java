/*
 * Defines a circle feed list. CircleFeedView requests a page by feed type and load type, and
 * CircleFeedPresenter receives the entries or a refresh stop.
 */
package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface CircleFeedContract {

    interface CircleFeedView extends Lifecycle {

        /**
         * Argument order is type then load type, as in CircleListView.loadCircleList.
         */
        void loadList(int type, int loadType);

    }

    interface CircleFeedPresenter extends BaseView<CircleFeedView> {

        void stopRefresh();

        /**
         * isLoadMore comes before hasMore. Both are booleans, so the compiler cannot catch a swap.
         */
        void showFeed(List<CircleListEntity> entity, boolean isLoadMore, boolean hasMore);
    }

}
