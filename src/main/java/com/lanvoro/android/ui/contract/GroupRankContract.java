/*
 * Serves a group ranking screen. GroupRankView loads recommended groups in batches, followed
 * groups and top ranks, and sends follow requests. GroupRankPresenter receives ranks and groups as
 * plain lists, a follow-change title, a no-network state and a refresh stop.
 */
package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface GroupRankContract {

    interface GroupRankView extends Lifecycle {

        /**
         * The batch is passed as a String after the int load type.
         */
        void loadRecommendedGroups(int loadType, String batch);

        void followGroup(String groupId);

        void loadFollowedGroups();

        void loadTopRanks();

    }

    /**
     * Ranks and groups take no isLoadMore or hasMore flags here. Adding groups goes through
     * appendGroups, separate from showGroups.
     */
    interface GroupRankPresenter extends BaseView<GroupRankView> {

        void showNoNetwork();

        void stopRefresh();

        /**
         * Receives a title String, not the group id that followGroup takes.
         */
        void onFollowChanged(String title);

        void showRanks(List<RankEntity> entity);

        void appendGroups(List<GroupEntity> entity);

        void showGroups(List<GroupEntity> entity);

    }

}
