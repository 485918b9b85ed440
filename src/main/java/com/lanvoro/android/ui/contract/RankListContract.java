package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface RankListContract {

    interface RankListView extends Lifecycle {

        /**
         * Position comes first and type second. Both are plain ints, so swapped arguments still
         * compile.
         */
        void onRankClick(int position, int type);

    }

    interface RankListPresenter extends BaseView<RankListView> {

        void loadMore();

        void showRanks(List<RankEntity> entity, boolean more, boolean refresh);

    }

}
