package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.BillItemEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface BillListContract {

    interface BillListView extends Lifecycle {

        void loadBills(int loadType);

    }

    /**
     * Offers stopRefresh only. The list arrives with the isLoadMore and hasMore flags in that
     * order.
     */
    interface BillListPresenter extends BaseView<BillListView> {

        void stopRefresh();

        void showBills(List<BillItemEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
