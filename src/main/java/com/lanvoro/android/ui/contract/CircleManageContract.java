package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CircleManageContract {

    /**
     * Extends PostView rather than Lifecycle, like CircleListView, CircleEventView and
     * CircleTimelineView.
     */
    interface CircleManageView extends PostView {

        void onCircleSelect(String userId, int type);

        /**
         * Position comes first, then two String ids that can be swapped without a compile error.
         */
        void onManageAction(int position, String userId, String circleId);

    }

    interface CircleManagePresenter extends BaseView<CircleManageView> {

        void removeCircleInfo(String userId, int position);

        void updateCircleInfo(String userId, int position);

        void showCircleInfo(String userId, int position);

        void showManagedCircles(List<CircleListEntity> entity, boolean more, boolean refresh);

        void showStatus(int status);

        /**
         * The id comes last, after the int code and the message.
         */
        void showManageResult(int code, String message, String id);

    }

}
