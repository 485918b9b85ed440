package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CircleListContract {

    interface CircleListView extends PostView {

        /**
         * Argument order is position then type, the reverse of CircleFeedView and ShieldListView.
         */
        void loadCircleList(int position, int type);

    }

    interface CircleListPresenter extends BaseView<CircleListView> {

        void refresh();

        void showPage(int page);

        /**
         * Takes the list, then a more flag and a refresh flag, in that order.
         */
        void showCircleList(List<CircleListEntity> entity, boolean more, boolean refresh);

        void deleteCircle(String id, int position);

        void updateCircle(String id, int position);

        void loadCircles(String userId, int page);
    }

}
