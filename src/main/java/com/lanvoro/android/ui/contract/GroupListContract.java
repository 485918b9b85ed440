package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface GroupListContract {

    interface GroupListView extends Lifecycle {

        /**
         * The load type is an int and the keyword a String, the same shape as
         * GroupRankView.loadRecommendedGroups.
         */
        void loadGroups(int loadType, String keyword);

        void followGroup(String groupId);

        /**
         * Setter and getter pair for the unfiltered group list, both typed as List<GroupEntity>.
         */
        void saveAllGroups(List<GroupEntity> groups);

        List<GroupEntity> getAllGroups();

    }

    interface GroupListPresenter extends BaseView<GroupListView> {

        void toggleFollowState(String groupId);

        void showGroupList(List<GroupEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
