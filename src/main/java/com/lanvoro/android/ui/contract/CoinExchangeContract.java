package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CoinExchangeEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface CoinExchangeContract {

    interface CoinExchangeView extends Lifecycle {

        /**
         * Three Strings come first, so a swapped goods id, price or count still compiles. The
         * row position is the int at the end.
         */
        void onExchangeSubmit(String goodsId, String price, String goodsCount, int position);

        void loadExchanges(int loadType);

    }

    interface CoinExchangePresenter extends BaseView<CoinExchangeView> {

        void showExchanges(List<CoinExchangeEntity> entity, boolean isLoadMore, boolean hasMore);

        void stopRefresh();

        void decreaseStock(int position);

    }

}
