package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CoinExchangeEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface CoinExchangeContract {

    interface CoinExchangeView extends Lifecycle {

        /**
         * Three Strings come first, so a swapped type, driver or phone still compiles. The
         * exchange id is the int at the end.
         */
        void onExchangeSubmit(String type, String driver, String phone, int exchangeId);

        void onExchangeClick(int position);

    }

    interface CoinExchangePresenter extends BaseView<CoinExchangeView> {

        void showExchanges(List<CoinExchangeEntity> entity, boolean more, boolean refresh);

        void refresh();

        void showExchangeStatus(int exchangeId);

    }

}
