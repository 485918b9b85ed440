package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.ShieldListEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface ShieldListContract {

    interface ShieldListView extends Lifecycle {

        /**
         * Order is type then position, matching CircleFeedView but not CircleListView.
         */
        void onItemClick(int type, int position);

        /**
         * Both ids are adjacent Strings, so the compiler cannot catch a swapped user id and circle
         * id.
         */
        void onShieldAction(String userId, String circleId, int position);

    }

    interface ShieldListPresenter extends BaseView<ShieldListView> {

        void loadMore();

        void showPage(int page);

        void showShieldList(List<ShieldListEntity> entity, boolean more, boolean refresh);

    }

}
