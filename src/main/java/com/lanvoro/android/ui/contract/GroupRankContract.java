package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface GroupRankContract {

    interface GroupRankView extends Lifecycle {

        void onGroupAction(int event, String id);

        void onGroupSelect(String id);

        void onRefresh();

        void onLoadMore();

    }

    /**
     * Ranks and groups take no more or refresh flags here. Adding groups goes through
     * appendGroups, separate from showGroups.
     */
    interface GroupRankPresenter extends BaseView<GroupRankView> {

        void hideEmpty();

        void loadDataIfReady();

        void showTitle(String title);

        void showRanks(List<RankEntity> entity);

        void appendGroups(List<GroupEntity> entity);

        void showGroups(List<GroupEntity> entity);

    }

}
