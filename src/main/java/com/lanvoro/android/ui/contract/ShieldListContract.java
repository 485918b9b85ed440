package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.ShieldListEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface ShieldListContract {

    interface ShieldListView extends Lifecycle {

        /**
         * Order is type then load type, matching CircleFeedView and CircleListView.
         */
        void loadShieldList(int type, int loadType);

        /**
         * The target id and type are adjacent Strings, so the compiler cannot catch a swap.
         */
        void removeShield(String targetId, String targetType, int position);

    }

    interface ShieldListPresenter extends BaseView<ShieldListView> {

        void stopRefresh();

        void removeItem(int position);

        void showShieldList(List<ShieldListEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
