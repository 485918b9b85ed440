package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.GroupSelectContract;
import com.lanvoro.android.ui.data.repository.CircleRepository;
import com.lanvoro.android.ui.data.repository.GroupRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GroupDetailPresenter implements GroupSelectContract.GroupSelectView {
    private GroupSelectContract.GroupSelectPresenter view;
    private GroupRepository model;
    protected CompositeSubscription subscriptions;
    protected CircleRepository groupModel;

    public GroupDetailPresenter(GroupSelectContract.GroupSelectPresenter view) {
        this.view = view;
        this.model = ServiceProvider.getGroupRepository();
        this.groupModel = ServiceProvider.getCircleRepository();
        this.subscriptions = new CompositeSubscription();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void onSelectGroup(String id) {
        Subscription subscription = model.getGroup(id, UserSession.getToken())
                .subscribe(new CallbackSubscriber(new RequestCallback<GroupEntity>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(GroupEntity groupEntity) {
                        view.showGroup(groupEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(ErrorChecker.isNetworkError(e)) view.showErrorView();
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void onUnselectGroup(String id) {
        Subscription subscription = model.getGroupStatus(UserSession.getToken(), id, 1)
                .subscribe(new CallbackSubscriber(new RequestCallback<String>() {
                    @Override
                    public void onFinish() {
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String o) {
                        view.loadGroups();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void onConfirmGroup(String id) {
        Subscription subscription = groupModel.getCircles(UserSession.getToken(), id).subscribe(new CallbackSubscriber(new RequestCallback<List<CircleListEntity>>(){
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSuccess(List<CircleListEntity> objects) {
                view.showCircles(objects);
            }
        }));
        subscriptions.add(subscription);
    }
}
