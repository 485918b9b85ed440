package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.EventEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface EventListContract {

    interface EventListView extends Lifecycle {

        void loadEvents(int type, int loadType);

    }

    /**
     * Events go through either showEvents or appendEvents. Neither takes isLoadMore or hasMore flags.
     */
    interface EventListPresenter extends BaseView<EventListView> {

        void stopRefresh();

        void showEvents(List<EventEntity> entity);

        void appendEvents(List<EventEntity> entity);

    }

}
