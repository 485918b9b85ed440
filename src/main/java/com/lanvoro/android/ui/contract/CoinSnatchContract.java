package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface CoinSnatchContract {

    interface CoinSnatchView extends Lifecycle {

        void loadSnatches(int loadType);

    }

    /**
     * Like BillListPresenter, exposes stopRefresh and a list method with the isLoadMore and hasMore
     * flags.
     */
    interface CoinSnatchPresenter extends BaseView<CoinSnatchView> {

        void stopRefresh();

        void showSnatches(List<CoinSnatchEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
