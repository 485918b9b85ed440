package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface RankListContract {

    interface RankListView extends Lifecycle {

        /**
         * The board type comes first and the load type second. Both are plain ints, so swapped
         * arguments still compile.
         */
        void loadRanks(int type, int loadType);

    }

    interface RankListPresenter extends BaseView<RankListView> {

        void stopRefresh();

        void showRanks(List<RankEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
