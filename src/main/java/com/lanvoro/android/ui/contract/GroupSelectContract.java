package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface GroupSelectContract {

    interface GroupSelectView extends Lifecycle {

        void onSelectGroup(String id);

        void onUnselectGroup(String id);

        void onConfirmGroup(String id);

    }

    /**
     * Shows a single GroupEntity and a separate list of circles. The view answers with select,
     * unselect and confirm, each by id.
     */
    interface GroupSelectPresenter extends BaseView<GroupSelectView> {

        void loadGroups();

        void showGroup(GroupEntity entity);

        void showCircles(List<CircleListEntity> circles);

    }

}
