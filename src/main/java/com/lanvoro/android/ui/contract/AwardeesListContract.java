/*
 * Defines a paged awardee list. AwardeesListView asks for a page by an int load type, and
 * AwardeesListPresenter, a BaseView typed over that view, receives the rows or a refresh stop.
 */
package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface AwardeesListContract {

    interface AwardeesListView extends Lifecycle {

        void loadAwardees(int loadType);

    }

    /**
     * Same stop-refresh-plus-list pattern as the other coin screens, using AwardeesEntity items.
     */
    interface AwardeesListPresenter extends BaseView<AwardeesListView> {

        void stopRefresh();

        /**
         * Both flags are booleans with isLoadMore before hasMore, so a swapped pair still
         * compiles.
         */
        void showAwardeeList(List<AwardeesEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
