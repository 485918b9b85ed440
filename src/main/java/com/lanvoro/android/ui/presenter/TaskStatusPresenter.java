/*
 * Fetches the current user's task status through TaskService on each loadTaskStatus call and gives
 * it to the view as it is. Errors only go to ErrorChecker, so the view is never told of a failure.
 * The request's subscription is kept so stop() can cancel it.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.entity.TaskStatusEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.TaskStatusContract;
import com.lanvoro.android.ui.data.repository.TaskService;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;

public class TaskStatusPresenter implements TaskStatusContract.TaskStatusView {
    private TaskService taskApi;
    private TaskStatusContract.TaskStatusPresenter view;
    private rx.subscriptions.CompositeSubscription subscriptions;

    public TaskStatusPresenter(TaskService taskApi, TaskStatusContract.TaskStatusPresenter view) {
        this.taskApi = taskApi;
        this.view = view;

        // setPresenter runs before subscriptions is created. If the view calls loadTaskStatus from
        // inside setPresenter, the add() reaches a null field.
        this.view.setPresenter(this);
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void loadTaskStatus() {
        // Every call starts a new request and earlier ones are not cancelled, so several results
        // can reach showTaskStatus.
        rx.Subscription subs = taskApi.loadTaskStatus(UserSession.getUserId()).subscribe(new CallbackSubscriber(new RequestCallback<TaskStatusEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TaskStatusEntity result) {
                view.showTaskStatus(result);
            }

            @Override
            public void onError(Throwable throwable) {
                ErrorChecker.handleError(throwable);
            }
        }));

        subscriptions.add(subs);
    }
}
