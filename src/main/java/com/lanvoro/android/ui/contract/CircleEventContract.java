package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CircleEventContract {

    interface CircleEventView extends PostView {

        /**
         * Position comes first. Status and type are both Strings here.
         */
        void onCircleAction(int position, String status, String type);

        void onCircleSelect(String circleId, int position);

        void onCircleMemberAction(String circleId, int position);

    }

    interface CircleEventPresenter extends BaseView<CircleEventView> {

        void loadMore();

        void showEvent(String giveawayId, int position);

        void removeEvent(String giveawayId, int position);

        void updateEvent(String giveawayId, int position);

        void showPage(int page);

        /**
         * Status, then message, then the giveaway id.
         */
        void showEventResult(int status, String message, String giveawayId);

        /**
         * Adds a third flag, append, after more and refresh. It is the only list method in these
         * contracts with three flags.
         */
        void showCircleEvents(List<CircleListEntity> entity, boolean more, boolean refresh, boolean append);

    }

}
