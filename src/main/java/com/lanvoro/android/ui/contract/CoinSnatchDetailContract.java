package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface CoinSnatchDetailContract {

    interface CoinSnatchDetailView extends Lifecycle {

        /**
         * The snatch id comes first here, but loadAwardees takes the int load type first.
         */
        void loadSnatchDetail(String snatchId, String num);

        void submitSnatch(String snatchId, String count);

        void loadAwardees(int loadType, String snatchId, String num);

    }

    interface CoinSnatchDetailPresenter extends BaseView<CoinSnatchDetailView> {

        void stopRefresh();

        void showSnatchSuccess(String count);

        /**
         * The detail arrives as a list with no flags. Awardees come separately with isLoadMore
         * and hasMore.
         */
        void showSnatchDetail(List<CoinSnatchEntity> entity);

        void showAwardees(List<AwardeesEntity> awardees, boolean isLoadMore, boolean hasMore);

    }

}
