package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface GroupContract {

    /**
     * Base for the three list presenters below, so each inherits stopRefresh and is typed over
     * GroupView.
     */
    interface ListPresenter extends BaseView<GroupView> {

        void stopRefresh();

    }

    interface UserPresenter extends ListPresenter {

        void showUsers(List<UserEntity> entity, boolean isLoadMore, boolean hasMore);

    }

    interface GroupPresenter extends ListPresenter {

        void showGroups(List<GroupEntity> entity, boolean isLoadMore, boolean hasMore);

    }

    interface CirclePresenter extends ListPresenter {

        void showCircles(List<CircleListEntity> entity, boolean isLoadMore, boolean hasMore);

    }

    interface GroupView extends Lifecycle {

        /**
         * Two ints follow the keyword. Swapping type and loadType still compiles.
         */
        void search(String keyword, int type, int loadType);

    }

}
