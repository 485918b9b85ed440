/*
 * Fetches task status in one call. loadTaskStatus takes no arguments, and the result returns as a
 * single TaskStatusEntity with no list or paging flags.
 */
package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.TaskStatusEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface TaskStatusContract {

    interface TaskStatusView extends Lifecycle {

        void loadTaskStatus();

    }

    interface TaskStatusPresenter extends BaseView<TaskStatusView> {

        void showTaskStatus(TaskStatusEntity status);
    }

}
