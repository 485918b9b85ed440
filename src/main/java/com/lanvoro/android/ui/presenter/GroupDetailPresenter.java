/*
 * Backs a group's detail screen by loading the group, its top circles, and the follow toggle. Each
 * method starts one request with the session token and adds the subscription to a shared composite
 * that stop clears. The group and top circles go straight to the screen. toggleFollow only tells
 * the screen to flip its follow state once the server accepts the request. The composite and the
 * circle repository are protected, so subclasses can add their own requests to the same lifecycle.
 */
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
    private GroupRepository groupRepository;
    protected CompositeSubscription subscriptions;
    protected CircleRepository circleRepository;

    public GroupDetailPresenter(GroupSelectContract.GroupSelectPresenter view) {
        this.view = view;
        this.groupRepository = ServiceProvider.getGroupRepository();
        this.circleRepository = ServiceProvider.getCircleRepository();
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
    public void loadGroup(String id) {
        // Only a network error is shown, as the error view. Other failures leave the screen as it
        // was.
        Subscription subscription = groupRepository.getGroup(id, UserSession.getToken())
                .subscribe(new CallbackSubscriber(new RequestCallback<GroupEntity>() {
                    @Override
                    public void onStart() {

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
    public void toggleFollow(String id) {
        // The fixed 1 is passed as the third argument of getGroupStatus.
        // GroupListPresenter.followGroup sends the same value.
        Subscription subscription = groupRepository.getGroupStatus(UserSession.getToken(), id, 1)
                .subscribe(new CallbackSubscriber(new RequestCallback<String>() {
                    @Override
                    public void onStart() {
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The screen flips its own state, so its current state must match the
                        // server's for the result to be right.
                        view.toggleFollowState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void loadTopCircles(String id) {
        // Fetches the group's top circles with the session token. A failure is ignored and the
        // screen keeps whatever it showed before.
        Subscription subscription = circleRepository.getCircles(UserSession.getToken(), id).subscribe(new CallbackSubscriber(new RequestCallback<List<CircleListEntity>>(){
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSuccess(List<CircleListEntity> circles) {
                view.showTopCircles(circles);
            }
        }));
        subscriptions.add(subscription);
    }
}
