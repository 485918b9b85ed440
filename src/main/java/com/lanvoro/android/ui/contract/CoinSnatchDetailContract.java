package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface CoinSnatchDetailContract {

    interface CoinSnatchDetailView extends Lifecycle {

        /**
         * Confirm and cancel take type as a String, but onSnatchAction takes it as an int.
         */
        void onSnatchConfirm(String type, String snatchId);

        void onSnatchCancel(String type, String snatchId);

        void onSnatchAction(int type, String snatchId, String status);

    }

    interface CoinSnatchDetailPresenter extends BaseView<CoinSnatchDetailView> {

        void refresh();

        void showSnatchError(String error);

        /**
         * The detail arrives as a list with no flags. Awardees come separately with more and
         * refresh.
         */
        void showSnatchDetail(List<CoinSnatchEntity> entity);

        void showAwardees(List<AwardeesEntity> award, boolean more, boolean refresh);

    }

}
