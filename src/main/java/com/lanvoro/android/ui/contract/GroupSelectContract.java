package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface GroupSelectContract {

    interface GroupSelectView extends Lifecycle {

        void loadGroup(String id);

        void toggleFollow(String id);

        void loadTopCircles(String id);

    }

    /**
     * Shows a single GroupEntity and a separate list of circles. The view answers with
     * loadGroup, toggleFollow and loadTopCircles, each by id.
     */
    interface GroupSelectPresenter extends BaseView<GroupSelectView> {

        void toggleFollowState();

        void showGroup(GroupEntity entity);

        void showTopCircles(List<CircleListEntity> circles);

    }

}
