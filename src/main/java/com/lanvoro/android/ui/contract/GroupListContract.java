package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface GroupListContract {

    interface GroupListView extends Lifecycle {

        /**
         * Event is an int and id a String, the same shape as GroupRankView.onGroupAction.
         */
        void onGroupAction(int event, String id);

        void onGroupSelect(String id);

        /**
         * Setter and getter pair for the selected groups, both typed as List<GroupEntity>.
         */
        void setSelectedGroups(List<GroupEntity> groups);

        List<GroupEntity> getSelectedGroups();

    }

    interface GroupListPresenter extends BaseView<GroupListView> {

        void showTitle(String title);

        void showGroupList(List<GroupEntity> entity, boolean more, boolean refresh);

    }

}
